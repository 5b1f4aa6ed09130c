package com.google.android.gms.internal.ads;

import app.ads.VideoCallbackHolder;

/**
 * Stand-in for the ad SDK's wrapper of video lifecycle callbacks (no ad service is reachable
 * here): it keeps the callbacks it wraps.
 */
public class VideoLifecycleCallbacksWrapper {

	private final VideoCallbackHolder.LifecycleCallbacks callbacks;

	public VideoLifecycleCallbacksWrapper(VideoCallbackHolder.LifecycleCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public VideoCallbackHolder.LifecycleCallbacks getCallbacks() {
		return callbacks;
	}
}
