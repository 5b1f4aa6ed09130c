package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the ad SDK's initializer (no ad service is reachable here): it reports the
 * initialization as done at once.
 */
public class MobileAds {

	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		// The real SDK calls back asynchronously.
		listener.onInitializationComplete(new InitializationStatus());
	}
}
