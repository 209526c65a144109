/*
 * Collects the device's current network technology and serving-cell details from Android's
 * telephony and connectivity services, and packs them into a CellInfo. When a step cannot
 * complete, it records a FailureReason instead. getData first classifies the active network
 * through getTechnology. For a non-WiFi connection with location permission, it then walks the
 * registered cells from getAllCellInfo and hands each one to a per-generation parser that fills
 * the same CellInfo. Many branches choose between current and legacy platform APIs by SDK level,
 * and some values are recovered by parsing the platform's toString output. start must run once
 * before getLocation, because it creates the shared Location and sets the tag used when logging
 * cell-info problems.
 */
package com.cydalor.axmobility.android.telephony;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;
import androidx.core.util.Pair;

import com.cydalor.axmobility.android.jni.JNI;
import com.cydalor.axmobility.android.utils.Constants;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.SDK;
import com.cydalor.axmobility.android.utils.Wifi;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static-only facade: the private constructor is reached only through start, which keeps a single
 * instance together with the shared Location.
 */
final public class Mobile {

    /**
     * Created once by the constructor and null until start has run, so getLocation depends on that
     * call order.
     */
    private static Location location;
    /**
     * Log tag for cell-info diagnostics, written by the constructor; the first tag passed to start
     * wins because later calls do not rebuild the instance.
     */
    private static String tag;
    private static Mobile mobile;

    private Mobile(Context context, String tag){
        Mobile.tag = tag;
        location = new Location(context, tag);
    }

    /**
     * start must have been called first, since only the constructor it triggers assigns location.
     */
    public static LocationData getLocation(){
        return location.getLocation();
    }

    /**
     * Only the first call creates the instance; later calls with another context or tag change
     * nothing but still log the start message.
     */
    public static void start(Context context, String tag) {
        if (mobile == null){
            mobile = new Mobile(context, tag);
        }
        Log.d("com.cydalor.axmobility", "Starting Mobile layer");
    }

    /**
     * Builds one snapshot: service lookups and technology classification come first, and each
     * failure returns early with its reason. lastCi is the cell ID the caller saw last time, and a
     * different parsed value marks a cell change. Example: lastCi 0xC4 and a parsed cell ID 0xC5
     * trigger setCellIdLastChange.
     */
    public static CellInfo getData(Context context, int lastCi) {

        final TelephonyManager tm;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == tm){
            return new CellInfo(FailureReason.NO_TELEPHONY_SERVICE);
        }
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm){
            return new CellInfo(FailureReason.NO_CONNECTIVITY_SERVICE);
        }

        Pair<String, String> tech = getTechnology(tm, cm);
        if (tech == null) {
            return new CellInfo(FailureReason.UNABLE_TO_RETRIEVE_WANMODE);
        }
        CellInfo cellInfo = new CellInfo(tech.first, tech.second, getRoaming(cm));
        // The wan mode "WiFi" comes from getTechnology's WiFi short-circuit; that case skips cell
        // parsing entirely and needs no location permission.
        if (cellInfo.getWanMode().equals("WiFi")) {
            cellInfo.setRssi(Wifi.getRssi(context));
        } else {
            // getAllCellInfo needs fine location permission; without it the technology and roaming
            // result is still returned, tagged NO_API_PERMISSION.
            if (!SDK.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
                return new CellInfo(tech.first, tech.second, getRoaming(cm), FailureReason.NO_API_PERMISSION);
            }
            List<android.telephony.CellInfo> cellinfo = tm.getAllCellInfo();
            processCellInfo(context, tm, cellinfo, cellInfo);
            // The comparison happens after parsing, so a fallback or partial parse also counts as
            // a change whenever its cell ID differs from lastCi.
            if (cellInfo.getCellId() != lastCi) {
                cellInfo.setCellIdLastChange();
            }
        }
        // The subscriber ID is read only on API 28 and lower; from Android 10 the platform
        // restricts it to privileged apps.
        if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && SDK.hasPermission(Manifest.permission.READ_PHONE_STATE)){
            cellInfo.setImsi(tm.getSubscriberId());
        }
        return cellInfo;
    }

    /**
     * Returns the generation and network type name, or null when the active network has no
     * capabilities on API 28+. Older releases read the legacy NetworkInfo subtype, falling back to
     * the telephony network type when no network is active. Newer ones read the data network type
     * only for cellular transport with READ_PHONE_STATE. Anything unresolved stays
     * NETWORK_TYPE_UNKNOWN and gives ("n/a", "UNKNOWN"). Example: an LTE data connection yields
     * ("4G", "LTE").
     */
    public static Pair<String, String> getTechnology(TelephonyManager tm, ConnectivityManager cm) {

        String generation = "n/a";
        String wanmode;
        int nType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                int iType = activeNetworkInfo.getType();
                nType = activeNetworkInfo.getSubtype();
                if (iType == ConnectivityManager.TYPE_WIFI) { // WiFi
                    return Pair.create("WiFi", "WiFi");
                }
            } else {
                nType = tm.getNetworkType();
            }
        } else { /* Android 9+ */
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (null == nc) {
                return null;
            }
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return Pair.create("WiFi", "WiFi");
            }
            // Transports other than WiFi and cellular, or cellular without READ_PHONE_STATE, leave
            // nType at unknown.
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                if (SDK.hasPermission(Manifest.permission.READ_PHONE_STATE)){
                    nType = tm.getDataNetworkType();
                }
            }
        }

        // Types missing from these cases, including NR before the separate 5G check, keep the
        // generation "n/a".
        switch (nType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                generation = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                generation = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                generation = "4G";
                break;
        }

        // NETWORK_TYPE_NR exists only from API 29, hence the separately guarded check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (nType == TelephonyManager.NETWORK_TYPE_NR) {
                generation = "5G";
            }
        }

        // Unmapped types, such as NR below API 29, give null and fall back to "UNKNOWN".
        wanmode = networkType.get(nType);
        if (wanmode == null) {
            wanmode = "UNKNOWN";
        }
        return Pair.create(generation, wanmode);
    }

    @SuppressLint("ObsoleteSdkInt")
    private static boolean getRoaming(ConnectivityManager cm){
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.P ){

            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isRoaming();
            }

        } else { /* Android 9+ */

            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (nc == null) {
                return false;
            }
            return !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private static void processCellInfo(Context context, TelephonyManager tm, List<android.telephony.CellInfo> cellinfo, CellInfo cellInfo) {

        // A null list means the modern API gave nothing; the legacy cell location still supplies
        // cell ID, LAC and operator where it can.
        if (null == cellinfo) {
            Log.e(tag, "Unexpected Android API error. We won't have details about the mobile network.");
            getCellLocation(tm, cellInfo);
            cellInfo.setFailureReason(FailureReason.NULL_CELL_INFO);
            return;
        }

        // Holds the generation implied by the last 2G, 3G or 4G record parsed; the initial "WiFi"
        // remains only if none was parsed.
        String wanMode = "WiFi";
        int slotNumber = SimCard.getNumberOfSlots(context);
        String defaultDataOperator = SimCard.getDefaultDataOperator(context);
        for (final android.telephony.CellInfo inf : cellinfo) {
            // Only registered cells are parsed; all others are skipped.
            if (!inf.isRegistered()) {
                continue;
            }
            if (inf instanceof CellInfoCdma || inf instanceof CellInfoGsm) {
                wanMode = "2G";
                parse2G(tm, inf, cellInfo);
            }
            else {
                if (inf instanceof CellInfoWcdma) {
                    wanMode = "3G";
                    parse3G((CellInfoWcdma) inf, cellInfo);
                } else if (inf instanceof CellInfoLte) {
                    wanMode = "4G";
                    parse4G((CellInfoLte) inf, cellInfo);
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    if (inf instanceof CellInfoNr) {
                        parse5G((CellInfoNr) inf, cellInfo);
                    }
                } else {
                    Log.d(tag, "Unsupported CellInfo:" + inf.getClass().getName() + " - " + inf.toString());
                    cellInfo.setFailureReason(FailureReason.UNSUPPORTED_TECHNOLOGY);
                    return;
                }
            }

            if (slotNumber == 1 || defaultDataOperator.equals("n/a") || cellInfo.isRoaming()) {
                final String sysknownNetworktype;
                sysknownNetworktype = JNI.system_property_get("gsm.network.type");
                // If the property reads "unknown", in any letter case, this cell is not accepted
                // and the loop tries the next registered one.
                if (!sysknownNetworktype.toLowerCase().equals("unknown")) {
                    if (!cellInfo.getWanMode().equals(wanMode)) {
                        cellInfo.setFailureReason(FailureReason.CELL_INFO_NOT_READY);
                    }
                    return;
                }
            }
            else if (defaultDataOperator.equals(cellInfo.getOperator())){
                // With more than one slot, the parsed cell is accepted only if its operator code
                // matches the default data SIM's operator.
                if (!cellInfo.getWanMode().equals(wanMode)) {
                    cellInfo.setFailureReason(FailureReason.CELL_INFO_NOT_READY);
                }
                return;
            }
        }
        // Reached only when no cell was accepted; on a dual-slot device the fields hold the last
        // parsed cell, which may belong to the other SIM.
        if (slotNumber == 2) {
            Log.e(tag, "Warning: this is probably the wrong CellInfo");
            cellInfo.setFailureReason(FailureReason.DUAL_SIM_INDECISION);
        }
    }

    /**
     * After the type-specific parse, a cell ID still equal to Integer.MAX_VALUE, the unavailable
     * marker, triggers the legacy cell-location fallback.
     */
    private static void parse2G(TelephonyManager tm, android.telephony.CellInfo inf, CellInfo cellInfo) {
        if (inf instanceof CellInfoCdma) {
            parse2GCdma(tm, (CellInfoCdma) inf, cellInfo);
        }
        else if (inf instanceof CellInfoGsm) {
            parse2GGsm((CellInfoGsm) inf, cellInfo);
        }
        if (cellInfo.getCellId() == Integer.MAX_VALUE) {
            getCellLocation(tm, cellInfo);
        }
    }

    private static void parse2GCdma(TelephonyManager tm, CellInfoCdma inf, CellInfo cellInfo) {
        // Base station ID retrieved from Cdma cell info is CI (cellID).
        // For GSM and on networks with 3G/4G enabled, we should use Cell.CI from getCellLocation() for a 2G network.
        cellInfo.setCellId(inf.getCellIdentity().getBasestationId());
        cellInfo.setRssi(inf.getCellSignalStrength().getDbm());
        // The CDMA Ec/Io arrives in tenths of dB, so integer division by 10 gives whole dB,
        // truncating toward zero: -125 becomes -12.
        cellInfo.setSnr(inf.getCellSignalStrength().getCdmaEcio() / 10);
        // The LAC comes from whichever legacy location type the phone reports: the network ID for
        // CDMA, the LAC for GSM; any other type leaves it unset.
        CellLocation cellLocation = tm.getCellLocation();
        if (cellLocation instanceof CdmaCellLocation) {
            cellInfo.setLac(((CdmaCellLocation) tm.getCellLocation()).getNetworkId());
        } else if (cellLocation instanceof GsmCellLocation) {
            cellInfo.setLac((((GsmCellLocation) tm.getCellLocation()).getLac()));
        }
        cellInfo.setOperator(String.valueOf(tm.getNetworkOperator()));
    }

    /**
     * Legacy fallback that reads a GsmCellLocation. Outside 4G the CID is masked with the GSM
     * limit when above it and stored together with the LAC. In 4G the CID is treated as an ECI: it
     * is masked and stored whole as the ECI, its low 8 bits become the cell ID, and the LAC fills
     * the TAC. Example: 0x1A2B3C4 gives cell ID 0xC4. The operator is set in every case.
     */
    private static void getCellLocation(TelephonyManager tm, CellInfo cellInfo) {
        // A CdmaCellLocation or null is tolerated and leaves the cell ID and LAC untouched.
        CellLocation cellLocation = tm.getCellLocation();
        GsmCellLocation gsm = cellLocation instanceof GsmCellLocation ? (GsmCellLocation) cellLocation : null;
        if (gsm != null) {
            int cid = gsm.getCid();
            if (!cellInfo.getWanMode().equals("4G")) {
                if (cid > Constants.GSM_CID_UPPER_LIMIT) {
                    cid &= Constants.GSM_CID_UPPER_LIMIT;
                }
                cellInfo.setCellId(cid);
                cellInfo.setLac(gsm.getLac());
            } else {
                // Integer.MAX_VALUE is excluded so the unavailable marker survives instead of
                // being masked into an ordinary-looking ID.
                if (cid != Integer.MAX_VALUE && cid > Constants.LTE_ECI_UPPER_LIMIT) {
                    cid &= Constants.LTE_ECI_UPPER_LIMIT;
                }
                cellInfo.setEci(cid);
                cellInfo.setCellId(cid != Integer.MAX_VALUE ? cid & 0xFF : Integer.MAX_VALUE);
                cellInfo.setTac(gsm.getLac());
            }
        }
        cellInfo.setOperator(String.valueOf(tm.getNetworkOperator()));
    }

    /**
     * An unavailable CID (Integer.MAX_VALUE) leaves the cell ID untouched, which is what lets
     * parse2G detect the gap and fall back to the legacy location.
     */
    private static void parse2GGsm(CellInfoGsm inf, CellInfo cellInfo) {
        CellIdentityGsm cellIdentity = inf.getCellIdentity();
        cellInfo.setLac(cellIdentity.getLac());
        int cid = cellIdentity.getCid();
        if (cid != Integer.MAX_VALUE) {
            if (cid > Constants.GSM_CID_UPPER_LIMIT) {
                cid &= Constants.GSM_CID_UPPER_LIMIT;
            }
            cellInfo.setCellId(cid);
        }
        // From API 29 the string MCC and MNC keep their leading zeros and are joined as given.
        // Older releases format the integers with zero padding, e.g. MCC 1 and MNC 1 give "00101".
        // Either way, an unavailable part leaves the operator unset.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            String mcc = inf.getCellIdentity().getMccString();
            String mnc = inf.getCellIdentity().getMncString();
            if (mcc != null && mnc != null) {
                cellInfo.setOperator(mcc + mnc);
            }
        } else {
            int mcc = inf.getCellIdentity().getMcc();
            int mnc = inf.getCellIdentity().getMnc();
            if (mcc != Integer.MAX_VALUE && mnc != Integer.MAX_VALUE) {
                cellInfo.setOperator(String.format(Locale.US, "%03d%02d", inf.getCellIdentity().getMcc(), inf.getCellIdentity().getMnc()));
            }
        }
        cellInfo.setTimingAdvance(inf.getCellSignalStrength().getTimingAdvance());
        cellInfo.setRssi(inf.getCellSignalStrength().getDbm());
        cellInfo.setBsic(inf.getCellIdentity().getBsic());
        cellInfo.setArfcn(inf.getCellIdentity().getArfcn());
    }

    /**
     * For UMTS the UARFCN goes into the shared ARFCN field, and the CID is masked with the WCDMA
     * limit only when above it.
     */
    private static void parse3G(CellInfoWcdma inf, CellInfo cellInfo) {
        CellIdentityWcdma cellIdentity = inf.getCellIdentity();
        cellInfo.setPsc(cellIdentity.getPsc());
        cellInfo.setArfcn((cellIdentity.getUarfcn()));
        cellInfo.setLac(cellIdentity.getLac());
        int cid = cellIdentity.getCid();
        if (cid != Integer.MAX_VALUE) {
            if (cid > Constants.WCDMA_CID_UPPER_LIMIT) {
                cid &= Constants.WCDMA_CID_UPPER_LIMIT;
            }
            cellInfo.setCellId(cid);
        }
        CellSignalStrengthWcdma cssWcdma = inf.getCellSignalStrength();
        // From API 29, RSSI, RSCP and Ec/No come from parsing the signal's text, and a value the
        // parse did not find is stored as Integer.MAX_VALUE through getOrDefault. Below API 29
        // only RSCP is set, taken from getDbm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            HashMap<String, Integer> parsedCssWcdma = parseWcdmaSignalStrength(cssWcdma);
            Integer rssi = parsedCssWcdma.getOrDefault("rssi", Integer.MAX_VALUE);
            if (rssi != null) {
                cellInfo.setRssi(rssi);
            }
            Integer rscp = parsedCssWcdma.getOrDefault("rscp", Integer.MAX_VALUE);
            if (rscp != null) {
                cellInfo.setRscp(rscp);
            }
            Integer ecno = parsedCssWcdma.getOrDefault("ecno", Integer.MAX_VALUE);
            if (ecno != null) {
                cellInfo.setEcno(ecno);
            }
        } else {
            cellInfo.setRscp(cssWcdma.getDbm());
        }
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            String mcc = inf.getCellIdentity().getMccString();
            String mnc = inf.getCellIdentity().getMncString();
            if (mcc != null && mnc != null) {
                cellInfo.setOperator(mcc + mnc);
            }
        } else {
            int mcc = inf.getCellIdentity().getMcc();
            int mnc = inf.getCellIdentity().getMnc();
            if (mcc != Integer.MAX_VALUE && mnc != Integer.MAX_VALUE) {
                cellInfo.setOperator(String.format(Locale.US, "%03d%02d", inf.getCellIdentity().getMcc(), inf.getCellIdentity().getMnc()));
            }
        }
    }

    /**
     * Reads values out of the signal's toString with named groups. Example:
     * "CellSignalStrengthWcdma: ss=-75 ber=99 rscp=-90 ecno=-7 level=3" gives rssi -75, rscp -90
     * and ecno -7; ber and level are matched but not stored. Text in another format yields an
     * empty map. If a matched value such as "--" makes parseInt throw, the keys stored before it
     * remain. A later match overwrites an earlier one.
     */
    private static HashMap<String, Integer> parseWcdmaSignalStrength(CellSignalStrengthWcdma wcdma) {
        /* Add more required infos to the list when needed */
        String signal = wcdma.toString();
        HashMap<String, Integer> map = new HashMap<>();
        try {
            String regex = "CellSignalStrengthWcdma: ss=(?<rssi>[0-9\\-]+) ber=(?<ber>[0-9\\-]+) rscp=(?<rscp>[0-9\\-]+) ecno=(?<ecno>[0-9\\-]+) level=(?<level>[0-9\\-]+)";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(signal);
                while (matcher.find()) {
                    map.put("rssi", Integer.parseInt(Objects.requireNonNull(matcher.group("rssi"))));
                    map.put("rscp", Integer.parseInt(Objects.requireNonNull(matcher.group("rscp"))));
                    map.put("ecno", Integer.parseInt(Objects.requireNonNull(matcher.group("ecno"))));
                }
        } catch (Exception ignored) {}
        return map;
    }

    /**
     * The bands come from the identity's text through getValueFromString. The bandwidth uses
     * getBandwidth from API 28 and the same text parsing before that, where a missing or
     * non-numeric value becomes Integer.MAX_VALUE.
     */
    private static void parse4G(CellInfoLte inf, CellInfo cellInfo) {
        CellIdentityLte cik = inf.getCellIdentity();
        cellInfo.setArfcn(cik.getEarfcn());
        cellInfo.setRsrq(inf.getCellSignalStrength().getRsrq());
        cellInfo.setCqi(inf.getCellSignalStrength().getCqi());
        cellInfo.setBands(getValueFromString("mBands", cik.toString()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cellInfo.setBandwidth(cik.getBandwidth());
        } else {
            cellInfo.setBandwidth(parseInt(getValueFromString("mBandwidth", cik.toString())));
        }
        CellSignalStrengthLte css = inf.getCellSignalStrength();
        cellInfo.setTimingAdvance(css.getTimingAdvance());
        cellInfo.setPci(cik.getPci());
        cellInfo.setTac(cik.getTac());
        // The unavailable marker is kept out of the masking and carries through unchanged to the
        // ECI, the cell ID and the eNodeB.
        int ci = cik.getCi();
        if (ci != Integer.MAX_VALUE && ci > Constants.LTE_ECI_UPPER_LIMIT) {
            ci &= Constants.LTE_ECI_UPPER_LIMIT;
        }
        cellInfo.setEci(ci);
        cellInfo.setCellId(ci != Integer.MAX_VALUE ? ci & 0xFF : Integer.MAX_VALUE);
        // Builds the eNodeB ID by dropping the last two hex digits, the low 8 bits that also go
        // into the cell ID. Example: ECI 0x1A2B3C4 prints as "1a2b3c4", giving eNodeB 0x1A2B3 and
        // cell ID 0xC4. If ci is 0 to 0xFF, the eNodeB is 0. If ci is Integer.MAX_VALUE, the
        // eNodeB keeps it as the unavailable marker.
        String eniodebId = String.format("%x", ci);
        cellInfo.seteNodeB(ci == Integer.MAX_VALUE ? Integer.MAX_VALUE : eniodebId.length() > 2
                ? Integer.parseInt(eniodebId.substring(0, eniodebId.length() - 2), 16) : 0
        );
        CellSignalStrengthLte cssLte = inf.getCellSignalStrength();
        // The LTE RSSI getter exists from API 29; before that only RSRP is taken, from getDbm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cellInfo.setRssi(cssLte.getRssi());
            cellInfo.setRsrp(cssLte.getRsrp());
        } else {
            cellInfo.setRsrp(cssLte.getDbm());
        }

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            String mcc = cik.getMccString();
            String mnc = cik.getMncString();
            if (mcc != null && mnc != null) {
                cellInfo.setOperator(mcc + mnc);
            }
        } else {
            int mcc = cik.getMcc();
            int mnc = cik.getMnc();
            if (mcc != Integer.MAX_VALUE && mnc != Integer.MAX_VALUE) {
                cellInfo.setOperator(String.format(Locale.US, "%03d%02d", cik.getMcc(), cik.getMnc()));
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static void parse5G(CellInfoNr inf, CellInfo cellInfo) {
        CellIdentityNr cin = null;
        CellSignalStrengthNr cssNr = null;
        if (inf.getCellIdentity() instanceof CellIdentityNr) {
            cin = (CellIdentityNr)inf.getCellIdentity();
        }
        if (inf.getCellSignalStrength() instanceof CellSignalStrengthNr) {
            cssNr = (CellSignalStrengthNr)inf.getCellSignalStrength();

        }
        cellInfo.setArfcn(cin.getNrarfcn());
        cellInfo.setBands(getValueFromString("mBands", cin.toString()));
        cellInfo.setTac(cin.getTac());
        cellInfo.setCellId((int)cin.getNci());
        cellInfo.setPci(cin.getPci());
        cellInfo.setSnr(cssNr.getCsiSinr());
        cellInfo.setSsSinr(cssNr.getSsSinr());
        cellInfo.setRsrp(cssNr.getCsiRsrp());
        cellInfo.setSsRsrp(cssNr.getSsRsrp());
        cellInfo.setRsrq(cssNr.getCsiRsrq());
        cellInfo.setSsRsrq(cssNr.getSsRsrq());
        cellInfo.setRssi(cssNr.getDbm());
        cellInfo.setOperator(String.format(Locale.US,
                "%03d%02d", Integer.parseInt(Objects.requireNonNull(cin.getMccString())), Integer.parseInt(Objects.requireNonNull(cin.getMncString()))));
        // TODO: Get BandWidth.
    }

    /**
     * Pulls a field's value out of a platform toString: it skips the key plus one separator
     * character, then reads up to the next space, else the next "}", else the end. Example: key
     * "mBandwidth" in "... mBandwidth=20000 mMcc=..." returns "20000". A missing key returns
     * "n/a". The first occurrence is used, so a key that is also the prefix of a longer field name
     * can match that field instead.
     */
    private static String getValueFromString(String key, String infoStr) {
        int indexTemp = infoStr.indexOf(key);
        if (indexTemp == -1) {
            return "n/a";
        }
        int start = indexTemp + key.length() + 1;
        int end = infoStr.indexOf(" ", start);
        if (end == -1) {
            end = infoStr.indexOf("}", start);
        }
        return infoStr.substring(start, end == -1 ? infoStr.length() : end);
    }

    /**
     * Maps "n/a", empty or non-decimal text to Integer.MAX_VALUE, the unavailable marker used by
     * the cell fields; for example "20000" gives 20000 and "abc" gives Integer.MAX_VALUE.
     */
    private static int parseInt(String value) {
        if (value.equals("n/a") || value.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        try {
            return Integer.parseInt(value, 10);
        } catch (NumberFormatException ignored) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Maps a platform network type to the name returned as the second element of getTechnology's
     * result; it is filled once in the static initializer below.
     */
    private static final SparseArray<String> networkType = new SparseArray<>();

    static {
        networkType.put(TelephonyManager.NETWORK_TYPE_1xRTT,    "1xRTT");
        networkType.put(TelephonyManager.NETWORK_TYPE_CDMA,     "CDMA");
        networkType.put(TelephonyManager.NETWORK_TYPE_EDGE,     "EDGE");
        networkType.put(TelephonyManager.NETWORK_TYPE_EVDO_0,   "EVDO_0");
        networkType.put(TelephonyManager.NETWORK_TYPE_EVDO_A,   "EVDO_A");
        networkType.put(TelephonyManager.NETWORK_TYPE_GPRS,     "GPRS");
        networkType.put(TelephonyManager.NETWORK_TYPE_HSDPA,    "HSDPA");
        networkType.put(TelephonyManager.NETWORK_TYPE_HSPA,     "HSPA");
        networkType.put(TelephonyManager.NETWORK_TYPE_HSUPA,    "HSUPA");
        networkType.put(TelephonyManager.NETWORK_TYPE_UMTS,     "UMTS");
        networkType.put(TelephonyManager.NETWORK_TYPE_EHRPD,    "EHRPD");
        networkType.put(TelephonyManager.NETWORK_TYPE_EVDO_B,   "EVDO_B");
        networkType.put(TelephonyManager.NETWORK_TYPE_HSPAP,    "HSPAP");
        networkType.put(TelephonyManager.NETWORK_TYPE_IDEN,     "IDEN");
        networkType.put(TelephonyManager.NETWORK_TYPE_LTE,      "LTE");
        networkType.put(TelephonyManager.NETWORK_TYPE_UNKNOWN,  "UNKNOWN");

        // NR is added only on API 29+, where the constant exists; below that an NR lookup returns
        // null.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            networkType.put(TelephonyManager.NETWORK_TYPE_NR,     "NR");
        }
    }

    /**
     * Returns true when the current wan mode occurs in restrictedWanModes, compared
     * case-insensitively. A null or empty list restricts nothing, while any failure to determine
     * the mode counts as restricted. The test is a substring search, not a token compare: the mode
     * "2G" matches the list "2g,4G", and so does any list text that merely contains it.
     */
    public static boolean isRestrictedWanMode(Context context, String restrictedWanModes){
        if (restrictedWanModes == null || restrictedWanModes.isEmpty()){
            return false;
        }
        String currentWanMode;
        CellInfo data = getTechnology(context);
        if (data.getFailureReason() != FailureReason.NO_FAILURE){
            Log.e("com.cydalor.axmobility",String.format(Locale.getDefault(), "Could not retrieve the device WanMode: '%s'", data.getFailureReason().getValue()));
            return true;
        }
        currentWanMode = data.getWanMode();
        if (restrictedWanModes.toLowerCase().contains(currentWanMode.toLowerCase())){
            Log.e("com.cydalor.axmobility",String.format(Locale.getDefault(), "Current WanMode '%s' is restricted.", currentWanMode));
            return true;
        }
        return false;
    }

    /**
     * Lighter variant of getData that stops after classifying the technology and roaming state,
     * with the same failure reasons for missing services or capabilities; it reads no cell details
     * and checks no permissions for them.
     */
    private static CellInfo getTechnology(Context context){
        final TelephonyManager tm;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == tm){
            return new CellInfo(FailureReason.NO_TELEPHONY_SERVICE);
        }
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm){
            return new CellInfo(FailureReason.NO_CONNECTIVITY_SERVICE);
        }
        Pair<String, String> tech = getTechnology(tm, cm);
        if (tech == null) {
            return new CellInfo(FailureReason.UNABLE_TO_RETRIEVE_WANMODE);
        }
        return new CellInfo(tech.first, tech.second, getRoaming(cm));
    }

}
