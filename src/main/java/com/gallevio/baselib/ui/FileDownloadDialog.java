/*
 * Non-cancelable dialog fragment that downloads a file on a background thread and shows its
 * progress. newInstance stores the url, save path, decompress path and retry flag in the
 * arguments. onCreateDialog checks them, builds the AlertDialog, and starts an AdUnit on a new
 * thread with a DownloadListenerRelay that feeds a DownloadHandler, which updates this fragment's
 * package-private views. A retry builds a new AdUnit from the previous one and starts it again.
 * Detaching, dismissing, cancelling and the Cancel button all stop the current download through
 * cancelDownload.
 */
package com.gallevio.baselib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallevio.baselib.R;
import com.gallevio.baselib.network.AdUnit;
import com.gallevio.baselib.network.NetworkUtils;

public class FileDownloadDialog extends DialogFragment implements View.OnClickListener {
	DownloadHandler handler = null; 
	private AdUnit downloader;
	/**
	 * Set only by newInstance and not kept in the arguments, so a fragment the system recreates
	 * with the default constructor has a null callback.
	 */
	ResultCallback resultCallback;
	
	/**
	 * These views are package-private so that DownloadHandler can update them.
	 */
	View refreshButton;
	ProgressBar progressBar;
	TextView progressText;
	
	public static FileDownloadDialog newInstance(String url, String savePath, String decompressPath,
			boolean retry, ResultCallback callback) {
		FileDownloadDialog dialog = new FileDownloadDialog();
		dialog.resultCallback = callback;
	    Bundle args = new Bundle();
	    args.putString("url", url);
	    args.putString("savePath", savePath);
	    args.putString("decompressPath", decompressPath);
	    args.putBoolean("showRetry", retry);
	    dialog.setArguments(args);
	    return dialog;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		cancelDownload();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    Activity activity = getActivity();
	    
	    // The relay below holds this handler only weakly, so this field is what keeps it reachable
	    // while the download runs.
	    handler = new DownloadHandler(this);
	    
	    Bundle arguments = getArguments();
	    // A missing activity, arguments, url or save path turns dialog display off and returns
	    // null, so no download starts; decompressPath may be null.
	    if (activity == null || activity.isFinishing()
	    		|| arguments == null) {
	    	setShowsDialog(false);
	    	return null;
	    }
	    
	    String url = arguments.getString("url");
	    if (url == null) {
	    	setShowsDialog(false);
	    	return null;
	    }
	    
	    String savePath = arguments.getString("savePath");
	    if (savePath == null) {
	    	setShowsDialog(false);
	    	return null;
	    }
	    
	    String decompressPath = arguments.getString("decompressPath");
	    
	    View view = LayoutInflater.from(activity).inflate(R.layout.base_download_dialog, null);
	    
	    refreshButton = view.findViewById(R.id.download_refresh);
	    // The click listener is attached only when showRetry is true.
	    if (arguments.getBoolean("showRetry")) {
	    	refreshButton.setOnClickListener(this);
	    } else {
	    	refreshButton.setVisibility(View.GONE);
	    }
	    
	    progressBar = (ProgressBar)view.findViewById(R.id.download_progress);
	    progressBar.setProgress(0);
	    // A maximum of 100 matches the percentage carried in progress messages.
	    progressBar.setMax(100);
	    
	    progressText = (TextView)view.findViewById(R.id.download_text_progress);
	    
	    AlertDialog dialog = new AlertDialog.Builder(activity)
	    	.setView(view)
	    	.setTitle(R.string.base_download_text)
	    	.setPositiveButton(R.string.base_download_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelDownload();
					dismiss();
				}
			})
	    	.setCancelable(false)
	    	.create();
	    // Together with setCancelable(false), this means back presses and outside touches cannot
	    // close the dialog, so only the button does.
	    dialog.setCanceledOnTouchOutside(false);

	    // Hidden even when retry is allowed, and DownloadHandler shows it after a failure.
	    refreshButton.setVisibility(View.GONE);
	    
	    downloader = new AdUnit(url, savePath, decompressPath, new DownloadListenerRelay(handler));
	    // Connect and read timeouts are 20 seconds each (20 * 1000 ms).
	    downloader.setConnectTimeout(20 * 1000);
	    downloader.setReadTimeout(20 * 1000);
		new Thread(downloader, "DownLoader").start();
		
		return dialog;
	}

	@Override
	public void dismiss() {
		// Routing through dismissAllowingStateLoss means a dismiss from the handler after the
		// activity has saved its state does not throw.
		dismissAllowingStateLoss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		
		int id = v.getId();
		if (id == R.id.download_refresh) {
			// With no connected network, a notice is shown and the retry does not start.
			if (!NetworkUtils.hasConnectedNetwork(getActivity())) {
				NetworkUtils.showNoNetworkDialog(getActivity());
			} else if (downloader != null) {
				// The progress UI is reset to zero and the downloading title before the new thread
				// starts.
				downloader = new AdUnit(downloader);
				refreshButton.setVisibility(View.GONE);
				progressText.setText("");
				progressBar.setProgress(0);
				((View)progressBar.getParent()).setVisibility(View.VISIBLE);
				updateTitle(true);
				new Thread(downloader, "DownLoader").start();
			}
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// cancelDownload can run several times, from dismiss, cancel and detach, and it tolerates
		// a null downloader.
		cancelDownload();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelDownload();
	}
	
	final void cancelDownload() {
		if (downloader != null) {
			downloader.cancel();
		}
		// Cleared so that a later retry click finds no downloader and does nothing.
		downloader = null;
	}
	
	final void updateTitle(boolean isDownloading) {
		AlertDialog dialog = (AlertDialog)getDialog();
		if (dialog == null) {
			return;
		}
		
		// true keeps the downloading title and false shows the failure title.
		int id = R.string.base_download_text;
		if (!isDownloading) {
			id = R.string.base_download_failed;
		}
		dialog.setTitle(id);
	}
}
