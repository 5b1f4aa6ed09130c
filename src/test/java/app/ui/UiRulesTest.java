/*
 * Checks the app.ui helpers under Robolectric: a theme index kept in a private preferences file, a
 * message dialog that closes on a main-looper timer, a permission request that is skipped once
 * granted, and a progress ring whose target is clamped. savedTheme reads the stored index,
 * returning -1 when none is stored. idle advances the main looper's clock so that delayed posts
 * run without real waiting.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ProgressBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gmin.apps.quickcall.free.R;

/** The rules the screens rest on: theme index, timed message, permission request, ring progress. */
@RunWith(RobolectricTestRunner.class)
public class UiRulesTest {

	/**
	 * The -1 default tells "nothing stored" apart from every index the tests use.
	 */
	private static int savedTheme() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("athp", Context.MODE_PRIVATE).getInt("ati", -1);
	}

	private static void idle(long millis) {
		shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void themeIndexDefaultsToFourAndUnknownIndexesChangeNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// With nothing stored, applying the theme stores 4 and sets that index's style.
		ThemeHelper.applySavedTheme(activity);
		assertEquals(4, savedTheme());
		assertEquals(R.style.Theme_CUSTOM_LIGHT_BLUE, activity.getThemeResId());

		// commit writes synchronously, so the next activity reads 9.
		RuntimeEnvironment.getApplication().getSharedPreferences("athp", Context.MODE_PRIVATE).edit().putInt("ati", 9).commit();
		Activity other = Robolectric.buildActivity(Activity.class).get();
		int manifestTheme = other.getThemeResId();
		// Index 9 is not a known theme, so the activity keeps its manifest theme and the button
		// keeps its old text.
		ThemeHelper.applySavedTheme(other);
		assertEquals(manifestTheme, other.getThemeResId());
		Button button = new Button(other);
		button.setText("kept");
		ThemeHelper.setThemeButtonText(other, button);
		assertEquals("kept", button.getText().toString());

		// Cycling from the unknown index 9 stores 0, so the cycle starts again at the first theme.
		ThemeHelper.cycleTheme(other);
		assertEquals(0, savedTheme());
	}

	@Test
	public void timedMessageClosesItselfAfter1200Ms() {
		Dialog dialog = ThemeHelper.showTimedMessage(Robolectric.buildActivity(Activity.class).setup().get(), "hello");
		// After 1100 ms the dialog is still shown; another 100 ms reaches 1200 and closes it.
		idle(1100);
		assertTrue(dialog.isShowing());
		idle(100);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void grantedPermissionsAreNotRequestedAgain() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The first call returns true because permissions are missing. After all of them are
		// granted, a fresh activity gets false and no request is recorded.
		assertTrue(PermissionHelper.requestMissingPermissions(activity, new Handler()));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
		Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(PermissionHelper.requestMissingPermissions(granted, new Handler()));
		assertNull(shadowOf(granted).getLastRequestedPermission());
	}

	@Test
	public void ringProgressIsClampedToItsRange() {
		ProgressBar ring = new ProgressBar(RuntimeEnvironment.getApplication(), null, android.R.attr.progressBarStyleHorizontal);
		ring.setMax(100);
		// The test expects 330 right after animateTo, which is -30 + 360, and 90 at the end, which
		// is 450 - 360.
		ring.setRotation(-30);
		RotationProgressAnimation animation = new RotationProgressAnimation(ring, 1000);
		animation.animateTo(150, 450);
		assertEquals(330f, ring.getRotation(), 0.001f);
		// An interpolated time of 1 applies the end state directly: progress 150 is clamped to the
		// max of 100, and later -20 is clamped to 0.
		animation.applyTransformation(1f, new Transformation());
		assertEquals(100, ring.getProgress());
		assertEquals(90f, ring.getRotation(), 0.001f);

		animation.animateTo(-20, 90);
		animation.applyTransformation(1f, new Transformation());
		assertEquals(0, ring.getProgress());
	}
}
