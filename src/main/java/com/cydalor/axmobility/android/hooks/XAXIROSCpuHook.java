/*
 * Publishes per-core CPU frequencies and an estimated CPUUsage on each read. For each core counted
 * by CpuInfo a Core row gets its minimum, maximum and current frequency, and leftover rows are
 * cleared. CPUUsage is the mean of current over maximum frequency as a percentage.
 */
package com.cydalor.axmobility.android.hooks;

import android.util.Pair;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.CpuInfo;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.datamodel.Table;
import com.cydalor.axmobility.type.CWMPResultCode;

class XAXIROSCpuHook implements ReadHook {
    private String tag;
    private final String objectName = "Device.DeviceInfo.X_CYDALOR-COM_CPU.";

    
    @Override
    public String name(){
        return this.objectName;
    }
    
    XAXIROSCpuHook(String tag){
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
        int n = CpuInfo.getNumberOfCores();
        try{
            Table table = Datamodel.getObjectInstance("Device.DeviceInfo.X_CYDALOR-COM_CPU.Core.");
            double rate = 0;
            for(int i = 0; i < n; i++) {
                Pair<Long, Long> minMax = CpuInfo.getMinMaxFreq(i);
                long current = CpuInfo.getCurrentFreq(i);
                table = Datamodel.getNextInstance(table);
                Datamodel.set(table, "MaxFrequency", minMax.second);
                Datamodel.set(table, "MinFrequency", minMax.first);
                Datamodel.set(table, "CurrentFrequency", current);
                // Cores with a non-positive current or maximum frequency add nothing to the sum
                // but still count in the divisor n.
                if ( current > 0 && minMax.second > 0 ) {
                    rate += ((double) current / (double) minMax.second) * 100;
                }
            }
            Datamodel.clearNextInstances(table);
            // The rate > 0 guard skips the division when no core contributed, including n == 0,
            // leaving CPUUsage at 0; two cores at 1000 of 2000 and at 0 give 50 / 2 = 25.
            if( rate > 0 ){
                rate = rate / n;
                // Rounded to two decimals, then the int cast below drops the fraction, so 33.333
                // becomes 33.33 and is stored as 33.
                rate = Math.round(rate * 100d) / 100d;
            }
            Datamodel.set("Device.DeviceInfo.X_CYDALOR-COM_CPU.CPUUsage", (int)rate);
        }catch (Exception e){
            responseDescription = e.toString();
            Log.e("com.cydalor.axmobility", getClass().getSimpleName(), e);
            resultCode = CWMPResultCode.INTERNAL_ERROR;
        }
        return new HookResponse.Builder()
                .withResultCode(resultCode)
                .withDescription(responseDescription)
                .build();
    }

}
