package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's form callbacks (no consent service is reachable here).
 */
public interface ConsentFormListener {

	void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

	void onConsentFormError(String errorDescription);

	void onConsentFormLoaded();

	void onConsentFormOpened();
}
