/*
 * Builds the face PK network requests: fetching the user's own works page by page, uploading a
 * selfie, making a selfie the avatar, and deleting a selfie. Each builder reads the signed-in
 * profile for its token and uid, returns null when there is none, and otherwise returns a request
 * the caller must execute. Results never come back directly: each callback sends a local broadcast
 * whose action string names the operation and whose "return_code" extra is 0 on success or 1024 on
 * failure. Selfie uploads also write progress into the shared FaceInfo and, on failure, mark the
 * matching FaceInfoCache entry as failed, which is the state the list adapter reads to show retry.
 */
package com.gallevio.cloudlib.sns.fackpk.core;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.network.SearchPostAdapter;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.FaceInfo;
import com.gallevio.cloudlib.sns.data.PostInfoData;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.FacePKRankList;

import org.json.JSONObject;

public class FaceApi {
	
	public static final String TAG = FaceApi.class.getSimpleName();
	
	/**
     * request my works
     */
    public static ApiRequest<FacePKRankList> requestMyWorks(final int page, final int keptNewPostCount) {
        // Without a profile or its selfInfo no request is built and null is returned, so callers
        // must check for null.
        ProfileInfo info = ProfileManager.getInstance( AppContext.getContext() ).getProfileInfo();
        ApiRequest<FacePKRankList> ret = null;
        if(info != null && info.selfInfo != null) {
            ApiCallback callback = new ApiCallback() {

                @Override
                public void onSuccess(Object response) {
                	FacePKRankList result = (FacePKRankList)response;
                	
                	// The page number travels in every broadcast, so receivers can tell which page
                	// a result or failure belongs to.
                	Intent intent = new Intent("facepk_action_my_work_list");
                	intent.putExtra("return_code", 0);
                    intent.putExtra("facepk_action_my_work_list", result);
                    intent.putExtra("facepk_my_work_page", page);
                    LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
                }
                
                @Override
				public void onFailure(int responseCode, Exception exception) {
					new StringBuilder("onFailed responseCode = ").append(responseCode);
					// The failure broadcast carries no list, only the page and code 1024.
					Intent intent = new Intent("facepk_action_my_work_list");
                	intent.putExtra("facepk_my_work_page", page);
                	intent.putExtra("return_code", 1024);
                	LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
				}
                
                @Override
                public void onCacheLoaded(Object response) {
                	FacePKRankList result = (FacePKRankList)response;
                    new StringBuilder("onHitCache result = ").append(result);
                	
                	// Cached results are broadcast only for page 1 or lower, so a cache hit for
                	// page 3 sends nothing and only the network result fills later pages.
                	if(page <= 1) {
                    	Intent intent = new Intent("facepk_action_my_work_list");
                    	intent.putExtra("facepk_action_my_work_list", result);
                    	intent.putExtra("facepk_my_work_page", page);
                    	intent.putExtra("return_code", 0);
                        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
                	}
                }

            };
            
            // keptNewPostCount is passed through to PostApi unchanged.
            ret = PostApi.getMyWorks(info.token, info.selfInfo.uid, page, keptNewPostCount, callback);
        }
        
		return ret;
    }
	
	/**
     * upload a selfie
     */
    public static ApiRequest<PostInfoData> uploadSelfie(final FaceInfo info) {
    	ProfileInfo self = ProfileManager.getInstance( AppContext.getContext() ).getProfileInfo();
    	ApiRequest<PostInfoData> ret = null;
    	if(self != null && self.selfInfo != null) {
    		// Captured when the request is built, so the failure callback can find the cache entry
    		// by its serial id.
    		final String serialId = info.serialId;
    		ApiCallback callback = new ApiCallback() {

                @Override
                public void onSuccess(Object response) {
            		PostInfoData result = (PostInfoData)response;
            		// A null response sends no broadcast at all.
            		if(result != null) {
            			new StringBuilder("onSuccess result = ").append(result);
            			Intent intent = new Intent("facepk_action_upload_selfie");
            			intent.putExtra("return_code", 0);
                        intent.putExtra("facepk_action_upload_selfie", result);
                        // The local URL lets receivers match the result to the draft it came from.
                        intent.putExtra("facepk_action_upload_selfie_local_url", info.localUrl);
                        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
            		
                        new StringBuilder("UploadSelfieSuccess = ").append(info.isFromCamera ? "Take Photo"
                                : "Choose From Library");
            		}
            	}
                
                @Override
				public void onFailure(int responseCode, Exception exception) {
					new StringBuilder("onFailed responseCode = ").append(responseCode);
					// Without a serial id a failure is not broadcast and no cache entry is marked,
					// so listeners hear nothing.
					if(!TextUtils.isEmpty(serialId)) {
	            		// This flags the in-memory entry only; the adapter then shows the retry
	            		// control for that draft on its next redraw.
	            		FaceInfoCache.getInstance().markUploadFailed(serialId);
	            		Intent intent = new Intent("facepk_action_upload_selfie");
	                	intent.putExtra("return_code", 1024);
	                	LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
            		}
				}

            };
    		
    		SearchPostAdapter progressCallback = new SearchPostAdapter() {
            	@Override
            	public void onProgress(int progress)
            	{
            		// The progress broadcast carries no extras. Receivers read the value from
            		// info.uploadProgress, the same FaceInfo object the adapter draws, which is
            		// set just before sending.
            		Intent intent = new Intent("facepk_action_upload_selfie_progress");
                    info.uploadProgress = progress;
                    new StringBuilder(" progress = ").append(progress);
                	LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
            	}
            };
            
    		ret = PostApi.uploadSelfie(self.token, self.selfInfo.uid, info.localUrl, serialId, callback, progressCallback);
    	}
    	
    	return ret;
    }
    
    /**
     * set a selfie as avatar
     */
    public static ApiRequest<UserInfo> setAvatarFromSelfie(final String localUrl, final String pid) {
    	ProfileInfo info = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
    	ApiRequest<UserInfo> ret = null;
    	if(info != null && info.selfInfo != null) {
    		ApiCallback callback = new ApiCallback() {

                @Override
                public void onSuccess(Object response) {
            		UserInfo result = (UserInfo)response;
            		// The profile is read again when the request completes instead of reusing the
            		// one read when it was built.
            		ProfileManager mgr = ProfileManager.getInstance(AppContext.getContext());
                    ProfileInfo cur = mgr.getProfileInfo();
                    // If the profile is gone by completion, nothing is saved and no success
                    // broadcast is sent.
                    if (cur != null && cur.selfInfo != null) {
                        cur.selfInfo.avatar = result.avatar;
                        mgr.saveProfileInfo(cur);
                        // SyncManager receives the new avatar value together with the local image
                        // path chosen from the menu.
                        SyncManager.getInstance().changeAvatar(cur, result.avatar,
                                localUrl);
                        
                        Intent intent = new Intent("facepk_action_upload_avatar");
                        intent.putExtra("return_code", 0);
                        // The pid lets receivers tell which selfie became the avatar.
                        intent.putExtra("facepk_action_upload_avatar", pid);
                        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
                    }
            	}
                
                @Override
				public void onFailure(int responseCode, Exception exception) {
					Intent intent = new Intent("facepk_action_upload_avatar");
                	intent.putExtra("return_code", 1024);
                	LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
				}

            };
           
        	new StringBuilder("set selfies as avatar pid = ").append(pid);
    		// Avatar changes pass no progress callback.
    		ret = PostApi.setSelfieAsAvatar(info.token, info.selfInfo.uid, localUrl, pid, callback, null);
    	}
    	return ret;
    }
    
    /**
	 * delete unwanted selfie
	 */
	public static ApiRequest<JSONObject> deleteSelfie(final String pid) {
	    ProfileInfo info = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
		ApiRequest<JSONObject> ret = null;
		if(info != null && info.selfInfo != null) {
			// A non-numeric pid leaves id at -1 and the request is still built: "123" sends 123,
			// while "abc" sends -1.
			int id = -1;
			try {
				id = Integer.parseInt(pid);
			} catch (Exception e) {
			} 
			ApiCallback callback = new ApiCallback() {

                @Override
                public void onSuccess(Object response) {
                	JSONObject result = (JSONObject)response;
                	Intent intent = new Intent("facepk_action_delete_selfie");
                	intent.putExtra("return_code", 0);
                    // The original pid string is echoed back so receivers can remove the matching
                    // entry.
                    intent.putExtra("facepk_action_delete_selfie", pid);
                    LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
            	}
                
                @Override
				public void onFailure(int responseCode, Exception exception) {
                    Intent intent = new Intent("facepk_action_delete_selfie");
                	intent.putExtra("return_code", 1024);
                	// Unlike the other failures, a failed deletion also forwards the server's
                	// response code.
                	intent.putExtra("server_return_code", responseCode);
                	LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
				}

            };
            
			ret = PostApi.deleteSelfie(info.token, info.selfInfo.uid, id, callback);
		}
		return ret;
	}
}
