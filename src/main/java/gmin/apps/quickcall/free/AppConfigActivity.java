/*
 * A settings screen for nine call slots, each holding a contact name, a phone number and an
 * enabled flag, plus a run-state toggle, a voice-call volume, a beep flag, a button-label flag and
 * a theme. Every value lives in the SharedPreferences file named after the package. Each control
 * writes its key as soon as it changes, and restoreSettings reads the keys back into the views on
 * every onStart. Picking a contact is split in two: pickContact records the target slot in
 * pendingSlot and opens the system picker, and onActivityResult writes the chosen name and number
 * under that slot's keys. The OK button sends an update broadcast to every MyAppWidgetProvider
 * instance and then finishes the screen. When the launch intent has no "scs" extra equal to 1, an
 * ad banner and ad-consent handling run; otherwise the ads are hidden and default contacts are
 * written over all nine slots.
 */
package gmin.apps.quickcall.free;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import support.ConsentGate;
import support.AppInfoHelper;

import app.ui.AdRequestFactory;
import app.ui.PermissionHelper;
import app.ui.ThemeHelper;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds no model of its own: the preferences file is the single source of truth, and the views
 * only mirror it.
 */
public class AppConfigActivity extends Activity {
	
	/**
	 * Becomes true only when the launch intent carries "scs" = 1. It chooses between the ad and
	 * consent path and the default-contacts path in onCreate.
	 */
	private boolean adsHidden = false;
	/**
	 * Refers to this activity, so code inside anonymous listeners can reach it; there, this would
	 * mean the listener.
	 */
	private final Activity activity = this;
	/**
	 * Stays null when ads are hidden, which is why every lifecycle method checks it before use.
	 */
	private AdView adView;

	/**
	 * Built while the activity is constructed, so it posts to that thread. The same instance is
	 * given to PermissionHelper for both the request and the result.
	 */
	Handler handler = new Handler();
	/**
	 * Kept as a field because the form's own load callback needs it to call show().
	 */
	ConsentForm consentForm;
	
	/**
	 * These are final fields with constant initializers, so they count as compile-time constants,
	 * and onActivityResult can use them as switch case labels.
	 */
	private final int slot1 = 1;
	private final int slot2 = 2;
	private final int slot3 = 3;
	private final int slot4 = 4;
	private final int slot5 = 5;
	private final int slot6 = 6;
	private final int slot7 = 7;
	private final int slot8 = 8;
	private final int slot9 = 9;
	/**
	 * -1 means no pick is waiting. A result that arrives while it is -1 reaches the default
	 * branch, so no slot keys are written.
	 */
	private int pendingSlot = -1;
	
	/**
	 * Set only by restoreSettings while it moves the run-state toggle, so the toggle's listener
	 * can tell a programmatic change from a tap.
	 */
	boolean updatingUi = false;
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A screen recreated while the picker is open keeps the slot that the picker is for.
		if (savedInstanceState != null) {
			pendingSlot = savedInstanceState.getInt("pendingSlot", -1);
		}
		
		// Runs before the layout is inflated, so the saved theme is in place when the views are
		// created.
		ThemeHelper.applySavedTheme(activity);
		
		// The platform accepts requestWindowFeature only before setContentView; after it, the call
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.config_act);
		
		if (getIntent() != null) {
			// A missing extra reads as 0, so the ad path is the default.
			if (getIntent().getIntExtra("scs", 0) == 1) {
				adsHidden = true;
			}
		}
		
		if (adsHidden) {
			findViewById(R.id.adView).setVisibility( View.GONE );
		} else {
			findViewById(R.id.adView).setVisibility( View.VISIBLE );
			// Consent is requested first, but its answer arrives through a callback, so the ad
			// load below does not wait for it.
			checkConsent(activity);
			
			// The completion listener is empty, and loadAd is not gated on initialization
			// finishing.
			MobileAds.initialize(activity, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus status) {}
			});
			
			AdRequestFactory adRequestFactory = new AdRequestFactory();
			adView = findViewById(R.id.adView);
			adView.loadAd( adRequestFactory.buildAdRequest(activity) );
		}
		
		ThemeHelper.setThemeButtonText(activity, findViewById(R.id.uiThemeSel_btn));
		findViewById(R.id.uiThemeSel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ThemeHelper.cycleTheme(activity);
			}
		});
		
		// Every reader and writer in this class opens this same package-named file.
		SharedPreferences appPrefs = activity.getSharedPreferences(activity.getPackageName(), MODE_PRIVATE);

		SharedPreferences.Editor editor = appPrefs.edit();
		// -1 marks "never stored". On first run the current voice-call stream volume is saved as
		// the app volume; for example, a device at level 5 stores 5, and the seek bar later starts
		// at 5.
		if (appPrefs.getInt(activity.getString(R.string.shPref_appAudioVolume), -1) == -1) {
			AudioManager manager = (AudioManager)activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			int curVolume = manager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			editor.putInt(activity.getString(R.string.shPref_appAudioVolume), curVolume);
			editor.commit();
		}
		// The original-volume key is reset to the same -1 "unset" marker every time the screen is
		// created.
		editor.putInt(activity.getString(R.string.shPref_origAudioVolume), -1); // reset
		editor.commit();
		
		// The icon and the text of each row both open the picker for that row's slot.
		findViewById(R.id.cn1_ico).setOnClickListener(v -> {onCn1IconClick(v);});
		findViewById(R.id.cn1_tv).setOnClickListener(v -> {onCn1TextClick(v);});
		findViewById(R.id.cn2_ico).setOnClickListener(v -> {onCn2IconClick(v);});
		findViewById(R.id.cn2_tv).setOnClickListener(v -> {onCn2TextClick(v);});
		findViewById(R.id.cn3_ico).setOnClickListener(v -> {onCn3IconClick(v);});
		findViewById(R.id.cn3_tv).setOnClickListener(v -> {onCn3TextClick(v);});
		findViewById(R.id.cn4_ico).setOnClickListener(v -> {onCn4IconClick(v);});
		findViewById(R.id.cn4_tv).setOnClickListener(v -> {onCn4TextClick(v);});
		findViewById(R.id.cn5_ico).setOnClickListener(v -> {onCn5IconClick(v);});
		findViewById(R.id.cn5_tv).setOnClickListener(v -> {onCn5TextClick(v);});
		findViewById(R.id.cn6_ico).setOnClickListener(v -> {onCn6IconClick(v);});
		findViewById(R.id.cn6_tv).setOnClickListener(v -> {onCn6TextClick(v);});
		findViewById(R.id.cn7_ico).setOnClickListener(v -> {onCn7IconClick(v);});
		findViewById(R.id.cn7_tv).setOnClickListener(v -> {onCn7TextClick(v);});
		findViewById(R.id.cn8_ico).setOnClickListener(v -> {onCn8IconClick(v);});
		findViewById(R.id.cn8_tv).setOnClickListener(v -> {onCn8TextClick(v);});
		findViewById(R.id.cn9_ico).setOnClickListener(v -> {onCn9IconClick(v);});
		findViewById(R.id.cn9_tv).setOnClickListener(v -> {onCn9TextClick(v);});

		((ToggleButton)findViewById(R.id.runState_btn)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Skips the write while restoreSettings is setting the toggle from a value that is
				// already stored.
				if (updatingUi) {
					return;
				}
				SharedPreferences appPrefs = getSharedPreferences(activity.getPackageName(), MODE_PRIVATE);
				SharedPreferences.Editor editor = appPrefs.edit();

				if (isChecked) {
					// Stored as an int; restoreSettings treats anything above 0 as on, so a
					// missing key (-1) reads as off.
					editor.putInt(activity.getString(R.string.shPref_runState), 1);
				} else {
					editor.putInt(activity.getString(R.string.shPref_runState), 0);
				}
				editor.commit();
			}
		});

		// Ton
		AudioManager manager;
		manager = (AudioManager)activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// Read after the first-run seeding above, so on first launch this holds the device's
		// voice-call volume.
		int curVolume = appPrefs.getInt(activity.getString(R.string.shPref_appAudioVolume), -1);
		((SeekBar)findViewById(R.id.vol_sb)).setMax( manager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) );
		
		// The maximum is set first so that the progress is checked against the stream's real
		// range. A value of 0 or -1 leaves the bar at its layout default.
		if (curVolume > 0) {
			((SeekBar)findViewById(R.id.vol_sb)).setProgress(curVolume);
		}
		((SeekBar)findViewById(R.id.vol_sb)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is not checked, so the programmatic setProgress calls, including the
				// one in restoreSettings, also come through here and write back the value that was
				// just read.
				SharedPreferences appPrefs = activity.getSharedPreferences(activity.getPackageName(), MODE_PRIVATE);
				SharedPreferences.Editor editor = appPrefs.edit();
				editor.putInt(activity.getString(R.string.shPref_appAudioVolume), progress);
				editor.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		
		// showButtonLabels
		((CheckBox)findViewById(R.id.show_labels_cb)).setChecked(
			appPrefs.getBoolean(activity.getString(R.string.shPref_showBtnLabels), true));

		((CheckBox)findViewById(R.id.show_labels_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// The checkbox is given its stored state before this listener is attached, so startup
			// does not trigger a save. A missing key counts as checked.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					saveShowButtonLabels(true);
				} else {
					saveShowButtonLabels(false);
				}
			}
		});
		
		// beep enabled
		((CheckBox)findViewById(R.id.beep_enabled_cb)).setChecked(
                appPrefs.getBoolean(activity.getString(R.string.shPref_Beep), true));
		((CheckBox)findViewById(R.id.beep_enabled_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Same order as the labels checkbox: the stored value, defaulting to true, is set
			// first and the listener attached after.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					saveBeepEnabled(true);
				} else {
					saveBeepEnabled(false);
				}
			}
		});

		// With ads shown, every row starts with a placeholder of dots. restoreSettings in onStart
		// replaces it only for slots that have both a name and a number.
		if (adsHidden == false) {
			((TextView)findViewById(R.id.cn1_tv)).setText(" ..................");
			((TextView)findViewById(R.id.cn2_tv)).setText(" ..................");
			((TextView)findViewById(R.id.cn3_tv)).setText(" ..................");
			((TextView)findViewById(R.id.cn4_tv)).setText(" ..................");
			((TextView)findViewById(R.id.cn5_tv)).setText(" ..................");
			((TextView)findViewById(R.id.cn6_tv)).setText(" ..................");
			((TextView)findViewById(R.id.cn7_tv)).setText(" ..................");
			((TextView)findViewById(R.id.cn8_tv)).setText(" ..................");
			((TextView)findViewById(R.id.cn9_tv)).setText(" ..................");


		} else {
				// On the ads-hidden path, every onCreate writes the defaults over all nine slots
				// and also sets the run state.
				this.setDefaultContacts();
		}


		// cn1
		((CheckBox)findViewById(R.id.cn1_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// The slot checkbox listeners are attached after setDefaultContacts has checked the
			// boxes, so those checks do not trigger saves. The setChecked calls in restoreSettings
			// do trigger them and write back the same value.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The enabled flag is stored as an int 1 or 0; restoreSettings shows a slot as
					// enabled only when the value is exactly 1.
					saveContactEnabled(R.string.shPref_cn1_enabled, 1);
				} else {
					saveContactEnabled(R.string.shPref_cn1_enabled, 0);
				}
			}
		});
		// cn2
		((CheckBox)findViewById(R.id.cn2_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					saveContactEnabled(R.string.shPref_cn2_enabled, 1);
				} else {
					saveContactEnabled(R.string.shPref_cn2_enabled, 0);
				}
			}
		});
		// cn3
		((CheckBox)findViewById(R.id.cn3_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					saveContactEnabled(R.string.shPref_cn3_enabled, 1);
				} else {
					saveContactEnabled(R.string.shPref_cn3_enabled, 0);
				}
			}
		});
		// cn4
		((CheckBox)findViewById(R.id.cn4_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					saveContactEnabled(R.string.shPref_cn4_enabled, 1);
				} else {
					saveContactEnabled(R.string.shPref_cn4_enabled, 0);
				}
			}
		});
		// cn5
		((CheckBox)findViewById(R.id.cn5_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					saveContactEnabled(R.string.shPref_cn5_enabled, 1);
				} else {
					saveContactEnabled(R.string.shPref_cn5_enabled, 0);
				}
			}
		});
		// cn6
		((CheckBox)findViewById(R.id.cn6_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					saveContactEnabled(R.string.shPref_cn6_enabled, 1);
				} else {
					saveContactEnabled(R.string.shPref_cn6_enabled, 0);
				}
			}
		});
		// cn7
		((CheckBox)findViewById(R.id.cn7_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					saveContactEnabled(R.string.shPref_cn7_enabled, 1);
				} else {
					saveContactEnabled(R.string.shPref_cn7_enabled, 0);
				}
			}
		});
		// cn8
		((CheckBox)findViewById(R.id.cn8_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					saveContactEnabled(R.string.shPref_cn8_enabled, 1);
				} else {
					saveContactEnabled(R.string.shPref_cn8_enabled, 0);
				}
			}
		});
		// cn9
		((CheckBox)findViewById(R.id.cn9_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					saveContactEnabled(R.string.shPref_cn9_enabled, 1);
				} else {
					saveContactEnabled(R.string.shPref_cn9_enabled, 0);
				}
			}
		});
		
		// Asks for every widget instance of MyAppWidgetProvider and sends ACTION_APPWIDGET_UPDATE
		// straight to that provider with those ids, so the widgets can redraw from the new
		// preferences. If there are no widgets, an empty id array is sent.
		findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
				ComponentName thisWidget = new ComponentName(activity, MyAppWidgetProvider.class);
				int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

	            Intent intent = new Intent(activity, MyAppWidgetProvider.class);
	            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
	            sendBroadcast(intent);
	            Intent ret = new Intent();
	            // The screen closes with RESULT_OK and an Intent that has no extras.
	            setResult(Activity.RESULT_OK, ret);
	            finish();
			}
		});
		
		// Any exception from showing the version or wiring the store button is swallowed, so the
		// permission request at the end of onCreate still runs.
		try {
			final AppInfoHelper appInfoHelper = new AppInfoHelper();
			TextView tvAi = findViewById(R.id.appVersion_tv);
			appInfoHelper.showVersion(getApplicationContext(), tvAi);

			findViewById(R.id.appStore_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					appInfoHelper.openStore(activity, "", false);
				}
			});
		} catch(Exception ex) {}
		
		// This is the last step of setup. The answer comes back through
		// onRequestPermissionsResult, which gives it to the same helper along with the same
		// handler.
		PermissionHelper.requestMissingPermissions(activity, handler);
	}

	/**
	 * Each pair of icon and text handlers differs only in the slot constant it passes; the order
	 * they appear in does not matter.
	 */
	private void onCn1IconClick(View v) {
		pickContact(slot1);
	}

	private void onCn1TextClick(View v) {
		pickContact(slot1);
	}

	private void onCn6IconClick(View v) {
		pickContact(slot6);
	}

	private void onCn6TextClick(View v) {
		pickContact(slot6);
	}

	private void onCn7IconClick(View v) {
		pickContact(slot7);
	}

	private void onCn7TextClick(View v) {
		pickContact(slot7);
	}

	private void onCn8IconClick(View v) {
		pickContact(slot8);
	}

	private void onCn8TextClick(View v) {
		pickContact(slot8);
	}
	
	private void onCn9IconClick(View v) {
		pickContact(slot9);
	}

	private void onCn9TextClick(View v) {
		pickContact(slot9);
	}

	private void onCn2IconClick(View v) {
		pickContact(slot2);
	}

	private void onCn2TextClick(View v) {
		pickContact(slot2);
	}

	private void onCn3IconClick(View v) {
		pickContact(slot3);
	}

	private void onCn3TextClick(View v) {
		pickContact(slot3);
	}

	private void onCn4IconClick(View v) {
		pickContact(slot4);
	}

	private void onCn4TextClick(View v) {
		pickContact(slot4);
	}

	private void onCn5IconClick(View v) {
		pickContact(slot5);
	}

	private void onCn5TextClick(View v) {
		pickContact(slot5);
	}

	// remembers the slot and opens the phone number picker; the result arrives in onActivityResult
	private void pickContact(int slot) {
		// The slot has to be recorded before the picker opens, because the result carries no slot.
		// onSaveInstanceState keeps it if the screen is recreated in the meantime.
		pendingSlot = slot;
		// Intent.setType clears any data URI that was set, so the picker is chosen by the
		// phone-item MIME type alone and returns the URI of one phone-number row.
		Intent i = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
		i.setType(Phone.CONTENT_TYPE);
		// This request code has to match the case label in onActivityResult, or the result is
		// ignored.
		startActivityForResult(i, 893892);
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		// A cancelled pick returns here without touching preferences, and pendingSlot keeps its
		// value.
		if (resCode != RESULT_OK) return ;
		switch (reqCode) {
		case 893892:
				Uri contactData = data.getData();
				// Of these columns, only DISPLAY_NAME and NUMBER are read below, by looking up
				// their column indexes.
				String[] projection = new String[] {
					Contacts.DISPLAY_NAME,
					Contacts._ID,
					Contacts.Photo.CONTACT_ID,
					Phone.NUMBER
				};

				Cursor c = getContentResolver().query(contactData, projection, null, null, null);
				// The returned URI names a single phone row, so only the first row is read.
				c.moveToFirst();
				SharedPreferences appPrefs = getSharedPreferences(activity.getPackageName(), MODE_PRIVATE);
				SharedPreferences.Editor editor = appPrefs.edit();

				String name = c.getString(c.getColumnIndex(Contacts.DISPLAY_NAME));
				String num  = c.getString(c.getColumnIndex(Phone.NUMBER));
				// The cursor is closed once both values are copied out, before the preferences are
				// written.
				c.close();

				// pendingSlot selects the pair of keys to write; for example, 3 writes
				// shPref_cn3_name and shPref_cn3_tel. Any value outside 1 to 9 writes nothing.
				switch (pendingSlot) {
				case slot1:
					editor.putString(activity.getString(R.string.shPref_cn1_name), name);
					editor.putString(activity.getString(R.string.shPref_cn1_tel) , num);
					break;
				case slot2:
					editor.putString(activity.getString(R.string.shPref_cn2_name), name);
					editor.putString(activity.getString(R.string.shPref_cn2_tel) , num);
					break;
				case slot3:
					editor.putString(activity.getString(R.string.shPref_cn3_name), name);
					editor.putString(activity.getString(R.string.shPref_cn3_tel) , num);
					break;
				case slot4:
					editor.putString(activity.getString(R.string.shPref_cn4_name), name);
					editor.putString(activity.getString(R.string.shPref_cn4_tel) , num);
					break;
				case slot5:
					editor.putString(activity.getString(R.string.shPref_cn5_name), name);
					editor.putString(activity.getString(R.string.shPref_cn5_tel) , num);
					break;
				case slot6:
					editor.putString(activity.getString(R.string.shPref_cn6_name), name);
					editor.putString(activity.getString(R.string.shPref_cn6_tel) , num);
					break;
				case slot7:
					editor.putString(activity.getString(R.string.shPref_cn7_name), name);
					editor.putString(activity.getString(R.string.shPref_cn7_tel) , num);
					break;
				case slot8:
					editor.putString(activity.getString(R.string.shPref_cn8_name), name);
					editor.putString(activity.getString(R.string.shPref_cn8_tel) , num);
					break;
				case slot9:
					editor.putString(activity.getString(R.string.shPref_cn9_name), name);
					editor.putString(activity.getString(R.string.shPref_cn9_tel) , num);
					break;
					
				default:
					break;
				}
				editor.commit();
				// Refreshes the rows so the chosen name and number show right away, rather than
				// waiting for the next onStart.
				restoreSettings();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the read at the start of onCreate, so a screen recreated while the picker is
		// open still knows which slot to fill.
		outState.putInt("pendingSlot", pendingSlot);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The views are reloaded from preferences each time the screen becomes visible, so values
		// saved elsewhere show up here.
		restoreSettings();
	}
	
	/**
	 * Copies the stored run state, volume and nine slots into the views. A slot's text is replaced
	 * only when both its name and number are non-empty; for example, "Home" and "123" give "Home /
	 * 123". Otherwise the row keeps its current text.
	 */
	private void restoreSettings() {
		SharedPreferences appPrefs = activity.getSharedPreferences(activity.getPackageName(), MODE_PRIVATE);
		
		// The guard covers only the toggle update; the seek bar and checkbox listeners still fire
		// on the calls below.
		updatingUi = true;
		int i = appPrefs.getInt(activity.getString(R.string.shPref_runState), -1);
		// Values above 0 mean on; 0 and the missing-key -1 both mean off.
		if (i > 0) {
			((ToggleButton)findViewById(R.id.runState_btn)).setChecked(true);
		} else {
			((ToggleButton)findViewById(R.id.runState_btn)).setChecked(false);
		}
		updatingUi = false;

		// The bar moves only when a volume has been stored; its listener then writes the same
		// value back.
		if (appPrefs.getInt(activity.getString(R.string.shPref_appAudioVolume), -1) != -1) {
			((SeekBar)findViewById(R.id.vol_sb)).setProgress(
				appPrefs.getInt(activity.getString(R.string.shPref_appAudioVolume), 0));
		}

		// Only the exact value 1 checks the box. Any other stored int, or a missing key, unchecks
		// it.
		if (appPrefs.getInt(activity.getString(R.string.shPref_cn1_enabled), 0) == 1) {
			((CheckBox)findViewById(R.id.cn1_cb)).setChecked(true);
		} else {
			((CheckBox)findViewById(R.id.cn1_cb)).setChecked(false);
		}
		// Both the name and the number must be present before the row text changes, so a slot that
		// is half filled keeps its earlier text.
		if (appPrefs.getString(activity.getString(R.string.shPref_cn1_name), "").isEmpty() == false &&
			appPrefs.getString(activity.getString(R.string.shPref_cn1_tel) , "").isEmpty() == false) {
			((TextView)findViewById(R.id.cn1_tv)).setText(
				appPrefs.getString(activity.getString(R.string.shPref_cn1_name), "..") + " / " +
				appPrefs.getString(activity.getString(R.string.shPref_cn1_tel) , ".."));
		}
		if (appPrefs.getInt(activity.getString(R.string.shPref_cn2_enabled), 0) == 1) {
			((CheckBox)findViewById(R.id.cn2_cb)).setChecked(true);
		} else {
			((CheckBox)findViewById(R.id.cn2_cb)).setChecked(false);
		}
		if (appPrefs.getString(activity.getString(R.string.shPref_cn2_name), "").isEmpty() == false &&
			appPrefs.getString(activity.getString(R.string.shPref_cn2_tel) , "").isEmpty() == false) {
			((TextView)findViewById(R.id.cn2_tv)).setText(
				appPrefs.getString(activity.getString(R.string.shPref_cn2_name), "..") + " / " +
				appPrefs.getString(activity.getString(R.string.shPref_cn2_tel) , ".."));
		}
		if (appPrefs.getInt(activity.getString(R.string.shPref_cn3_enabled), 0) == 1) {
			((CheckBox)findViewById(R.id.cn3_cb)).setChecked(true);
		} else {
			((CheckBox)findViewById(R.id.cn3_cb)).setChecked(false);
		}
		if (appPrefs.getString(activity.getString(R.string.shPref_cn3_name), "").isEmpty() == false &&
				appPrefs.getString(activity.getString(R.string.shPref_cn3_tel) , "").isEmpty() == false) {
			((TextView)findViewById(R.id.cn3_tv)).setText(
				appPrefs.getString(activity.getString(R.string.shPref_cn3_name), "..") + " / " +
				appPrefs.getString(activity.getString(R.string.shPref_cn3_tel) , ".."));
		}
		if (appPrefs.getInt(activity.getString(R.string.shPref_cn4_enabled), 0) == 1) {
			((CheckBox)findViewById(R.id.cn4_cb)).setChecked(true);
		} else {
			((CheckBox)findViewById(R.id.cn4_cb)).setChecked(false);
		}
		if (appPrefs.getString(activity.getString(R.string.shPref_cn4_name), "").isEmpty() == false &&
			appPrefs.getString(activity.getString(R.string.shPref_cn4_tel) , "").isEmpty() == false) {
			((TextView)findViewById(R.id.cn4_tv)).setText(
				appPrefs.getString(activity.getString(R.string.shPref_cn4_name), "..") + " / " +
				appPrefs.getString(activity.getString(R.string.shPref_cn4_tel) , ".."));
		}
		if (appPrefs.getInt(activity.getString(R.string.shPref_cn5_enabled), 0) == 1) {
			((CheckBox)findViewById(R.id.cn5_cb)).setChecked(true);
		} else {
			((CheckBox)findViewById(R.id.cn5_cb)).setChecked(false);
		}
		if (appPrefs.getString(activity.getString(R.string.shPref_cn5_name), "").isEmpty() == false &&
			appPrefs.getString(activity.getString(R.string.shPref_cn5_tel) , "").isEmpty() == false) {
			((TextView)findViewById(R.id.cn5_tv)).setText(
				appPrefs.getString(activity.getString(R.string.shPref_cn5_name), "..") + " / " +
				appPrefs.getString(activity.getString(R.string.shPref_cn5_tel) , ".."));
		}
		if (appPrefs.getInt(activity.getString(R.string.shPref_cn6_enabled), 0) == 1) {
			((CheckBox)findViewById(R.id.cn6_cb)).setChecked(true);
		} else {
			((CheckBox)findViewById(R.id.cn6_cb)).setChecked(false);
		}
		// getString called on this is the same call as activity.getString, because activity is
		// this instance.
		if (appPrefs.getString(getString(R.string.shPref_cn6_name), "").isEmpty() == false &&
				appPrefs.getString(activity.getString(R.string.shPref_cn6_tel), "").isEmpty() == false) {
			((TextView) findViewById(R.id.cn6_tv)).setText(
					appPrefs.getString(activity.getString(R.string.shPref_cn6_name), "..") + " / " +
							appPrefs.getString(activity.getString(R.string.shPref_cn6_tel), ".."));
		}
		if (appPrefs.getInt(activity.getString(R.string.shPref_cn7_enabled), 0) == 1) {
			((CheckBox)findViewById(R.id.cn7_cb)).setChecked(true);
		} else {
			((CheckBox)findViewById(R.id.cn7_cb)).setChecked(false);
		}
		if (appPrefs.getString(getString(R.string.shPref_cn7_name), "").isEmpty() == false &&
				appPrefs.getString(activity.getString(R.string.shPref_cn7_tel), "").isEmpty() == false) {
			((TextView) findViewById(R.id.cn7_tv)).setText(
					appPrefs.getString(activity.getString(R.string.shPref_cn7_name), "..") + " / " +
							appPrefs.getString(activity.getString(R.string.shPref_cn7_tel), ".."));
		}
		if (appPrefs.getInt(activity.getString(R.string.shPref_cn8_enabled), 0) == 1) {
			((CheckBox)findViewById(R.id.cn8_cb)).setChecked(true);
		} else {
			((CheckBox)findViewById(R.id.cn8_cb)).setChecked(false);
		}
		if (appPrefs.getString(getString(R.string.shPref_cn8_name), "").isEmpty() == false &&
				appPrefs.getString(activity.getString(R.string.shPref_cn8_tel), "").isEmpty() == false) {
			((TextView) findViewById(R.id.cn8_tv)).setText(
					appPrefs.getString(activity.getString(R.string.shPref_cn8_name), "..") + " / " +
							appPrefs.getString(activity.getString(R.string.shPref_cn8_tel), ".."));
		}
		if (appPrefs.getInt(activity.getString(R.string.shPref_cn9_enabled), 0) == 1) {
			((CheckBox)findViewById(R.id.cn9_cb)).setChecked(true);
		} else {
			((CheckBox)findViewById(R.id.cn9_cb)).setChecked(false);
		}
		if (appPrefs.getString(getString(R.string.shPref_cn9_name), "").isEmpty() == false &&
				appPrefs.getString(activity.getString(R.string.shPref_cn9_tel), "").isEmpty() == false) {
			((TextView) findViewById(R.id.cn9_tv)).setText(
					appPrefs.getString(activity.getString(R.string.shPref_cn9_name), "..") + " / " +
							appPrefs.getString(activity.getString(R.string.shPref_cn9_tel), ".."));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results go back to the helper that made the request, along with the same
		// handler.
		PermissionHelper.handlePermissionResult(activity, handler, requestCode, permissions, grantResults);
	}
	
	/**
	 * Stores true when consent is personalized or the user is outside the EEA, and false when it
	 * is non-personalized.
	 */
	private void saveAdConsent(Context con, boolean admobConsent) {
		SharedPreferences prefs = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(con.getString(R.string.appShPref_admobcns_eu), admobConsent);
		// commit writes synchronously and returns a success flag; every save helper here ignores
		// that flag.
		editor.commit();
	}
	
	/**
	 * Called from the beep checkbox listener with its new checked state.
	 */
	private void saveBeepEnabled(boolean beepEnabled) {
		SharedPreferences appPrefs = activity.getSharedPreferences(activity.getPackageName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = appPrefs.edit();
		editor.putBoolean(activity.getString(R.string.shPref_Beep), beepEnabled);
		editor.commit();
	}

	/**
	 * Called from the labels checkbox listener with its new checked state.
	 */
	private void saveShowButtonLabels(boolean showButtonLabels) {
		SharedPreferences appPrefs = activity.getSharedPreferences(activity.getPackageName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = appPrefs.edit();
		editor.putBoolean(activity.getString(R.string.shPref_showBtnLabels), showButtonLabels);
		editor.commit();
	}

	/**
	 * shPrefStrId is the string resource of the slot's enabled key; it is resolved to the key name
	 * before writing 1 or 0.
	 */
	private void saveContactEnabled(int shPrefStrId, int enabled) {
		SharedPreferences appPrefs = activity.getSharedPreferences(activity.getPackageName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = appPrefs.edit();
		editor.putInt(activity.getString(shPrefStrId), enabled);
		editor.commit();
	}

	/**
	 * Writes all nine slots with their label strings and fixed numbers, marks each one enabled and
	 * sets the run state, all in one commit. It then shows only the labels in the rows and checks
	 * every box. onCreate calls it before the checkbox listeners are attached.
	 */
	private void setDefaultContacts() {
		SharedPreferences appPrefs = activity.getSharedPreferences(activity.getPackageName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = appPrefs.edit();
		{
			editor.putString(getString(R.string.shPref_cn1_name), getString(R.string.text_Cn1));
			editor.putInt(getString(R.string.shPref_cn1_enabled), 1);
			editor.putString(getString(R.string.shPref_cn1_tel), "+11129345677");
			editor.putString(getString(R.string.shPref_cn2_name), getString(R.string.text_Cn2));
			editor.putInt(getString(R.string.shPref_cn2_enabled), 1);
			editor.putString(getString(R.string.shPref_cn2_tel), "+22129345677");
			editor.putString(getString(R.string.shPref_cn3_name), getString(R.string.text_Cn3));
			editor.putInt(getString(R.string.shPref_cn3_enabled), 1);
			editor.putString(getString(R.string.shPref_cn3_tel), "+33129345677");
			editor.putString(getString(R.string.shPref_cn4_name), getString(R.string.text_Cn4));
			editor.putInt(getString(R.string.shPref_cn4_enabled), 1);
			editor.putString(getString(R.string.shPref_cn4_tel), "+44129345677");
			editor.putString(getString(R.string.shPref_cn5_name), getString(R.string.text_Cn5));
			editor.putInt(getString(R.string.shPref_cn5_enabled), 1);
			editor.putString(getString(R.string.shPref_cn5_tel), "+55129345677");
			editor.putString(getString(R.string.shPref_cn6_name), getString(R.string.text_Cn6));
			editor.putInt(getString(R.string.shPref_cn6_enabled), 1);
			editor.putString(getString(R.string.shPref_cn6_tel), "+66129345677");
			editor.putString(getString(R.string.shPref_cn7_name), getString(R.string.text_Cn7));
			editor.putInt(getString(R.string.shPref_cn7_enabled), 1);
			editor.putString(getString(R.string.shPref_cn7_tel), "+77129345677");
			editor.putString(getString(R.string.shPref_cn8_name), getString(R.string.text_Cn8));
			editor.putInt(getString(R.string.shPref_cn8_enabled), 1);
			editor.putString(getString(R.string.shPref_cn8_tel), "+88129345677");
			editor.putString(getString(R.string.shPref_cn9_name), getString(R.string.text_Cn9));
			editor.putInt(getString(R.string.shPref_cn9_enabled), 1);
			editor.putString(getString(R.string.shPref_cn9_tel), "+911");
			// A stored 1 makes restoreSettings turn the run-state toggle on.
			editor.putInt(activity.getString(R.string.shPref_runState), 1); // on, default-on
			// A single commit covers every default, so all of them are written in one write.
			editor.commit();
		}
		// restore
		{
			((TextView)findViewById(R.id.cn1_tv)).setText(getString(R.string.text_Cn1));
			((TextView)findViewById(R.id.cn2_tv)).setText(getString(R.string.text_Cn2));
			((TextView)findViewById(R.id.cn3_tv)).setText(getString(R.string.text_Cn3));
			((TextView)findViewById(R.id.cn4_tv)).setText(getString(R.string.text_Cn4));
			((TextView)findViewById(R.id.cn5_tv)).setText(getString(R.string.text_Cn5));
			((TextView)findViewById(R.id.cn6_tv)).setText(getString(R.string.text_Cn6));
			((TextView)findViewById(R.id.cn7_tv)).setText(getString(R.string.text_Cn7));
			((TextView)findViewById(R.id.cn8_tv)).setText(getString(R.string.text_Cn8));
			((TextView)findViewById(R.id.cn9_tv)).setText(getString(R.string.text_Cn9));
			((CheckBox) findViewById(R.id.cn1_cb)).setChecked(true);
			((CheckBox) findViewById(R.id.cn2_cb)).setChecked(true);
			((CheckBox) findViewById(R.id.cn3_cb)).setChecked(true);
			((CheckBox) findViewById(R.id.cn4_cb)).setChecked(true);
			((CheckBox) findViewById(R.id.cn5_cb)).setChecked(true);
			((CheckBox) findViewById(R.id.cn6_cb)).setChecked(true);
			((CheckBox) findViewById(R.id.cn7_cb)).setChecked(true);
			((CheckBox) findViewById(R.id.cn8_cb)).setChecked(true);
			((CheckBox) findViewById(R.id.cn9_cb)).setChecked(true);
		}
	}

	@Override
	protected void onDestroy() {
		// The ad view is released before super.onDestroy, mirroring the pause and resume handling
		// below.
		if (adView != null) {
			adView.destroy();
		}
		// A dialog that is still showing is dismissed before the activity goes away, so its window
		// does not outlive the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad resumes after super.onResume, and it pauses before super.onPause below, so the
		// ad's active period sits inside the activity's.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	
	/**
	 * Returns at once when ConsentGate reports mode 0. Otherwise it asks for consent info for the
	 * publisher id below. In the EEA, or when the location is unknown, the status is saved or the
	 * form is shown; elsewhere, personalized consent is saved. Its only caller passes this same
	 * activity as activity2.
	 */
	private void checkConsent(Activity activity2) {
		if (ConsentGate.getMode(activity) == 0) {
			return;
		}
	    String publisherId = "pub-0000000000000000";
	    ConsentInformation consentInformation = ConsentInformation.getInstance( activity2 );
	    consentInformation.requestConsentInfoUpdate( new String[] {publisherId}, new ConsentInfoUpdateListener() {
	      // A failed update is ignored: nothing is saved and no form is shown.
	      public void onFailedToUpdateConsentInfo(String reason) {}

	      @Override
	      public void onConsentInfoUpdated(ConsentStatus consentStatus) {
	        // This is true both for the EEA and for a location that could not be determined.
	        if ( ConsentInformation.getInstance( activity2 ).isRequestLocationInEeaOrUnknown() ) {
	          switch (consentStatus) {
	            case PERSONALIZED:
					saveAdConsent(activity, true);
	              break;
	            case NON_PERSONALIZED:
					saveAdConsent(activity, false);
	              break;
	            case UNKNOWN:
	            	// An undecided status opens the form. Its closing callback stores nothing, so
	            	// the saved flag stays as it was.
	            	showConsentForm();
	              break;
	          }
	        } else {
	          // User is not in the EEA
				saveAdConsent(activity, true);
	        }
	      }
	    });
	  }
	  
	  private void showConsentForm() {
	    // If the URL string is malformed, privacyUrl stays null and is passed to the builder that
	    // way.
	    URL privacyUrl = null;
	    try {
	      privacyUrl = new URL( activity.getString(R.string.appShPref_prvplcy_url) );
	    } catch (MalformedURLException e) {
	    }
	    consentForm = new ConsentForm.Builder(activity, privacyUrl)
	        .withListener(new ConsentFormListener() {
	          @Override
	          public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
	          }

	          @Override
	          public void onConsentFormError(String errorDescription) {
	          }

	          @Override
	          public void onConsentFormLoaded() {
	            // The form is shown only once it has loaded. The consentForm field is already set
	            // at that point, because load() is called only after build() has been assigned to
	            // it.
	            consentForm.show();
	          }

	          @Override
	          public void onConsentFormOpened() {
	          }
	        })
	        .withPersonalizedAdsOption()
	        .withNonPersonalizedAdsOption()
	        .build();
	    // Loading starts after the field is assigned, which the load callback depends on.
	    consentForm.load();
	  }
}
