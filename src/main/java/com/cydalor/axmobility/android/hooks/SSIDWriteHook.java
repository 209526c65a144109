/*
 * Removes a saved WiFi profile when a write to the WiFi SSID object carries a delete marker. hook
 * rejects null values and values without the marker with INTERNAL_ERROR. Otherwise parseValue
 * pulls an object path out of the value, the SSID parameter under that path is read from
 * Datamodel, wrapped in double quotes and handed to Wifi.removeProfile. Any failure in the lookup
 * or removal is caught and reported as INTERNAL_ERROR with the exception text.
 */
package com.cydalor.axmobility.android.hooks;

import androidx.core.util.Pair;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.android.utils.Wifi;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.WriteHook;
import com.cydalor.axmobility.datamodel.WriteHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

class SSIDWriteHook implements WriteHook {
    private String tag;
    private final String object = "Device.WiFi.SSID.";
    
    @Override
    public String name(){
        return this.object;
    }

    SSIDWriteHook(String tag){
        this.tag = tag;
    }
    
    @Override
    public void cleanup(){
    }
    
    /**
     * Returns (false, value) untouched when the marker is absent, otherwise (true, the text
     * between the first and second colon); for "__delete_object_RPC__:Device.WiFi.SSID.2." the
     * second part is "Device.WiFi.SSID.2.".
     */
    private Pair<Boolean, String> parseValue(String value){
        final String deleteKey = "__delete_object_RPC__";
        
        if( !value.contains(deleteKey) ){
            return Pair.create(false, value);
        }
        final String[] splitValue = value.split(":");
        return Pair.create(true, splitValue[1]);
    }
    
    @Override
    public HookResponse hook(WriteHookRequest request){   
        Utils.printHookInfo(this.tag,  getClass().getSimpleName(), request);
        String responseDescription = null;
        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        
        String value = request.getValue();
        
        if(value == null) {
            String msg = "Value is null, ignoring proc";
            Log.d(this.tag, msg);
            return new HookResponse.Builder().withResultCode(CWMPResultCode.INTERNAL_ERROR).withDescription(msg).build();
        }
        
        Pair<Boolean, String> parsed = this.parseValue(value);
        
        // Plain writes without the marker are not handled here and come back as INTERNAL_ERROR
        // rather than SUCCESS.
        if( !parsed.first ){
            String msg = "Called without delete option, ignoring proc";
            Log.d(this.tag, msg );
            return new HookResponse.Builder().withResultCode(CWMPResultCode.INTERNAL_ERROR).withDescription(msg).build();
        }
        
        try{
            // Appending "SSID" to the extracted path, e.g. "Device.WiFi.SSID.2.SSID", names the
            // parameter holding the network name to remove.
            String ssid = (String)Datamodel.get(parsed.second + "SSID");
            // The boolean from removeProfile picks the description; false turns the response into
            // INTERNAL_ERROR even though nothing was thrown.
            if( Wifi.removeProfile(
                    SDK.getContext(request.getContext()), 
                    Utils.addDoubleQuotes(ssid))){
                responseDescription = "Successfully removed WiFi profile";
            } else{
                resultCode = CWMPResultCode.INTERNAL_ERROR;
                responseDescription = "Unable to remove WiFi profile";          
            } 
            Log.d(this.tag, responseDescription);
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
