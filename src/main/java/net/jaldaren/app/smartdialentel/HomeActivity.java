/*
 * Stores launch parameters from the starting intent and then decides whether missing runtime
 * permissions must be requested, or else finishes. Both onStart and the permission callback go
 * through continueConfig, which works out the next step on a background thread and carries it out
 * on the UI thread. The only state kept between runs is the app-named private preferences file,
 * holding those parameters and the time of the last permission request. Missing permissions are
 * asked for at once the first time, then only after a backend-supplied period has passed.
 */
package net.jaldaren.app.smartdialentel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutionException;

import net.jaldaren.app.smartdialentel.async.PermissionPeriodAsyncTask;

public class HomeActivity extends AppCompatActivity implements DialogInterface.OnClickListener {

	private static final String TAG = HomeActivity.class.getSimpleName();

	private static final int PERMISSION_REQUEST_CODE = 100;
	/**
	 * Holds epoch milliseconds; a missing value reads as 0, meaning permissions were never
	 * requested.
	 */
	private static final String LAST_PERMISSION_TIME_PREF = "lastPermissionTime";

	/**
	 * Setup steps chosen by getNextPendingConfig and carried out by checkNextPendingConfig.
	 */
	private enum PendingConfig {
		PERMISSIONS, POWER_MANAGER, NONE
	}

	@Override
	protected void onCreate(Bundle savedInstantState) {
		super.onCreate(savedInstantState);

		// Supported keys of additional parameters
		final String[] ADDITIONAL_PARAMS = {
			getString(R.string.prefs_msisdn),
			getString(R.string.prefs_plan),
			getString(R.string.prefs_plan_type),
			getString(R.string.prefs_market_type),
			getString(R.string.prefs_app_version)
		};

		// Save additional parameters (if present) to shared preferences
		if(getIntent().hasExtra(getString(R.string.prefs_msisdn))) {
			// The msisdn extra marks that the caller supplied the parameter set; all five keys are
			// then written together, with any absent extra read as null.
			SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit();

			for(String paramKey : ADDITIONAL_PARAMS) {
				editor.putString(paramKey, getIntent().getStringExtra(paramKey));
			}

			editor.apply();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		continueConfig();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// An empty result array is ignored, so no timestamp is stored and the activity stays open.
		if(requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
			// Save the timestamp of last request
			SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();

			// Stamped before the results are checked, so a denial also restarts the waiting
			// period.
			editor.putLong(LAST_PERMISSION_TIME_PREF, System.currentTimeMillis());
			editor.apply();

			// If the request has been denied, the activity is finished
			for(int grantResult : grantResults) {
				if(grantResult != PackageManager.PERMISSION_GRANTED) {
					finish();
					return;
				}
			}

			// Everything was granted, so the flow is evaluated again from the start.
			continueConfig();
		}
	}

	private void continueConfig() {
		// The next step may wait for the backend, so it is found off the UI thread and taken on it
		new Thread(() -> {
			PendingConfig nextConfig = getNextPendingConfig();
			runOnUiThread(() -> checkNextPendingConfig(nextConfig));
		}).start();
	}

	/**
	 * Returns PERMISSIONS when permissions are missing and either none were ever requested or the
	 * backend period has passed; all other cases, including a failed or interrupted backend call,
	 * give NONE. Example: a last request at 1,000,000 ms with a 60,000 ms period asks again only
	 * after the clock passes 1,060,000 ms.
	 */
	private PendingConfig getNextPendingConfig() {
		if(Utils.getMissingPermissions(this).length > 0) {
			// Read the time of last permission request
			SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
			long lastRequestTime = sharedPreferences.getLong(LAST_PERMISSION_TIME_PREF, 0L);

			if(lastRequestTime == 0L) {
				return PendingConfig.PERMISSIONS;
			} else {
				// get() waits for the backend's answer; a period of zero or less turns repeat
				// requests off.
				try {
					// Get permission period from backend
					long period = new PermissionPeriodAsyncTask().execute(getString(R.string.rest_url), getString(R.string.service_key)).get();

					if(period > 0L && System.currentTimeMillis() - lastRequestTime > period) {
						return PendingConfig.PERMISSIONS;
					}
				} catch(ExecutionException e) {
					Log.e(TAG, "Error executing REST async task", e);
				} catch(InterruptedException e) {
					Log.e(TAG, "Error executing REST async task", e);
					// Restores the interrupt flag that the caught exception cleared.
					Thread.currentThread().interrupt();
				}
			}
		}

		return PendingConfig.NONE;
	}

	private void checkNextPendingConfig(PendingConfig pendingConfig) {
		if(pendingConfig == PendingConfig.PERMISSIONS) {
			// Request for missing permissions
			requestPermissions(Utils.getMissingPermissions(this), PERMISSION_REQUEST_CODE);
		}
		else if(pendingConfig == PendingConfig.POWER_MANAGER && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			// Warn about battery optimization
			new AlertDialog.Builder(this)
				.setMessage(R.string.battery_warning)
				.setPositiveButton(R.string.yes, this)
				.setNegativeButton(R.string.no, null)
				.show();
		}
		else {
			// Finish activity
			finish();
		}
	}

	/**
	 * Only the battery dialog's positive button reaches here, because its negative button has no
	 * listener.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Open battery optimization settings
		if(i == DialogInterface.BUTTON_POSITIVE) {
			dialogInterface.dismiss();
			startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
		}
	}
}
