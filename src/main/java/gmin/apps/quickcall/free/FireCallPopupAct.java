/*
 * Opens a countdown popup for one of nine stored contacts, chosen by the int extra "c", and dials
 * that contact's number when the count reaches zero unless the user cancels first. onCreate shows
 * the saved name, starts CountdownTask and wires the cancel button. The task sleeps one second per
 * step on a background thread, posts ring, counter and icon updates to the main thread, and beeps
 * through the shared ToneGenerator. Its onPostExecute calls placeCall, which checks the number,
 * stores voice-call volume preferences and starts an ACTION_CALL intent. Cancel and the back key
 * both reach stopCountdown, which clears the flag that the loop and onPostExecute test.
 */
package gmin.apps.quickcall.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.PhoneCallAudioListener;
import app.ui.RotationProgressAnimation;

public class FireCallPopupAct extends Activity {

	
	
	Activity activity= this;
	
	Animation callAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.fire_call_layout3);
				
		// FLAG_NOT_TOUCH_MODAL passes touches outside the popup to the windows behind it, so the
		// popup only takes touches inside its own bounds.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		
		
		contactIndex= getIntent().getIntExtra("c", -1);
		
		// Without the extra the popup closes; the return keeps the rest of onCreate from running
		// on a finishing activity.
		if (contactIndex==-1) {
			finish();
			return;
		}

		// Registered before the call, since listen reports the current (idle) state at once. The
		// listener switches the speaker and the volumes when the call goes off-hook and idle.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(new PhoneCallAudioListener(getApplicationContext()), PhoneStateListener.LISTEN_CALL_STATE);
		
		// Contact names and numbers live in the app's private preferences file, named after the
		// package, under one key per slot; a slot outside 1 to 9 leaves the name empty.
		SharedPreferences sp=activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		
		String cntName= "";
		
		if (contactIndex==1) {
			cntName= sp.getString(activity.getString(R.string.shPref_cn1_name), "");
		}
		else if (contactIndex==2) {
			cntName= sp.getString(activity.getString(R.string.shPref_cn2_name), "");
		}
		else if (contactIndex==3) {
			cntName= sp.getString(activity.getString(R.string.shPref_cn3_name), "");
		}
		else if (contactIndex==4) {
			cntName= sp.getString(activity.getString(R.string.shPref_cn4_name), "");
		}
		else if (contactIndex==5) {
			cntName= sp.getString(activity.getString(R.string.shPref_cn5_name), "");
		}
		else if (contactIndex==6) {
			cntName= sp.getString(activity.getString(R.string.shPref_cn6_name), "");
		}
		else if (contactIndex==7) {
			cntName= sp.getString(activity.getString(R.string.shPref_cn7_name), "");
		}
		else if (contactIndex==8) {
			cntName= sp.getString(activity.getString(R.string.shPref_cn8_name), "");
		}
		else if (contactIndex==9) {
			cntName= sp.getString(activity.getString(R.string.shPref_cn9_name), "");
		}
		
		
		
		((TextView)findViewById(R.id.cn_name_tv)).setText(cntName);
		
		
		
		// This same animation object is restarted on the icon by each countdown tick.
		callAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_resize_anim);
		((ImageView)findViewById(R.id.call_ico_iv)).startAnimation(callAnimation);
		
		
		// The task is created on the main thread, so the Handler built in its constructor posts
		// the initial counter text to the UI thread.
		countdownTask= new CountdownTask("recipient_tn", "recipient_name");
		
		// originalCallIndex is private and only set at its declaration, so it stays -1 and the
		// countdown starts from onCreate with 5 seconds.
		if (originalCallIndex==-1) {
			countdownTask.execute();
		}
		
	
		
	
		findViewById(R.id.cancel_btn).setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The countdown stops at once, and disabling the button also stops a task that has
				// not started counting yet. The 300 ms delay lets the red cancelled state show before
				// the popup closes.
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					countdownTask.stopCountdown();
					findViewById(R.id.cancel_btn).setAlpha(1f);
					findViewById(R.id.cancel_btn).setEnabled(false);
					findViewById(R.id.cancel_btn).setBackgroundResource(R.drawable.dlg_fire_call_btn_cancel_bg_p);
							
					((TextView)findViewById(R.id.cancel_btn)).setTextColor(0xffdcdcdc);
					
					((TextView)findViewById(R.id.cn_name_tv)).setTextColor(0xffcccccc);
					((TextView)findViewById(R.id.counter_tv)).setTextColor(0xffcccccc);
					
					((ImageView)findViewById(R.id.call_ico_iv)).setImageResource(R.drawable.ic_call_red);
					((ImageView)findViewById(R.id.call_ico_iv)).setAnimation(null);
					
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// dismiss calls stopCountdown again and also releases the tone
							// generator before finishing.
							dismiss();
						}
					}, 300);
				}				
				
				else if (event.getAction()==MotionEvent.ACTION_UP) {
					// Returning false leaves the button's own touch handling in place; on release,
					// the normal background is set back on the touched view.
					v.setBackgroundResource(R.drawable.dlg_fire_call_btn_cancel_bg); 
				}
				return false;
			}
		});
		
		
		try {
			// Tone volume is 50 on ToneGenerator's 0 to 100 scale, played on the alarm stream; if
			// construction throws, the generator stays null and the countdown is silent.
			toneGenerator= new ToneGenerator(AudioManager.STREAM_ALARM, 50);
		} catch (Exception e) {
			toneGenerator=null;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back cancels like the button does, but without the red cancelled state or the delay.
			dismiss();
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Stopping the countdown clears running, so onPostExecute will not dial; the tones are then
	 * released and the popup closes.
	 */
	private void dismiss() {
		if (countdownTask!=null) {
			countdownTask.stopCountdown();
		}
		if (toneGenerator!=null) {
			toneGenerator.release();
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// The tone player is released whenever the popup stops being visible.
		if (toneGenerator!=null) {
			toneGenerator.release();
		}
		super.onStop();
	}

	CountdownTask countdownTask = null;
	
	private int contactIndex= -1;
	private int originalCallIndex= -1;
	
	Handler handler= new Handler();
	
	ToneGenerator toneGenerator;
	
	/**
	 * Looks up the number stored for contactIndex and returns without dialing when it is blank, or
	 * when its min-match form is null or shorter than 3 characters.
	 */
	void placeCall() {
	
		SharedPreferences sp=activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		
		String cntTn= "";
		
		if (contactIndex==1) {
			cntTn= sp.getString(activity.getString(R.string.shPref_cn1_tel), "");
		}
		else if (contactIndex==2) {
			cntTn= sp.getString(activity.getString(R.string.shPref_cn2_tel), "");
		}
		else if (contactIndex==3) {
			cntTn= sp.getString(activity.getString(R.string.shPref_cn3_tel), "");
		}
		else if (contactIndex==4) {
			cntTn= sp.getString(activity.getString(R.string.shPref_cn4_tel), "");
		}
		else if (contactIndex==5) {
			cntTn= sp.getString(activity.getString(R.string.shPref_cn5_tel), "");
		}
		else if (contactIndex==6) {
			cntTn= sp.getString(activity.getString(R.string.shPref_cn6_tel), "");
		}
		else if (contactIndex==7) {
			cntTn= sp.getString(activity.getString(R.string.shPref_cn7_tel), "");
		}
		else if (contactIndex==8) {
			cntTn= sp.getString(activity.getString(R.string.shPref_cn8_tel), "");
		}
		else if (contactIndex==9) {
			cntTn= sp.getString(activity.getString(R.string.shPref_cn9_tel), "");
		}
		
		
		if (cntTn==null || cntTn.trim().length()==0)
			return;
		
		if (PhoneNumberUtils.toCallerIDMinMatch(cntTn)==null)
			return;
		
		if (PhoneNumberUtils.toCallerIDMinMatch(cntTn).toString().trim().length()<3)
			return;
		
		final AudioManager audioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		
		
		
		// Exactly one of the two blocks below runs. With no saved app volume, the current
		// voice-call volume is stored as the app volume; otherwise it is stored as the original
		// volume. For example, with volume 4 and no saved key, appAudioVolume becomes 4 and
		// origAudioVolume is left untouched.
		int appSavedCallVolume= sp.getInt(activity.getString(R.string.shPref_appAudioVolume), -1);
		if (appSavedCallVolume==-1) {
			SharedPreferences.Editor editor_= sp.edit();				
			
			editor_.putInt(activity.getString(R.string.shPref_appAudioVolume), audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
			editor_.commit();
		}
		
		if (appSavedCallVolume!=-1) {
			int originalCallVolume=audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
					
			SharedPreferences.Editor editor_= sp.edit();				
			editor_.putInt(activity.getString(R.string.shPref_origAudioVolume), originalCallVolume);
			editor_.commit();				
		}
		
		
		
		// ACTION_CALL dials directly without a confirmation screen, which requires the CALL_PHONE
		// permission.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + cntTn));
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(callIntent);
		
		// The popup closes right after handing the call to the dialer.
		finish();
		
		
	}
	
	/**
	 * Counts down on a background thread; running is cleared on the main thread by stopCountdown
	 * and read by the loop and by onPostExecute.
	 */
	class CountdownTask extends AsyncTask <Void, Void, Integer > {
		int secondsLeft;
		
		boolean running;
		String recipientNumber, recipientName;
		
		public CountdownTask(String recipientNumber, String recipientName) {
			super();
			this.recipientNumber = recipientNumber;
			this.recipientName = recipientName;
			
			// Five one-second steps by default, or 4 when originalCallIndex is set.
			secondsLeft = 5;
			running=true;
			if (originalCallIndex!=-1)
				secondsLeft= 4;
			
			Handler handler = new Handler();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					((TextView)findViewById(R.id.counter_tv)).setText(""+secondsLeft);
				}
			});
		}

		@Override
		protected void onPreExecute() {
			
		}

		public void stopCountdown() {
			this.running=false;
		}		
		
		@Override
		protected Integer doInBackground(Void... params) {

			// If cancel was pressed before the task began, the button is already disabled and the
			// task returns at once, without beeping or dialing.
			if (findViewById(R.id.cancel_btn).isEnabled()==false)
				return 0;
			
			SharedPreferences sp= activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		    // Beeps default to on when the preference has never been saved.
		    boolean beep= sp.getBoolean(activity.getString(R.string.shPref_Beep), true);				
					
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					((ImageView)findViewById(R.id.call_ico_iv)).startAnimation(callAnimation);	
				}
			}, 200);
			
			// Each pass sleeps one second, then decrements, so starting from 5 the ticks show 4,
			// 3, 2, 1 and 0; the loop stops at the next check on 0, about five seconds after the
			// start. stopCountdown ends the loop at the next check, after any sleep already in
			// progress.
			while (running) {
				if (secondsLeft<=0 ) break;
				if (secondsLeft>0) {
					try {Thread.sleep(1000);} catch (Exception e) {}
				}
				if (secondsLeft>0) secondsLeft--;
				
				
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// A new ring animator is built on each tick and runs for 1000 ms, the same
						// length as a tick.
						RotationProgressAnimation rot= new RotationProgressAnimation(findViewById(R.id.progress_ring), 1000);


						// secondsLeft is read when this runnable runs on the main thread; the ring
						// moves to (5 - secondsLeft) times 20 percent, so 4 gives 20 and 0 gives
						// 100, while 6 and 5 both mean an empty ring.
						switch (secondsLeft) {
						case 6:
							rot.animateToProgress(0);
							break;
						case 5:
							rot.animateToProgress(0);
							break;
						case 4:
							rot.animateToProgress(20);							
							break;
						case 3:
							rot.animateToProgress(40);							
							break;
						case 2:
							rot.animateToProgress(60);	
							break;
						case 1:
							rot.animateToProgress(80);
							break;
						case 0:
							rot.animateToProgress(100);
							break;
						}

						((TextView)findViewById(R.id.counter_tv)).setText(""+secondsLeft);
						((ImageView)findViewById(R.id.call_ico_iv)).startAnimation(callAnimation);
					}
				});
				// No beep plays at 0; a count of 4 gets the acknowledge tone, and 3, 2 and 1 get
				// the alert tone, each lasting 200 ms.
				if (secondsLeft!=0 && beep) {
					if (toneGenerator!=null) {				
						try {
							if (secondsLeft>3) 
								toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 200);
							else 
								toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
						} catch (Exception e) {						
						}
					}
				}					 
			}
			return 1;
		}
		
		
		@Override
		protected void onPostExecute(Integer result) {
			
			
			
			// Runs on the main thread after the loop; only a countdown that reached 0 without
			// stopCountdown being called places the call.
			if (running && secondsLeft==0) {				
				placeCall();
			}
			
		}
	}
	


}
