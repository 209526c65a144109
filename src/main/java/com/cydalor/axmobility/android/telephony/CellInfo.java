package com.cydalor.axmobility.android.telephony;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One reading of the serving cell. Integer.MAX_VALUE marks a value as unavailable, "n/a" a text.
 */
public class CellInfo {

    private static final int UNAVAILABLE = Integer.MAX_VALUE;
    private static final String NOT_AVAILABLE = "n/a";

    private final String wanMode;
    private final String networkType;
    private final boolean roaming;
    private FailureReason failureReason;

    private int rssi = UNAVAILABLE, rscp = UNAVAILABLE, ecno = UNAVAILABLE, rsrp = UNAVAILABLE,
            rsrq = UNAVAILABLE, cqi = UNAVAILABLE, snr = UNAVAILABLE, ssSinr = UNAVAILABLE,
            ssRsrp = UNAVAILABLE, ssRsrq = UNAVAILABLE, cellId = UNAVAILABLE, eci = UNAVAILABLE,
            lac = UNAVAILABLE, tac = UNAVAILABLE, pci = UNAVAILABLE, psc = UNAVAILABLE,
            arfcn = UNAVAILABLE, bsic = UNAVAILABLE, bandwidth = UNAVAILABLE, eNodeB = UNAVAILABLE,
            timingAdvance = UNAVAILABLE, bitErrorRate = UNAVAILABLE;
    private String bands = NOT_AVAILABLE, operator = NOT_AVAILABLE, imsi = NOT_AVAILABLE;
    private String cellIdLastChange;

    public CellInfo(FailureReason failureReason) {
        this(NOT_AVAILABLE, NOT_AVAILABLE, false, failureReason);
    }

    public CellInfo(String wanMode, String networkType, boolean roaming) {
        this(wanMode, networkType, roaming, FailureReason.NO_FAILURE);
    }

    public CellInfo(String wanMode, String networkType, boolean roaming, FailureReason failureReason) {
        this.wanMode = wanMode;
        this.networkType = networkType;
        this.roaming = roaming;
        this.failureReason = failureReason;
    }

    public String getWanMode() { return wanMode; }
    public String getNetworkType() { return networkType; }
    public boolean isRoaming() { return roaming; }
    public FailureReason getFailureReason() { return failureReason; }
    public void setFailureReason(FailureReason failureReason) { this.failureReason = failureReason; }

    public int getRssi() { return rssi; }
    public void setRssi(int rssi) { this.rssi = rssi; }
    public int getRscp() { return rscp; }
    public void setRscp(int rscp) { this.rscp = rscp; }
    public int getEcno() { return ecno; }
    public void setEcno(int ecno) { this.ecno = ecno; }
    public int getRsrp() { return rsrp; }
    public void setRsrp(int rsrp) { this.rsrp = rsrp; }
    public int getRsrq() { return rsrq; }
    public void setRsrq(int rsrq) { this.rsrq = rsrq; }
    public int getCqi() { return cqi; }
    public void setCqi(int cqi) { this.cqi = cqi; }
    public int getSnr() { return snr; }
    public void setSnr(int snr) { this.snr = snr; }
    public int getSsSinr() { return ssSinr; }
    public void setSsSinr(int ssSinr) { this.ssSinr = ssSinr; }
    public int getSsRsrp() { return ssRsrp; }
    public void setSsRsrp(int ssRsrp) { this.ssRsrp = ssRsrp; }
    public int getSsRsrq() { return ssRsrq; }
    public void setSsRsrq(int ssRsrq) { this.ssRsrq = ssRsrq; }
    public int getCellId() { return cellId; }
    public void setCellId(int cellId) { this.cellId = cellId; }
    public int getEci() { return eci; }
    public void setEci(int eci) { this.eci = eci; }
    public int getLac() { return lac; }
    public void setLac(int lac) { this.lac = lac; }
    public int getTac() { return tac; }
    public void setTac(int tac) { this.tac = tac; }
    public int getPci() { return pci; }
    public void setPci(int pci) { this.pci = pci; }
    public int getPsc() { return psc; }
    public void setPsc(int psc) { this.psc = psc; }
    public int getArfcn() { return arfcn; }
    public void setArfcn(int arfcn) { this.arfcn = arfcn; }
    public int getBsic() { return bsic; }
    public void setBsic(int bsic) { this.bsic = bsic; }
    public int getBandwidth() { return bandwidth; }
    public void setBandwidth(int bandwidth) { this.bandwidth = bandwidth; }
    public int geteNodeB() { return eNodeB; }
    public void seteNodeB(int eNodeB) { this.eNodeB = eNodeB; }
    public int getTimingAdvance() { return timingAdvance; }
    public void setTimingAdvance(int timingAdvance) { this.timingAdvance = timingAdvance; }
    public int getBitErrorRate() { return bitErrorRate; }
    public String getBands() { return bands; }
    public void setBands(String bands) { this.bands = bands; }
    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }
    public String getImsi() { return imsi; }
    public void setImsi(String imsi) { this.imsi = imsi; }

    /**
     * The cell global identity, operator-LAC (or TAC)-cell id, when all three are known.
     */
    public String getCgi() {
        int area = lac != UNAVAILABLE ? lac : tac;
        int cell = eci != UNAVAILABLE ? eci : cellId;
        if (NOT_AVAILABLE.equals(operator) || area == UNAVAILABLE || cell == UNAVAILABLE) {
            return NOT_AVAILABLE;
        }
        return String.format(Locale.US, "%s-%d-%d", operator, area, cell);
    }

    /** Marks now as the time the serving cell changed. */
    public void setCellIdLastChange() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        cellIdLastChange = format.format(new Date());
    }

    public String getCellIdLastChange() { return cellIdLastChange; }

    public boolean cellIdHasChanged() { return cellIdLastChange != null; }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "{wanMode:%s, networkType:%s, roaming:%b, cellId:%d, operator:%s, state:%s}",
                wanMode, networkType, roaming, cellId, operator, failureReason.getValue());
    }
}
