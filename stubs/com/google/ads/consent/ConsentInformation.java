package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the consent SDK's consent information (no consent service is reachable here): no
 * consent is ever given, so every update answers UNKNOWN, and the request counts as from the EEA.
 */
public class ConsentInformation {

	private static ConsentInformation instance;

	public static synchronized ConsentInformation getInstance(Context context) {
		if (instance == null) {
			instance = new ConsentInformation();
		}
		return instance;
	}

	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		// Called synchronously; the real callback arrives later.
		listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}
}
