/*
 * Reports a signal-strength reading from one cell snapshot, taken when the extension is built. The
 * measurement is chosen by WAN mode and Android release. It also exposes the snapshot's failure
 * reason.
 */
package com.cydalor.axmobility.android.utils;

import android.content.Context;
import android.os.Build;

import com.cydalor.axmobility.android.jni.JNI;
import com.cydalor.axmobility.android.telephony.CellInfo;
import com.cydalor.axmobility.android.telephony.FailureReason;
import com.cydalor.axmobility.android.telephony.Mobile;
import com.cydalor.axmobility.events.EventExtension;

public class CycleInfoExtension extends EventExtension {

  /**
   * Read once at construction, so every later call reuses this snapshot instead of querying the
   * radio again.
   */
  final private CellInfo cellInfo = Mobile.getData((Context) JNI.get_context(), 0);

  public int getSignalStrength() {
    final FailureReason reason = getFailure();
    // Only these three reasons still yield a reading; any other reason, or an unmatched WAN mode,
    // falls through to UNAVAILABLE.
    if (reason == FailureReason.NO_FAILURE ||
        reason == FailureReason.CELL_INFO_NOT_READY ||
        reason == FailureReason.DUAL_SIM_INDECISION) {
      // From Android Q on, 4G and 3G report RSSI; earlier releases use RSRP or RSCP instead.
      switch (cellInfo.getWanMode()) {
        case Constants.WANMODE_4G:
          return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? cellInfo.getRssi() : cellInfo.getRsrp();
        case Constants.WANMODE_3G:
          return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? cellInfo.getRssi() : cellInfo.getRscp();
        case Constants.WANMODE_2G:
        case Constants.NETWORK_TYPE_WIFI:
          return cellInfo.getRssi();
      }
    }
    return Constants.UNAVAILABLE;
  }

  public FailureReason getFailure() {
    return cellInfo.getFailureReason();
  }
}
