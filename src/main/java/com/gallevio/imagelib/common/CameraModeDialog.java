/*
 * Keeps one shared instance that shows a single-choice dialog for the camera mode and reports the
 * picked index to a listener under "pref_camera_mode_key". init must run before show, since show
 * reads the context and modeKeys it sets. dismiss drops the dialog, context and listener, so init
 * is needed again before the next show.
 */
package com.gallevio.imagelib.common;

import android.content.Context;
import android.content.DialogInterface;

import com.gallevio.baselib.ui.dialog.ChoiceDialog;
import com.gallevio.baselib.ui.dialog.ChoiceDialogListener;
import com.gallevio.imagelib.R;

public final class CameraModeDialog 
{
	private static final Singleton<CameraModeDialog> factory = new Singleton<CameraModeDialog>() {
		@Override
		protected CameraModeDialog create() {
			return new CameraModeDialog();
		}
	};
	
	public static CameraModeDialog getInstance() {
		return factory.get();
	}
	
	public String[] modeKeys;
	
    private ChoiceDialog dialog;
    private Context context;
    PrefChangeListener listener;
    
    CameraModeDialog() {
    	
    }
    
    public CameraModeDialog init(Context context) {
    	this.context = context;
    	modeKeys = new String[]{
    			context.getString(R.string.pref_smart_mode_key),
    			context.getString(R.string.pref_video_mode_key)
    	};
    	return this;
    }
    
    public CameraModeDialog setListener(PrefChangeListener listener) {
    	this.listener = listener;
    	return this;
    }
    
    public CameraModeDialog show()
    {
    	// Preselects the index currently stored for the camera mode.
    	int modeIdx = CameraPreferences.getInstance().findValueIndex("pref_camera_mode_key");
        String modeTitle = context.getString(R.string.pref_camera_mode_title);
        dialog = new ChoiceDialog(context);
        dialog.setLayoutType(1);
        dialog.setChoices(modeTitle, modeKeys, modeIdx);
        dialog.setCallback(new ChoiceDialogListener() {
			
			@Override
			public void onChoice(int type, int which) {
				// Callbacks of type 1 and indexes outside modeKeys are ignored, so the listener
				// only sees valid mode positions.
				if (type == 1)
					return;
				if (which < 0 || which >= modeKeys.length)
					return;
				
				if (listener != null)
					listener.onValueChanged("pref_camera_mode_key", which);
			}
		});
        // A dialog closed by its buttons or by back lets go of the Activity too, unless a newer
        // one has been shown since.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface d) {
				if (d == dialog)
					dismiss();
			}
		});
        dialog.showSafely();
        return this;
    }
    
    public void dismiss() {
    	if (dialog != null)
    		dialog.dismiss();
    	// Clearing these lets the shared instance stop holding the Context and listener.
    	dialog = null;
    	context = null;
    	listener = null;
    }
}
