/*
 * Runs FireCallPopupAct through its countdown, its cancel paths and its call handling. popup
 * stores a name, a number and volume 2 under the slot 3 keys, then starts the activity with the
 * slot as extra "c". audio returns the AudioManager whose voice-call volume the tests set and
 * check. The countdown runs on a real thread, so the tests sleep in real time and then idle the
 * main looper to run what was posted to it.
 */
package gmin.apps.quickcall.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

	/**
	 * Only the slot 3 keys are written, whatever slot is passed; slot 0 sends no extra at all.
	 */
	private static FireCallPopupAct popup(int slot, String name, String number) {
		Host.edit().putString(Host.key(R.string.shPref_cn3_name), name).putString(Host.key(R.string.shPref_cn3_tel), number)
			.putInt(Host.key(R.string.shPref_appAudioVolume), 2).commit();
		Intent intent = new Intent(Host.app(), FireCallPopupAct.class);
		if (slot > 0) {
			intent.putExtra("c", slot);
		}
		return Robolectric.buildActivity(FireCallPopupAct.class, intent).setup().get();
	}

	private static AudioManager audio() {
		return (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
	}

	@Test
	public void countdownEndsInTheSlotsCall() throws InterruptedException {
		// Voice-call volume 5 is set first, so the test can check that this value is saved as the
		// original.
		audio().setStreamVolume(AudioManager.STREAM_VOICE_CALL, 5, 0);
		FireCallPopupAct activity = popup(3, "Ann", "5550101");
		assertEquals("Ann", ((TextView) activity.findViewById(R.id.cn_name_tv)).getText().toString());
		assertEquals("5", ((TextView) activity.findViewById(R.id.counter_tv)).getText().toString());

		// The countdown runs on a real thread and sleeps real seconds.
		Intent call = null;
		// Each round waits 100 ms of real time plus 100 ms of looper time, and the loop runs at
		// most 100 rounds, so the wait for the call is bounded at about ten seconds.
		for (int i = 0; call == null && i < 100; i++) {
			Thread.sleep(100);
			Host.idle(100);
			call = Host.nextStarted();
		}
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550101", call.getDataString());
		assertEquals("0", ((TextView) activity.findViewById(R.id.counter_tv)).getText().toString());
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_ring)).getProgress());
		// The voice-call volume from before the call, 5, must be stored.
		assertEquals(5, Host.prefs().getInt(Host.key(R.string.shPref_origAudioVolume), -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingSlotClosesAndBadNumbersPlaceNoCall() {
		// Without the slot extra the activity finishes at once.
		assertTrue(popup(0, "Ann", "5550101").isFinishing());

		// An empty, a blank and a two-digit number each place no call and leave the activity open.
		// The countdown is stopped first, so only placeCall acts.
		for (String number : new String[] {"", "  ", "12"}) {
			FireCallPopupAct activity = popup(3, "Ann", number);
			activity.countdownTask.stopCountdown();
			activity.placeCall();
			assertNull(Host.nextStarted());
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void cancelTouchAndBackStopTheCountdown() throws InterruptedException {
		// A cancel in the last moment, after the count reached zero but before the call is placed.
		FireCallPopupAct late = popup(3, "Ann", "5550101");
		// Polls secondsLeft for up to ten seconds until it reaches zero, then cancels before the
		// call goes out.
		for (int i = 0; late.countdownTask.secondsLeft > 0 && i < 100; i++) {
			Thread.sleep(100);
		}
		late.findViewById(R.id.cancel_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Thread.sleep(300);
		Host.idle(300);
		assertTrue(late.isFinishing());
		assertNull(Host.nextStarted());

		FireCallPopupAct touched = popup(3, "Ann", "5550101");
		touched.findViewById(R.id.cancel_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Touching cancel disables the button at once; finishing follows after 300 ms of looper
		// time.
		assertFalse(touched.findViewById(R.id.cancel_btn).isEnabled());
		Host.idle(300);
		assertTrue(touched.isFinishing());
		assertFalse(touched.countdownTask.running);

		FireCallPopupAct backed = popup(3, "Ann", "5550101");
		// onKeyDown must return true for back, so the key counts as handled.
		assertTrue(backed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(backed.isFinishing());
		assertFalse(backed.countdownTask.running);
		assertNull(Host.nextStarted());
	}

	@Test
	public void placedCallSwitchesSpeakerAndVolumeOffHookAndBack() {
		audio().setStreamVolume(AudioManager.STREAM_VOICE_CALL, 5, 0);
		FireCallPopupAct activity = popup(3, "Ann", "5550101");
		activity.countdownTask.stopCountdown();
		activity.placeCall();
		assertEquals(Intent.ACTION_CALL, Host.nextStarted().getAction());

		TelephonyManager telephony = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
		// Going off hook must turn the speaker on and set the stored volume 2. Returning to idle
		// turns the speaker off, restores 5 and stores -1 as the original.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		Host.idle(200);
		assertTrue(audio().isSpeakerphoneOn());
		assertEquals(2, audio().getStreamVolume(AudioManager.STREAM_VOICE_CALL));

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(audio().isSpeakerphoneOn());
		assertEquals(5, audio().getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		// The default here is 0, so reading -1 proves the value was written.
		assertEquals(-1, Host.prefs().getInt(Host.key(R.string.shPref_origAudioVolume), 0));
	}
}
