/*
 * Moves call audio to the speakerphone at a stored app volume when a call goes off-hook, and turns
 * the speakerphone off at a stored original volume when the phone returns to idle. Both volumes
 * come from the app's private preferences, with -1 meaning unset. The original volume marks a
 * pending switch and is reset to -1 after restoring, so later idle events change nothing.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import gmin.apps.quickcall.free.R;

public class PhoneCallAudioListener extends PhoneStateListener {

	private Context context;
	private boolean restorePending = false;
	AudioManager audioManager;

	public PhoneCallAudioListener(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

		SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		int appVolume = sharedPref.getInt(context.getString(R.string.shPref_appAudioVolume), -1);
		int origVolume = sharedPref.getInt(context.getString(R.string.shPref_origAudioVolume), -1);

		if (state == TelephonyManager.CALL_STATE_OFFHOOK && origVolume != -1) {
			Handler handler = new Handler();
			// Runs 100 ms later on the Looper of the thread that delivered the state change; the
			// no-argument Handler constructor needs that thread to have one.
			handler.postDelayed(new Runnable() {
				public void run() {

					if (audioManager == null) {
						audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					}

					// Retry enabling the speakerphone for up to five seconds
					try {
						long startTime = System.currentTimeMillis();
						// Each pass sleeps 700 ms, then sets in-call mode and the speakerphone,
						// until the speakerphone reads on or 5 s have passed. This can hold the
						// Looper thread for up to roughly 5.7 s.
						while ((audioManager.isSpeakerphoneOn() == false) &&
							(System.currentTimeMillis() - startTime < 5000)) {
							Thread.sleep(700);
							audioManager.setMode(AudioManager.MODE_IN_CALL);
							if (audioManager.isSpeakerphoneOn() == false) {
								audioManager.setSpeakerphoneOn(true);
							}
						}
					} catch (Exception e) {

					}

					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, appVolume,
						AudioManager.FLAG_SHOW_UI);

				}
			}, 100);
		}
		if (state == TelephonyManager.CALL_STATE_IDLE) {

			if (audioManager == null) {
				audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			}

			if (origVolume != -1) {
				try {
					long startTime = System.currentTimeMillis();
					while ((audioManager.isSpeakerphoneOn() == true) &&
						(System.currentTimeMillis() - startTime < 5000)) {
						Thread.sleep(500);
						audioManager.setMode(AudioManager.MODE_NORMAL);
						if (audioManager.isSpeakerphoneOn() == true) {
							audioManager.setSpeakerphoneOn(false);
						}
					}
				} catch (Exception e) {

				}

				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, origVolume, AudioManager.FLAG_SHOW_UI);
				SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
				sharedPrefEditor.putInt(context.getString(R.string.shPref_origAudioVolume), -1);
				// commit writes synchronously, so the cleared marker is stored before the method
				// returns.
				sharedPrefEditor.commit();
			}

		}

	}
}
