// Replacement for the common utilities' log: android.util.Log under one tag.
package com.ijunhai.sdk.common.util;

public class Log {
	private static final String TAG = "channel";

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, msg);
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
