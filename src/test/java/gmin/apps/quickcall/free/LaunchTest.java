/*
 * Acts as a phone's launcher: it queries this package for MAIN/LAUNCHER activities, picks
 * AppConfigActivity among them and starts it from an intent built the way a launcher builds one.
 * It then places the widget through Robolectric's AppWidgetManager shadow and checks that the
 * widget's view holds the config icon.
 */
package gmin.apps.quickcall.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start: what a phone's launcher does. It resolves this package's launcher activities, starts
 * the settings screen from the resolved intent, and places the widget on a home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherStartsSettingsAndPlacesWidget() {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		List<ResolveInfo> entries = context.getPackageManager().queryIntentActivities(main, 0);
		// Exactly two activities must answer the launcher intent; only AppConfigActivity is
		// started here.
		assertEquals(2, entries.size());

		ResolveInfo settings = null;
		for (ResolveInfo entry : entries) {
			if (entry.activityInfo.name.equals(AppConfigActivity.class.getName())) {
				settings = entry;
			}
		}
		assertNotNull(settings);
		// Copying main keeps its action, category and package, so the started activity sees the
		// launcher's intent.
		Intent start = new Intent(main).setClassName(settings.activityInfo.packageName, settings.activityInfo.name);
		Activity activity = Robolectric.buildActivity(AppConfigActivity.class, start).setup().get();
		assertNotNull(activity.findViewById(R.id.ok_btn));

		// createWidget runs the provider with the main_widget layout and returns a positive id
		// whose rendered view can be searched.
		int widgetId = Shadows.shadowOf(AppWidgetManager.getInstance(context)).createWidget(MyAppWidgetProvider.class, R.layout.main_widget);
		assertNotNull(Shadows.shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId).findViewById(R.id.cfg_iv));
		assertTrue(widgetId > 0);
	}
}
