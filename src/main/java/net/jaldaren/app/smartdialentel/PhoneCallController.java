package net.jaldaren.app.smartdialentel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import net.jaldaren.app.smartdialentel.async.PhoneCallReportAsyncTask;
import net.jaldaren.app.smartdialentel.async.PhoneCallRestAsyncTask;
import net.jaldaren.app.smartdialentel.pojo.PhoneCallActivityButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; getInstance is not synchronized.
 */
public class PhoneCallController {

	// Tag for logs
	private static final String TAG = PhoneCallController.class.getSimpleName();

	// Time window in which a resumed phone call is not detected again
	private static final long MAX_RESUME_CALL_DELAY = 30000L;

	// Comma separated phone numbers to detect, also the default when none is set
	private static final String DEFAULT_PHONE_NUMBER = "123";

	// Singleton property
	private static PhoneCallController instance;

	public static PhoneCallController getInstance() {
		if (instance == null) {
			instance = new PhoneCallController();
		}

		return instance;
	}

	// Instance properties
	private final LruCache<String,Bitmap> bitmapCache = new LruBitmapCache(4194304 / 1024);
	private String phoneNumberToDetect;
	private Long resumeCallTs;

	private PhoneCallController() {
	}

	/**
	 * Detect an outgoing call from the given intent
	 * @param intent The intent of the outgoing call
	 * @return Whether the call has been detected
	 */
	public boolean detectCall(Context context, Intent intent) {
		return detectCall(context, intent.getAction(), intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
	}

	/**
	 * Set appropriate flags to intent and launch new activity
	 * @param context The application context
	 * @param action The action of the intent to detect a call
	 * @param phoneNumber The phone number to detect
	 * @return Whether the call has been detected
	 */
	public boolean detectCall(Context context, String action, String phoneNumber) {
		// Detect only outgoing requests
		if(!Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
			return false;
		}

		// Do not detect if permissions are not granted
		if(Utils.getMissingPermissions(context).length > 0) {
			return false;
		}

		// Skip detection if the phone call is being resumed
		if (resumeCallTs != null && System.currentTimeMillis() - resumeCallTs < MAX_RESUME_CALL_DELAY) {
			// The suspended phone call has been resumed and dispatched again
			resumeCallTs = null;

			return false;
		}

		// Check if it needs to be detected
		String[] phoneNumbers = DEFAULT_PHONE_NUMBER.split(",");

		Intent intent = null;

		for(String number : phoneNumbers) {
			// Numbers must match exactly, with no trimming or normalization.
			if(number.equals(phoneNumber)) {
				setPhoneNumberToDetect(number);
				intent = new Intent(context, PhoneCallActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
		}

		if(intent == null) {
			// Do not detect
			return false;
		}

		String restUrl = context.getString(R.string.rest_url);
		String serviceKey = context.getString(R.string.service_key);
		// Reads key "msisdn" directly rather than through the prefs_msisdn resource.
		String msisdn = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString("msisdn", "");

		// Without this MIUI permission the activity could not start from the background, so the
		// call proceeds.
		if(XiaomiUtils.isMiUiOverApi27() && !XiaomiUtils.isPermissionGranted(context, 10021)) {
			// Send background start activity omission report
			sendReport(context, "OMISION_PERMISO_XIAOMI");

			// Do not resume call
			return false;
		}

		// Send REST service to get parameters
		JSONObject responseJson = null;

		try {
			// Blocks the calling thread until the REST answer arrives.
			responseJson = new PhoneCallRestAsyncTask().execute(restUrl, serviceKey, msisdn).get();
		}
		catch(ExecutionException e) {
			Log.e(TAG, "Error executing REST async task", e);
		}
		catch(InterruptedException e) {
			Log.e(TAG, "Error executing REST async task", e);
			Thread.currentThread().interrupt();
		}

		// Validate response returned from REST service
		if(responseJson == null) {
			// A failed request lets the call proceed undetected.
			return false;
		}

		if("whitelist".equals(responseJson.optString("error"))) {
			// Send whitelist omission report
			sendReport(context, "OMISION");

			// Do not show activity and resume phone call immediately
			return false;
		}

		try {
			JSONObject parametersJson = responseJson.getJSONObject("parameters");
			Iterator<String> parametersKeys = parametersJson.keys();
			Map<String, Object> parameters = new HashMap<>();

			while(parametersKeys.hasNext()) {
				String key = parametersKeys.next();
				parameters.put(key, parametersJson.get(key));
			}

			intent.putExtra("parameters", (Serializable)parameters);
		}
		catch(JSONException e) {
			// Parameters are optional
		}

		try {
			// Reading list of buttons
			JSONArray buttonsJson = responseJson.getJSONArray("buttons");
			PhoneCallActivityButton[] buttons = new PhoneCallActivityButton[buttonsJson.length()];

			// Any malformed entry drops the whole button list.
			for(int i = 0, length = buttons.length; i < length; i++) {
				JSONObject buttonJson = buttonsJson.getJSONObject(i);

				buttons[i] = new PhoneCallActivityButton();
				buttons[i].setLabel(buttonJson.optString("label", ""));
				buttons[i].setUrl(buttonJson.optString("url", ""));
				buttons[i].setReportCode(buttonJson.optString("reportCode", ""));
				buttons[i].setIcon(buttonJson.optString("icon", ""));
			}

			intent.putExtra("buttons", (Serializable)buttons);
		}
		catch(JSONException e) {
			// Buttons are optional
		}

		// Localization
		try {
			JSONObject localizationJson = responseJson.getJSONObject("localization");
			Iterator<String> localizationKeys = localizationJson.keys();
			Map<String, Object> localization = new HashMap<>();

			while(localizationKeys.hasNext()) {
				String key = localizationKeys.next();
				// getString turns non-string values to text, matching the Map<String,String>
				// PhoneCallActivity reads.
				localization.put(key, localizationJson.getString(key));
			}

			intent.putExtra("localization", (Serializable)localization);
		}
		catch(JSONException e) {
			// Localization is optional
		}

		// Launch new activity
		context.startActivity(intent);

		// Detected
		return true;
	}

	/**
	 * Utility function to update timestamp for pending phone call
	 */
	public void updateResumeCallTs() {
		// Update timestamp to track resuming
		resumeCallTs = System.currentTimeMillis();
	}

	/**
	 * Get phone number to detect
	 * @return The phone number to detect
	 */
	public String getPhoneNumberToDetect() {
		// Null falls back to the default list.
		return (phoneNumberToDetect == null) ? DEFAULT_PHONE_NUMBER : phoneNumberToDetect;
	}

	/**
	 * Set the phone number to detect
	 * @param phoneNumberToDetect The phone number to detect
	 */
	public void setPhoneNumberToDetect(String phoneNumberToDetect) {
		this.phoneNumberToDetect = phoneNumberToDetect;
	}

	/**
	 * Get bitmap cache
	 * @return The cache for bitmap objects
	 */
	public LruCache<String,Bitmap> getBitmapCache() {
		return bitmapCache;
	}

	// Send report to REST service
	private void sendReport(Context context, String action) {
		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		new PhoneCallReportAsyncTask().execute(
			context.getString(R.string.rest_url),
			context.getString(R.string.service_key),
			pref.getString(context.getString(R.string.prefs_msisdn), ""),
			action,
			null,
			pref.getString(context.getString(R.string.prefs_plan), null),
			pref.getString(context.getString(R.string.prefs_plan_type), null),
			pref.getString(context.getString(R.string.prefs_market_type), null),
			pref.getString(context.getString(R.string.prefs_app_version), null)
		);
	}

	/**
	 * Implementation of a bitmap cache
	 */
	private static class LruBitmapCache extends LruCache<String, Bitmap> {

		public LruBitmapCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Kilobytes, e.g. a 100x100 ARGB_8888 bitmap is 40000 bytes, counted as 39.
			return value.getByteCount() / 1024;
		}
	}
}
