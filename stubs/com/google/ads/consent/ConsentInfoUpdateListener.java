package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's update callback (no consent service is reachable here).
 */
public interface ConsentInfoUpdateListener {

	/** The consent status was updated. */
	void onConsentInfoUpdated(ConsentStatus consentStatus);
}
