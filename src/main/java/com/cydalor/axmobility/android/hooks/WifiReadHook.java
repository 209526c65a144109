/*
 * Fills the X_CYDALOR-COM_WiFi object with the current WiFi state on each read. A Status of
 * Disabled, Enabled or Connected is worked out first. The connection details from
 * Wifi.getCurrentWiFi, including RSSI and the signal quality derived from it, are written only
 * when Status is not Disabled. Exceptions outside the status probing are returned as
 * INTERNAL_ERROR.
 */
package com.cydalor.axmobility.android.hooks;

import android.content.Context;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.android.utils.Wifi;
import com.cydalor.axmobility.android.utils.WifiEntry;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

class WifiReadHook implements ReadHook {
    private String tag;
    private final String object = "Device.DeviceInfo.X_CYDALOR-COM_WiFi.";
    
    @Override
    public String name(){
        return this.object;
    }

    WifiReadHook(String tag){
        this.tag = tag;
    }
    
    @Override
    public void cleanup(){
    }
    
    @Override
    public HookResponse hook(ReadHookRequest request){
        Utils.printHookInfo(this.tag, getClass().getSimpleName(), request);
        String responseDescription = null;
        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        
        
        try{
            Context context = SDK.getContext(request.getContext());
            String status = null;
            WifiEntry currentWifi = null;
            // Every path through this block leaves status non-null: any exception from
            // getCurrentWiFi or isEnabled counts as Disabled, and the enabled branch sets Enabled
            // before probing isConnected.
            try{
                currentWifi = Wifi.getCurrentWiFi(context);
                if(Wifi.isEnabled(context)){
                    // A failing isConnected keeps the status at Enabled instead of failing the
                    // read.
                    try{
                        status = "Enabled";
                        if( Wifi.isConnected(context) ){
                            status = "Connected";
                        }
                    }catch(Exception e){
                        // swallow exception
                    }
                } else{
                    status = "Disabled";
                }
            } catch(Exception dontKnowBecauseDisabled){
                status = "Disabled";
            }

            Datamodel.set(this.object + "Status", status);
            // A status other than Disabled means getCurrentWiFi returned without throwing, since a
            // throw there sets Disabled; the details below come from that result.
            if( !status.equals("Disabled")){
                // RSSI is read once so the stored RSSI and the SignalQuality derived from it
                // agree.
                int rssi = currentWifi.getRSSI();
                Datamodel.set(this.object + "SSID", currentWifi.getSSID());
                Datamodel.set(this.object + "BSSID", currentWifi.getBSSID());
                Datamodel.set(this.object + "Channel", currentWifi.getChannel());
                Datamodel.set(this.object + "SupportedStandards", currentWifi.getMode());
                Datamodel.set(this.object + "SecurityModeEnabled", currentWifi.getSecurity());
                Datamodel.set(this.object + "EncryptionMode", currentWifi.getEncryption());
                Datamodel.set(this.object + "RSSI", rssi);
                Datamodel.set(this.object + "SignalQuality", Wifi.RSSIToSignalQuality(rssi));
            }
        }catch (Exception e){
            responseDescription = e.toString();
            Log.e(this.tag, getClass().getSimpleName(), e);
            resultCode = CWMPResultCode.INTERNAL_ERROR;
        }
        return new HookResponse.Builder()
                .withResultCode(resultCode)
                .withDescription(responseDescription)
                .build();
    }
    
    
}
