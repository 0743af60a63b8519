/*
 * Reads the signed-in profile once in onCreate and keeps its UserInfo as the object the dialog
 * edits, falling back to an empty UserInfo when there is none. onCreateView binds the avatar, save
 * and cancel views to the single onClick handler, fills the nickname field and draws the avatar.
 * save validates and trims the nickname, writes it into userInfo, shows the progress view and
 * submits the update. A tapped avatar goes through the content picker, onActivityResult,
 * cropAvatar and an upload. refreshView, showError and onSaveSucceeded update the dialog's views
 * and state once a request has finished.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.ProfileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Edits the signed-in user's nickname and avatar. A tapped avatar picks a picture, crops its
 * centre square and uploads it (AvatarUploadCallback); save sends the nickname
 * (NicknameEditCallback), which closes the dialog.
 */
public class EditProfileDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Matched in onActivityResult to tell the avatar pick apart from other results delivered to
     * this fragment.
     */
    static final int REQUEST_PICK_AVATAR = 0x51;
    /**
     * Side length in pixels of the square JPEG that cropAvatar writes.
     */
    static final int AVATAR_SIZE = 320;
    /**
     * The limit applies after trimming, in checkNickname.
     */
    static final int MAX_NICKNAME_LENGTH = 20;

    UserInfo userInfo;
    String uid;
    boolean isSelfProfile;
    String originalNickname;
    EditText nicknameInput;
    View progressView;
    ImageView avatarView;
    TextView errorView;
    /** Where the dialog was opened: the user center, or face PK before a selfie is picked. */
    boolean fromUserCenter = true;
    boolean fromFacePK;

    public void setFromUserCenter(boolean fromUserCenter) {
        this.fromUserCenter = fromUserCenter;
    }

    public void setFromFacePK(boolean fromFacePK) {
        this.fromFacePK = fromFacePK;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProfileInfo profile = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
        // With no profile or no selfInfo, an empty UserInfo is edited, so later reads of userInfo
        // never meet null.
        userInfo = profile != null && profile.selfInfo != null ? profile.selfInfo : new UserInfo();
        // uid is copied as text once and does not follow later changes to userInfo.uid.
        uid = String.valueOf(userInfo.uid);
        // This is true whenever a profile was found, even if its selfInfo was missing.
        isSelfProfile = profile != null;
        originalNickname = userInfo.nickname;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cloudlib_edit_profile_dialog, container, false);
        avatarView = (ImageView) v.findViewById(R.id.edit_profile_avatar);
        nicknameInput = (EditText) v.findViewById(R.id.edit_profile_nickname);
        progressView = v.findViewById(R.id.progress);
        errorView = (TextView) v.findViewById(R.id.edit_profile_error);
        avatarView.setOnClickListener(this);
        v.findViewById(R.id.edit_profile_save).setOnClickListener(this);
        v.findViewById(R.id.edit_profile_cancel).setOnClickListener(this);
        // Fills the field with the nickname read in onCreate or, after a successful save, the name
        // onSaveSucceeded stored.
        nicknameInput.setText(originalNickname);
        refreshView();
        return v;
    }

    /** Shows the user's current avatar. */
    final void refreshView() {
        // Called before onCreateView has bound the views, this does nothing.
        if (avatarView == null) {
            return;
        }
        if (TextUtils.isEmpty(userInfo.avatar)) {
            avatarView.setImageResource(R.drawable.cloudlib_default_avatar);
        } else {
            // The default avatar shows while the image loads, and dontAnimate puts the loaded
            // image in without a transition.
            Glide.with(AppContext.getContext()).load(userInfo.avatar).placeholder(R.drawable.cloudlib_default_avatar)
                    .dontAnimate().into(avatarView);
        }
    }

    /** Shows msgRes; networkError also offers the no-network dialog; dismiss closes this dialog. */
    final void showError(int msgRes, boolean networkError, boolean dismiss) {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(msgRes);
        }
        if (networkError && getActivity() != null) {
            NetworkUtils.showNoNetworkDialog(getActivity());
        }
        // isAdded prevents closing a dialog that is no longer attached; the state-loss variant
        // allows closing after the state has been saved.
        if (dismiss && isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    final void onSaveSucceeded() {
        // The saved name becomes the value the field is filled with when the view is built again.
        originalNickname = userInfo.nickname;
        ToastUtil.show(AppContext.getContext(), R.string.sns_profile_saved);
    }

    /** The nickname as it is saved: trimmed; null when empty or longer than 20 characters. */
    static String checkNickname(EditProfileDialogFragment fragment, String nickname) {
        // Example: "  Ann  " gives "Ann", spaces alone give null, and a name of 21 characters
        // after trimming gives null while 20 passes.
        String trimmed = nickname == null ? "" : nickname.trim();
        return trimmed.isEmpty() || trimmed.length() > MAX_NICKNAME_LENGTH ? null : trimmed;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_profile_avatar) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(pick, REQUEST_PICK_AVATAR);
        } else if (id == R.id.edit_profile_save) {
            save();
        } else {
            // Any other clicked view, which here is the cancel button, closes the dialog without
            // saving.
            dismissAllowingStateLoss();
        }
    }

    private void save() {
        String nickname = checkNickname(this, nicknameInput.getText().toString());
        if (nickname == null) {
            showError(R.string.sns_error_nickname, false, false);
            return;
        }
        ProfileInfo profile = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
        if (profile == null) {
            // Without a signed-in profile, save stops here, before the error view is hidden and
            // the progress view is shown.
            return;
        }
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        // userInfo gets the new name before the server answers.
        userInfo.nickname = nickname;
        PostApi.updateProfile(profile.token, userInfo.uid, nickname, userInfo.gender,
                new NicknameEditCallback(this, nickname, userInfo.gender)).submit(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and a result without a Uri are ignored.
        if (requestCode != REQUEST_PICK_AVATAR || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Decoding, cropping and writing the file happen here on the calling thread, before the
        // upload is submitted.
        File cropped = cropAvatar(data.getData());
        ProfileInfo profile = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
        if (cropped == null) {
            showError(R.string.cloud_unknown_error, false, false);
        } else if (profile != null) {
            progressView.setVisibility(View.VISIBLE);
            PostApi.uploadAvatar(profile.token, userInfo.uid, cropped.getPath(), new AvatarUploadCallback(this)).submit(this);
        }
    }

    /** The picture's centre square, scaled to 320 px, as a JPEG in the cache; null when unreadable. */
    File cropAvatar(Uri uri) {
        try {
            Bitmap source;
            try (InputStream in = AppContext.getContext().getContentResolver().openInputStream(uri)) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                return null;
            }
            // Example: a 4000x3000 picture gives a side of 3000 and offsets (500, 0), the centre
            // 3000x3000 square, which is then scaled to 320x320.
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
            Bitmap scaled = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
            // The same file name in the cache is used each time, so a new pick overwrites the
            // previous file.
            File file = new File(AppContext.getContext().getCacheDir(), "avatar_upload.jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // The quality setting is 90 on a scale of 0 to 100.
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (Exception e) {
            // Any failure, from opening the Uri to writing the file, gives null, which
            // onActivityResult shows as an unknown error.
            return null;
        }
    }
}
