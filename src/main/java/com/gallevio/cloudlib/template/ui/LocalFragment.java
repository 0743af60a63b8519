/*
 * Shows downloaded templates in the shared grid with the same two-tab header and a get-more footer
 * that is always present. Type 2 makes the base class build a DownloadedTemplateAdapter, and swipe
 * refresh is switched off. Tapping an item's options button opens a one-entry delete popup, but
 * only for templates that are not built in. Choosing the entry sends that item to the template
 * handler.
 */
package com.gallevio.cloudlib.template.ui;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gallevio.baselib.common.WrapperAdapter;
import com.gallevio.baselib.view.OnStringItemClickListener;
import com.gallevio.baselib.view.PopupMenu;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.common.UIUtils;
import com.gallevio.cloudlib.template.TemplateData;
import com.gallevio.cloudlib.template.TemplateParser;
import com.gallevio.cloudlib.template.adapter.TemplateAdapter;
import com.gallevio.cloudlib.template.loader.ItemRequest;

public class LocalFragment extends TemplateFragment implements OnStringItemClickListener
{
    private PopupMenu optionsPopup;
    private int popupOffset;

    public LocalFragment()
    {
        // Set before onCreate, which picks the adapter from it; 2 also keeps the reload icon off
        // the empty text.
        fragmentType = 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Negated dimension passed to the popup as its offset; the popup is built before
        // super.onCreateView creates the rows whose buttons open it.
        popupOffset = -getResources().getDimensionPixelSize(R.dimen.cloudlib_head_progress_width);

        optionsPopup = new PopupMenu(getActivity(), new String[] { getString(R.string.cloud_delete) });
        optionsPopup.setOnStringItemClickListener(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        swipeLayout.setEnabled(false);
    }

    @Override
    protected final void setupRecyclerView(View contentView)
    {
        Button getMoreButton = new Button(getActivity());
        getMoreButton.setId(R.id.template_get_more_btn);
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
        params.setFullSpan(true);
        getMoreButton.setLayoutParams(params);
        getMoreButton.setText(getResources().getString(R.string.cloud_template_get_more));
        getMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        getMoreButton.setTextColor(getResources().getColor(R.color.white));
        getMoreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.cloudlib_template_btn));
        getMoreButton.setHeight(getResources().getDimensionPixelSize(R.dimen.cloudlib_head_top_height));
        getMoreButton.setOnClickListener(this);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.cloudlib_template_person_btn, null);
        // Header height is 32 dp plus gap; full span stretches it over both columns.
        params = new StaggeredGridLayoutManager.LayoutParams(-1, UIUtils.dpToPx(getResources(), 32) + gap);
        view.setLayoutParams(params);
        params.setFullSpan(true);
        view.setClickable(true);
        RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.template_local_btn);
        RelativeLayout layout1 = (RelativeLayout)view.findViewById(R.id.template_favourite_btn);
        // Mirror of the favourite page: here the favourite tab is clickable and the local tab is
        // marked selected.
        layout1.setOnClickListener(this);
        layout.setSelected(true);

        super.setupRecyclerView(contentView);

        // This local shadows the field: this.adapter is the inner list, and the wrapper replaces
        // the adapter set by the base call. The footer is added with no observer, so it shows even
        // when the list is empty.
        WrapperAdapter<TemplateAdapter> adapter = new WrapperAdapter<TemplateAdapter>(this.adapter);
        adapter.addHeaderView(view);
        adapter.addFooterView(getMoreButton);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onStringItemClick(int source, int position)
    {
        // Negative positions are ignored; otherwise the item at that adapter position goes out as
        // message 8977 with request code 176.
        if (position >= 0)
        {
            sendMessage(handler, 8977, ItemRequest.create(176, adapter.getItem(position)));
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.template_options_btn)
        {
            // The button's tag holds its adapter position as an Integer.
            int pos = ((Integer) view.getTag()).intValue();
            TemplateData item = adapter.getItem(pos);

            // Built-in templates, checked by name, get no popup, so they cannot be deleted from
            // this page.
            if (item != null && !TemplateParser.isBuiltIn(item.getName()))
            {
                optionsPopup.show(view.findViewById(R.id.template_options_btn), pos, popupOffset, 0);
            }
        }
        else
        {
            super.onClick(view);
        }
    }
}
