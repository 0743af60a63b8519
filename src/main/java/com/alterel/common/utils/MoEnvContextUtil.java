/*
 * Keeps one process-wide Context, set by initContex or init, which getContext and the no-argument
 * getPkgName need and throw without. The version lookups ask the PackageManager about the package
 * of the context passed in, and they return null or -1 on any failure.
 * getExternalStorageDirectoryx prefers the context's external files directory. Otherwise it falls
 * back to the external storage root joined with the path given to initExternalPath, then calls
 * mkdirs on the chosen path.
 */
package com.alterel.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class MoEnvContextUtil {
	public static boolean DEBUG = false;
	/**
	 * Computed once when the class loads, from whether a second CPU directory exists.
	 */
	public static boolean bIsMultiProc = IsMultiProcessor();

	/**
	 * Sets only the context; the network-dialog flag keeps its value.
	 */
	public static void initContex(Context context) {
		MoEnvContextUtil.sContext = context;
	}

	private static Context sContext = null;

	static boolean isSupportNetConnectDialog = false;

	/**
	 * Sets the context and also the flag that isAllowAccessNetwork inverts.
	 */
	public static void init(Context context, boolean isSupportNetConnectDialog) {
		sContext = context;
		MoEnvContextUtil.isSupportNetConnectDialog = isSupportNetConnectDialog;
	}

    /**
     * Holds the last result of getExternalFilesDir; a lookup that throws leaves the previous value
     * in place.
     */
    static  File apkCacheFile;
	/**
	 * Relative path under external storage, used only when the app's own external files directory
	 * is unavailable.
	 */
	public static  void initExternalPath(String path){
	    sdCardExternalPath = path ;
    }
    static String sdCardExternalPath;

    public static Context getContext() {
		if (sContext == null) {
			throw new RuntimeException("app not inited env ctx!");
		}
		return sContext;
	}
	/**
	 * Reads the package from a ComponentName built on the context and its own class.
	 */
	public static String getPkgName(Context context) {
		return new ComponentName(context, context.getClass()).getPackageName();
	};
	public static String getPkgName() {
		if (sContext == null) {
			throw new RuntimeException("app not inited env ctx!");
		}
		return new ComponentName(sContext, sContext.getClass()).getPackageName();
	};


	/**
	 * 获取程序显示版本信息
	 *
	 * @param context
	 * @param withVersionCode
	 *            true: 在版本名后附带版本号
	 * @return 版本信息, 获取失败时为 null
	 */
	public static String getVersionName(Context context, boolean withVersionCode) {
		// Stays null if the package lookup throws; for example, versionName 1.2 with versionCode 5
		// yields 1.2(5) when withVersionCode is true.
		String currentAppVersion = null;
		ComponentName componentName = new ComponentName(context, context.getClass());
		PackageInfo packageInfo;
		try {
			PackageManager packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageInfo(componentName.getPackageName(), 0);
			if (!withVersionCode) {
				currentAppVersion = packageInfo.versionName;
			} else {
				currentAppVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
			}
		} catch (Exception e) {
		}
		return currentAppVersion;

	}

	/**
	 * 获取程序版本号
	 *
	 * @param context
	 * @return 版本号, 获取失败时为 -1
	 */
	public static int getVersionCode(Context context) {
		// Stays -1 if the package lookup throws.
		int currentAppVersionCode = -1;
		ComponentName componentName = new ComponentName(context, context.getClass());
		PackageInfo packageInfo;
		try {
			PackageManager packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageInfo(componentName.getPackageName(), 0);
			currentAppVersionCode = packageInfo.versionCode;
		} catch (Exception e) {
		}
		return currentAppVersionCode;
	}

	public static String getExternalStorageDirectoryx() {
	    String cacheDir = null;
        try{
            // While sContext is unset this throws NullPointerException, which is caught, so the
            // check below uses whatever apkCacheFile held before.
            apkCacheFile = sContext.getExternalFilesDir(null);

        }catch (NullPointerException e){

        }catch(SecurityException e){

        }catch(ArrayIndexOutOfBoundsException e){

        }

        // A directory that is returned but does not exist is not used.
        if(apkCacheFile != null && apkCacheFile.exists()){
            cacheDir = apkCacheFile.getAbsolutePath();
        }
        try {
            // 应用专属目录不可用时, 退回到外部存储下的指定路径
            if(cacheDir == null){
                if(Environment.getExternalStorageDirectory() != null){
                    cacheDir =  new File(android.os.Environment.getExternalStorageDirectory(),sdCardExternalPath).getAbsolutePath();

                }
            }
            // Makes sure the chosen directory exists; the result of mkdirs is ignored.
            File dir = new File(cacheDir+"/");
            dir.mkdirs();
        } catch (Exception e){
            e.printStackTrace();
        }
        return cacheDir;
	};


	private static boolean IsMultiProcessor() {
		boolean bIsMultiProc = new File("/sys/devices/system/cpu/cpu1").isDirectory();
		return bIsMultiProc;
	}

	public static boolean isAllowAccessNetwork() {
		// True unless init set the dialog flag to true.
		return !isSupportNetConnectDialog;
	}
}
