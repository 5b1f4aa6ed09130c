/*
 * Asks for a fixed list of runtime permissions and reacts to the answer, with request code 3892
 * linking the two steps. requestMissingPermissions requests the whole list when any entry is
 * missing. handlePermissionResult takes that request's results and, on any denial, shows a timed
 * message and finishes the activity four seconds later.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import gmin.apps.quickcall.free.R;

public class PermissionHelper {

	static final String[] REQUIRED_PERMISSIONS = {
		Manifest.permission.READ_CONTACTS,
		Manifest.permission.CALL_PHONE,
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.MODIFY_AUDIO_SETTINGS,
		Manifest.permission.ACCESS_NOTIFICATION_POLICY,
		Manifest.permission.INTERNET,
		Manifest.permission.ACCESS_NETWORK_STATE,
		Manifest.permission.ACCESS_WIFI_STATE
	};

	// Returns 1 when a permission of this app's request was denied, otherwise 0
	public static int handlePermissionResult(final Activity activity, Handler handler, int requestCode, String[] permissions, int[] grantResults) {

		boolean permissionGranted = true;
		int deniedResult = 0;

		// Results for any other request code are ignored and give 0.
		if (requestCode == 3892) {

			// An empty permissions array leaves permissionGranted true, so 0 is returned.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					permissionGranted = false;
				}
			}

			if (permissionGranted == false) {

				ThemeHelper.showTimedMessage(activity, activity.getString(R.string.text_PermissionRequired));

				handler.postDelayed(new Runnable() {
					public void run() {
						activity.finish();
					}
				}, 4000);

			}

			deniedResult = permissionGranted ? 0 : 1;
		}

		return deniedResult;

	}

	// Returns true when at least one permission was missing and had to be requested
	public static boolean requestMissingPermissions(Activity activity, Handler handler) {

		boolean permissionGranted = true;
		boolean showRationale = false;

		for (int i = 0; i < REQUIRED_PERMISSIONS.length; i++) {

			if (ContextCompat.checkSelfPermission(activity, REQUIRED_PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
				permissionGranted = false;

				boolean showPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
					REQUIRED_PERMISSIONS[i]);
				if (showPermissionRationale) {
					showRationale = true;
				}

			}

		}

		// showRationale is only set for a permission that is also missing, so a request is made
		// exactly when some permission is missing.
		if ((permissionGranted == false) || showRationale) {
			ActivityCompat.requestPermissions(activity, REQUIRED_PERMISSIONS, 3892);
		}

		// Returns false only when all eight permissions are already granted.
		return !permissionGranted;

	}

}
