package gmin.apps.quickcall.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ui.AdRequestFactory;

/**
 * Drives AppConfigActivity end to end. It covers picking a contact from a provider registered
 * under com.android.contacts, settings saved to the app's preferences and shown again on the next
 * start, and the OK button redrawing placed widgets. It also covers the "scs" extra, which hides
 * the ad and stores preset values, theme cycling with a restart, the permission-denied path, the
 * version label, the store link and the ad view's lifecycle. start builds the activity with that
 * extra and runs it up to resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** The phone's contacts app, answering the picked phone entry. */
	public static class PickedContacts extends ContentProvider {
		/**
		 * Returning true marks the provider as loaded.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor.addRow needs one value per column, so the activity must ask for exactly
			// four columns. The row fills them in the caller's order with a name, 7 twice and the
			// number.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {"Ann", 7, 7, "5550101"});
			return cursor;
		}

		/**
		 * Only query is used; the other methods return empty values.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static ActivityController<AppConfigActivity> start(int scs) {
		Intent intent = new Intent(Host.app(), AppConfigActivity.class).putExtra("scs", scs);
		// setup runs create, start, post-create, resume and visible, so views and their listeners
		// are ready.
		return Robolectric.buildActivity(AppConfigActivity.class, intent).setup();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void pickedContactIsStoredAndShownCancelledPickStoresNothing() {
		Robolectric.setupContentProvider(PickedContacts.class, "com.android.contacts");
		AppConfigActivity activity = start(0).get();
		// Clicking slot 2's icon starts a pick for a result; later its label is expected to do the
		// same.
		activity.findViewById(R.id.cn2_ico).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A cancelled pick must leave the slot's number unset.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertFalse(Host.prefs().contains(Host.key(R.string.shPref_cn2_tel)));

		activity.findViewById(R.id.cn2_tv).performClick();
		pick = shadowOf(activity).getNextStartedActivityForResult();
		// The provider answers any URI with the same row. The label joins name and number with " /
		// ", and both are stored under slot 2's keys.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
		assertEquals("Ann / 5550101", text(activity, R.id.cn2_tv));
		assertEquals("Ann", Host.prefs().getString(Host.key(R.string.shPref_cn2_name), null));
		assertEquals("5550101", Host.prefs().getString(Host.key(R.string.shPref_cn2_tel), null));
	}

	@Test
	public void switchesAreStoredAndShownOnTheNextStart() {
		// Each change is expected to be saved at once, without pressing OK. Run state and slot 5
		// are saved as 1 or 0, the slider as its progress, and labels and beep as booleans.
		AppConfigActivity first = start(0).get();
		((CompoundButton) first.findViewById(R.id.runState_btn)).setChecked(true);
		((CheckBox) first.findViewById(R.id.cn5_cb)).setChecked(true);
		((SeekBar) first.findViewById(R.id.vol_sb)).setProgress(3);
		((CheckBox) first.findViewById(R.id.show_labels_cb)).setChecked(false);
		((CheckBox) first.findViewById(R.id.beep_enabled_cb)).setChecked(false);
		assertEquals(1, Host.prefs().getInt(Host.key(R.string.shPref_runState), -1));
		assertEquals(1, Host.prefs().getInt(Host.key(R.string.shPref_cn5_enabled), -1));
		assertEquals(3, Host.prefs().getInt(Host.key(R.string.shPref_appAudioVolume), -1));
		assertFalse(Host.prefs().getBoolean(Host.key(R.string.shPref_showBtnLabels), true));
		assertFalse(Host.prefs().getBoolean(Host.key(R.string.shPref_Beep), true));

		// A fresh activity reads the same preferences back; slot 6 was never set, so its box stays
		// unchecked.
		AppConfigActivity next = start(0).get();
		assertTrue(((CompoundButton) next.findViewById(R.id.runState_btn)).isChecked());
		assertTrue(((CheckBox) next.findViewById(R.id.cn5_cb)).isChecked());
		assertFalse(((CheckBox) next.findViewById(R.id.cn6_cb)).isChecked());
		assertEquals(3, ((SeekBar) next.findViewById(R.id.vol_sb)).getProgress());
		assertFalse(((CheckBox) next.findViewById(R.id.show_labels_cb)).isChecked());
		assertFalse(((CheckBox) next.findViewById(R.id.beep_enabled_cb)).isChecked());
		((CompoundButton) next.findViewById(R.id.runState_btn)).setChecked(false);
		// Unchecking the run-state button writes 0.
		assertEquals(0, Host.prefs().getInt(Host.key(R.string.shPref_runState), -1));
	}

	@Test
	public void okRedrawsEveryPlacedWidgetAndFinishes() {
		AppWidgetManager manager = AppWidgetManager.getInstance(Host.app());
		// The widget is placed before the name is stored, so only the OK click can bring "Ben"
		// onto it.
		int id = shadowOf(manager).createWidget(MyAppWidgetProvider.class, R.layout.main_widget);
		AppConfigActivity activity = start(0).get();
		Host.edit().putString(Host.key(R.string.shPref_cn1_name), "Ben").commit();
		activity.findViewById(R.id.ok_btn).performClick();
		// Running the main looper lets the update triggered by the click reach the widget.
		Host.idle(0);
		assertEquals("Ben", ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.cn1_name_tv)).getText().toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screenshotModeHidesAdAndStoresDefaults() {
		// With scs 1 the ad view is gone and preset values are stored: run state 1, a slot 9
		// number with its box checked, and a slot 1 label built from the text_Cn1 string and a
		// preset number.
		AppConfigActivity activity = start(1).get();
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(1, Host.prefs().getInt(Host.key(R.string.shPref_runState), -1));
		assertEquals("+911", Host.prefs().getString(Host.key(R.string.shPref_cn9_tel), null));
		assertEquals(Host.key(R.string.text_Cn1) + " / +11129345677", text(activity, R.id.cn1_tv));
		assertTrue(((CheckBox) activity.findViewById(R.id.cn9_cb)).isChecked());
	}

	@Test
	public void themeButtonNamesSavedThemeAndCyclesWithRestart() {
		// Index 4 is stored before start, so the activity uses that theme and the button shows its
		// name.
		Host.app().getSharedPreferences("athp", Context.MODE_PRIVATE).edit().putInt("ati", 4).commit();
		AppConfigActivity activity = start(0).get();
		assertEquals(R.style.Theme_CUSTOM_LIGHT_BLUE, activity.getThemeResId());
		assertEquals(Host.key(R.string.text_uiTheme4_name), text(activity, R.id.uiThemeSel_btn));
		activity.findViewById(R.id.uiThemeSel_btn).performClick();
		// One click moves the index from 4 to 6, so 5 is skipped. After 300 ms the activity
		// finishes and starts itself again.
		assertEquals(6, Host.app().getSharedPreferences("athp", Context.MODE_PRIVATE).getInt("ati", -1));
		Host.idle(300);
		assertTrue(activity.isFinishing());
		assertEquals(AppConfigActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

		AppConfigActivity restarted = start(0).get();
		assertEquals(R.style.Theme_CUSTOM_LIGHT_BLUE3, restarted.getThemeResId());
		restarted.findViewById(R.id.uiThemeSel_btn).performClick();
		// From 6 the next click wraps around to 0.
		assertEquals(0, Host.app().getSharedPreferences("athp", Context.MODE_PRIVATE).getInt("ati", -1));
	}

	@Test
	public void deniedPermissionShowsMessageAndFinishesAfterFourSeconds() {
		AppConfigActivity activity = start(0).get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The request made at start uses code 3892; results under any other code are ignored.
		assertEquals(3892, request.requestCode);

		// A new int array holds zeros, which equal PERMISSION_GRANTED, so an all-granted result
		// shows no dialog, and neither does the result under code 1.
		int[] granted = new int[request.requestedPermissions.length];
		activity.onRequestPermissionsResult(3892, request.requestedPermissions, granted);
		activity.onRequestPermissionsResult(1, new String[] {"x"}, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(ShadowDialog.getLatestDialog());

		// One denied entry under the right code is enough to show the message.
		activity.onRequestPermissionsResult(3892, new String[] {"a", "b"}, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(Host.key(R.string.text_PermissionRequired), ((TextView) dialog.findViewById(R.id.alert_text1)).getText().toString());
		// Finishing is due at 4000 ms: 3900 is too early and 100 more is enough.
		Host.idle(3900);
		assertFalse(activity.isFinishing());
		Host.idle(100);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void versionLabelAndStoreButton() {
		AppConfigActivity activity = start(0).get();
		// The version label must read 1.0, and the store button opens a market details URI for
		// this app's own package.
		assertEquals("1.0", text(activity, R.id.appVersion_tv));
		activity.findViewById(R.id.appStore_btn).performClick();
		Intent store = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=gmin.apps.quickcall.free", store.getDataString());
	}

	@Test
	public void adViewLoadsNonPersonalizedRequestAndFollowsTheLifecycle() {
		ActivityController<AppConfigActivity> controller = start(0);
		AdView adView = controller.get().findViewById(R.id.adView);
		assertEquals(View.VISIBLE, adView.getVisibility());
		// The ad request must carry "npa" set to "1" in its AdMob extras. Pause, resume and
		// destroy on the activity pass to the ad view.
		assertEquals("1", adView.getRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
		controller.pause();
		assertTrue(adView.isPaused());
		controller.resume();
		assertFalse(adView.isPaused());
		controller.pause().stop().destroy();
		assertTrue(adView.isDestroyed());

		// Once this preference is true, the factory is expected to build a request with no AdMob
		// extras bundle.
		Host.edit().putBoolean(Host.key(R.string.appShPref_admobcns_eu), true).commit();
		assertNull(new AdRequestFactory().buildAdRequest(Host.app()).getNetworkExtrasBundle(AdMobAdapter.class));
	}
}
