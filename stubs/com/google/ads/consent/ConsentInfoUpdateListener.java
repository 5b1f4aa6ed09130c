package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's update callback (no consent service is reachable here).
 */
public interface ConsentInfoUpdateListener {

	void onConsentInfoUpdated(ConsentStatus consentStatus);
}
