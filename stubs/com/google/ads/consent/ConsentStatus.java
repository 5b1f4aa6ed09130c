package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's status (no consent service is reachable here).
 */
public enum ConsentStatus {
	PERSONALIZED,
	NON_PERSONALIZED,
	UNKNOWN
}
