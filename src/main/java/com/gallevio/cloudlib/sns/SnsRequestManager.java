/*
 * Entry point for social-feed requests. Comment lists and the block, unblock and blocked-list
 * calls go straight to the HTTP API through RxJava, working on the I/O scheduler and reporting on
 * the main thread. Data-service queries go through a bound service: a request waits in
 * pendingRequests until the connection callback sends it, then stays in activeRequests until
 * RequestHandler delivers its result. queryObjects reads the rows that service stores through the
 * content provider.
 */
package com.gallevio.cloudlib.sns;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.SnsCallback;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.SnsDataContract;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.service.DataServiceCallback;
import com.gallevio.cloudlib.sns.service.SnsDataService;
import com.gallevio.cloudlib.sns.service.SnsDataServiceHost;

import comroidapp.baselib.util.DebugLogger;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class SnsRequestManager 
{
	/**
	 * Null until the service connects and again after a disconnect; queryService checks it
	 * together with serviceBound.
	 */
	SnsDataService service;
	private ServiceConnection serviceConnection = new ServiceConnectionCallback(this);
    private Context context = AppContext.getContext();
    
	Queue<PendingRequest> pendingRequests = new LinkedList<PendingRequest>();
	/**
	 * Requests sent to the service and awaiting a result, found by hashCode; removed when a result
	 * is delivered or the send fails.
	 */
	ArrayList<PendingRequest> activeRequests = new ArrayList<PendingRequest>();
	DataServiceCallback serviceCallback = new ServiceResultCallback(this);
	Handler handler = new RequestHandler(this, Looper.getMainLooper());
	/**
	 * Comment-list subscriptions keyed by post id, so a newer load for the same post can cancel
	 * the older one.
	 */
	SparseArray<Subscription> subscriptions = new SparseArray<Subscription>();
	boolean serviceBound = false;	
	
	private static Object LOCK = new Object();
	/**
	 * Acquired lazily once per process and guarded by LOCK.
	 */
	private static ContentProviderClient providerClient = null;
	
	private TelephonyManager telephonyManager;
	
	public static SnsRequestManager getInstance() 
	{

        return SingletonHolder.instance;
    }
	
    public void loadCommentList(int postId, int limit, long lastCid, long minSt, boolean hasCache, final SnsCallback callback)
    {
        // Cancelling first means an earlier load for the same post is unsubscribed and never
        // reaches its callback.
        Subscription subscription = subscriptions.get(postId);
        if (subscription != null)
        {
            subscription.unsubscribe();
        }

        final int requestCode = postId;

        Map<String,String> params = new HashMap<String,String>();
        // Logged-in requests take token and uid from the profile; every other value is sent as a
        // decimal string, e.g. limit 20 becomes "20".
        if(KeyboardUtil.isLoggedIn(context)){
            params.put("token",ProfileManager.getInstance(context).getProfile().token);
            params.put("uid", String.valueOf(ProfileManager.getInstance(context).getProfile().selfInfo.uid));
        }else{
            params.put("token", "");
            params.put("uid", "");
        }
        params.put("pid", postId + "");
        params.put("limit", limit + "");
        params.put("lastcid", lastCid + "");
        params.put("minst", minSt + "");

        // hasCache selects which API instance SnsApiFactory returns; the response is handled on
        // the main thread by the two comment-list callbacks.
        subscription = SnsApiFactory.getApi(hasCache).getCommentList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommentListCallback(this, callback, requestCode), new CommentListErrorCallback(this, callback, requestCode));

        // Deleted by the error and empty-result paths and replaced by the next load for the same
        // post.
        subscriptions.put(requestCode, subscription);
    }

    public void blockUser(long blockPersonId, boolean report, final SnsCallback callback){
        final Map<String, String> headers = createHeaders();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("block_uid", String.valueOf(blockPersonId));
        // "report" is sent only when report is true and is left out otherwise.
        if(report){
            params.put("report", "1");
        }

        // SnsResponseObserver checks the response code and unwraps the payload before calling the
        // callback.
        SnsApiFactory.getApi(true).blockUser(headers, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SnsResponseObserver(callback));
    }

    public void unblockUser(long blockPersonId, final SnsCallback callback){
        final Map<String, String> headers = createHeaders();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("block_uid", String.valueOf(blockPersonId));

        SnsApiFactory.getApi(true).unblockUser(headers, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SnsResponseObserver(callback));
    }
    /**
     * If the response is a BlockUserListResponse with an empty list, SnsResponseObserver reports
     * onError(-1, ApiException(6)) rather than an empty success.
     */
    public void loadBlockedUserList(int page, int limit, final SnsCallback callback){
        final Map<String, String> headers = createHeaders();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));

        SnsApiFactory.getApi(true).getBlockedUserList(headers, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SnsResponseObserver(callback));
    }

    /**
     * Builds the identity headers. X-UniqueID is the profile uid when logged in, "0" when logged
     * in with no profile, or the Android ID when logged out. X-SessionToken is added only when the
     * profile has a non-empty token.
     */
    private Map<String, String> createHeaders() {
        String uniqueId = "0";
        String sessionToken = "";

        final Map<String, String> headers = new HashMap<String, String>();
        if(KeyboardUtil.isLoggedIn(context)) {

            ProfileInfo profile = ProfileManager.getInstance(context).getProfile();
            if(profile != null) {
                uniqueId = profile.selfInfo.uid + "";
            }
        } else {
            uniqueId = getAndroidId();
        }
        if (ProfileManager.getInstance(context).getProfile() != null)
            sessionToken = ProfileManager.getInstance(context).getProfile().token;
        headers.put("X-UniqueID", uniqueId);
        if(!TextUtils.isEmpty(sessionToken)){
            headers.put("X-SessionToken", sessionToken);
        }
        return headers;
    }

    /**
     * Returns "" if the settings lookup throws, so X-UniqueID can then be an empty string.
     */
    private static String getAndroidId()
    {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(AppContext.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }catch (Exception e){

        }
        return androidId;
    }


	SnsRequestManager()
	{
	}

	/**
	 * Binds the sns data service; requests made before it connects wait in pendingRequests.
	 */
	public final boolean bindService(Context context)
	{
		// BIND_AUTO_CREATE creates the service if it is not running; the result tells whether the
		// bind was accepted, and the connection then reports through ServiceConnectionCallback.
		return context.bindService(new Intent(context, SnsDataServiceHost.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Asks the data service for type 1 (home feed: "offset", "limit", "cache") or 2 (read list:
	 * "read_list"). On success the callback gets the posts stored since this call, else the
	 * error.
	 */
	public final void queryService(int type, Map params, SnsCallback callback)
	{
		PendingRequest request = new PendingRequest();
		request.type = type;
		request.params = params;
		request.callback = callback;
		request.timestamp = System.currentTimeMillis();
		// Sent at once only when connected; otherwise queued, with bindService called again for
		// each queued request, and the connection callback flushes the whole queue.
		if (serviceBound && service != null)
		{
			// Added before query for the same reason as in ServiceConnectionCallback.
			activeRequests.add(request);
			try
			{
				service.query(request.hashCode(), type, params, serviceCallback);
			}
			catch (RemoteException e)
			{
				activeRequests.remove(request);
				callback.onError(-1, e);
			}
		}
		else
		{
			pendingRequests.offer(request);
			bindService(context);
		}
	}
	
	protected final String getSimCountry()
	{
		// Fetched on first use and reused afterwards.
		if (this.telephonyManager == null)
		{
			this.telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		}
			
		String countryCode = this.telephonyManager.getSimCountryIso();
		// An empty or null SIM country falls back to the default locale's country code, e.g. "US"
		// for Locale.US.
		if(TextUtils.isEmpty(countryCode))
			countryCode = Locale.getDefault().getCountry();
		return countryCode;
	}
	
	
    /**
     * Builds an AND-joined selection from two optional filters, queries the provider oldest first
     * and parses each row's "_data" JSON into type. Rows that fail to parse are logged and
     * skipped, so the array can be shorter than the row count; a null cursor gives an empty array.
     */
    public final <T> T[] queryObjects(Class<T> type, boolean readFlag, long timeStamp)
    {
		Uri uri = SnsDataContract.CONTENT_URI;
		synchronized (LOCK)
		{
			// The acquired client is kept for the process; the query below still goes through the
			// ContentResolver.
			if (providerClient == null && (providerClient = context.getContentResolver().acquireContentProviderClient(uri)) != null)
			{
				providerClient.hashCode ();
			}
		}
		
		ContentResolver resolver = context.getContentResolver();
		
		ArrayList<String> filters = new ArrayList<String>();
		if (readFlag)
		{
			filters.add("_is_read=0");
		}
		
		// A negative timestamp leaves out the time filter.
		if (timeStamp >= 0)
		{
			filters.add("_timestamp>" + timeStamp);
		}
		
		StringBuilder builder = new StringBuilder();
		String split = "";
		
		// The separator is empty before the first filter and " AND " after it, so readFlag true
		// with timestamp 1000 gives "_is_read=0 AND _timestamp>1000"; with neither filter the
		// selection is an empty string.
		for(String filter : filters)
		{
			builder.append(split);
			builder.append(filter);
			if (split.isEmpty())
			{
				split = " AND ";
			}
		}
		
		ArrayList<T> list = new ArrayList<T>();
		
		// Locking the instance lets only one query and parse run at a time on this manager.
		synchronized (this)
		{
			Cursor cursor = resolver.query(SnsDataContract.CONTENT_URI, SnsDataContract.PROJECTION, builder.toString(), null, "_timestamp ASC");

			if (cursor != null)
			{
				Gson gson = new Gson();
				try
				{
					if (cursor.moveToFirst())
					{
						int dataIndex = cursor.getColumnIndex("_data");
					
						do
						{
							try
							{
								list.add(gson.fromJson(cursor.getString(dataIndex), type));
							}
							catch(Throwable e)
							{
								DebugLogger.d("parse JSON to class error!");
							}
						}
						while(cursor.moveToNext());
					}
				}
				finally
				{
					// Closed in finally, so the cursor is released even if moving through it
					// throws.
					cursor.close();
				}
			}
		}
		
		// Array.newInstance gives an array of the runtime class, e.g. NewPostInfo[], sized to the
		// list so toArray fills it in place.
		@SuppressWarnings("unchecked")
		T[] array =  (T[]) Array.newInstance(type, list.size());

		return list.toArray(array); 
    }
}
