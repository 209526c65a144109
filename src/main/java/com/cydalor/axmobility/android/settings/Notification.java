package com.cydalor.axmobility.android.settings;

/**
 * How the host app's notifications from the SDK look: the app name and the small icon resource.
 */
public class Notification {

    private final String name;
    private final int icon;

    public Notification(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
