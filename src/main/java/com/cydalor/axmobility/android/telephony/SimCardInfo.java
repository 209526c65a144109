package com.cydalor.axmobility.android.telephony;

import android.telephony.TelephonyManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.cydalor.axmobility.android.utils.Utils;

import java.util.Locale;

public final class SimCardInfo {
    private String IMEI;
    private static final SparseArray<String> supportedStates = new SparseArray<>();
    static {
        supportedStates.put(TelephonyManager.SIM_STATE_ABSENT,"Absent");
        supportedStates.put(TelephonyManager.SIM_STATE_NETWORK_LOCKED,"NetworkLocked");
        supportedStates.put(TelephonyManager.SIM_STATE_PIN_REQUIRED,"PinRequired");
        supportedStates.put(TelephonyManager.SIM_STATE_PUK_REQUIRED,"PukRequired");
        supportedStates.put(TelephonyManager.SIM_STATE_READY,"Ready");
        supportedStates.put(TelephonyManager.SIM_STATE_UNKNOWN,"Unknown");
        supportedStates.put(TelephonyManager.SIM_STATE_CARD_IO_ERROR,"CardIOError");
        supportedStates.put(TelephonyManager.SIM_STATE_CARD_RESTRICTED,"CardRestricted");
        supportedStates.put(TelephonyManager.SIM_STATE_NOT_READY,"NotReady");
        supportedStates.put(TelephonyManager.SIM_STATE_PERM_DISABLED,"PermDisabled");
    }
    private String state="Unknown";
    private String operator;

    SimCardInfo(String IMEI, String operator, int simState, String carrierId){
        this.operator=validateOperator(operator);
        if (IMEI==null||IMEI.isEmpty()) {
            this.IMEI = "n/a";
        }
        else {
            this.IMEI = IMEI;
        }
        String state = supportedStates.get(simState);
        if (state!=null){
            this.state=state;
        }
    }

    SimCardInfo(String IMEI, String operator, int simState){
        this(IMEI,operator,simState,"n/a");
    }

    SimCardInfo(String IMEI){
        this(IMEI,"n/a",TelephonyManager.SIM_STATE_UNKNOWN,"n/a");
    }

    public String getState() {
        return state;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getOperator() {
        return operator;
    }

    @NonNull
    @Override
    public String toString() {
        return String.format(Locale.getDefault(),"{IMEI:%s, operator:%s, state:%s}", IMEI, operator, state);
    }

    private String validateOperator(String operator){
        if (!Utils.isNumber(operator)||operator.equals("00000")){
            operator="n/a";
        }
        return operator;
    }
}
