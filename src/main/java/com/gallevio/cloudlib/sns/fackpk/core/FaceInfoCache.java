/*
 * Keeps the signed-in user's draft faces in a shared singleton list, newest first, and mirrors
 * that list as JSON into an app-private file named per user. addFace and removeBySerialId rewrite
 * the file after each change, while markUploadFailed changes only the in-memory entry. getFaces
 * reloads from the file when the list is empty or the signed-in user has changed. It keeps only
 * entries whose local image still exists and marks each of them as failed.
 */
package com.gallevio.cloudlib.sns.fackpk.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.sns.data.FaceInfo;
import com.gallevio.cloudlib.sns.data.ProfileManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FaceInfoCache {
	private final static String TAG = FaceInfoCache.class.getSimpleName();

	private static FaceInfoCache instance = null;
	private List<FaceInfo> faceList = Collections.synchronizedList(new LinkedList<FaceInfo>());
	private File dataFile;
	/**
	 * Stays -1 until a signed-in uid is known, and selects which data file is used.
	 */
	long selfUid = -1;

	public synchronized static FaceInfoCache getInstance() {
		if( instance == null ) {
			synchronized (FaceInfoCache.class) {
				if( instance == null ) {
				    instance = new FaceInfoCache();
				}
			}
		}
		return instance;
	}

	private FaceInfoCache() {
	    ProfileInfo selfProfile = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
	    if( selfProfile != null && selfProfile.selfInfo != null)
	        selfUid = selfProfile.selfInfo.uid;
    }

	public final void addFace(FaceInfo faceInfo) {
		if( faceInfo != null ) {
			// Inserting at index 0 keeps the newest drafts first; a null face is ignored.
			faceList.add(0,faceInfo);
			save();
		}
	}

	public final FaceInfo removeBySerialId(String serialId) {
		FaceInfo ret = null;
		for( FaceInfo faceInfo : faceList ) {
			if( faceInfo != null && !TextUtils.isEmpty(faceInfo.serialId)) {
				// serialId must not be null. Only the first match is removed, and null is returned
				// when nothing matches.
				if( serialId.equals(faceInfo.serialId ) ) {
					ret = faceInfo;
					faceList.remove(ret);
					save();
					// Leaving the loop right after the removal stops the iteration from continuing
					// over the modified list.
					break;
				}
			}
		}
		return ret;
	}

	public final void save() {
		Gson gson = new Gson();
		// The whole list is serialized each time and replaces the file's contents.
		String json = gson.toJson(faceList);
		StreamUtils.writeToFile(json, getDataFile(), "UTF-8");
	}

	public final void markUploadFailed(String serialId) {
		for( FaceInfo faceInfo : faceList ) {
			if( faceInfo != null && !TextUtils.isEmpty(faceInfo.serialId)) {
				if( serialId.equals(faceInfo.serialId ) ) {
					faceInfo.uploadFailed = true;
					break;
				}
			}
		}
	}

	public final List<FaceInfo> getFaces() {
	    ProfileInfo selfProfile = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
        if (selfProfile != null && selfProfile.selfInfo != null) {
            // A different uid drops the in-memory list, so the check below reloads from that
            // user's file.
            if (selfUid != selfProfile.selfInfo.uid) {
                selfUid = selfProfile.selfInfo.uid;
                faceList = Collections.synchronizedList(new LinkedList<FaceInfo>());
            }
        }
		if ((faceList == null || faceList.size() == 0) && getDataFile()
				.exists()) {
			String json = StreamUtils.readFromFile(getDataFile(), "UTF-8");
			try {
				Gson gson = new Gson();
	            Type type = new TypeToken<List<FaceInfo>>() {
	            }.getType();
	            List<FaceInfo> list = gson.fromJson(json, type);
	            for( FaceInfo faceInfo : list ) {
	            	// Every reloaded entry is marked as failed, so the adapter shows it with retry
	            	// rather than progress; entries whose local file is gone are dropped.
	            	faceInfo.uploadFailed = true;
	            	if( !TextUtils.isEmpty(faceInfo.localUrl) && new File(faceInfo.localUrl).exists() ) {
	            		faceInfo.uploadFailed = true;
	            		faceList.add(faceInfo);
	            	}
	            }
	            // Rewrites the file so dropped entries disappear from it as well. Exceptions while
	            // reading are ignored, and the list is returned as it stands.
	            save();
			} catch (Exception e) {
			}
		}
		return faceList;
	}

	public final File getDataFile() {
	    dataFile = AppContext.getContext()
                    .getFileStreamPath("facepk_data_file");
		// A uid below 0 uses the shared file name, and a uid above 0 prefixes it, so uid 42 gives
		// "42facepk_data_file". A uid of exactly 0 keeps the shared name.
		if( selfUid < 0 ) {
		    return dataFile;
		}
		else if( selfUid > 0 ){
		    // one data file per signed-in user
		    dataFile = AppContext.getContext()
		            .getFileStreamPath(selfUid + "facepk_data_file");
		}
		return dataFile;
	}
}
