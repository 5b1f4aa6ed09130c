package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's video options parcel (no ad service is reachable here).
 */
public class VideoOptionsParcel {

	public boolean startMuted;
	public boolean customControlsRequested;
	public boolean clickToExpandRequested;
}
