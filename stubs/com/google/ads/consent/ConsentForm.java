package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

/**
 * Stand-in for the consent SDK's form (no consent service is reachable here): loading reports
 * the form as loaded at once, and showing shows nothing.
 */
public class ConsentForm {

	private final ConsentFormListener listener;

	private ConsentForm(ConsentFormListener listener) {
		this.listener = listener;
	}

	public void load() {
		if (listener != null) {
			// Fires at once; the real form loads asynchronously first.
			listener.onConsentFormLoaded();
		}
	}

	public void show() {
	}

	public static class Builder {

		private ConsentFormListener listener;

		public Builder(Context context, URL privacyUrl) {
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(listener);
		}
	}
}
