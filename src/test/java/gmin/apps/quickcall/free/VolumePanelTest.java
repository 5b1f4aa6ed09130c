/*
 * Checks ActSetAudioVol, where each of six sliders is bound to one audio stream. A slider's max is
 * the stream's max volume, its starting position is the stream's volume, and moving it sets that
 * volume. The back key is handled and finishes the activity.
 */
package gmin.apps.quickcall.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolumePanelTest {

	@Test
	public void slidersFollowAndSetTheirStreams() {
		int[] streams = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_VOICE_CALL,
			AudioManager.STREAM_SYSTEM, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM};
		int[] bars = {R.id.vol_music_sb, R.id.vol_ring_sb, R.id.vol_call_sb, R.id.vol_x1_sb, R.id.vol_x2_sb, R.id.vol_x3_sb};
		AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
		// Volumes 1 to 6 differ per stream, so each slider's starting position identifies which
		// stream it reads.
		for (int i = 0; i < streams.length; i++) {
			audio.setStreamVolume(streams[i], i + 1, 0);
		}
		ActSetAudioVol activity = Robolectric.buildActivity(ActSetAudioVol.class).setup().get();

		for (int i = 0; i < streams.length; i++) {
			SeekBar bar = activity.findViewById(bars[i]);
			assertEquals(audio.getStreamMaxVolume(streams[i]), bar.getMax());
			assertEquals(i + 1, bar.getProgress());
			// A change made from code must reach the stream, not only one dragged by the user.
			bar.setProgress(0);
			assertEquals(0, audio.getStreamVolume(streams[i]));
		}
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}
}
