/*
 * Exposes two actions to JavaScript, initPayme and initAffilation, each taking a JSON string as
 * its first argument. On the UI thread that JSON is parsed and turned into a charges or
 * affiliation request, which is passed with a token to a PaymeClient that opens its capture or
 * affiliation form on the activity. The client calls back into this delegate: events are only
 * logged, while charge and affiliation responses are serialized with Gson and sent as OK results.
 * One callbackContext field is shared by all paths and is overwritten by each execute call, so
 * responses go to the most recent caller.
 */
package com.os.payme;

import android.os.Bundle;
import android.util.Log;

import com.zenvevan.payme.client.PaymeClient;
import com.zenvevan.payme.client.PaymeClientDelegate;
import com.zenvevan.payme.client.PaymeEnvironment;
import com.zenvevan.payme.client.model.request.PAYMEAddressData;
import com.zenvevan.payme.client.model.request.PAYMEAffiliationAction;
import com.zenvevan.payme.client.model.request.PAYMEAffiliationData;
import com.zenvevan.payme.client.model.request.PAYMEAffiliationRequest;
import com.zenvevan.payme.client.model.request.PAYMEAffiliationType;
import com.zenvevan.payme.client.model.request.PAYMEChargesRequest;
import com.zenvevan.payme.client.model.request.PAYMEIdentityDocument;
import com.zenvevan.payme.client.model.request.PAYMESettingData;
import com.zenvevan.payme.client.model.request.PAYMETransactionData;
import com.zenvevan.payme.client.model.response.PAYMEAffiliationResponse;
import com.zenvevan.payme.client.model.response.PAYMEChargesResponse;
import com.zenvevan.payme.client.model.response.PaymeEvent;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaPluginPaymev2 extends CordovaPlugin implements PaymeClientDelegate {

  /**
   * Assigned on every execute call, including unknown actions, and read later by the UI-thread
   * lambdas and by the client callbacks.
   */
  private CallbackContext callbackContext = null;
  private static final String TAG = "CordovaPluginPaymev2";

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    this.callbackContext = callbackContext;
    cordova.getActivity().getApplicationContext();

    Log.d(TAG, "execute plugin");

    if (action.equals("initPayme")) {

      // execute returns true at once while the work runs later on the UI thread; any exception
      // from parsing, a missing key or building the request is reported through the field, not the
      // parameter.
      cordova.getActivity().runOnUiThread(() -> {
        try {

          Log.d(TAG, "Into runOnUiThread");
          // The first argument must be a JSON object serialized as text; a missing index or
          // malformed text throws JSONException into the catch below.
          JSONObject json = new JSONObject(args.getString(0));
          initPayme(json);

        } catch (Exception e) {
          this.callbackContext.error(e.getMessage());
          Log.d(TAG, "Error" + e.getMessage());
        }
      });

      return true;
    } else if (action.equals("initAffilation")) {
      cordova.getActivity().runOnUiThread(() -> {
        try {

          Log.d(TAG, "Into runOnUiThread");
          JSONObject json = new JSONObject(args.getString(0));
          initAffilation(json);

        } catch (Exception e) {
          this.callbackContext.error(e.getMessage());
          Log.d(TAG, "Error" + e.getMessage());
        }
      });

      return true;
    }

    PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
    r.setKeepCallback(true);
    // Returning false tells Cordova the action is not handled by this plugin.
    return false;
  }

  private void initPayme(JSONObject json) throws JSONException {
      Log.d(TAG, "Into initPayme()");
      launchPayme(json);
  }

  private void initAffilation(JSONObject json) throws JSONException {
    Log.d(TAG, "Into initAffilation()");
    launchAffilation(json);
  }

  /**
   * Every key read here is required, because getString throws JSONException when a key is absent,
   * which aborts the launch before any client exists.
   */
  private PAYMEChargesRequest setParamsMerchant(JSONObject json) throws JSONException {

    // OS params
    String firstName = json.getString("firstName");
    String lastName = json.getString("lastName");
    String email = json.getString("email");
    String address1 = json.getString("address1");
    String address2 = json.getString("address2");
    String countryCode = json.getString("countryCode");
    String city = json.getString("city");
    String state = json.getString("state");
    String mobilePhone = json.getString("mobilePhone");
    String currencyCode = json.getString("currencyCode");
    String userCommerce = json.getString("userCommerce");
    String operationNumber = json.getString("operationNumber");
      String amount = json.getString("amount");
      String name = json.getString("name");
      String value = json.getString("value");
    // The caller supplies one extra parameter as a name/value pair, and the two reserved keys are
    // then added with fixed values; if name is "reserved2", the caller's value is overwritten by
    // "2".
    HashMap<String, String> extraparams = new HashMap<String, String>();
    extraparams.put(name,value);
    extraparams.put("reserved2", "2");
    extraparams.put("reserved3", "3");
    String locale = json.getString("locale");
    String type = json.getString("type");
    String identifierType = json.getString("identifierType");
    // Split on commas without trimming, so "A, B" yields "A" and " B"; Arrays.asList returns a
    // fixed-size list.
    List<String> paymentMethods = Arrays.asList(json.getString("paymentMethods").split(","));

    // WEBVIEW SETTINGS
    PAYMESettingData settings = new PAYMESettingData(
      locale,
      userCommerce,
      "",
      paymentMethods
    );

    // setParamsAffilation fills the same constructor slots with documentType and documentNumber
    // instead of type and identifierType.
    PAYMEIdentityDocument identityDocument = new PAYMEIdentityDocument(type, identifierType, countryCode);

    PAYMEAddressData addresses = new PAYMEAddressData(
      firstName,
      lastName,
      email,
      mobilePhone,
      identityDocument,
      address1,
      address2,
      city,
      state,
      countryCode
    );
    // Same contact and address fields as the billing address but with no identity document; this
    // one object is passed for both of the last two transaction slots.
    PAYMEAddressData shippingAddresses = new PAYMEAddressData(
      firstName,
      lastName,
      email,
      mobilePhone,
      null,
      address1,
      address2,
      city,
      state,
      countryCode
    );

    PAYMETransactionData payme = new PAYMETransactionData(operationNumber, amount, currencyCode, extraparams,
        addresses, shippingAddresses, shippingAddresses);

    return new PAYMEChargesRequest(payme, settings);
  }

  /**
   * Builds the affiliation request; maxAmount, amount and frequency are required.
   */
  private PAYMEAffiliationRequest setParamsAffilation(JSONObject json) throws JSONException {

    // OS params
    String firstName = json.getString("firstName");
    String lastName = json.getString("lastName");
    String email = json.getString("email");
    String address1 = json.getString("address1");
    String address2 = json.getString("address2");
    String countryCode = json.getString("countryCode");
    String city = json.getString("city");
    String state = json.getString("state");
    String mobilePhone = json.getString("mobilePhone");
    String maxAmount = json.getString("maxAmount");
    String currencyCode = json.getString("currencyCode");
    String userCommerce = json.getString("userCommerce");
    String amount = json.getString("amount");
    String frequency = json.getString("frequency");
    String affilationCode = json.getString("affilationCode");
    String name = json.getString("name");
    String value = json.getString("value");

    // Only the single caller-supplied pair is sent here; the reserved keys that setParamsMerchant
    // adds are not included.
    HashMap<String, String> registerParams = new HashMap<>();
    registerParams.put(name,value);
    String locale = json.getString("locale");
    String documentType = json.getString("documentType");
    String documentNumber = json.getString("documentNumber");
    String typeValue = json.getString("type");
    // Matching is case-sensitive, so anything other than exactly "MANUAL" or "FIXED", for example
    // "fixed", becomes VARIABLE.
    PAYMEAffiliationType type = typeValue.equals("MANUAL") ? PAYMEAffiliationType.MANUAL
        : typeValue.equals("FIXED") ? PAYMEAffiliationType.FIXED : PAYMEAffiliationType.VARIABLE;
    String actionValue = json.getString("action");
    // Only the string "1" selects CREATE; any other value, such as "0" or "2", selects UPDATE.
    PAYMEAffiliationAction action = actionValue.equals("1") ? PAYMEAffiliationAction.CREATE
        : PAYMEAffiliationAction.UPDATE;

    // WEBVIEW SETTINGS
    PAYMESettingData settings = new PAYMESettingData(
      locale,
      userCommerce,
      null,
      null
    );
  

    PAYMEIdentityDocument identityDocument = new PAYMEIdentityDocument(documentType, documentNumber, countryCode);

    PAYMEAddressData addresses = new PAYMEAddressData(
      firstName,
      lastName,
      email,
      mobilePhone,
      identityDocument,
      address1,
      address2,
      city,
      state,
      countryCode
    );

    PAYMEAffiliationData data = new PAYMEAffiliationData(type, frequency, amount, maxAmount, currencyCode, registerParams,
        addresses);

    return new PAYMEAffiliationRequest(action, affilationCode, data, settings);
  }

  private void launchPayme(JSONObject json) throws JSONException {
    // Only the string "1" selects PRODUCTION; any other value falls back to DEVELOPMENT.
    PaymeEnvironment environment = json.getString("environment").equals("1") ? PaymeEnvironment.PRODUCTION : PaymeEnvironment.DEVELOPMENT;
    
    // The switch only logs the chosen environment and does not change the request.
    switch (environment) {
      case PRODUCTION:
        Log.d(TAG, "GET PROD");
        break;
      case DEVELOPMENT:
        Log.d(TAG, "GET DEV");
        break;
    }

    // Built before the client, so a missing field throws before any client is created and the
    // error reaches the catch in execute's lambda.
    PAYMEChargesRequest charges = this.setParamsMerchant(json);    
    PaymeClient client = new PaymeClient(this, json.getString("identifier"));
    client.setEnvironment(environment);
    // Only a short note that the request was built is written to the device log, without personal data.
    Log.i("CordovaPluginPaymev2-request", "charges request built");
    Log.i("CordovaPluginPaymev2-merchantId",json.getString("identifier"));
    Log.i("CordovaPluginPaymev2-environment",environment.toString());
    String token = json.getString("token");
    // Opens the capture form from the current activity; the outcome arrives later through
    // onRespondsPayme, not as a return value.
    client.invokeCaptureForm(cordova.getActivity(), token, charges);
  }

  private void launchAffilation(JSONObject json) throws JSONException {
    PaymeEnvironment environment = json.getString("environment").equals("1") ? PaymeEnvironment.PRODUCTION : PaymeEnvironment.DEVELOPMENT;
    
    switch (environment) {
      case PRODUCTION:
        Log.d(TAG, "GET PROD");
        break;
      case DEVELOPMENT:
        Log.d(TAG, "GET DEV");
        break;
    }

    PAYMEAffiliationRequest affilationRequest = this.setParamsAffilation(json);
    PaymeClient client = new PaymeClient(this, json.getString("identifier"));
    client.setEnvironment(environment);
    Log.i("CordovaPluginPaymev2-request", "affiliation request built");
    Log.i("CordovaPluginPaymev2-merchantId",json.getString("identifier"));
    Log.i("CordovaPluginPaymev2-environment",environment.toString());
    String token = json.getString("token");
    // Same steps as launchPayme but opens the affiliation form, whose outcome arrives through
    // onAffiliationResponse.
    client.invokeAffiliationForm(cordova.getActivity(), token, affilationRequest);
  }

  private Bundle logEvent(String eventCategory, String eventAction, String eventLabel) {
    Bundle event = new Bundle();
    event.putString("eventCategory", eventCategory);
    event.putString("eventAction", eventAction);
    event.putString("eventLabel", eventLabel);
    return event;
  }

  @Override
  public void onPaymeEvents(PaymeEvent paymeEvent) {

    // Events go only to the debug log, never to the JavaScript callback; the message starts with
    // the event code name and, for the method-related events, appends the method or methods.
    String message = "EVENT: " + paymeEvent.getCode().name();

    if (paymeEvent instanceof PaymeEvent.BUILD_FORM)
      message += "\nMethods: " + ((PaymeEvent.BUILD_FORM) paymeEvent).getMethods();
    else if (paymeEvent instanceof PaymeEvent.CHOOSE_PAYMENT_METHOD)
      message += "\nMethods: " + ((PaymeEvent.CHOOSE_PAYMENT_METHOD) paymeEvent).getMethod();
    else if (paymeEvent instanceof PaymeEvent.PRESS_PAY_BUTTON)
      message += "\nMethods: " + ((PaymeEvent.PRESS_PAY_BUTTON) paymeEvent).getMethod();
    else if (paymeEvent instanceof PaymeEvent.CANCEL_PAYMENT_METHOD)
      message += "\nMethods: " + ((PaymeEvent.CANCEL_PAYMENT_METHOD) paymeEvent).getMethod();
    else if (paymeEvent instanceof PaymeEvent.CLOSE_PAYME)
      message += "-Cierra pasarela";
    else if (paymeEvent instanceof PaymeEvent.RETURN_LIST_PAYMENT_METHODS)
      message += "-Lista de metodos de pago";

    Log.d("PaymentEvent", message);

  }

  @Override
  public void onRespondsPayme(PAYMEChargesResponse response) {
    // The whole response is serialized to JSON text and sent as a string OK result; keepCallback
    // stays false, so Cordova treats it as the final result for that callback.
    String gsonData = new Gson().toJson(response);
    Log.i("OnRespondsPayme",gsonData);
    PluginResult result = new PluginResult(PluginResult.Status.OK, gsonData);
    callbackContext.sendPluginResult(result);

  }

  @Override
  public void onAffiliationResponse(PAYMEAffiliationResponse response) {
    // Affiliation responses take the same path and are also sent as OK whatever the response
    // holds.
    String gsonData = new Gson().toJson(response); 
    Log.i("OnRespondsAffiliation",gsonData);
    PluginResult result = new PluginResult(PluginResult.Status.OK, gsonData);
    callbackContext.sendPluginResult(result);

  }
}
