/*
 * Rebuilds the Storage table on each read with one row per storage area: the data directory first,
 * then the external storage directory. For each, read_storage_stats queries StatFs, and the free
 * and total byte counts plus the absolute path go into a row obtained with getNextInstance.
 * clearNextInstances afterwards drops rows beyond the last one written. Any failure stops the
 * refresh and returns INTERNAL_ERROR with the exception text.
 */
package com.cydalor.axmobility.android.hooks;

import android.os.Environment;
import android.os.StatFs;

import androidx.core.util.Pair;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.datamodel.Table;
import com.cydalor.axmobility.type.CWMPResultCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class StorageHook implements ReadHook {
    private String tag;
    private final String object = "Device.DeviceInfo.X_CYDALOR-COM_FileSystem.Storage.";
    
    @Override
    public String name(){
        return this.object;
    }

    StorageHook(String tag){
        this.tag = tag;
    }
    
    @Override
    public void cleanup(){
    }
    
    /**
     * Both values are byte counts from StatFs for the filesystem holding the given path; first is
     * free, second is total.
     */
    private Pair<Long,Long> read_storage_stats(File f){
        StatFs stat = new StatFs(f.getPath());
        long free = stat.getFreeBytes();
        long total = stat.getTotalBytes();
        return Pair.create(free, total);
    }
    
    @Override
    public HookResponse hook(ReadHookRequest request){
        Utils.printHookInfo(this.tag, getClass().getSimpleName(), request);
        String responseDescription = null;
        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        
        
        try{
            // Rows are chained from the object instance, so list order fixes row order: data
            // directory in the first row, external storage in the second.
            Table table = Datamodel.getObjectInstance(this.object);
            List<File> list = new ArrayList<File>();
            list.add( Environment.getDataDirectory());
            list.add( Environment.getExternalStorageDirectory());
            for(File f : list) {
                table = Datamodel.getNextInstance(table);
                Pair<Long, Long> stats = this.read_storage_stats(f);
                if( stats.first != null) {
                    Datamodel.set(table, "FreeStorage", stats.first);
                }
                if( stats.second != null){
                    Datamodel.set(table, "TotalStorage", stats.second);
                }
                Datamodel.set(table, "Path", f.getAbsolutePath());
            }
            // Called on the last row written, so rows left over from an earlier read that produced
            // more rows are removed.
            Datamodel.clearNextInstances(table);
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
