/*
 * Shows one suggested person in a dialog: a round profile photo, a rounded face thumbnail, the
 * name, a gender-dependent hint and a follow button. newInstance packs the person's data into the
 * arguments, and onCreate reads it back and picks the dialog style. The caller must also call
 * setListener and setUserInfo before the view is built, since the view code reads userInfo right
 * away and clicks call the listener. Pressing the photo or name, or pressing the button once
 * already following, hands the user id, name and photo URL to the listener; pressing the button
 * while not following starts a follow. While resumed, the dialog listens for follow changes from
 * SyncManager to redraw the button, and any pause dismisses it.
 */
package com.gallevio.cloudlib.sns.fackpk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.ActionType;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncListener;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.sns.LikeDialogManager;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.image.RoundedImageTarget;

public class LikePersonDialogFrag extends DialogFragment implements SyncListener {
	
	private CircleImageView userPhotoView;
	private FacePKImageView userFaceView;
	private TextView userNameView;
	private TextView followButton;
	private TextView guessLikeView;
	private ProgressBar followProgressBar;
	/**
	 * Receives the chosen person's id, name and photo URL; must be set before any click.
	 */
	UploadResultListener listener;
	private int userGender;
	private int position;
    long userId;
	String userPhotoUrl;
	private String userThumbnailUrl;
	/**
	 * Set false whenever the dialog hands off to the listener or pauses.
	 */
	boolean followEnabled = true;
	String userName;
	/**
	 * Source of the follow state for the button; must be set before onCreateView.
	 */
	UserInfo userInfo;

	/**
	 * Creates a new instance with the given arguments.
	 */
	static LikePersonDialogFrag newInstance(int num, long userId, String userName, String photoUrl, String thumbnailUrl, int userGender) {
		// The values go into the arguments bundle, so onCreate can read them again when the
		// fragment is rebuilt.
		LikePersonDialogFrag f = new LikePersonDialogFrag();
		Bundle args = new Bundle();
		args.putInt("num", num);
		args.putLong("user_id", userId);
		args.putString("user_name", userName);
		args.putString("user_photo_url", photoUrl);
		args.putString("user_thumbnail_face_url", thumbnailUrl);
		args.putInt("user_gender", userGender);
		f.setArguments(args);
		return f;
	}

	/**
	 * When creating, retrieve this instance's number from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int style = DialogFragment.STYLE_NO_TITLE, theme = 0;
		// Needs the arguments from newInstance; without them getArguments() returns null.
		position = getArguments().getInt("num");
		userGender = getArguments().getInt("user_gender");
        userId = getArguments().getLong("user_id");
		userName = getArguments().getString("user_name");
		userPhotoUrl = getArguments().getString("user_photo_url");
		userThumbnailUrl = getArguments().getString("user_thumbnail_face_url");

		// Dialog style and theme are chosen from the position argument
		switch ((position - 1) % 6) {
			// Worked example: position 2 gives (2 - 1) % 6 = 1, so STYLE_NO_TITLE. Position 5
			// gives 4, so the default STYLE_NORMAL and, from the next switch, Theme_Holo. Position
			// 0 gives -1 in Java, so STYLE_NORMAL with theme 0.
			case 1:
				style = DialogFragment.STYLE_NO_TITLE;
				break;
			case 2:
				style = DialogFragment.STYLE_NO_FRAME;
				break;
			case 3:
				style = DialogFragment.STYLE_NO_INPUT;
				break;
			case 6:
				style = DialogFragment.STYLE_NO_TITLE;
				break;
			case 7:
				style = DialogFragment.STYLE_NO_FRAME;
				break;
			default:
				style = DialogFragment.STYLE_NORMAL;
				break;
		}

		switch ((position - 1) % 6) {
			case 4:
				theme = android.R.style.Theme_Holo;
				break;
			case 5:
				theme = android.R.style.Theme_Holo_Light_Dialog;
				break;
			case 6:
				theme = android.R.style.Theme_Holo_Light;
				break;
			case 7:
				theme = android.R.style.Theme_Holo_Light_Panel;
				break;
			case 8:
				theme = android.R.style.Theme_Holo_Light;
				break;
			default:
				break;
		}

		// A theme of 0 lets DialogFragment choose its default theme for the chosen style.
		setStyle(style, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here; the DialogFragment adds the view itself.
		View v = inflater.inflate(R.layout.cloud_dialog_like_person, container, false);
        
		userPhotoView = (CircleImageView) v.findViewById(R.id.user_photo);
		userFaceView = (FacePKImageView) v.findViewById(R.id.user_face);
		userNameView = (TextView) v.findViewById(R.id.user_name);
		guessLikeView = (TextView) v.findViewById(R.id.guess_you_like_tv);
		followButton = (TextView) v.findViewById(R.id.follow_btn);
		followProgressBar = (ProgressBar) v.findViewById(R.id.followProgress);
		// Gender 0 selects the female hint; any other value selects the male one.
		if(userGender == 0){
			guessLikeView.setText(R.string.cloud_guess_female_you_like);
		} else {
			guessLikeView.setText(R.string.cloud_guess_male_you_like);
		}
		// Photo and name clicks do the same as pressing the button while already following.
		userPhotoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				followEnabled = false;
				listener.onResult(userId, userName, userPhotoUrl);
			}
		});
		userNameView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				followEnabled = false;
				listener.onResult(userId, userName, userPhotoUrl);
			}
		});
		
		followButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// The network check runs only while an activity is present; without one it is
				// skipped and the press goes on.
				if (getActivity() != null && !NetworkUtils.hasConnectedNetwork(AppContext.getContext())) {
	                NetworkUtils.showNoNetworkDialogWithListener(getActivity(), null);
	                return;
	            } 
				
				final UserInfo user = userInfo;
	            // Combines the synced state with the state held in userInfo to decide what a press
	            // means.
	            FollowState stateToOperate = FollowHelper.resolveFollowState(
	                    SyncManager.getInstance().getUserState(user),
	                    user.followState);
	            
	            if (stateToOperate == FollowState.FOLLOW_YES) {
	            	// 去欣赏
					followEnabled = false;
					listener.onResult(userId, userName, userPhotoUrl); 
	            } else {
	                // A pending state matches neither branch, so a press while a follow is in
	                // flight does nothing.
	                if (stateToOperate == FollowState.FOLLOW_NO) {
	                    // 关注
	                    final ProfileInfo info = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
	                    // Marks the user followed in SyncManager before the request is sent;
	                    // failure or cancel sets FOLLOW_NO again.
	                    SyncManager.getInstance().follow(user, info);
	                    PostApi.follow(info.token, info.selfInfo.uid,
	                            user.uid, new ApiCallback() {

	                                @Override
	                                public void onSuccess(Object obj) {
	                                }

	                                @Override
	                                public void onFailure(int code, Exception error) {
	                                    SyncManager.getInstance()
	                                            .setFollowState(user, info, FollowState.FOLLOW_NO);
	                                    // Shows messages only while attached, since getActivity()
	                                    // returns null once the fragment is detached.
	                                    if (isAdded()) {
	                                        if (error instanceof ApiException) {
	                                            ToastUtil.show(getActivity(),
	                                                    R.string.cloud_click_follow_failed);
	                                        } else {
	                                            ToastUtil.show(getActivity(),
	                                                    R.string.cloud_sns_network_exception);
	                                        }
	                                    }
	                                }

	                                @Override
	                                public void onCancel() {
	                                	// Cancel reverts the state without showing any message.
	                                	SyncManager.getInstance().setFollowState(user, info, FollowState.FOLLOW_NO);
	                                }
	                            }).execute(getActivity());
	                }
	            }
			}
		});
		loadAvatar(userPhotoUrl, userPhotoView);
		loadAvatar(userThumbnailUrl, userFaceView);
		userNameView.setText(userName);
		// Draws the initial button state from userInfo and SyncManager.
		updateFollowState(true);
		return v;
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onStop, so follow changes redraw the button only between
        // these two calls.
        SyncManager.getInstance().addListener(ActionType.Follow, this);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
    	super.onDismiss(dialog);
    }


	@Override
	public void onPause() {
		super.onPause();
		followEnabled = false;
		// Any pause closes the dialog; the state-loss variant still dismisses even if the instance
		// state has already been saved.
		dismissAllowingStateLoss();
	}

	public final void setListener(final UploadResultListener listener) {
		this.listener = listener;
	}

	public final void setUserInfo(UserInfo info) {
		this.userInfo = info;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Tells LikeDialogManager that this dialog's view is gone.
		LikeDialogManager.getInstance().release(this);
	}

    @Override
    public void onStop() {
    	super.onStop();
        SyncManager.getInstance().removeListener(ActionType.Follow, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	private void updateFollowState(boolean refresh) {
        // Skips the redraw when the fragment is not attached; otherwise userInfo must be non-null.
        if (isAdded()) {
            UserInfo user = userInfo;
            FollowState followState = FollowHelper.resolveFollowState(
                    SyncManager.getInstance().getUserState(user), user.followState);
            // Following shows the visit label, not following shows follow, and any other state
            // shows a spinner with an empty button.
            if (followState == FollowState.FOLLOW_YES) {
            	followProgressBar.setVisibility(View.GONE);
            	followButton.setText(R.string.sns_visit);
            	followButton.setBackgroundResource(R.drawable.cloudlib_follow_bg);
            } else if (followState == FollowState.FOLLOW_NO) {
            	followProgressBar.setVisibility(View.GONE);
            	followButton.setText(R.string.cloud_follow);
            	followButton.setBackgroundResource(R.drawable.cloudlib_follow_bg);
            } else	{
            	followProgressBar.setVisibility(View.VISIBLE);
                followButton.setText("");
                followButton.setBackgroundResource(R.drawable.cloudlib_unfollow_bg);
            }
        }
	}
	// static methods
	private static void loadAvatar(String url, ImageView view) {
		// Only these two view types get an image; any other ImageView is left as it is.
		// CircleImageView shows a placeholder while loading, and FacePKImageView goes through
		// RoundedImageTarget with no placeholder. SOURCE keeps the original download in Glide's
		// disk cache.
		if (view instanceof CircleImageView) {
			Glide.with(AppContext.getApplicationContext()).load(url).asBitmap().placeholder(R.drawable.cloudlib_default_avatar)
					.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(view);
		} else if (view instanceof FacePKImageView) {
			Glide.with(AppContext.getApplicationContext()).load(url).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate()
					.into(new RoundedImageTarget(view));
		}
	}

	@Override
	public final void onEvent(ActionType type, Object data) {
		// Only follow events redraw the button.
		if (ActionType.Follow == type) {
			updateFollowState(false);
		}
	}
}
