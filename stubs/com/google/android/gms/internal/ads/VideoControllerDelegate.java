package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/**
 * Stand-in for the ad SDK's remote video controller (no ad service is reachable here); the
 * caller of app.ads.VideoCallbackHolder hands one in.
 */
public interface VideoControllerDelegate {

	void setVideoLifecycleCallbacks(VideoLifecycleCallbacksWrapper callbacks) throws RemoteException;
}
