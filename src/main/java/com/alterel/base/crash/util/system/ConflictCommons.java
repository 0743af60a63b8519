/*
 * Holds the global product id and builds crash and ANR upload URLs from it. PRODUCT_ID starts as
 * CN and is changed through setProductId, and isCNVersion, isPadVersion and the four URL getters
 * all read it. Each URL is scheme, then host, then
 * "/common_dump.php?app_name=<package>&lang=cn|en&type=dump|anr". CN and CN_PAD pick lang=cn and
 * the CN IP, while OU and OU_PAD pick lang=en and the overseas IP. pkgName is resolved once, when
 * the class is loaded, through MyCrashHandler.getBaseDependence(), so that dependence must be
 * ready before this class is first touched.
 */
package com.alterel.base.crash.util.system;

import com.alterel.base.crash.MyCrashHandler;

public class ConflictCommons {
	public static final int PRODUCT_ID_CN = 1;
	public static final int PRODUCT_ID_OU = 2;
	public static final int PRODUCT_ID_CN_PAD = 3;
	public static final int PRODUCT_ID_OU_PAD = 4;
	/**
	 * Public and writable, so any caller can change which URLs and version checks apply for the
	 * whole process.
	 */
	public static int PRODUCT_ID = PRODUCT_ID_CN;

	/**
	 * Evaluated during static initialization; a failure here makes the class unusable.
	 */
	static String pkgName = MyCrashHandler.getBaseDependence().getPkgName(MyCrashHandler.getBaseDependence().getContext());

	/**
	 * The system properties crash.upload.host ("host[:port]") and crash.upload.scheme (e.g.
	 * "http://") point the uploader at another crash server, in place of the host and both IPs.
	 */
	private static String serverHost = System.getProperty("crash.upload.host", "crash-upload.example");
	private static String cnServerIp = System.getProperty("crash.upload.host", "203.0.113.10");
	private static String overseasServerIp = System.getProperty("crash.upload.host", "203.0.113.20");
	private static String scheme = System.getProperty("crash.upload.scheme", "https://");

	public static void setProductId(ProductId productId) {
		ConflictCommons.PRODUCT_ID = productId.getValue();
	}

	public static boolean isCNVersion() {
		return PRODUCT_ID == PRODUCT_ID_CN
				|| PRODUCT_ID == PRODUCT_ID_CN_PAD;
	}

	public static boolean isPadVersion() {
		return PRODUCT_ID == PRODUCT_ID_OU_PAD
				|| PRODUCT_ID == PRODUCT_ID_CN_PAD;
	}

	public static String getPostCrashLogUrl(boolean isHostNetwork) {
		String url = null;
		switch (PRODUCT_ID) {
			case PRODUCT_ID_CN_PAD:
			case PRODUCT_ID_CN:
				url = scheme
						+ (isHostNetwork ? cnServerIp : serverHost)
						+ "/common_dump.php" +
						"?app_name=" + pkgName + "&lang=cn"
						+ "&type=dump";
				break;
			case PRODUCT_ID_OU_PAD:
			case PRODUCT_ID_OU:
				url = scheme
						+ (isHostNetwork ? overseasServerIp : serverHost)
						+ "/common_dump.php" +
						"?app_name=" + pkgName + "&lang=en"
						+ "&type=dump";
				break;
		}
		return url;
	}
	
	/**
	 * Builds exactly the same URL as getPostCrashLogUrl.
	 */
	public static String getPostMiniDumpUrl(boolean isHostNetwork) {
		String url = null;
		switch (PRODUCT_ID) {
			case PRODUCT_ID_CN_PAD:
			case PRODUCT_ID_CN:
				url = scheme
						+ (isHostNetwork ? cnServerIp : serverHost)
						+ "/common_dump.php" +
						"?app_name=" + pkgName + "&lang=cn"
						+ "&type=dump";
				break;
			case PRODUCT_ID_OU_PAD:
			case PRODUCT_ID_OU:
				url = scheme
						+ (isHostNetwork ? overseasServerIp : serverHost)
						+ "/common_dump.php" +
						"?app_name=" + pkgName + "&lang=en"
						+ "&type=dump";
				break;
		}
		return url;
	}
	
	/**
	 * Same as the crash log URL but with type=anr; identical to getPostAppAnrLogUrl.
	 */
	public static String getPostANRDumpUrl(boolean isHostNetwork) {
		String url = null;
		switch (PRODUCT_ID) {
			case PRODUCT_ID_CN_PAD:
			case PRODUCT_ID_CN:
				url = scheme
						+ (isHostNetwork ? cnServerIp : serverHost)
						+ "/common_dump.php" +
						"?app_name=" + pkgName + "&lang=cn"
						+ "&type=anr";
				break;
			case PRODUCT_ID_OU_PAD:
			case PRODUCT_ID_OU:
				url = scheme
						+ (isHostNetwork ? overseasServerIp : serverHost)
						+ "/common_dump.php" +
						"?app_name=" + pkgName + "&lang=en"
						+ "&type=anr";
				break;
		}
		return url;
	}
	
	public static String getPostAppAnrLogUrl(boolean isHostNetwork) {
		String url = null;
		switch (PRODUCT_ID) {
			case PRODUCT_ID_CN_PAD:
			case PRODUCT_ID_CN:
				url = scheme
						+ (isHostNetwork ? cnServerIp : serverHost)
						+ "/common_dump.php" +
						"?app_name=" + pkgName + "&lang=cn"
						+ "&type=anr";
				break;
			case PRODUCT_ID_OU_PAD:
			case PRODUCT_ID_OU:
				url = scheme
						+ (isHostNetwork ? overseasServerIp : serverHost)
						+ "/common_dump.php" +
						"?app_name=" + pkgName + "&lang=en"
						+ "&type=anr";
				break;
		}
		return url;
	}
}
