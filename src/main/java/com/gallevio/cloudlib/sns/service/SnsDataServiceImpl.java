/*
 * Serves query requests by type. Type 1 fetches the home feed from the server, stores the returned
 * public posts through the content provider and reports a status code. Type 2 marks posts read in
 * the provider and sends the read list to the server. Both build request headers from
 * getSessionParams, run the network work on RxJava io threads and report the outcome to the
 * DataServiceCallback later, so query returns before results are known. Missing or unreadable
 * parameters are answered at once with code -1, and any other type is ignored without calling the
 * callback.
 */
package com.gallevio.cloudlib.sns.service;

import android.content.ContentValues;
import android.content.Context;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.PostContract;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.request.ReadListRequest;
import com.gallevio.baselib.sns.data.response.HomeFeedData;
import com.gallevio.baselib.sns.data.response.HomeFeedResponse;
import com.gallevio.baselib.sns.data.response.NewPostInfo;
import com.gallevio.baselib.sns.data.response.SnsBaseResponse;
import com.gallevio.baselib.sns.data.response.SnsWallControlResponse;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.SnsApiClient;
import com.gallevio.cloudlib.sns.data.ProfileManager;

import comroidapp.baselib.util.DebugLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 获取并返回post id到provider
 */
public final class SnsDataServiceImpl extends SnsDataServiceStub {

    /**
     * Used for the content resolver, the profile lookup and the keyboard check; getAndroidId reads
     * the application context from AppContext instead.
     */
    Context context;

	public SnsDataServiceImpl(final Context context)
	{
		this.context = context;
	}

	/**
	 * Subscribes and returns; on a later thread the callback gets onComplete on success or
	 * onResult(requestId, code, type) otherwise. callback must be non-null, since every handled
	 * path calls it.
	 */
	@Override
	public final void query(final int requestId, int type, final Map params, final DataServiceCallback callback) throws RemoteException
    {
        DebugLogger.debug("[query] type: " + type + ", request id: " + requestId);
		switch (type) {
			case 1:{ // home feed
				if ((params != null)) {
                    for (Object each : params.keySet()) {
                        params.get(each);
                    }
                    
                    // Entries are token, unique id and area, in that order.
                    final String[] sessionParams = getSessionParams();
                    final String token = sessionParams[0];
                    final String uuid = sessionParams[1];
                    final String area = sessionParams[2];
                    //有缓存
                    final boolean hasCache = "true".equals(params.get("cache"));
                    
                    // offset and limit must be decimal strings: a missing key makes parseInt(null)
                    // throw NumberFormatException, so the request is answered with -1 and type
                    // 1000 and nothing is sent.
                    int offset = 0;
                    int limit = 0;
                    try {
                        offset = Integer.parseInt((String)params.get("offset"));
                        limit = Integer.parseInt((String)params.get("limit"));
                    } catch (NumberFormatException ex) {
                        try {
                            callback.onResult(requestId, -1, 1000);
                        } catch (RemoteException e) {
                        }
                        return;
                    }
                    
                    //添加header参数
                    final Map<String, String> headers = new HashMap<String, String>();
                    // The unique id header is always sent; the session header only when the token
                    // is non-empty, so a user without a profile is identified by unique id alone.
                    headers.put("X-UniqueID", uuid);
                    if (!TextUtils.isEmpty(token)) {
                        headers.put("X-SessionToken", token);
                    }
                    
                    // Final copies let the anonymous Func1 classes below capture them.
                    final int finalOffset = offset;
                    final int finalLimit = limit;
                    // Fetches the wall control settings from the CDN first; flatMap then uses them
                    // to pick the wall number for the home feed request.
                    SnsApiClient.getService(false)
                            .getWallControl(CloudConfig.getCdnUrl() + "admin/wallControl")
                            .flatMap(new Func1<SnsWallControlResponse, Observable<HomeFeedResponse>>(){
                        @Override
                        public Observable<HomeFeedResponse> call(SnsWallControlResponse response) {
                            List<String> userIds = response.getIdTail();
                            int wallControl = response.getWallControl();
                            
                            // wall 1 when the last character of the Android ID is listed, else wall 2
                            int wall = 2;
                            // Wall 1 needs a non-empty idTail and either wallControl 1, or 3 with
                            // the keyboard enabled. Example: idTail ["3", "7"], wallControl 1 and
                            // an Android ID ending in 7 give wall 1; the same ID with wallControl
                            // 2, or 3 with the keyboard off, gives wall 2.
                            if (userIds != null && userIds.size() > 0
                                    && (wallControl == 1
                                    || (wallControl == 3 && KeyboardUtil.isEnabled(context)))) {
                                    String androidId = getAndroidId();
                                    String tail = androidId.substring(androidId.length()-1);
                                    for (String userId : userIds) {
                                        // Matching is exact and case-sensitive against one
                                        // character, and empty entries never match.
                                        if (!TextUtils.isEmpty(userId) && tail.equals(userId)) {
                                            wall = 1;
                                            break;
                                        }
                                    }
                            }
                            return SnsApiClient.getService(hasCache).getHomeFeedData(headers, finalOffset, finalLimit, area, wall);
                        }})
                        .onErrorResumeNext(new Func1<Throwable, Observable<HomeFeedResponse>>() {
                            @Override
                            public Observable<HomeFeedResponse> call(Throwable t) {
                                // Catches errors from the wall control request, from the wall
                                // choice and from the feed request inside flatMap, and retries the
                                // feed once with wall 2; an error in this retry goes to the
                                // subscriber's error handler.
                                return SnsApiClient.getService(hasCache).getHomeFeedData(headers, finalOffset, finalLimit, area, 2);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
    					.map(new Func1<HomeFeedResponse, Integer>() {
                            // Runs on an io thread, so saveNewPosts writes to the provider off the
                            // main thread. A non-zero server code passes through; count 0 gives 6,
                            // an expired feed 5, and a saved post list 0. A null response, data or
                            // list gives -1. Count is tested before expiry, so an expired empty
                            // feed gives 6.
                            @Override
                            public Integer call(HomeFeedResponse homeFeedResponse) {
                                if (homeFeedResponse != null) {
                                    if (0 != homeFeedResponse.getCode()) {
                                        return homeFeedResponse.getCode();
                                    } else {
                                        HomeFeedData data = homeFeedResponse.getData();
                                        
                                        if (data != null) {
                                            if (data.getCount() == 0) {
                                                return 6;
                                            } else {
                                                if (data.getExpire()) {
                                                    return 5;
                                                } else {
                                                    List<NewPostInfo> newPostInfos = data.getPostInfoList();
                                                    
                                                    if (newPostInfos != null) {
                                                        saveNewPosts(newPostInfos);
                                                        return 0;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                
                                return -1;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Integer>()
    					{
                            // Delivered on the main thread. Status 0 calls onComplete and any
                            // other becomes onResult(requestId, 200, status); for example an empty
                            // feed arrives as onResult(id, 200, 6), and server code 3 as
                            // onResult(id, 200, 3).
                            @Override
                            public void call(Integer customCode)
                            {
                                try {
                                    final int statusSuccess = 0;
                                    if (customCode == statusSuccess) {
                                        callback.onComplete(requestId);
                                    } else {
                                        callback.onResult(requestId, 200, customCode);
                                    }
                                    
                                } catch (RemoteException e) {
                                }
                            }}, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e)
                            {
                                // An HTTP failure passes its status, so 503 becomes onResult(id,
                                // 503, -1); IllegalStateException becomes 1001 and anything else
                                // -1, always with type -1.
                                int code = -1;
                                if (e != null) {
                                    if (e instanceof HttpException) {
                                        code = ((HttpException)e).code();
                                    } else if (e instanceof IllegalStateException) {
                                        code = 1001;
                                    }
                                }
                                try {
                                    callback.onResult(requestId, code, -1);
                                } catch (RemoteException e1) {
                                }
                            }}, new Action0() {
                            @Override
                            public void call()
                            {}});
				} else {
					// A home feed request without params gets the same -1 and 1000 as an
					// unreadable offset or limit.
					try {
                        callback.onResult(requestId, -1, 1000);
                    } catch (RemoteException e) {
                    }
				}
				break;
			}
			// Expects params to hold "read_list", a List of post id strings. Local read flags are
			// set synchronously on the calling thread first, then the list is posted to the
			// server.
			case 2: { // read list
                if (params != null) {
                    for (Object each : params.keySet()) {
                        if (params.get(each) instanceof String) {
                            params.get(each);
                        } else if (params.get(each) instanceof List) {
                            List list = (List)params.get(each);
                            for (Object item : list) {
                                
                            }
                        }
                    }
                    
                    final String[] sessionParams = getSessionParams();
                    final String token = sessionParams[0];
                    final String uuid = sessionParams[1];
                    final String area = sessionParams[2];
                    // Entries are used as Strings, so the list must hold only Strings.
                    final List<String> pidList = (List<String>)params.get("read_list");
                    if (pidList != null && pidList.size() > 0) {
                        //标记为已读
                        for (String pid : pidList) {
                            // -1 marks an id that did not parse, so "12" updates post 12 while
                            // "abc" (and a literal "-1") are skipped here yet still sent to the
                            // server in pidList.
                            int postId = -1;
                            try {
                                postId = Integer.parseInt(pid);
                            } catch (NumberFormatException ex) {}
                            
                            if (postId != -1) {
                                //Mark this post as read
                                ContentValues values = new ContentValues();
                                values.put("_is_read", true);
                                // One provider update per post, before any network call; a failed
                                // upload does not undo these flags.
                                context.getContentResolver().update(PostContract.getPostUri(postId), values, null, null);
                            }
                        }
                        
                        ReadListRequest readListRequest = new ReadListRequest();
                        readListRequest.setArea(area);
                        readListRequest.setPidList(pidList);
                        
                        //添加header参数
                        final Map<String, String> headers = new HashMap<String, String>();
                        // The read list is sent as a JSON body, hence the Content-Type header the
                        // home feed request lacks.
                        headers.put("Content-Type", "application/json");
                        headers.put("X-UniqueID", uuid);
                        if (!TextUtils.isEmpty(token)) {
                            headers.put("X-SessionToken", token);
                        }

                        // Unlike the home feed, results are not moved to the main thread, so the
                        // callback runs on an io thread. Any response, whatever its contents,
                        // counts as success and yields onComplete.
                        SnsApiClient.getService(true).
                                postReadList(headers, readListRequest)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe(new Action1<SnsBaseResponse>(){
                                    @Override
                                    public void call(SnsBaseResponse response) {
                                        try {
                                            callback.onComplete(requestId);
                                        } catch (RemoteException e) {
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                        // Only HttpException supplies a status; every other error,
                                        // IllegalStateException included, reports -1.
                                        int code = -1;
                                        if (e != null) {
                                            if (e instanceof HttpException) {
                                                code = ((HttpException)e).code();
                                            }
                                        }
                                        try {
                                            callback.onResult(requestId, code, -1);
                                        } catch (RemoteException e1) {
                                        }
                                    }
                                  }, new Action0() {
                                      @Override
                                      public void call() {
                                      }
                                  });
                    } else {
                        try {
                            // A missing or empty read_list is rejected with type 1001 before any
                            // provider or network work.
                            callback.onResult(requestId, -1, 1001);
                        } catch (RemoteException e) {
                        }
                    }
                } else {
                    try {
                        // Read list requests without params are rejected with type 1000.
                        callback.onResult(requestId, -1, 1000);
                    } catch (RemoteException e) {
                    }
                }
			    break;
			}
			// Unknown types return without calling the callback, so a caller waiting on that
			// requestId gets no answer.
			default: {
				break;
			}
		}
    }
	
	/**
	 * Keeps only posts whose pid parses as an integer and whose isPrivate is "0". Each kept row's
	 * timestamp is one above the previous one, starting from the current time in milliseconds, so
	 * list order survives sorting. For three kept posts at time T the rows get T, T+1 and T+2, and
	 * skipped posts use no value.
	 */
	public final void saveNewPosts(List<NewPostInfo> newPostInfos) {
        long lastTimestamp = System.currentTimeMillis();
        if (newPostInfos != null) {
            List<ContentValues> values = new ArrayList<ContentValues>();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            for (NewPostInfo item : newPostInfos) {
                int pid = -1;
                try {
                    pid = Integer.parseInt(item.getPid());
                } catch (NumberFormatException ex) {
                    DebugLogger.warn("Post id is not integer: " + item.getPid());
                }
                
                if (pid != -1 && "0".equals(item.getIsPrivate())) {
                    // Set before serialising, so the stored JSON carries the same value as this
                    // row's _timestamp.
                    item.setAnchorTime(lastTimestamp);
                    try {
                        String raw = gson.toJson(item);
                        
                        ContentValues val = new ContentValues();
                        val.put("_id", pid);
                        val.put("_data", raw);
                        
                        val.put("_timestamp", lastTimestamp);
                        lastTimestamp++;
                        values.add(val);
                    } catch (Throwable e) {
                        // A post Gson fails to serialise is dropped, and the timestamp is not
                        // advanced for it because the increment comes after toJson.
                        DebugLogger.error("Error occurred while converting object to JSON! Drop this iteration for pid = " + pid + "...");
                    }
                }
            }
            try {
                // All rows go in one bulkInsert, even an empty array. A failure is only logged, so
                // the home feed caller still reports status 0.
                context.getContentResolver().bulkInsert(PostContract.CONTENT_URI, values.toArray(new ContentValues[values.size()]));
            } catch (Exception ex) {
                DebugLogger.error("bulkInsert for postInfo error! " + ex);
            }
        }
    }
	
	/**
	 * Fills token, unique id and area. The token may be null when the profile holds none; callers
	 * treat null and empty alike through TextUtils.isEmpty.
	 */
	private String[] getSessionParams() {
        String[] sessionParams = new String[3]; //Session token, Unique ID, area
        
        //Session token
        ProfileInfo profileInfo = ProfileManager.getInstance(context).getProfileInfo();
        if (profileInfo != null) {
            sessionParams[0] = profileInfo.token;

            //Get unique id
            if (profileInfo.selfInfo != null) {
                // The profile's uid is used instead of the Android ID whenever selfInfo is
                // present.
                sessionParams[1] = profileInfo.selfInfo.uid + "";
            } else {
                sessionParams[1] = getAndroidId();
            }

            //true: using US data
            //false: using other countries data
            boolean isExpired = profileInfo != null && profileInfo.selfInfo != null
                    && System.currentTimeMillis() / 1000L >= profileInfo.ttl + profileInfo.selfInfo.activeTime;
            // Area stays "us" until the session expires, once the current time in seconds reaches
            // ttl + activeTime; only then does selfInfo.area decide. Example: ttl 3600 and
            // activeTime 1000 expire at second 4600, after which area "US" still gives "us" and
            // any other value gives "other".
            boolean isUsArea = true;
            if (isExpired) {
                isUsArea = "us".equalsIgnoreCase(profileInfo.selfInfo.area);
            }
            sessionParams[2] = isUsArea ? "us" : "other";
        } else {
            // An empty token means callers send no session header.
            sessionParams[0] = "";

            //No session and no unique id
            sessionParams[1] = getAndroidId();
            
            //Without session the area will be "US"
            sessionParams[2] = "us";
        }
        
        return sessionParams;
    }
	
	//Get android id
	static String getAndroidId() {
        // Returns an empty string when the lookup throws; being static, it reads the application
        // context from AppContext rather than the instance's context.
        String uuid = "";
        try {
            uuid = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }
        return uuid;
    }
}
