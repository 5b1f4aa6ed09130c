/*
 * Stores the chosen theme as an index 0..6 under key "ati" in the "athp" preferences, applies it
 * to activities, and builds small self-closing dialogs. applySavedTheme seeds index 4 on first run
 * and sets the matching style. Android applies setTheme only to views inflated afterwards, so it
 * belongs before setContentView. cycleTheme advances the index and relaunches the activity, and
 * setThemeButtonText shows the name of the stored index.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import gmin.apps.quickcall.free.R;

public class ThemeHelper {

	public static void applyDialogTitleStyle(final Dialog dialog) {

		// Dialogs without a title view are left unstyled.
		if (dialog.findViewById(android.R.id.title) == null) {
			return;
		}

		// Below API 23 only the overload taking a Context exists; the one-argument form needs API
		// 23.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			((TextView) dialog.findViewById(android.R.id.title)).setTextAppearance(dialog.getContext(),
					R.style.dialog_menu_item_style);
		} else {
			((TextView) dialog.findViewById(android.R.id.title)).setTextAppearance(R.style.dialog_menu_item_style);
		}

	}

	public static void applySavedTheme(Activity activity) {

        try {

            int RESOURCES[] = {
                R.style.Theme_CUSTOM_BLACK,
                R.style.Theme_CUSTOM_DARK_BLUE,
                R.style.Theme_CUSTOM_GRAPHITE,
                R.style.Theme_CUSTOM_DARK_PURPLE,
                R.style.Theme_CUSTOM_LIGHT_BLUE,
                R.style.Theme_CUSTOM_LIGHT_BLUE2,
                R.style.Theme_CUSTOM_LIGHT_BLUE3
            };

            // Default index, written back on first run so that later reads in this class see 4.
            int requestedTheme = 4;

            SharedPreferences sharedPref = activity.getSharedPreferences("athp", Context.MODE_PRIVATE);
            int savedTheme = sharedPref.getInt("ati", -1);
            if (savedTheme == -1) {
                SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
                sharedPrefEditor.putInt("ati", requestedTheme);
                sharedPrefEditor.commit();
            } else {
                requestedTheme = savedTheme;
            }

            // Only indexes 0..6 reach setTheme, and each picks the same position in RESOURCES,
            // e.g. 2 selects Theme_CUSTOM_GRAPHITE. Any other stored value leaves the activity's
            // theme unchanged.
            switch (requestedTheme) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                activity.setTheme(RESOURCES[requestedTheme]);
            }
        } catch (Exception e) {

        }

    }

	public static void setThemeButtonText(Activity activity, Button button) {

        try {
            SharedPreferences sharedPref = activity.getSharedPreferences("athp", Context.MODE_PRIVATE);
            // An unset key reads 0 here, not 4 as in applySavedTheme, so before that method first
            // runs the button names theme 0.
            int requestedTheme = sharedPref.getInt("ati", 0);

            String resourceText = "";

            switch (requestedTheme) {
            case 0:
                resourceText = activity.getString(R.string.text_uiTheme0_name);
                break;
            case 1:
                resourceText = activity.getString(R.string.text_uiTheme1_name);
                break;
            case 2:
                resourceText = activity.getString(R.string.text_uiTheme2_name);
                break;
            case 3:
                resourceText = activity.getString(R.string.text_uiTheme3_name);
                break;
            case 4:
                resourceText = activity.getString(R.string.text_uiTheme4_name);
                break;
            case 5:
                resourceText = activity.getString(R.string.text_uiTheme5_name);
                break;
            case 6:
                resourceText = activity.getString(R.string.text_uiTheme6_name);
                break;
            default:
                // An unknown index leaves the button text unchanged.
                return;
            }

            if (button != null) {
                button.setText(resourceText);
            }

        } catch (Exception e) {

        }

    }

	public static Dialog showTimedMessage(Context context, String text) {

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.tmessage);

		try {
			// findViewById may return null here; the NullPointerException from setVisibility is
			// swallowed.
			dialog.findViewById(android.R.id.title).setVisibility(View.GONE);
		} catch (Exception e) {

		}

		applyDialogTitleStyle(dialog);

		// The back key cannot cancel it. The timer below closes it after 1.2 s, or the caller can
		// close it through the returned dialog.
		dialog.setCancelable(false);

		((TextView) dialog.findViewById(R.id.alert_text1)).setText(text);

		dialog.show();

		Handler handler = new Handler();
		// The delayed close checks isShowing, so a dialog the caller already closed is not
		// cancelled again.
		handler.postDelayed(new Runnable() {
			public void run() {

				if (dialog != null && dialog.isShowing()) {
					try {
						dialog.cancel();
					} catch (Exception e) {

					}
				}

			}
		}, 1200);

		return dialog;
	}

	public static void cycleTheme(Activity activity) {

        try {
            SharedPreferences sharedPref = activity.getSharedPreferences("athp", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
            int themeIndex = sharedPref.getInt("ati", 0);
            // Theme 5 is skipped when cycling
            if (themeIndex == 4) {
                // Trace: 3 becomes 4, 4 jumps to 6, and 6 becomes 7, which wraps to 0. Index 5 is
                // only left by moving to 6.
                themeIndex = 6;
            } else {
                themeIndex = themeIndex + 1;
            }
            if (themeIndex > 6) {
                themeIndex = 0;
            }
            sharedPrefEditor.putInt("ati", themeIndex);
            sharedPrefEditor.commit();
        } catch (Exception e) {

        }

        // Restart the activity so the new theme is applied
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();

                // The new intent carries no extras from the old one, and the fade transition
                // replaces the default animation.
                Intent intent = new Intent(activity, activity.getClass());
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, 300);
    }
}
