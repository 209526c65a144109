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

/**
 * Read hook that fills one instance of the mobile Network object from the current cell data on
 * each read.
 */
class MobileNetworkHook implements ReadHook {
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
            // The last cell id read is passed in so the cell info can report whether the cell
            // changed since then; the cast fails if that parameter holds a non-Integer.
            CellInfo info = Mobile.getData(SDK.getContext(request.getContext()), (Integer) Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_Mobile.LastCellIdRead"));
            Log.i(tag, "CellInfo: " + info);
            Table objstanceTable = Datamodel.getObjectInstance(this.objectName);
            // Only the first instance is filled, and clearNextInstances below drops any later ones
            // left from earlier reads.
            objstanceTable = Datamodel.getNextInstance(objstanceTable);
            Datamodel.set(objstanceTable, "ARFCN", info.getArfcn());
            Datamodel.set(objstanceTable, "Bands", info.getBands());
            Datamodel.set(objstanceTable, "Bandwidth", info.getBandwidth());
            Datamodel.set(objstanceTable, "BitErrorRate", info.getBitErrorRate());
            Datamodel.set(objstanceTable, "BSIC", info.getBsic());
            Datamodel.set(objstanceTable, "CellId", info.getCellId());
            Datamodel.set(objstanceTable, "CGI", info.getCgi());
            Datamodel.set(objstanceTable, "CQI", info.getCqi());
            Datamodel.set(objstanceTable, "ECI", info.getEci());
            Datamodel.set(objstanceTable, "EcNo", info.getEcno());
            Datamodel.set(objstanceTable, "eNodeB", info.geteNodeB());
            Datamodel.set(objstanceTable, "IMSI", info.getImsi());
            Datamodel.set(objstanceTable, "LAC", info.getLac());
            Datamodel.set(objstanceTable, "NetworkType", info.getNetworkType());
            Datamodel.set(objstanceTable, "PCI", info.getPci());
            Datamodel.set(objstanceTable, "PSC", info.getPsc());
            Datamodel.set(objstanceTable, "Roaming", info.isRoaming());
            Datamodel.set(objstanceTable, "RSCP", info.getRscp());
            Datamodel.set(objstanceTable, "RSRP", info.getRsrp());
            Datamodel.set(objstanceTable, "RSRQ", info.getRsrq());
            Datamodel.set(objstanceTable, "RSSI", info.getRssi());
            Datamodel.set(objstanceTable, "SNR", info.getSnr());
            Datamodel.set(objstanceTable, "SS-RSRP", info.getSsRsrp());
            Datamodel.set(objstanceTable, "SS-RSRQ", info.getSsRsrq());
            Datamodel.set(objstanceTable, "SS-SINR", info.getSsSinr());
            Datamodel.set(objstanceTable, "TAC", info.getTac());
            Datamodel.set(objstanceTable, "TimingAdvance", info.getTimingAdvance());
            Datamodel.set(objstanceTable, "WANMode", info.getWanMode());
            Datamodel.set(objstanceTable, "State", info.getFailureReason().getValue());
            // The change time and the stored last cell id move only on a real cell change, and
            // never while the WAN mode is WiFi, so a WiFi period does not count as a cell change.
            if (info.cellIdHasChanged() && !info.getWanMode().equals("WiFi")) {
                Datamodel.set(objstanceTable, "CellIdLastChange", info.getCellIdLastChange());
                Datamodel.set("Device.DeviceInfo.X_CYDALOR-COM_Mobile.LastCellIdRead", info.getCellId());
            }

            Datamodel.clearNextInstances(objstanceTable);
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
