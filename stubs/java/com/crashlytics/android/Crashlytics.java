package com.crashlytics.android;

import android.content.Context;

/**
 * Stand-in for Crashlytics, a crash-report service that is not rebuilt here: it records and sends
 * nothing.
 */
public class Crashlytics {

	public static void start(Context context) {
	}

	public static void setInt(String key, int value) {
	}

	public static void setString(String key, String value) {
	}
}
