package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad SDK's initialization status (no ad service is reachable here).
 */
public class InitializationStatus {
}
