/*
 * Callbacks for a WiFi scan's start, its failure, or its success with the entries found.
 */
package com.cydalor.axmobility.events;

import com.cydalor.axmobility.type.WifiEntry;

import java.util.List;

public interface WifiScanEvents {
    void onScanStarted();

    void onScanFailed();

    void onScanSuccess(List<WifiEntry> wifis);
}
