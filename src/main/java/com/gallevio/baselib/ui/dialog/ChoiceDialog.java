/*
 * Dim-backed dialog that shows either a titled single-choice list (layout type 1) or a text
 * message (layout type 2), each with cancel and ok buttons. setLayoutType must be called first,
 * because it inflates the layout and binds the views that setChoices and setContent then fill.
 * Item clicks move selectedIndex and the adapter's radio marks. Either button dismisses the dialog
 * and reports to the ChoiceCallback with type 1 for cancel or 0 for ok, plus the current index.
 * showSafely shows the dialog only over an activity that is not finishing.
 */
package com.gallevio.baselib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevio.baselib.R;

public final class ChoiceDialog extends Dialog implements View.OnClickListener,
        OnItemClickListener {
    private Context context;
    private LayoutInflater inflater;
    private Button cancelButton;
    private Button okButton;
    private TextView contentView;
    private ListView listView;
    private TextView titleView;
    
    private ChoiceCallback callback;
    private CharSequence[] items;
    private int selectedIndex;
    /**
     * Created again on each valid setChoices call and updated by item clicks.
     */
    private ChoiceAdapter adapter;
    
    private String okText;
    private String cancelText;

    @Override
    public final void onClick(View v) {
        try {
            // An IllegalArgumentException from dismiss is caught so the callback below still runs.
            dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
		
        // selectedIndex starts at 0 and changes on setChoices or an item click.
        if (v == cancelButton) {
            if (callback != null)
                callback.onChoice(1, selectedIndex);
        } else if (v == okButton) {
            if (callback != null)
                callback.onChoice(0, selectedIndex);
        }
    }

    public ChoiceDialog(Context context) {
        super(context, R.style.FeedBackDialog);
        this.context = context;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A dim amount of 0.6 takes effect because FLAG_DIM_BEHIND is added below.
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        inflater = this.getLayoutInflater();
        
        // Default button labels, which setContent uses when the caller passes empty text.
        okText = context.getResources().getString(R.string.s_dialog_ok);
        cancelText = context.getResources().getString(R.string.s_dialog_cancel);
    }
    
    public final void setLayoutType(int type) {
        ViewGroup v = null;
        
        // Any type other than 1 or 2 inflates nothing, so the dialog's views stay null.
        switch (type) {
        default:
        	break;
        case 1:
            v = (ViewGroup) inflater.inflate(R.layout.dialog_choice_with_title,
                    null);
            setContentView(v);
            
            cancelButton = (Button) v.findViewById(R.id.choice_dialog_cancel);
            okButton = (Button) v.findViewById(R.id.choice_dialog_ok);
            cancelButton.setOnClickListener(this);
            okButton.setOnClickListener(this);

            listView = (ListView) v.findViewById(R.id.dialog_choice_list);
            listView.setOnItemClickListener(this);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            titleView = (TextView) v.findViewById(R.id.dialog_title);
            break;
        case 2:
            v = (ViewGroup) inflater.inflate(R.layout.dialog_double_btn, null);
            setContentView(v);

            contentView = (TextView) v.findViewById(R.id.alert_content);
            cancelButton = (Button) v.findViewById(R.id.choice_dialog_cancel);
            okButton = (Button) v.findViewById(R.id.choice_dialog_ok);
            cancelButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
            break;
        }
        
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        
        // A negative width means MATCH_PARENT or WRAP_CONTENT, and only then is a fixed width set:
        // the shorter screen side minus 80dp, rounded. Example: 1080x1920 px at density 3 gives
        // (360 - 80) * 3 + 0.5 = 840.5, stored as 840 px.
        if (layoutParams.width < 0) {
            float density = getContext().getResources().getDisplayMetrics().density;
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            int screen = (screenWidth <= screenHeight) ? screenWidth : screenHeight;
            layoutParams.width = (int) ((screen / density - 80) * density + 0.5f);
            getWindow().setAttributes(layoutParams);
        }
    }
    
    public final ChoiceDialog setContent(String content, String[] btnText) {
    	String text;
    	
    	if (TextUtils.isEmpty(content)) {
    		// Empty or null content shows the literal text "no content".
    		text = "no content";
    	} else {
    		text = content;
    	}
    	
    	contentView.setText(text);

    	// btnText needs at least two entries: index 0 labels cancel and index 1 labels ok, and
    	// empty entries fall back to the default labels.
    	String firstText = btnText[0];
    	if (TextUtils.isEmpty(firstText)) {
    		firstText = cancelText;
    	}
    	String secondText = btnText[1];
    	if (TextUtils.isEmpty(secondText)) {
    		secondText = okText;
    	}

    	cancelButton.setText(firstText);
    	okButton.setText(secondText);
    	
    	return this;
    }

    public final ChoiceDialog setChoices(CharSequence title, CharSequence[] items, int checkedIndex) {
    	// A checked index out of range or null items leaves the earlier list and selection as they
    	// were, but the title is still applied.
    	if (checkedIndex >= 0 && items != null && checkedIndex < items.length) {
            this.items = items;
            selectedIndex = checkedIndex;
            // A null title selects adapter style 1, and any title selects style 0.
            int style = (title == null) ? 1 : 0;
            adapter = new ChoiceAdapter(this, context, items, checkedIndex, style);
            
            if (0 != 0) {
                adapter.setTextSizes(null);
            }
            listView.setAdapter(adapter);
        }
        
        if (title != null) {
            // titleView is bound only by layout type 1; a null title leaves the layout's own text.
            titleView.setText(title);
        }
        
    	return this;
    }
    
    public final void setCallback(ChoiceCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions out of range are ignored; a valid one updates the dialog's index, the
        // adapter's radio mark and the ListView check state.
        if (position >= 0 && items != null && position < items.length) {
            selectedIndex = position;
            if (adapter != null) {
                adapter.setSelectedIndex(position);
            }
            listView.setItemChecked(position, true);
        }
    }
    
    /**
     * Shows this dialog if the context is an activity that is not finishing;
     * runtime exceptions thrown while showing are ignored.
     */
    public final void showSafely() {
        try {
            // A context that is not an Activity never shows the dialog through this method.
            if (context == null || !(context instanceof Activity) ||
                    ((Activity)context).isFinishing()) {
                return;
            }
            show();
        } catch (RuntimeException e) {
            // ignored
        }
    }
}
