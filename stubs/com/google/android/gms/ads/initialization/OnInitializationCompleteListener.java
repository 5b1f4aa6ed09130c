package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad SDK's initialization callback (no ad service is reachable here).
 */
public interface OnInitializationCompleteListener {

	void onInitializationComplete(InitializationStatus status);
}
