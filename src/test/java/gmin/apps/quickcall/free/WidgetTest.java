/*
 * Places MyAppWidgetProvider's widget through Robolectric's AppWidgetManager shadow and checks how
 * stored slot preferences draw it and what its clicks start. placeWidget returns the rendered
 * view. iconOf gives the drawable resource an ImageView was made from. clickAndNextActivity clicks
 * a view, runs the main looper and returns the next started activity, or null when nothing
 * started.
 */
package gmin.apps.quickcall.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private View placeWidget() {
		AppWidgetManager manager = AppWidgetManager.getInstance(Host.app());
		int id = shadowOf(manager).createWidget(MyAppWidgetProvider.class, R.layout.main_widget);
		return shadowOf(manager).getViewFor(id);
	}

	private static int iconOf(View widget, int id) {
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static Intent clickAndNextActivity(View widget, int id) {
		widget.findViewById(id).performClick();
		// Running the main looper lets work posted by the click happen before the check.
		Host.idle(0);
		return Host.nextStarted();
	}

	@Test
	public void drawsStoredSlotsAndStartsTheirCall() {
		// Run state 1; slot 4 is named, numbered and enabled, slot 5 is enabled but empty, and
		// button labels are off.
		Host.edit().putInt(Host.key(R.string.shPref_runState), 1)
			.putString(Host.key(R.string.shPref_cn4_name), "Ann").putString(Host.key(R.string.shPref_cn4_tel), "5550101")
			.putInt(Host.key(R.string.shPref_cn4_enabled), 1).putInt(Host.key(R.string.shPref_cn5_enabled), 1)
			.putBoolean(Host.key(R.string.shPref_showBtnLabels), false).commit();
		View widget = placeWidget();

		assertEquals("Ann", ((TextView) widget.findViewById(R.id.cn4_name_tv)).getText().toString());
		// An enabled slot without a name is drawn as "...".
		assertEquals("...", ((TextView) widget.findViewById(R.id.cn5_name_tv)).getText().toString());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.cn4_ll).getVisibility());
		// Slot 1 is not enabled, so its row is gone, and with labels off slot 4's name is hidden
		// too.
		assertEquals(View.GONE, widget.findViewById(R.id.cn1_ll).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.cn4_name_tv).getVisibility());
		assertEquals(R.drawable.cn4, iconOf(widget, R.id.cn4_name_iv));
		// Slot 5 has no number, so it gets the cn_off icon and clicking it starts nothing.
		assertEquals(R.drawable.cn_off, iconOf(widget, R.id.cn5_name_iv));

		Intent popup = clickAndNextActivity(widget, R.id.cn4_ll);
		assertEquals(FireCallPopupAct.class.getName(), popup.getComponent().getClassName());
		// The slot number travels to the popup as extra "c".
		assertEquals(4, popup.getIntExtra("c", -1));
		assertNull(clickAndNextActivity(widget, R.id.cn5_ll));
	}

	@Test
	public void configIconOpensSettingsWhileStoppedRunStateSwallowsCalls() {
		// Run state 0 with slot 1 numbered and enabled: its icon is cn_off and its name label
		// shows.
		Host.edit().putInt(Host.key(R.string.shPref_runState), 0)
			.putString(Host.key(R.string.shPref_cn1_tel), "5550101").putInt(Host.key(R.string.shPref_cn1_enabled), 1).commit();
		View widget = placeWidget();

		assertEquals(R.drawable.cn_off, iconOf(widget, R.id.cn1_name_iv));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.cn1_name_tv).getVisibility());
		assertEquals(AppConfigActivity.class.getName(), clickAndNextActivity(widget, R.id.cfg_iv).getComponent().getClassName());

		// Sending actionCall1 directly while stopped must not start any activity.
		new MyAppWidgetProvider().onReceive(Host.app(), new Intent(MyAppWidgetProvider.actionCall1));
		assertNull(Host.nextStarted());
	}
}
