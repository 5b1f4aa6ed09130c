/*
 * Shows a small window, pinned to the bottom of the screen, with six seek bars. Each bar reads and
 * sets the volume of one audio stream: music, ring, voice call, system, notification and alarm.
 * Each bar's range and starting position come from AudioManager. Every progress change writes
 * straight back to its stream with FLAG_PLAY_SOUND, so the new level is heard at once. The back
 * key closes the window; the other lifecycle overrides only call through to Activity.
 */
package gmin.apps.quickcall.free;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

public class ActSetAudioVol extends Activity {
	

	private Handler handler= new Handler();

	private Activity activity= this;

	/*
	 * ***********************************************************************************
	 * ***************************** ACTIVITY LIFECYCLE **********************************
	 * ***********************************************************************************
	 */

	@Override
	public void onAttachedToWindow() {
		// Runs once the window is attached, when the decor view carries window layout params whose
		// gravity can be moved to the bottom edge.
		super.onAttachedToWindow();

		Window window = getWindow();
		View decorView = window.getDecorView();
		try {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
			lp.gravity = Gravity.BOTTOM;
			this.getWindowManager().updateViewLayout(decorView, lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme and the no-title feature are applied before setContentView, because
		// requestWindowFeature throws once content has been added.
		setTheme(R.style.Theme_CUSTOM_DARK_BLUE_DLG);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		setContentView(R.layout.act_set_audiovol);
		
		// Each bar gets its maximum and its current level before its listener is attached, so
		// setting the starting progress does not write any volume back.
		final AudioManager audioManager= (AudioManager)getSystemService(AUDIO_SERVICE);
		
		//MUSIC VOL ______________________________________________________________
		
		((SeekBar)findViewById(R.id.vol_music_sb)).setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		((SeekBar)findViewById(R.id.vol_music_sb)).setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		((SeekBar)findViewById(R.id.vol_music_sb)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			// The start and stop tracking callbacks do nothing, here and in every bar below; only
			// progress changes act.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			// fromUser is not checked, so any progress change, whether from a drag or from code,
			// sets the music volume to that step; progress runs from 0 to the stream's maximum.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The service is fetched again on each change instead of reusing the audioManager
				// captured in onCreate.
				AudioManager audioManager= (AudioManager)getSystemService(AUDIO_SERVICE);				
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
			}
		});
		
		
		//RING VOL ______________________________________________________________
		
		((SeekBar)findViewById(R.id.vol_ring_sb)).setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
		((SeekBar)findViewById(R.id.vol_ring_sb)).setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
		((SeekBar)findViewById(R.id.vol_ring_sb)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {				
				AudioManager audioManager= (AudioManager)getSystemService(AUDIO_SERVICE);				
				// FLAG_PLAY_SOUND asks the system to play a sound at the new ring level as
				// feedback while the bar moves.
				audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, AudioManager.FLAG_PLAY_SOUND);
			}
		});
		
		
		//CALL VOL ______________________________________________________________
		
		((SeekBar)findViewById(R.id.vol_call_sb)).setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
		((SeekBar)findViewById(R.id.vol_call_sb)).setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		((SeekBar)findViewById(R.id.vol_call_sb)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {				
				AudioManager audioManager= (AudioManager)getSystemService(AUDIO_SERVICE);				
				// The call bar's range is the voice-call stream's own step count, so its steps
				// need not match the music or ring bars.
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, AudioManager.FLAG_PLAY_SOUND);
			}
		});
		
		
		//SYS 1 VOL ______________________________________________________________
		
		((SeekBar)findViewById(R.id.vol_x1_sb)).setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
		((SeekBar)findViewById(R.id.vol_x1_sb)).setProgress(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
		((SeekBar)findViewById(R.id.vol_x1_sb)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {				
				AudioManager audioManager= (AudioManager)getSystemService(AUDIO_SERVICE);				
				// The bar labelled SYS 1 drives STREAM_SYSTEM, the stream for system sounds.
				audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, AudioManager.FLAG_PLAY_SOUND);
			}
		});
		
		
		//SYS 2 VOL ______________________________________________________________
		
		((SeekBar)findViewById(R.id.vol_x2_sb)).setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
		((SeekBar)findViewById(R.id.vol_x2_sb)).setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		((SeekBar)findViewById(R.id.vol_x2_sb)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {				
				AudioManager audioManager= (AudioManager)getSystemService(AUDIO_SERVICE);				
				// The bar labelled SYS 2 drives STREAM_NOTIFICATION.
				audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, AudioManager.FLAG_PLAY_SOUND);
			}
		});
		
				
		//SYS 3 VOL ______________________________________________________________

		((SeekBar)findViewById(R.id.vol_x3_sb)).setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
		((SeekBar)findViewById(R.id.vol_x3_sb)).setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
		((SeekBar)findViewById(R.id.vol_x3_sb)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {				
				AudioManager audioManager= (AudioManager)getSystemService(AUDIO_SERVICE);				
				// The bar labelled SYS 3 drives STREAM_ALARM; with FLAG_PLAY_SOUND, each step
				// plays a sound on the alarm stream.
				audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, AudioManager.FLAG_PLAY_SOUND);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes the activity and consumes the key; any other key, the volume keys
		// included, goes to Activity's default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
}
