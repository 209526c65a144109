/*
 * Answers a read of the mobile network object by fetching current cell data and copying each of
 * its fields into one row of the datamodel table. The last cell ID read is kept in the datamodel
 * and shared between calls. It is passed into Mobile.getData, and it is overwritten, together with
 * the row's CellIdLastChange, only when the cell has changed on a non-WiFi WAN mode. Any exception
 * gives an INTERNAL_ERROR response with the exception text as description; otherwise the result is
 * SUCCESS with no description.
 */
package com.cydalor.axmobility.android.hooks;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.telephony.CellInfo;
import com.cydalor.axmobility.android.telephony.Mobile;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.datamodel.Table;
import com.cydalor.axmobility.type.CWMPResultCode;

class MobileNetworkHook implements ReadHook {
    /**
     * Returned by name() and also the table path this hook fills, so the two always name the same
     * object.
     */
    private final String objectName = "Device.DeviceInfo.X_CYDALOR-COM_Mobile.Network.";
    private String tag;

    MobileNetworkHook(String tag) {
        this.tag = tag;
    }

    @Override
    public String name() {
        return objectName;
    }

    @Override
    public HookResponse hook(final ReadHookRequest request) {
        Utils.printHookInfo(tag, this.getClass().getSimpleName(), request);

        CWMPResultCode cwmpResultCode = CWMPResultCode.SUCCESS;
        String message = null;

        try {
            // The cell ID stored by an earlier read is handed to getData; if that stored value is
            // not an Integer, the cast throws and the catch reports INTERNAL_ERROR.
            CellInfo info = Mobile.getData(SDK.getContext(request.getContext()), (Integer) Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_Mobile.LastCellIdRead"));
            Log.i(tag, "CellInfo: " + info);
            Table objectInstance = Datamodel.getObjectInstance(this.objectName);
            // The handle advances exactly once, so the table gets a single row, and that same
            // handle is what clearNextInstances receives at the end.
            objectInstance = Datamodel.getNextInstance(objectInstance);
            Datamodel.set(objectInstance, "ARFCN", info.getArfcn());
            Datamodel.set(objectInstance, "Bands", info.getBands());
            Datamodel.set(objectInstance, "Bandwidth", info.getBandwidth());
            Datamodel.set(objectInstance, "BitErrorRate", info.getBitErrorRate());
            Datamodel.set(objectInstance, "BSIC", info.getBsic());
            Datamodel.set(objectInstance, "CellId", info.getCellId());
            Datamodel.set(objectInstance, "CGI", info.getCgi());
            Datamodel.set(objectInstance, "CQI", info.getCqi());
            Datamodel.set(objectInstance, "ECI", info.getEci());
            Datamodel.set(objectInstance, "EcNo", info.getEcno());
            Datamodel.set(objectInstance, "eNodeB", info.geteNodeB());
            Datamodel.set(objectInstance, "IMSI", info.getImsi());
            Datamodel.set(objectInstance, "LAC", info.getLac());
            Datamodel.set(objectInstance, "NetworkType", info.getNetworkType());
            Datamodel.set(objectInstance, "PCI", info.getPci());
            Datamodel.set(objectInstance, "PSC", info.getPsc());
            Datamodel.set(objectInstance, "Roaming", info.isRoaming());
            Datamodel.set(objectInstance, "RSCP", info.getRscp());
            Datamodel.set(objectInstance, "RSRP", info.getRsrp());
            Datamodel.set(objectInstance, "RSRQ", info.getRsrq());
            Datamodel.set(objectInstance, "RSSI", info.getRssi());
            Datamodel.set(objectInstance, "SNR", info.getSnr());
            Datamodel.set(objectInstance, "SS-RSRP", info.getSsRsrp());
            Datamodel.set(objectInstance, "SS-RSRQ", info.getSsRsrq());
            Datamodel.set(objectInstance, "SS-SINR", info.getSsSinr());
            Datamodel.set(objectInstance, "TAC", info.getTac());
            Datamodel.set(objectInstance, "TimingAdvance", info.getTimingAdvance());
            Datamodel.set(objectInstance, "WANMode", info.getWanMode());
            // State stores the failure reason's value rather than the reason object itself.
            Datamodel.set(objectInstance, "State", info.getFailureReason().getValue());
            // getWanMode is only consulted when the cell changed, and its test is an exact,
            // case-sensitive match on "WiFi".
            if (info.cellIdHasChanged() && !info.getWanMode().equals("WiFi")) {
                Datamodel.set(objectInstance, "CellIdLastChange", info.getCellIdLastChange());
                // This value is what the next read passes to getData, so leaving it untouched on
                // WiFi keeps the earlier cell ID as the reference.
                Datamodel.set("Device.DeviceInfo.X_CYDALOR-COM_Mobile.LastCellIdRead", info.getCellId());
            }

            Datamodel.clearNextInstances(objectInstance);
        } catch (Exception e) {
            message = e.toString();
            Log.e(tag, this.getClass().getSimpleName(), e);
            cwmpResultCode = CWMPResultCode.INTERNAL_ERROR;
        }

        return new HookResponse.Builder()
                .withResultCode(cwmpResultCode)
                .withDescription(message)
                .build();
    }

    @Override
    public void cleanup() { }
}
