package com.cydalor.axmobility.android.telephony;

/**
 * Why a mobile network reading is missing or not to be trusted; its value goes to the "State"
 * parameter.
 */
public enum FailureReason {
    NO_FAILURE("NoFailure"),
    NO_TELEPHONY_SERVICE("NoTelephonyService"),
    NO_CONNECTIVITY_SERVICE("NoConnectivityService"),
    UNABLE_TO_RETRIEVE_WANMODE("UnableToRetrieveWANMode"),
    NO_API_PERMISSION("NoAPIPermission"),
    NULL_CELL_INFO("NullCellInfo"),
    UNSUPPORTED_TECHNOLOGY("UnsupportedTechnology"),
    CELL_INFO_NOT_READY("CellInfoNotReady"),
    DUAL_SIM_INDECISION("DualSimIndecision");

    private final String value;

    FailureReason(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
