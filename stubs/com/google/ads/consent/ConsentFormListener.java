package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's form callbacks (no consent service is reachable here).
 */
public interface ConsentFormListener {

	/** The form was closed with a status. */
	void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

	/** The form failed to load. */
	void onConsentFormError(String errorDescription);

	/** The form was loaded. */
	void onConsentFormLoaded();

	/** The form was opened. */
	void onConsentFormOpened();
}
