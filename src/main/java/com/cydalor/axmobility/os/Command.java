/*
 * Starts the given command and gathers its standard output, one entry per line, into a
 * CommandResult; an IOException or InterruptedException returns whatever lines were read before
 * it.
 */
package com.cydalor.axmobility.os;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class Command {

    static CommandResult run(String... command) {
        ProcessBuilder cmd = new ProcessBuilder().command(command);
        CommandResult result = new CommandResult();
        try {
            Process p = cmd.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            // Output is drained before waitFor, so a full pipe cannot stall the process.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            p.waitFor();
            reader.close();
            p.destroy();
        } catch (IOException | InterruptedException ignored) { }
        return result;
    }
}
