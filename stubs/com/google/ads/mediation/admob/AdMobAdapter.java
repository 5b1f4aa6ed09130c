package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad SDK's mediation adapter (no ad service is reachable here): only its class
 * keys the network extras of a request.
 */
public class AdMobAdapter {
}
