/*
 * Collects command output lines in arrival order; success only means at least one line was
 * captured.
 */
package com.cydalor.axmobility.os;

import java.util.ArrayList;

class CommandResult {

    private final ArrayList<String> lines = new ArrayList<>();

    boolean success() {
        return lines.size() > 0;
    }

    void append(String line) {
        lines.add(line);
    }

    String find(String str) {
        for (String line : lines) {
            if (line.contains(str)) return line;
        }
        // No match gives an empty string, never null.
        return "";
    }
}
