package com.cydalor.axmobility.os;

import java.util.Locale;

/**
 * Reads the hardware identity of the desktop host through the system's own tools.
 */
public class Machine {

    /**
     * The OS kind of this host, or null for one without a hardware id tool here (e.g. Linux).
     */
    public static OSKind kind() {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (os.startsWith("win")) return OSKind.WINDOWS;
        return os.startsWith("mac") ? OSKind.MAC_OS : null;
    }

    /**
     * The hardware UUID of this host, or null when it can't be read.
     */
    public static String uuid() {
        OSKind kind = kind();
        if (kind == OSKind.WINDOWS) {
            CommandResult result = Command.run("wmic", "csproduct", "get", "UUID");
            String line = result.find("-");
            return line.isEmpty() ? null : line.trim();
        }
        if (kind == OSKind.MAC_OS) {
            String line = Command.run("ioreg", "-rd1", "-c", "IOPlatformExpertDevice").find("IOPlatformUUID");
            return line.isEmpty() ? null : line.replaceAll(".*=\\s*\"?([^\"]*)\"?.*", "$1");
        }
        return null;
    }
}
