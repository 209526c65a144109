/*
 * Builds the screen shown for a detected outgoing call from intent extras: a parameters map of
 * toggles, a localization map from view id names to text, and an array of link buttons. Every
 * clickable view uses this class's onClick, which tells the views apart by id or by tag, sends a
 * report for the press and opens the target. Reports carry values read from the app's shared
 * preferences. Optional audio starts in onCreate, is stopped in onStop and is released in
 * onDestroy.
 */
package net.jaldaren.app.smartdialentel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.jaldaren.app.smartdialentel.async.ButtonIconDownloadAsyncTask;
import net.jaldaren.app.smartdialentel.async.PhoneCallReportAsyncTask;
import net.jaldaren.app.smartdialentel.async.PhoneCallSoundAsyncTask;
import net.jaldaren.app.smartdialentel.pojo.PhoneCallActivityButton;

public class PhoneCallActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Null when audio is disabled, so the lifecycle methods check it before use.
	 */
	private PhoneCallSoundAsyncTask soundTask;
	/**
	 * Text for the alert shown when WhatsApp is missing; it starts as a string resource and can be
	 * replaced by the localization map.
	 */
	private String whatsappNotInstalledMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_call);

		// Get button references and register behavior
		View whatsappButton = findViewById(R.id.whatsappButton);
		View resumePhoneCallButton = findViewById(R.id.resumePhoneCallButton);
		whatsappButton.setOnClickListener(this);
		resumePhoneCallButton.setOnClickListener(this);

		// Read additional parameters and configure views
		Map<String, Object> additionalParams = getExtraMap("parameters");

		// Whatsapp
		boolean whatsappToggle = Boolean.TRUE.equals(additionalParams.get("WHATSAPP_ENABLE"));

		// Phone call
		boolean phoneCallToggle = !additionalParams.containsKey("PHONE_CALL_ENABLE") ||
			Boolean.TRUE.equals(additionalParams.get("PHONE_CALL_ENABLE"));

		// Hide bottom layout if both are disabled
		if(!whatsappToggle && !phoneCallToggle) {
			// Reached only when WHATSAPP_ENABLE is not Boolean true and PHONE_CALL_ENABLE is
			// present but not true; an empty parameters map still shows the resume button.
			findViewById(R.id.bottomLayout).setVisibility(View.GONE);
		}
		else {
			// onClick reads this back; a missing WHATSAPP_URL leaves a null tag, which leads to
			// the null-URL alert.
			whatsappButton.setTag(R.id.buttonTagUrl, additionalParams.get("WHATSAPP_URL"));

			// INVISIBLE rather than GONE keeps the hidden button's space in the bottom layout.
			whatsappButton.setVisibility(whatsappToggle ? View.VISIBLE : View.INVISIBLE);
			resumePhoneCallButton.setVisibility(phoneCallToggle ? View.VISIBLE : View.INVISIBLE);
		}

		// Customize all labels
		Map<String, String> localization = getExtraMap("localization");
		// Set before the loop so that a localization map without this key still leaves a message.
		whatsappNotInstalledMessage = getString(R.string.whatsapp_not_installed_default);

		for(Map.Entry<String, String> localizeItem : localization.entrySet()) {
			// Special behavior for whatsappNotInstalledMessage (is not a view)
			if("whatsappNotInstalledMessage".equals(localizeItem.getKey())) {
				whatsappNotInstalledMessage = localizeItem.getValue();
			}
			else {
				// Each key is used as a view id name; keys that match no id or no TextView are
				// skipped by configureText.
				configureText(localizeItem.getKey(), localizeItem.getValue());
			}
		}

		// Configure buttons with specific behavior (not Whatsapp and Phone Call)
		configureButtons();

		// Start playing sound (depending on parameters)
		if(!additionalParams.containsKey("PHONE_CALL_AUDIO_ENABLE") ||
			Boolean.TRUE.equals(additionalParams.get("PHONE_CALL_AUDIO_ENABLE"))) {
			// Audio plays unless PHONE_CALL_AUDIO_ENABLE is present and not Boolean true; the task
			// is kept so it can be stopped and released later.
			soundTask = new PhoneCallSoundAsyncTask();
			soundTask.execute(this);
		}

		// Send detection report
		sendReport("INICIO");

	}

	/**
	 * Returns the named extra as a map, or an immutable empty map when the extra is absent or not
	 * a Map. Value types are not checked, so a wrong type shows up only when an element is used.
	 */
	private <T> Map<String,T> getExtraMap(String name) {
		if(getIntent().hasExtra(name)) {
			Serializable serializable = getIntent().getSerializableExtra(name);

			if(serializable instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, T> map = (Map<String, T>) serializable;
				return map;
			}
		}

		return Collections.emptyMap();
	}

	/**
	 * Adds the link buttons two per row into phoneCallButtonLayout, using children 1 and 3 of each
	 * inflated row as slots. Icons already in the shared bitmap cache are set at once; the rest
	 * are grouped by URL so each distinct URL is fetched by one task that fills every ImageView
	 * using it.
	 */
	private void configureButtons() {
		if(!getIntent().hasExtra("buttons")) {
			return;
		}

		Serializable serializableButtons = getIntent().getSerializableExtra("buttons");
		// An extra of any other type is handled the same as no buttons.
		PhoneCallActivityButton[] buttons = (serializableButtons instanceof PhoneCallActivityButton[]) ?
			(PhoneCallActivityButton[]) serializableButtons : null;

		if(buttons == null) {
			return;
		}

		// Insert buttons
		LinearLayout layout = findViewById(R.id.phoneCallButtonLayout);
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup lastButton = null;
		ViewGroup buttonGroup;
		int index;
		Bitmap cachedBitmap;

		// Map for request bitmap to associate images of same URL
		Map<String, List<ImageView>> iconButtons = new HashMap<>();
		List<ImageView> iconImages;

		// Example with three buttons: the first inflates row A and uses child 1, the second uses
		// child 3 of A and clears lastButton, and the third inflates row B and uses its child 1,
		// leaving lastButton set to B.
		for(PhoneCallActivityButton button : buttons) {
			// Two buttons per row: inflate a new row or use the second slot of the last one
			if(lastButton == null) {
				lastButton = (ViewGroup)inflater.inflate(R.layout.activity_phone_call_button, layout, false);
				buttonGroup = (ViewGroup)lastButton.getChildAt(1);

				layout.addView(lastButton);
			}
			else {
				buttonGroup = (ViewGroup)lastButton.getChildAt(3);
				lastButton = null;
			}

			// Set icon image (if needed)
			if(!button.getIcon().isEmpty()) {

				ImageView iconImage = (ImageView)buttonGroup.getChildAt(0);
				// The singleton's LruCache is keyed by icon URL and shared across activity
				// instances.
				cachedBitmap = PhoneCallController.getInstance().getBitmapCache().get(button.getIcon());

				// Set cached bitmap or register for further request
				if(cachedBitmap == null) {

					iconImages = iconButtons.get(button.getIcon());

					if(iconImages == null) {
						iconImages = new LinkedList<>();
						iconButtons.put(button.getIcon(), iconImages);
					}

					iconImages.add(iconImage);
				}
				else {
					iconImage.setImageBitmap(cachedBitmap);
				}
			}

			// Set button label and behavior
			((TextView)buttonGroup.getChildAt(1)).setText(button.getLabel());
			// These views have no fixed id, so onClick recognises them by this name tag and reads
			// back the URL and report code tags.
			buttonGroup.setTag(R.id.buttonTagName, "phoneCallButton");
			buttonGroup.setTag(R.id.buttonTagUrl, button.getUrl());
			buttonGroup.setTag(R.id.buttonTagReportCode, button.getReportCode());
			buttonGroup.setOnClickListener(this);
		}

		// Show/Hide buttons depending on last used
		if(lastButton != null) {
			// With an odd count the last row holds one button, so children 0 and 2 are shown and
			// the empty slot 3 is removed.
			lastButton.getChildAt(0).setVisibility(View.VISIBLE);
			lastButton.getChildAt(2).setVisibility(View.VISIBLE);
			lastButton.getChildAt(3).setVisibility(View.GONE);
		}

		// Request all icons
		for(Map.Entry<String, List<ImageView>> entry : iconButtons.entrySet()) {
			// One download per distinct URL, started only after all rows exist.
			new ButtonIconDownloadAsyncTask(entry.getKey(), entry.getValue()).execute();
		}
	}

	/**
	 * Resolves a view id from its resource name at run time; getIdentifier returns 0 for an
	 * unknown name.
	 */
	private void configureText(String id, String text) {
		// Find view by ID
		int viewId = getResources().getIdentifier(id, "id", getPackageName());

		if(viewId <= 0) {
			return;
		}

		View view = findViewById(viewId);

		// Label behavior (only for TextView)
		if(view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	private void sendReport(String action) {
		sendReport(action, null);
	}

	/**
	 * Report arguments are positional: URL, key, msisdn (empty if unset), action, extra data as
	 * text or null, then four stored values that may be null.
	 */
	private void sendReport(String action, Object extraData) {
		SharedPreferences pref = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
		new PhoneCallReportAsyncTask().execute(
			getString(R.string.rest_url),
			getString(R.string.service_key),
			pref.getString(getString(R.string.prefs_msisdn), ""),
			action,
			(extraData == null) ? null : extraData.toString(),
			pref.getString(getString(R.string.prefs_plan), null),
			pref.getString(getString(R.string.prefs_plan_type), null),
			pref.getString(getString(R.string.prefs_market_type), null),
			pref.getString(getString(R.string.prefs_app_version), null)
		);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.whatsappButton) {
			Object url = view.getTag(R.id.buttonTagUrl);

			if(url == null) {
				new AlertDialog.Builder(PhoneCallActivity.this)
					.setMessage(getString(R.string.whatsapp_null_url))
					.setNeutralButton("OK", null)
					.show();
			}
			else {
				// Send open Whatsapp report
				sendReport("BOTON", "WHATSAPP");

				// getPackageInfo throws NameNotFoundException when the package is absent, which
				// selects the not-installed alert; the report has already been sent by then.
				try {
					// Check if WhatsApp is installed
					getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);

					// Open new connection
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())));
				} catch(PackageManager.NameNotFoundException e) {
					new AlertDialog.Builder(PhoneCallActivity.this)
						.setMessage(whatsappNotInstalledMessage)
						.setNeutralButton("OK", null)
						.show();
				}
			}
		}
		else if(view.getId() == R.id.resumePhoneCallButton) {
			// The report is queued before the call is resumed.
			sendReport("BOTON", "LLAMADA");
			Utils.resumePhoneCall(this);
		}
		else if("phoneCallButton".equals(view.getTag(R.id.buttonTagName))) {
			// Send button report
			sendReport("BOTON", view.getTag(R.id.buttonTagReportCode));

			// Open link depending on button
			Object url = view.getTag(R.id.buttonTagUrl);

			// A report is still sent for a button without a URL, but nothing is opened.
			if(url != null && !url.toString().isEmpty()) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// If the sound is still playing, stop it
		if(soundTask != null) {
			// Audio ends as soon as the screen is hidden; the player itself is freed only in
			// onDestroy.
			soundTask.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Release the sound player
		if(soundTask != null) {
			soundTask.release();
		}
	}
}
