/*
 * Turns an SnsBaseResponse from the HTTP API into one SnsCallback call. A null response, a
 * non-zero code or a payload judged empty becomes onError with an ApiException. Otherwise the data
 * object is chosen by response type, private posts and challenges are stripped from feed lists,
 * and the data goes to onSuccess unless it is marked expired. Transport failures go to onError
 * with the HTTP status or -1 and a null exception.
 */
package com.gallevio.cloudlib.sns;

import com.gallevio.baselib.sns.SnsCallback;
import com.gallevio.baselib.sns.data.response.BlockUserListResponse;
import com.gallevio.baselib.sns.data.response.BlockedUserList;
import com.gallevio.baselib.sns.data.response.ChallengeInfo;
import com.gallevio.baselib.sns.data.response.ChallengeList;
import com.gallevio.baselib.sns.data.response.ChallengeResponse;
import com.gallevio.baselib.sns.data.response.CreateBlockedUserResponse;
import com.gallevio.baselib.sns.data.response.DeepLinkPostInfoResponse;
import com.gallevio.baselib.sns.data.response.FeatureData;
import com.gallevio.baselib.sns.data.response.FeatureInfo;
import com.gallevio.baselib.sns.data.response.FeatureResponse;
import com.gallevio.baselib.sns.data.response.FeedCollectionResponse;
import com.gallevio.baselib.sns.data.response.FeedPostInfoData;
import com.gallevio.baselib.sns.data.response.FeedPostInfoResponse;
import com.gallevio.baselib.sns.data.response.NewPostInfo;
import com.gallevio.baselib.sns.data.response.SnsBaseData;
import com.gallevio.baselib.sns.data.response.SnsBaseResponse;
import com.gallevio.baselib.sns.data.response.SuggestList;
import com.gallevio.baselib.sns.data.response.SuggestResponse;

import comroidapp.baselib.util.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observer;

final class SnsResponseObserver implements Observer
{
	/**
	 * May be null, in which case onNext does nothing and onError only logs.
	 */
	private SnsCallback  callback;

	@Override
	public void onNext(Object res)
	{
		// Stays null when a payload is judged empty, which the end of the method reports as
		// ApiException(6).
		SnsBaseData data = null;
		SnsBaseResponse response = (SnsBaseResponse) res;
		if(callback != null)
		{
			if(response != null){
				// Only code 0 counts as success; any other code becomes the ApiException's code,
				// e.g. 401 gives ApiException(401).
				if (response.getCode() == 0){
					if(response instanceof FeatureResponse){
						FeatureData featureData = ((FeatureResponse)response).getData();
                        // Each flag is false when featureData is null, so a null payload takes the
                        // else branch, sets data to null and ends as ApiException(6).
                        boolean isChallengeInfoEmpty = featureData != null && (featureData.getChallengeInfo() == null || featureData.getChallengeInfo().size() == 0);
                        boolean isChallengeInfoListEmpty = featureData != null && (featureData.getChallengeInfo() == null || featureData.getChallengeInfo().size() == 0);
						boolean isFeatureInfoEmpty = featureData != null && (featureData.getFeatureInfo() == null || featureData.getFeatureInfo().size() == 0);
						// Both challenge and feature lists null or empty: data stays null.
						if (isChallengeInfoEmpty && isChallengeInfoListEmpty && isFeatureInfoEmpty){
						}else{
							data = featureData;
							if(featureData != null && featureData.getChallengeInfo() != null) {
								List<ChallengeInfo> tmpChallengeInfos = new ArrayList<ChallengeInfo>();
								for (ChallengeInfo tmpChallengeInfo : featureData.getChallengeInfo()) {
									// Keeps a challenge only when its data is non-null and
									// isPrivate equals "0"; any other value, including null, drops
									// it. The filtered list replaces the one on the payload
									// itself.
									if(tmpChallengeInfo.getData() != null && "0".equals(tmpChallengeInfo.getData().getIsPrivate())){
										tmpChallengeInfos.add(tmpChallengeInfo);
									}
								}
								featureData.setChallengeInfo(tmpChallengeInfos);
							}
							if(featureData != null && featureData.getFeatureInfo() != null) {
								List<FeatureInfo> tmpFeatureInfos = featureData.getFeatureInfo();
								// Each feature's post list is filtered in place the same way; the
								// features themselves are kept even if all their posts are
								// dropped, so onSuccess can receive a feature with an empty list.
								for (FeatureInfo tmpFeatureInfo : tmpFeatureInfos) {
									if(tmpFeatureInfo.getPostInfoList() != null) {
										List<NewPostInfo> tmpPostInfos = new ArrayList<NewPostInfo>();
										for (NewPostInfo tmpPostInfo : tmpFeatureInfo.getPostInfoList()) {
											if("0".equals(tmpPostInfo.getIsPrivate())) {
												tmpPostInfos.add(tmpPostInfo);
											}
										}
										tmpFeatureInfo.setPostInfoList(tmpPostInfos);
									}
								}
							}
						}
					}else if(response instanceof ChallengeResponse){
						ChallengeList challengeData = ((ChallengeResponse)response).getData();
						// As with features, a null challengeData makes both flags false and ends
						// as ApiException(6).
						boolean isTopPostEmpty = challengeData != null && (challengeData.getTopPostInfo() == null || challengeData.getTopPostInfo().size() == 0);
						boolean isRecentPostEmpty = challengeData != null && (challengeData.getRecentPostInfo() == null || challengeData.getRecentPostInfo().size() == 0);
						if (isTopPostEmpty && isRecentPostEmpty){
						}else{
							data = challengeData;
							if(challengeData != null && challengeData.getTopPostInfo() != null) {
								List<NewPostInfo> tmpPostInfos = new ArrayList<NewPostInfo>();
								for (NewPostInfo tmpPostInfo : challengeData.getTopPostInfo()) {
									// Top and recent lists are each rebuilt with only the posts
									// whose isPrivate is "0".
									if("0".equals(tmpPostInfo.getIsPrivate())){
										tmpPostInfos.add(tmpPostInfo);
									}
								}
								challengeData.setTopPostInfo(tmpPostInfos);
							}

							if(challengeData != null && challengeData.getRecentPostInfo() != null) {
								List<NewPostInfo> tmpPostInfos = new ArrayList<NewPostInfo>();
								for (NewPostInfo tmpPostInfo : challengeData.getRecentPostInfo()) {
									if("0".equals(tmpPostInfo.getIsPrivate())){
										tmpPostInfos.add(tmpPostInfo);
									}
								}
								challengeData.setRecentPostInfo(tmpPostInfos);
							}

						}
					}else if(response instanceof SuggestResponse){
						SuggestList suggestData = ((SuggestResponse)response).getData();
						// A null payload or a null or empty post list leaves data null.
						if (suggestData == null || (suggestData != null && (suggestData.getPostInfo() == null || suggestData.getPostInfo().size() == 0))){
						}else{
							data = suggestData;
							if(suggestData != null && suggestData.getPostInfo() != null) {
								List<NewPostInfo> tmpPostInfos = new ArrayList<NewPostInfo>();
								for (NewPostInfo tmpPostInfo : suggestData.getPostInfo()) {
									if("0".equals(tmpPostInfo.getIsPrivate())){
										tmpPostInfos.add(tmpPostInfo);
									}
								}
								suggestData.setPostInfo(tmpPostInfos);
							}
						}
					}else if(response instanceof CreateBlockedUserResponse){
						// Taken as is, so a null payload ends as ApiException(6).
						data = ((CreateBlockedUserResponse)response).getData();
					}else if(response instanceof BlockUserListResponse){
						BlockedUserList resp = ((BlockUserListResponse)response).getData() ;
						// The blocked-user list counts as data only when it is non-null and
						// non-empty.
						if (resp != null && resp.getBlockedUserInfos() != null && resp.getBlockedUserInfos().size() != 0){
							data =resp;
						}
					}else if(response instanceof FeedCollectionResponse){
						data = ((FeedCollectionResponse)response).getData();
					}else if(response instanceof FeedPostInfoResponse) {
						FeedPostInfoData feedResp = ((FeedPostInfoResponse)response).getData();
						// Feed posts likewise count only when the list is non-empty.
						if (feedResp != null && feedResp.getPostInfos() != null && feedResp.getPostInfos().size() != 0){
							data = feedResp;
						}
					}else if (response instanceof DeepLinkPostInfoResponse) {
						data = ((DeepLinkPostInfoResponse) response).getData();
					}
					else{
						// Any other response type with code 0 gets a fresh SnsBaseData, so a bare
						// success still reaches onSuccess.
						if(response.getCode() == 0){
							data = new SnsBaseData();
						}
					}
					if (data != null){
						// getExpire returns a Boolean: null or false means not expired, while true
						// sends ApiException(05) in place of the data.
						if (data.getExpire() != null && data.getExpire()) {
							callback.onError(-1, new ApiException(05));
						} else{
							callback.onSuccess(data);
						}
					}else{
						callback.onError(-1, new ApiException(6));
					}
				}else{
					callback.onError(-1, new ApiException(response.getCode()));
				}
			}else{
				// null response
				callback.onError(-1, new ApiException(1));
			}
		}
	}

	@Override
	public void onCompleted()
	{
	}

    @Override
    public void onError(Throwable err)
    {
        // Logs before the null-callback check, so a failure is recorded even with no callback.
        DebugLogger.logError("[SnsResponseObserver][onError] called with: throwable = [" + (err != null ? err.getMessage() : "null") + "] callback: " + this.callback, err);

        if(this.callback != null)
        {
            int code = -1;
            // An HttpException gives its status, e.g. 500; any other throwable, or null, gives -1.
            if (err != null && err instanceof HttpException)
            {
                code = ((HttpException)err).code();
            }
            this.callback.onError(code, null);
        }
    }

    /**
     * A null callback is accepted; both paths check for it.
     */
    public SnsResponseObserver(SnsCallback  callback)
	{
		 this.callback = callback;
	}
}
