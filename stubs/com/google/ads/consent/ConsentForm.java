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

	/** Loads the form. */
	public void load() {
		if (listener != null) {
			listener.onConsentFormLoaded();
		}
	}

	/** Shows the form. */
	public void show() {
	}

	public static class Builder {

		private ConsentFormListener listener;

		public Builder(Context context, URL privacyUrl) {
		}

		/** Sets the listener. */
		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		/** Offers personalized ads. */
		public Builder withPersonalizedAdsOption() {
			return this;
		}

		/** Offers non-personalized ads. */
		public Builder withNonPersonalizedAdsOption() {
			return this;
		}

		/** Builds the form. */
		public ConsentForm build() {
			return new ConsentForm(listener);
		}
	}
}
