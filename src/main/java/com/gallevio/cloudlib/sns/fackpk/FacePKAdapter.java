/*
 * Binds face PK entries to list rows and turns each entry's draft and upload state into one of
 * three row looks: an upload-failed row with a retry control, an uploading row with a progress
 * bar, or a finished face with its score. Row actions call back into the owning FacePKView: retry
 * starts a new selfie upload through FaceApi, and the overflow menu asks the view to set an avatar
 * or delete the face. Upload results are not handled here. FaceApi reports them by local broadcast
 * and updates the shared FaceInfo, so a row shows new state only when the list is redrawn.
 */
package com.gallevio.cloudlib.sns.fackpk;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ViewUtils;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.view.OnStringItemClickListener;
import com.gallevio.baselib.view.PopupMenu;
import com.gallevio.baselib.view.RoundImageView;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.ImageCacheUtils;
import com.gallevio.cloudlib.sns.data.FaceInfo;
import com.gallevio.cloudlib.sns.data.FacePKInfo;
import com.gallevio.cloudlib.sns.data.PostInfoData;
import com.gallevio.cloudlib.sns.fackpk.core.FaceApi;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class FacePKAdapter extends BaseAdapter {
	
	/**
	 * Owner view: each row action sets its hasUserAction flag and calls its delete, avatar and
	 * activity methods.
	 */
	final FacePKView fragment;
	/**
	 * May become null through setItems, in which case getCount reports 0.
	 */
	private List<com.gallevio.cloudlib.sns.data.FacePKInfo> items = null;
    /**
     * Holds the most recently opened overflow menu; opening another one replaces it.
     */
    PopupMenu popupMenu;

    public FacePKAdapter(FacePKView fragmen,
            List<com.gallevio.cloudlib.sns.data.FacePKInfo> items) {
        this.fragment = fragmen;
        this.items = items;
        // A null list is swapped for an empty synchronized list, so getCount and getView start
        // with a usable list.
        if(this.items== null)
            this.items = Collections.synchronizedList(new LinkedList<com.gallevio.cloudlib.sns.data.FacePKInfo>());
    }

	public final void setItems(List<com.gallevio.cloudlib.sns.data.FacePKInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

	@Override
	public final int getCount() {
        return items != null ? items.size() : 0;
	}
	
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	@Override
	public final View getView(int position, View rowView, ViewGroup parent) {
        
       // Rows are recycled, so every view below has its visibility and listeners set again on each
       // call, not only when it is first inflated.
       if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.cloudlib_faces_item_list, null);
        }
             
        View surpassLayout = ViewUtils.findView(rowView, R.id.surpassLayout);
        RoundImageView itemImage = (RoundImageView) ViewUtils.findView(rowView, R.id.faceview);
        ProgressBar itemDowloadProgress = (ProgressBar) ViewUtils.findView(rowView, R.id.faceview_download_progress);
        TextView itemDowloadFailed = (TextView) ViewUtils.findView(rowView, R.id.uploading_text);
        RelativeLayout.LayoutParams proParams = (RelativeLayout.LayoutParams)itemDowloadFailed.getLayoutParams();
        ImageView itemDownloadretry = (ImageView) ViewUtils.findView(rowView, R.id.faceview_retry);
        ImageView itemAvatar = (ImageView) ViewUtils.findView(rowView, R.id.faceview_avatar);
        final RoundImageView itemMask = (RoundImageView) ViewUtils.findView(rowView, R.id.faceview_mask);
        TextView itemFailed = (TextView) ViewUtils.findView(rowView, R.id.failedtext);
        TextView itemFailedTips = (TextView) ViewUtils.findView(rowView, R.id.failedtext_tips);
        
        itemMask.setCornerRadius(10);
        itemImage.setCornerRadius(10);
        
        final TextView count = (TextView) ViewUtils.findView(rowView, R.id.surpass);
        ImageView moreLayout = (ImageView) ViewUtils.findView(rowView, R.id.more_layout);

        final FacePKInfo info = items.get(position);

        if (info != null) {

            if (info.ishead == 1) {
                itemAvatar.setVisibility(View.VISIBLE);
            } else {
                itemAvatar.setVisibility(View.GONE);
            }

            // Mask and status text start hidden, and the two draft branches below turn them back
            // on for drafts only.
            itemMask.setVisibility(View.GONE);
            itemDowloadFailed.setVisibility(View.GONE);

            // A draft whose upload failed shows the mask, the retry icon, and the failed text
            // placed under that icon.
            if (info.faceInfo.isDraft && info.faceInfo.uploadFailed) {
                itemMask.setVisibility(View.VISIBLE);
                itemDownloadretry.setVisibility(View.VISIBLE);
                itemDowloadProgress.setVisibility(View.INVISIBLE);
                itemDowloadFailed.setVisibility(View.VISIBLE);
                proParams.addRule(RelativeLayout.BELOW,R.id.faceview_retry);
                itemDowloadFailed.setText(R.string.cloud_upload_failed);
                itemDownloadretry.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                    	// The tap is marked as user-driven before the network check, so the flag
                    	// is set even when the no-network dialog is shown instead.
                    	fragment.hasUserAction = true;
                        if(!NetworkUtils.hasConnectedNetwork(fragment.getActivity())) {
                            NetworkUtils.showNoNetworkDialog(fragment.getActivity());
                        } 
                        else {
                        	// This returns null when there is no signed-in profile; then nothing
                        	// is sent and the row stays in its failed state.
                        	ApiRequest<PostInfoData> request = FaceApi.uploadSelfie(info.faceInfo);
                        	if( request != null ) {
                        		request.execute(this);
                        		// Clearing the flag moves the row to the uploading look on its
                        		// next redraw, and FaceApi sets it again through FaceInfoCache if
                        		// the upload fails.
                        		info.faceInfo.uploadFailed = false;
                        	}
                        }
                    }
                });
            } else {
                itemDownloadretry.setVisibility(View.GONE);
            }

            // A draft still uploading shows the progress bar with the uploading text below it, and
            // the stored progress is clamped to 0..100: for example -5 shows 0, 42 shows 42 and
            // 130 shows 100.
            if (info.faceInfo.isDraft && (!info.faceInfo.uploadFailed)) {
                itemDowloadProgress.setVisibility(View.VISIBLE);
                itemDowloadFailed.setVisibility(View.VISIBLE);
                proParams.addRule(RelativeLayout.BELOW,R.id.faceview_download_progress);
                itemDowloadFailed.setText(R.string.cloud_uploading);
                itemMask.setVisibility(View.VISIBLE);
                int progress = info.faceInfo.uploadProgress;
                if(progress <= 0) {
                	itemDowloadProgress.setProgress(0);
                }
                else if(progress > 0 && progress < 100) {
                	itemDowloadProgress.setProgress(progress);
                }
                else if(progress >= 100) {
                	itemDowloadProgress.setProgress(100);
                }
            } else {
                itemDowloadProgress.setVisibility(View.INVISIBLE);
            }

            moreLayout.setOnClickListener(new View.OnClickListener() {

                	@Override
					public void onClick(View v) {
                		fragment.hasUserAction = true;
                		final FaceInfo faceInfo = info.faceInfo;
                		
                		final String[] mPopItems = new String[]{fragment.getResources().getString(R.string.cloud_set_as_avatar), fragment.getResources().getString(R.string.cloud_delete)};
                		
                		// The cached middle thumbnail file is preferred, with the entry's local
                		// URL as a fallback. The avatar item is offered only if one of these paths
                		// names an existing file.
                		File mask = ImageCacheUtils.getCacheFile(faceInfo.thrumbNailMiddle);
                		String path = null;
                		boolean isLocalImageExisting = false;
                		if(mask != null && mask.exists()) {
    	        			path = mask.getPath();
    	            	}
                		if(TextUtils.isEmpty(path)) {
                			path = faceInfo.localUrl;
                		}
    	            	if(!TextUtils.isEmpty(path) && new File(path).exists()) {
    	            		isLocalImageExisting = true;;
    	            	}
                		// drafts and faces without a local image can only be deleted
                		final boolean deleteOnly = faceInfo.isDraft || isLocalImageExisting == false;
                		final String[] menu = deleteOnly ? new String[]{fragment.getResources().getString(R.string.cloud_delete)} : mPopItems;
                		// Captured so the avatar action uses the same image path that was checked
                		// above.
                		final String localUrl = path;
                		
                		// When deleteOnly is set, the single delete item sits at index 0, so the
                		// listener must branch on deleteOnly before reading itemSelected.
                		popupMenu = new PopupMenu(fragment.getActivity(), menu, 0, 1);
                		popupMenu.setOnStringItemClickListener(new OnStringItemClickListener() {
							
							@Override
							public void onStringItemClick(int itemSelected, int itemIndex) {
								fragment.hasUserAction = true;
								// Drafts are deleted by serial id and uploaded faces by pid.
								if(deleteOnly) {
									if(faceInfo.isDraft)
										fragment.deleteRequest(faceInfo.serialId, faceInfo.isDraft);
									else
										fragment.deleteRequest(faceInfo.pid, faceInfo.isDraft);
								}
								else {
									switch(itemSelected) {
										// Index 0 is the avatar item: the face's pid is stored on
										// the view before it starts the avatar change from the
										// local image path.
										case 0:
											fragment.userId = faceInfo.pid;
                                			fragment.setSelfiesAsAvatar(localUrl);
                                			
				                            break;
										case 1:
											fragment.deleteRequest(faceInfo.pid, faceInfo.isDraft);
											
											break;
										default:
											break;
									}
								}
							}
						});
                		popupMenu.show(v,0, fragment.getResources().getDimensionPixelSize(R.dimen.popupmenu_width_150));
                	}
                    
                });
            
            // An enable value of -1 replaces the score area with the failure text and its tips.
            if(info.enable == -1) {
                itemFailed.setVisibility(View.VISIBLE);
                surpassLayout.setVisibility(View.GONE);
                itemFailedTips.setVisibility(View.VISIBLE);
            }
            else {
                itemFailed.setVisibility(View.GONE);
                itemFailedTips.setVisibility(View.GONE);
                surpassLayout.setVisibility(View.VISIBLE);
            }
            
            String facepath;
            // Drafts load only from their local file, with no placeholder, and show a score of 0.
            // Uploaded faces prefer the local file, fall back to the middle thumbnail URL, and
            // show facePercent.
            if (info.faceInfo.isDraft) {
            	Glide.with(AppContext.getAppContext()).load(info.faceInfo.localUrl)
            	.asBitmap()
            	.dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(itemImage);
            	count.setText("0");
			} else {
				facepath = !TextUtils.isEmpty(info.faceInfo.localUrl) ? info.faceInfo.localUrl : info.faceInfo.thrumbNailMiddle;
				Glide.with(AppContext.getAppContext()).load(facepath)
				.asBitmap()
				.dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.cloudlib_icon_userphoto).into(itemImage);
				count.setText(info.facePercent + "");
			}
            
            // The overflow menu is hidden only while a draft is uploading, so an in-flight upload
            // cannot be deleted or made the avatar from its row.
            if((info.faceInfo.isDraft) && (!info.faceInfo.uploadFailed)) {
            	moreLayout.setVisibility(View.GONE);
            }
            else
            	moreLayout.setVisibility(View.VISIBLE);
            
        }
        return rowView;
    }
}
