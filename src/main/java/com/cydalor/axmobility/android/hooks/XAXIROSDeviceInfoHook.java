/*
 * Writes the device MAC address, as returned by NetworkInterfaceUtil.getMacAddress, into the
 * MacAddress parameter of the X_CYDALOR-COM_DeviceInfo object whenever that object is read. A
 * failure is logged and returned as INTERNAL_ERROR with the exception text.
 */
package com.cydalor.axmobility.android.hooks;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.NetworkInterfaceUtil;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

/**
 * Read hook publishing the device MAC address under the X_CYDALOR-COM_DeviceInfo object.
 */
class XAXIROSDeviceInfoHook implements ReadHook {
    private String tag;
    private final String object = "Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.";
    
    @Override
    public String name(){
        return this.object;
    }

    XAXIROSDeviceInfoHook(String tag){
        this.tag = tag;
    }
    
    @Override
    public void cleanup(){
    }
    
    @Override
    public HookResponse hook(ReadHookRequest request){
        Utils.printHookInfo(this.tag, getClass().getSimpleName(), request);
        // Stays null on success, so a successful read carries no description.
        String responseDescription = null;
        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        
        
        try{
            // The value is stored as returned; this hook neither checks nor reformats it.
            Datamodel.set(this.object + "MacAddress", NetworkInterfaceUtil.getMacAddress());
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
