/*
 * Builds an AdMob request whose personalisation follows a stored boolean. When isEuConsentRequired
 * reads true, a plain request is built; otherwise an extras bundle with npa set to 1 asks for
 * non-personalised ads.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import gmin.apps.quickcall.free.R;

public class AdRequestFactory {

	public AdRequest buildAdRequest(Context context) {

		AdRequest adRequest = null;

		try {

			AdRequest.Builder adRequestBuilder = null;

			if (isEuConsentRequired(context)) {
				adRequestBuilder = new AdRequest.Builder();
			} else {
				// Request non-personalized ads
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				adRequestBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
			}

			adRequest = adRequestBuilder.build();
		} catch (Exception e) {

		}

		// Any exception while building is swallowed, so null can be returned.
		return adRequest;
	}

	public boolean isEuConsentRequired(Context context) {

		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// An unset key reads false, which selects non-personalised ads.
		return prefs.getBoolean(context.getString(R.string.appShPref_admobcns_eu), false);
	}
}
