/*
 * Shows a finished result as a still bitmap or a looping video, with back, audio, edit, download
 * and share buttons, and sends the media to other apps. A host first passes in the preview views,
 * then fills them with showPreviewBitmap or showPreviewVideo. Whether the video view is visible
 * decides the mode: it filters share targets and picks the payload of item clicks. The share
 * button builds a dialog on first use, listing up to four installed apps in an order chosen by
 * country code. Picks in that list go out through the listener, and the host later calls
 * onShareTargetSelected, which builds and starts the intent.
 */
package com.gallevio.imagelib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.alterel.common.utils.DimenUtils;
import com.cm.infoc.report.event.InfocEvent;
import com.cm.infoc.report.table.SharePanelReport;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideo;
import com.facebook.FacebookSdk;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.hlistview.AdapterView;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.baselib.hlistview.OnItemClickListener;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.baselib.util.DeviceUtils;
import com.gallevio.imagelib.ImageLibrary;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.common.BitmapFiles;
import com.gallevio.imagelib.share.media.ShareMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SharePanel extends RelativeLayout implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

	/**
	 * Stays null until the first share click builds it together with shareDialog; while either is
	 * null, the next share click rebuilds both.
	 */
	private ShareAdapter adapter = null;
	// 1 while the share dialog is showing, 2 otherwise
	private int panelState = 2;
	private HListView shareList;
	Context context;
	private ImageView shareButton;
	private ImageView downloadButton;
	private ImageView editButton;
	private ImageView backButton;
	boolean audioOn = true;
	private ImageView audioSwitch;
	private int audioIconRes;
	private Dialog shareDialog;
	VideoView videoView;
	private View shareItemView;
	Bitmap previewBitmap;
	String videoPath;
	ImageView previewImage;

	/**
	 * Point at one of the paired package and icon arrays below, chosen on the first share click
	 * and reused on later clicks.
	 */
	private String[] targetPackages;
	private int[] targetIcons;
	/**
	 * Each package list pairs index by index with the icon array after it, so both must keep the
	 * same length and order, since buildTargets reads icons[i] for packages[i]. "MMS" is not a
	 * real package: it is always treated as available and later resolved to the default SMS app.
	 */
	private String[] defaultPackages = new String[] {
			"com.facebook.katana",
			"com.instagram.android",
			"com.whatsapp",
			"com.facebook.orca",
			"com.twitter.android",
			"com.snapchat.android",
			"com.tencent.mm",
			"MMS",
			"jp.naver.line.android",
			"com.path",
			"com.bbm",
			"com.tencent.mobileqq"
	};
	private int[] defaultIcons = {
			R.drawable.ic_facebook,
			R.drawable.ic_instagram,
			R.drawable.ic_whatsup,
			R.drawable.ic_messenger,
			R.drawable.ic_twitter,
			R.drawable.ic_snapchat,
			R.drawable.ic_wechat,
			R.drawable.ic_mms,
			R.drawable.ic_line,
			R.drawable.ic_path,
			R.drawable.ic_blackberry,
			R.drawable.ic_qq
	};

	private String[] idPackages = new String[] {
			"com.whatsapp",
			"com.bbm",
			"com.path",
			"com.facebook.katana",
			"com.instagram.android",
			"jp.naver.line.android",
			"com.facebook.orca",
			"com.twitter.android",
			"com.snapchat.android",
			"com.tencent.mm",
			"MMS",
			"com.tencent.mobileqq"
	};
	private int[] idIcons = {
			R.drawable.ic_whatsup,
			R.drawable.ic_blackberry,
			R.drawable.ic_path,
			R.drawable.ic_facebook,
			R.drawable.ic_instagram,
			R.drawable.ic_line,
			R.drawable.ic_messenger,
			R.drawable.ic_twitter,
			R.drawable.ic_snapchat,
			R.drawable.ic_wechat,
			R.drawable.ic_mms,
			R.drawable.ic_qq
	};

	private String[] twPackages = new String[] {
			"jp.naver.line.android",
			"com.facebook.katana",
			"com.instagram.android",
			"com.tencent.mm",
			"com.whatsapp",
			"com.facebook.orca",
			"com.twitter.android",
			"com.snapchat.android",
			"MMS",
			"com.path",
			"com.bbm",
			"com.tencent.mobileqq"
	};
	private int[] twIcons = {
			R.drawable.ic_line,
			R.drawable.ic_facebook,
			R.drawable.ic_instagram,
			R.drawable.ic_wechat,
			R.drawable.ic_whatsup,
			R.drawable.ic_messenger,
			R.drawable.ic_twitter,
			R.drawable.ic_snapchat,
			R.drawable.ic_mms,
			R.drawable.ic_path,
			R.drawable.ic_blackberry,
			R.drawable.ic_qq
	};

	/**
	 * One entry longer than the other lists because it adds the Weibo entry, which the other
	 * orders lack.
	 */
	private String[] cnPackages = new String[] {
			"com.tencent.mm",
			"com.sina.weibo",
			"com.tencent.mobileqq",
			"MMS",
			"com.facebook.katana",
			"com.instagram.android",
			"com.whatsapp",
			"com.facebook.orca",
			"com.twitter.android",
			"com.snapchat.android",
			"jp.naver.line.android",
			"com.path",
			"com.bbm"
	};
	private int[] cnIcons = {
			R.drawable.ic_wechat,
			R.drawable.ic_weibo,
			R.drawable.ic_qq,
			R.drawable.ic_mms,
			R.drawable.ic_facebook,
			R.drawable.ic_instagram,
			R.drawable.ic_whatsup,
			R.drawable.ic_messenger,
			R.drawable.ic_twitter,
			R.drawable.ic_snapchat,
			R.drawable.ic_line,
			R.drawable.ic_path,
			R.drawable.ic_blackberry
	};

	/**
	 * Same list instance that the adapter holds, so the later share clicks clear and refill it in
	 * place instead of replacing it.
	 */
	private ArrayList<ShareItem> shareTargets;

	/**
	 * Fixed entry that opens the system chooser; on share clicks after the first it is appended
	 * after the installed targets.
	 */
	ShareItem moreTarget;

	private String shareVideoPath;

	public SharePanel(Context context) {
		super(context);
	}

	public SharePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SharePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Walks the packages in priority order and keeps the first four that can take the media. With
	 * a video on screen, Snapchat, MMS and Weibo are skipped, so for the default order with
	 * Facebook, Snapchat, WhatsApp and Twitter installed the result is Facebook, WhatsApp,
	 * Twitter. Needs setPreviewViews to have supplied the video view, because it is read without a
	 * null check.
	 */
	private ArrayList<ShareItem> buildTargets(String[] packages, int[] icons) {
		ArrayList<ShareItem> target = new ArrayList<ShareItem>();
		for (int i = 0; i < packages.length; i++) {
			if (videoView.getVisibility() == View.VISIBLE
					&& (packages[i].equals("com.snapchat.android") || packages[i].equals("MMS") || packages[i].equals("com.sina.weibo"))) {
				continue;
			}
			// MMS skips the install check, so it is always offered whenever the video filter lets
			// it through.
			if (packages[i].equals("MMS") || DialogHelper.isAppInstalled(context, packages[i])) {
				target.add(new ShareItem(this, packages[i], icons[i]));
				if (target.size() == 4) {
					break;
				}
			}
		}
		return target;
	}

	/**
	 * Must run before the share button or a share list item is clicked, since those paths use the
	 * video view without a null check.
	 */
	public final void setPreviewViews(ImageView image, VideoView video) {
		previewImage = image;
		videoView = video;
	}

	/**
	 * Looks up the five buttons from the inflated layout and makes this panel their click handler;
	 * the layout must contain all five ids or the casts and listener calls fail.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		context = getContext();
		audioSwitch = (ImageView) findViewById(R.id.iv_audio_switch);
		audioSwitch.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		shareButton.setOnClickListener(this);
		downloadButton = (ImageView) findViewById(R.id.iv_download);
		downloadButton.setOnClickListener(this);
		editButton = (ImageView) findViewById(R.id.iv_edit_text);
		editButton.setOnClickListener(this);
	}

	/**
	 * Sends the media with ACTION_SEND, limited to one package when one is given. With a null
	 * package the system picks among every handler of the MIME type. Start failures, such as the
	 * app being absent, are logged and dropped.
	 */
	private void shareToPackage(ShareMedia m, String targetPackage) {
		if (m == null || context == null) {
			return;
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType(m.getMimeType());
		// The read-grant flag lets the receiving app open the content URI built from the media
		// file.
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Uri uri = StreamUtils.getShareUri(context, new File(m.getPath()));
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		if (targetPackage != null) {
			shareIntent.setPackage(targetPackage);
		}
		// LINE is addressed by an explicit activity, its chat picker, not only by package.
		if ("jp.naver.line.android".equals(targetPackage)) {
			shareIntent.setClassName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
		}
		try {
			context.startActivity(shareIntent);
		} catch (Exception e) {
			Log.e("ShareCard", "target " + targetPackage, e);
		}
	}

	/**
	 * Hiding also dismisses the share dialog; any other visibility only marks the dialog as closed
	 * in panelState and leaves the dialog itself alone.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.GONE) {
			toggleShareDialog(true);
		} else {
			panelState = 2;
		}
		super.setVisibility(visibility);
	}

	/**
	 * The context must be an Activity because the chooser is started for a result with request
	 * code 4. A null title makes the chooser use the system default, and a missing chooser
	 * activity is silently ignored.
	 */
	public final void shareWithChooser(ShareMedia m) {
		if (m == null || context == null)
			return;
		Activity act = (Activity) context;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		Uri uri = StreamUtils.getShareUri(context, new File(m.getPath()));
		final String chooserTitle = null;
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.setType(m.getMimeType());
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			act.startActivityForResult(Intent.createChooser(shareIntent, chooserTitle), 4);
		} catch (ActivityNotFoundException ex) {

		}
	}

	/**
	 * true dismisses the dialog and sets panelState to 2; false shows it and sets panelState to 1.
	 * The state changes even when no dialog exists yet.
	 */
	private void toggleShareDialog(boolean open) {
		if (open) {
			panelState = 2;
			if (shareDialog != null) {
				shareDialog.dismiss();
			}
		} else {
			panelState = 1;
			if (shareDialog != null) {
				shareDialog.show();
			}
		}
	}

	/**
	 * Receives every button action; each callback is skipped while this is null.
	 */
	ViewActionListener panelListener;

	public void setSharePanelVisiableChangeListener(ViewActionListener panelListener) {
		this.panelListener = panelListener;
	}

	/**
	 * One handler for the panel buttons, the dialog's hide arrow and the dialog's background area;
	 * the last two both close the dialog.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_hide_share_arrow) {
			toggleShareDialog(true);
		} else if (v.getId() == R.id.iv_share) {
			new SharePanelReport((byte) 2, Byte.decode("0")).report();
			// First share click: pick the app order, build the targets, and inflate the dialog
			// with its horizontal list.
			if (shareDialog == null || adapter == null) {
				this.context = getContext();
				moreTarget = new ShareItem(this, "more", R.drawable.ic_more);
				targetPackages = defaultPackages;
				targetIcons = defaultIcons;
				// An unparsable or empty code leaves mcc at 0, which falls through to the locale
				// country. For example, 510 selects the Indonesia order, 460 or 461 the China
				// order, and 466 the Taiwan order.
				String mnc = DeviceUtils.getMcc(context);
				int mcc = 0;
				try {
					mcc = Integer.parseInt(mnc);
				} catch (NumberFormatException e) {
				}
				if (mcc == 510) {
					targetPackages = idPackages;
					targetIcons = idIcons;
				} else if (460 == mcc || 461 == mcc) {
					targetPackages = cnPackages;
					targetIcons = cnIcons;
				} else if (466 == mcc) {
					targetPackages = twPackages;
					targetIcons = twIcons;
				} else {
					// Only consulted when the network code matched none of the known values; any
					// other country keeps the default order.
					String country = Locale.getDefault().getCountry();
					if (country.equals("ID")) {
						targetPackages = idPackages;
						targetIcons = idIcons;
					} else if (country.equals("CN")) {
						targetPackages = cnPackages;
						targetIcons = cnIcons;
					} else if (country.equals("TW")) {
						targetPackages = twPackages;
						targetIcons = twIcons;
					}
				}
				shareTargets = buildTargets(targetPackages, targetIcons);
				adapter = new ShareAdapter(this, context, shareTargets);
				shareDialog = new Dialog(getContext(), R.style.Theme_Dialog);
				View view = View.inflate(getContext(), R.layout.dialog_share_item, null);
				shareItemView = view.findViewById(R.id.rl_share_item_dialog);
				shareItemView.setOnClickListener(this);
				shareList = (HListView) view.findViewById(R.id.hlv_share);
				shareList.setOnItemClickListener(itemClickListener);
				shareList.setDividerWidth(DimenUtils.dp2px(context, 40.0f));
				shareList.setDrawSelectorOnTop(true);
				shareList.setHeaderDividersEnabled(false);
				shareList.setFooterDividersEnabled(false);
				shareList.setSelector(R.drawable.press_shade_dark_circular_selector);
				view.findViewById(R.id.iv_hide_share_arrow).setOnClickListener(this);
				shareList.setAdapter(adapter);
				shareDialog.setContentView(view);
			} else {
				// Later clicks rebuild the targets in place, since installed apps or the preview
				// mode may have changed, then append the "more" entry and refresh the adapter.
				shareTargets.clear();
				shareTargets.addAll(buildTargets(targetPackages, targetIcons));
				shareTargets.add(moreTarget);
				adapter.notifyDataSetChanged();
			}
			// Runs on both branches, so every share click ends with the dialog showing and
			// panelState set to 1.
			toggleShareDialog(false);
		} else if (v.getId() == R.id.iv_download) {
			new SharePanelReport((byte) 1, Byte.decode("0")).report();
			if (panelListener != null) {
				panelListener.onViewChecked(v, audioOn);
			}
		} else if (v.getId() == R.id.iv_edit_text) {
			new SharePanelReport((byte) 6, Byte.decode("0")).report();
			if (panelListener != null) {
				panelListener.onViewSelected(v);
			}
		} else if (v.getId() == R.id.iv_edit_text) {
			new SharePanelReport((byte) 6, Byte.decode("0")).report();
			if (panelListener != null) {
				panelListener.onViewSelected(v);
			}
		} else if (v.getId() == R.id.iv_back) {
			new SharePanelReport((byte) 3, Byte.decode("0")).report();
			if (panelListener != null) {
				panelListener.onViewLongPressed(v);
			}
		} else if (v.getId() == R.id.iv_audio_switch) {
			// The icon swaps between a light and a black set, chosen by the current icon. For
			// example, turning sound off while showing audio_on gives mute, but from any other
			// icon gives mute_black; turning it on from mute gives audio_on, otherwise
			// audio_on_black.
			audioOn = !audioOn;
			if (audioOn) {
				if (audioIconRes == R.drawable.result_top_icon_mute) {
					audioIconRes = R.drawable.result_top_icon_audio_on;
				} else {
					audioIconRes = R.drawable.result_top_icon_audio_on_black;
				}
			} else {
				if (audioIconRes == R.drawable.result_top_icon_audio_on) {
					audioIconRes = R.drawable.result_top_icon_mute;
				} else {
					audioIconRes = R.drawable.result_top_icon_mute_black;
				}
			}
			audioSwitch.setImageResource(audioIconRes);
			// Restarts playback so the new volume takes effect; with no video path it does
			// nothing.
			playVideo(videoPath, audioOn);
			if (panelListener != null) {
				panelListener.onViewToggled(v, audioOn);
			}
			new InfocEvent().set((byte) 25, audioOn).report();
		} else if (v.getId() == R.id.rl_share_item_dialog) {
			toggleShareDialog(true);
		}

	}

	/**
	 * Applies icons to the panel buttons.
	 * 
	 * @param iconIds
	 *            icons for back, audio switch, edit, download and share; ignored unless it has more than four entries
	 * @param itemIds
	 *            background for edit, download and share; if null, the backgrounds are cleared
	 */
	public final void applyIcons(int[] iconIds, int[] itemIds) {
		// Needs at least five icons, in the order back, audio switch, edit, download, share;
		// shorter or null arrays leave everything unchanged, including audioOn.
		if (iconIds == null || iconIds.length <= 4) {
			return;
		}
		audioOn = true;
		backButton.setImageResource(iconIds[0]);
		audioSwitch.setImageResource(iconIds[1]);
		// Remembered so the audio toggle can tell which icon set is active.
		audioIconRes = iconIds[1];
		editButton.setImageResource(iconIds[2]);
		downloadButton.setImageResource(iconIds[3]);
		shareButton.setImageResource(iconIds[4]);

		// Only itemIds[0] is read, and it becomes the shared background of the three action
		// buttons; resource 0 removes the background.
		if (itemIds != null) {
			editButton.setBackgroundResource(itemIds[0]);
			downloadButton.setBackgroundResource(itemIds[0]);
			shareButton.setBackgroundResource(itemIds[0]);
		} else {
			editButton.setBackgroundResource(0);
			downloadButton.setBackgroundResource(0);
			shareButton.setBackgroundResource(0);
		}
	}

	/**
	 * Returns true only when the dialog was marked open and has now been closed, so a caller can
	 * tell whether this call handled the event.
	 */
	public final boolean dismissShareDialogIfOpen() {
		if (1 == panelState) {
			toggleShareDialog(true);
			return true;
		}
		return false;
	}

	/**
	 * Hands the clicked item id to the listener with a payload that depends on the mode: video
	 * path and audio flag while the video view is visible, otherwise the preview bitmap, which may
	 * be null.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (videoView.getVisibility() == View.VISIBLE) {
				Object[] payload = new Object[] {
						videoPath,
						audioOn
				};
				if (panelListener != null) {
					panelListener.onViewAction(view, id, payload);
				}
			} else {
				Object[] payload = new Object[] {
					previewBitmap
				};
				if (panelListener != null) {
					panelListener.onViewAction(view, id, payload);
				}
			}
		}
	};

	public void setOptionEnable(boolean enable) {
		downloadButton.setEnabled(enable);
		editButton.setEnabled(enable);
		shareButton.setEnabled(enable);
	}

	/**
	 * Gives the video and image previews the same layout parameters so both occupy the same area.
	 */
	public void setPreViewLayoutParams(ViewGroup.LayoutParams param) {
		if (videoView != null) {
			videoView.setLayoutParams(param);
		}
		if (previewImage != null) {
			previewImage.setLayoutParams(param);
		}
	}

	/**
	 * Bitmap mode: hides the audio switch and the video view, so the share list and item clicks
	 * treat the preview as an image.
	 */
	public final void showPreviewBitmap(Bitmap previewShowBitmap) {
		previewBitmap = previewShowBitmap;
		audioSwitch.setVisibility(View.GONE);
		if (previewImage != null) {
			previewImage.setVisibility(View.VISIBLE);
			previewImage.setImageBitmap(previewShowBitmap);
		}
		if (videoView != null) {
			videoView.setVisibility(View.GONE);
		}
		setVisibility(View.VISIBLE);
	}

	/**
	 * Video mode always starts with sound on, whatever audioOn currently holds. The image view
	 * stays visible but is emptied, and the stored bitmap is cleared.
	 */
	public final void showPreviewVideo(String videoPath) {
		audioSwitch.setVisibility(View.VISIBLE);
		playVideo(videoPath, true);
		previewBitmap = null;
		if (previewImage != null) {
			previewImage.setVisibility(View.VISIBLE);
			previewImage.setImageBitmap(null);
		}
		setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the path and makes the video view visible, which is what puts the panel into video
	 * mode. An empty path or a missing video view leaves the current state untouched.
	 */
	private void playVideo(String videoPath, final boolean isMusicOn) {
		if (videoView == null || TextUtils.isEmpty(videoPath)) {
			return;
		}
		this.videoPath = videoPath;
		videoView.setVisibility(View.VISIBLE);
		// Puts the video surface above the window so the preview is not hidden behind other
		// content.
		videoView.setZOrderOnTop(true);
		videoView.setZOrderMediaOverlay(true);
		((VideoView) videoView).setVideoPath(this.videoPath);
		((VideoView) videoView).setOnPreparedListener(this);
	 	((VideoView) videoView).setOnErrorListener(this);
		((VideoView) videoView).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				SharePanel.this.onPrepared(mp);
				if (!isMusicOn) {
					mp.setVolume(0f, 0f);
				}
				mp.setLooping(true);
				mp.start();
			}
		});
		videoView.start();
	}

	/**
	 * Leaves both preview modes and forgets the selected media; hiding through setVisibility also
	 * dismisses the share dialog.
	 */
	public final void clearPreview() {
		previewBitmap = null;
		if (previewImage != null) {
			previewImage.setVisibility(View.GONE);
			previewImage.setImageBitmap(null);
		}
		if (videoView != null) {
			videoView.setVisibility(View.GONE);
			((VideoView) videoView).stopPlayback();
		}
		shareMedia = null;
		setVisibility(View.GONE);
	}

	public final boolean isPanelVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public final void resumeVideo() {
		if (videoView != null) {
			((VideoView) videoView).start();
		}
	}

	public void setShareVideoPath(String videoPath) {
		this.shareVideoPath = videoPath;
	}

	/**
	 * Acts only while the panel is visible. The bitmap is recycled but still referenced, so it
	 * must not be drawn again after this call.
	 */
	public final void releasePreview() {
		if (isPanelVisible()) {
			if (videoView != null && ((VideoView) videoView).isPlaying()) {
				((VideoView) videoView).stopPlayback();
			}
			if (previewImage != null) {
				previewImage.setImageBitmap(null);
			}
			if (previewBitmap != null && !previewBitmap.isRecycled()) {
				previewBitmap.recycle();
			}
		}
	}

	public final void pauseVideo() {
		if (isPanelVisible() && videoView != null) {
			((VideoView) videoView).pause();
		}

	}

	/**
	 * Watches for the first rendered frame and then clears the video view's background, making the
	 * view transparent only once video is on screen.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
					if (videoView != null) {
						videoView.setBackgroundColor(0x00000000);
					}
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Returning false leaves the error to the VideoView's default handling.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	public final boolean isVideoShowing() {
		return videoView != null && videoView.getVisibility() == View.VISIBLE;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public Bitmap getPreViewBitmap() {
		return previewBitmap;
	}

	/**
	 * Writes the bitmap under the library's save path plus its folder name, with a hidden,
	 * time-stamped name. JPEG uses quality 50 while PNG ignores it; any failure returns null
	 * instead of a path.
	 */
	public final String saveShareImage(Bitmap srcBitmap, boolean png) {
		Uri uri = null;
		StringBuilder sb = new StringBuilder(ImageLibrary.getInstance().getSavePath(context));
		ImageLibrary.getInstance();
		sb.append(ImageLibrary.getSaveFolderName());
		String path = sb.toString();
		String fileName = ".Magicam_" + Calendar.getInstance().getTimeInMillis() + (png ? ".png" : ".jpg");
		try {
			uri = BitmapFiles.saveBitmap(context, srcBitmap, path, fileName,
					(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG), 50);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String m_savePath = null;
		if (uri != null) {
			m_savePath = uri.getPath();
		}
		return m_savePath;
	}

	ShareMedia shareMedia;
	/**
	 * Dispatches on the selected item id compared with the drawable resource ids, sending to the
	 * matching app and logging a report. Ids that match no entry fall back to the system chooser,
	 * as "more" does.
	 */
	public final void onShareTargetSelected(long item, ShareMedia m) {
		shareMedia = m;

		if (item == R.drawable.ic_instagram) {
			shareToPackage(shareMedia, "com.instagram.android");
			new SharePanelReport((byte) 2, (byte) 6).report();
		} else if (item == R.drawable.ic_snapchat) {
			shareToPackage(shareMedia, "com.snapchat.android");
			new SharePanelReport((byte) 2, (byte) 5).report();
		} else if (item == R.drawable.ic_whatsup) {
			shareToPackage(shareMedia, "com.whatsapp");
			new SharePanelReport((byte) 2, (byte) 2).report();
		} else if (item == R.drawable.ic_twitter) {
			shareToPackage(shareMedia, "com.twitter.android");
			new SharePanelReport((byte) 2, (byte) 3).report();
		} else if (item == R.drawable.ic_facebook) {
			// The Facebook SDK is initialised right before use, and the context must be an
			// Activity for its dialog. Media typed "video/mp4" is sent as video; any other type is
			// sent as a photo with an empty hashtag.
			if (shareMedia != null && context != null) {
				FacebookSdk.sdkInitialize(context.getApplicationContext());
				Uri media = Uri.fromFile(new File(shareMedia.getPath()));
				com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog((Activity) context);
				if ("video/mp4".equals(shareMedia.getMimeType())) {
					ShareVideo video = new ShareVideo.Builder().setLocalUrl(media).build();
					shareDialog.show(new com.facebook.share.model.ShareVideoContent.Builder().setVideo(video).build());

				} else {
					SharePhoto photo = new SharePhoto.Builder().setImageUrl(media).build();
					shareDialog.show(new com.facebook.share.model.SharePhotoContent.Builder().addPhoto(photo).setShareHashtag(new com.facebook.share.model.ShareHashtag.Builder().build()).build());
				}
			}
			new SharePanelReport((byte) 2, (byte) 1).report();
		} else if (item == R.drawable.ic_mms) {
 			String defaultSMS = null;
 			
 			// Below KitKat the default SMS app is read from a secure setting and resolved through
 			// its launch intent. Where that setting or app is absent, as where the Telephony API
 			// returns null from KitKat on, the share is left unrestricted.
 			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
 				String packageName = Settings.Secure.getString(context.getContentResolver(), "sms_default_application");
 				PackageManager manager = context.getApplicationContext().getPackageManager();
 				Intent i = packageName == null ? null : manager.getLaunchIntentForPackage(packageName);
 				ResolveInfo ri = i == null ? null : manager.resolveActivity(i,0);
 				defaultSMS = ri == null ? null : ri.activityInfo.packageName;
 			} else {
 				defaultSMS = Telephony.Sms.getDefaultSmsPackage(context);
 			}
			shareToPackage(shareMedia, defaultSMS);
			new SharePanelReport((byte) 2, (byte) 7).report();
		} else if (item == R.drawable.ic_more) {
			shareWithChooser(shareMedia);
			new SharePanelReport((byte) 2, (byte) 14).report();
		} else if (item == R.drawable.ic_path) {
			shareToPackage(shareMedia, "com.path");
			new SharePanelReport((byte) 2, (byte) 12).report();
		} else if (item == R.drawable.ic_blackberry) {
			shareToPackage(shareMedia, "com.bbm");
			new SharePanelReport((byte) 2, (byte) 13).report();
		} else if (item == R.drawable.ic_messenger) {
			shareToPackage(shareMedia, "com.facebook.orca");
			new SharePanelReport((byte) 2, (byte) 4).report();
		} else if (item == R.drawable.ic_wechat) {
			shareToPackage(shareMedia, "com.tencent.mm");
			new SharePanelReport((byte) 2, (byte) 9).report();
		} else if (item == R.drawable.ic_line) {
			shareToPackage(shareMedia, "jp.naver.line.android");
			new SharePanelReport((byte) 2, (byte) 8).report();
		} else if (item == R.drawable.ic_qq) {
			shareToPackage(shareMedia, "com.tencent.mobileqq");
			new SharePanelReport((byte) 2, (byte) 10).report();
		} else if (item == R.drawable.ic_weibo) {
			shareToPackage(shareMedia, "com.sina.weibo");
			new SharePanelReport((byte) 2, (byte) 11).report();
		} else {
			shareWithChooser(shareMedia);
			new SharePanelReport((byte) 2, (byte) 14).report();
		}
	}

}
