package th.co.zaltefen.fungus.admin;

import android.util.Log;

/**
 * SDK log to android.util.Log under the tag "StartupSDK" unless a tag is given.
 */
public final class Debugger {

	private static final String TAG = "StartupSDK";

	/**
	 * Services go to the network only in the production environment.
	 */
	public static boolean isOnline() {
		return SdkEnvironment.isProduction();
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void logD(String msg) {
		logD(TAG, msg);
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logI(String msg) {
		logI(TAG, msg);
	}

	public static void logI(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logE(String msg) {
		logE(TAG, msg);
	}

	public static void logE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
