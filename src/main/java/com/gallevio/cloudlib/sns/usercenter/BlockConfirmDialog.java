/*
 * Bottom-anchored dialog that asks how to block the viewed user, showing their nickname and
 * avatar. Its block and block-and-report buttons each open a second CommentDialog whose confirm
 * listener performs the block through the owning title view; cancel just closes. It is built once
 * per setBlockingStatus call and shown from OptionMenuItemListener.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.ui.dialog.FullWidthDialog;
import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.common.UIUtils;
import com.gallevio.cloudlib.sns.basepost.CommentDialog;

final class BlockConfirmDialog extends FullWidthDialog implements View.OnClickListener {
    /**
     * Read by the confirm listeners, which take the uid from here rather than from the uid field.
     */
    UserInfo userInfo;
    private long uid;
    private TextView nicknameView;
    final OtherUserTitleView titleView;

    /**
     * The layout must be set before the findViewById calls below, which would otherwise return
     * null.
     */
    public BlockConfirmDialog(OtherUserTitleView owner, Context context,  UserInfo userInfo, long uid) {
        super(context);
        titleView = owner;
        setContentView(R.layout.check_block_dlg);
        this.userInfo = userInfo;
        this.uid = uid;
        setWindowGravity(Gravity.BOTTOM);
        nicknameView = (TextView) findViewById(R.id.blocked_user_nickname);
        nicknameView.setText(userInfo.nickname);
        findViewById(R.id.dlg_block_btn).setOnClickListener(this);
        findViewById(R.id.dlg_block_and_report).setOnClickListener(this);
        findViewById(R.id.unblock_cancel).setOnClickListener(this);
        CircleImageView photo = (CircleImageView) findViewById(R.id.block_user_photo);
        // Draws a 1dp border, converted to pixels for the screen density, around the avatar.
        photo.setBorderWidth(UIUtils.dpToPx(AppContext.getContext().getResources(), 1.0F));
        photo.setBorderColor(0xffededed);
        // Loads the avatar as a bitmap with a default placeholder, caching the source data on disk
        // and skipping the fade-in animation.
        com.bumptech.glide.Glide.with(AppContext.getContext()).load(userInfo.avatar).asBitmap().placeholder(R.drawable.cloudlib_default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(photo);
    }

    @Override
    public final void onClick(View view) {
        // The block choice shows the description layout as it is, with BlockConfirmListener
        // handling the answer.
        if(view.getId() == R.id.dlg_block_btn){
            LayoutInflater factory = (LayoutInflater)titleView.context.getSystemService("layout_inflater");
            View deleteCommentView = factory.inflate(R.layout.cloudlib_block_description, null);

            CommentDialog dialog = new CommentDialog(new BlockConfirmListener(this));
            dialog.show(titleView.context, -1, deleteCommentView, R.string.base_ok, R.string.base_cancel);
        } else if(view.getId() == R.id.dlg_block_and_report) {
            LayoutInflater factory = (LayoutInflater)titleView.context.getSystemService("layout_inflater");
            View deleteCommentView = factory.inflate(R.layout.cloudlib_block_description, null);
            TextView titleTextView = (TextView)deleteCommentView.findViewById(R.id.alertTitle);
            titleTextView.setText(R.string.block_popup_title2);
            TableRow contentView = (TableRow)deleteCommentView.findViewById(R.id.report_description);
            contentView.setVisibility(View.VISIBLE);

            CommentDialog dialog = new CommentDialog(new BlockAndReportConfirmListener(this));
            dialog.show(titleView.context, -1, deleteCommentView, R.string.base_ok, R.string.base_cancel);
        } else if(view.getId() == R.id.unblock_cancel) {
            // Cancel only dismisses the dialog.
        }
        // Reached for every button, so this dialog closes whichever choice was made, before the
        // second dialog is answered.
        dismiss();
    }
}
