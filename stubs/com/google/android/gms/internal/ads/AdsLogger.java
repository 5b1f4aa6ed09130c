package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger (no ad service is reachable here).
 */
public class AdsLogger {

	public static void error(String message, Throwable throwable) {
		Log.e("Ads", message, throwable);
	}
}
