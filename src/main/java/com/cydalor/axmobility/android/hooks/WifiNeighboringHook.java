/*
 * Runs the neighboring WiFi diagnostic as a two-phase write hook. While the request is still being
 * checked, only a DiagnosticsState value other than "Requested" is rejected. After the RPC, a scan
 * is run through Wifi.getNeighbors and its entries are stored as rows under Result.;
 * DiagnosticsState is then set to "Completed" or "Error" and a DIAGNOSTICS_COMPLETE event is
 * scheduled. saveResult logs its own failures instead of throwing, so only a failed scan marks the
 * diagnostic as Error.
 */
package com.cydalor.axmobility.android.hooks;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.AxMobility;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.android.utils.Wifi;
import com.cydalor.axmobility.android.utils.WifiEntry;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.Table;
import com.cydalor.axmobility.datamodel.WriteHook;
import com.cydalor.axmobility.datamodel.WriteHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;
import com.cydalor.axmobility.type.TR69Event;

import java.util.List;

class WifiNeighboringHook implements WriteHook {
    private String tag;
    private final String object = "Device.WiFi.NeighboringWiFiDiagnostic.";    
    
    @Override
    public String name(){
        return this.object;
    }   
    
    WifiNeighboringHook(String tag){
        this.tag = tag;
    }
    
    @Override
    public void cleanup(){
    }
    

    /**
     * Rows are chained from the Result. object, one per entry in list order, and
     * clearNextInstances on the last row removes older rows past the new count.
     */
    private void saveResult(List<WifiEntry> neighbors) {
        String path = this.object + "Result.";
        try{
            Table table = Datamodel.getObjectInstance( path );
            for(WifiEntry entry : neighbors) {
                table = Datamodel.getNextInstance(table);
                // A failure on one entry is logged and the loop moves on, so that row keeps
                // whatever fields were set before the failure.
                try {  
                    Datamodel.set(table, "SSID", entry.getSSID());
                    Datamodel.set(table, "BSSID", entry.getBSSID());
                    Datamodel.set(table, "Channel", entry.getChannel());
                    Datamodel.set(table, "SignalStrength", entry.getRSSI());
                    Datamodel.set(table, "SecurityModeEnabled", entry.getSecurity());
                    Datamodel.set(table, "EncryptionMode", entry.getEncryption());
                    Datamodel.set(table, "OperatingChannelBandwidth", entry.getChannelWidth());
                } catch (Exception e){
                    Log.e(this.tag, "saveResult <List>:",  e);
                } 
            }
            Datamodel.clearNextInstances(table);  
        }catch (Exception e){
            // Errors here are only logged, so hook still reports the diagnostic as Completed.
            Log.e(this.tag, "saveResult <List>:",  e);
        }
    }
    
    @Override
    public HookResponse hook(WriteHookRequest request){
        Utils.printHookInfo(this.tag, getClass().getSimpleName(), request);
        String responseDescription = null;
        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        if( request.getStillChecking() ){
            // before RPC call
            String name = request.getName();
            String value = request.getValue();
            String op = "DiagnosticsState";
            // Writes to other parameters, or with a null name or value, pass this check with
            // SUCCESS.
            if ( name != null && name.equals(op) && 
                    value != null && !value.equals("Requested") ){
                resultCode = CWMPResultCode.INVALID_PARAMETER_VALUE;
            }            
        } else{
            // after RPC call
            String diagnosticsState = "Completed";
            try{
                // An empty scan clears the previous Result table; a null one leaves it unchanged.
                List<WifiEntry> neighbors = Wifi.getNeighbors(SDK.getContext(request.getContext()));              
                if( neighbors!= null ){
                    this.saveResult(neighbors);
                }
            } catch (Exception e){
                // Only errors from getting the context or scanning reach here; the state is still
                // written and the event still scheduled below.
                diagnosticsState = "Error";
            }
            
            try{
                Datamodel.set(this.object + "DiagnosticsState", diagnosticsState);
                // The event is scheduled for Error as well as Completed; if setting the state
                // throws, no event is scheduled and the response becomes INTERNAL_ERROR.
                AxMobility.scheduleEvent(TR69Event.DIAGNOSTICS_COMPLETE);
            }catch (Exception e){
                responseDescription = e.toString();
                Log.e(this.tag, getClass().getSimpleName(), e);            
                resultCode = CWMPResultCode.INTERNAL_ERROR;
            }             
        }
        
        return new HookResponse.Builder()
                .withResultCode(resultCode)
                .withDescription(responseDescription)
                .build();
    }
}
