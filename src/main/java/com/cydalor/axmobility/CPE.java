package com.cydalor.axmobility;

import com.cydalor.axmobility.os.Machine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * The desktop CPE: its id is the host's hardware UUID, or one generated once and kept in
 * cpe.dat under the root path (the working directory when none is set).
 */
class CPE
{
    private final File datFile;
    private final String id;
    private final String source;

    CPE(AxSettings settings) throws IOException
    {
        String root = settings.getRootPath();
        if (root == null || root.isEmpty())
            root = System.getProperty(Constants.INTERNAL_USER_DIR_PROPERTY);
        datFile = new File(root, Constants.CPE_DAT_FILENAME);
        String hardware = Machine.uuid();
        if (hardware != null)
        {
            id = hardware;
            source = "hardware";
        }
        else if (datFile.isFile())
        {
            id = new String(Files.readAllBytes(datFile.toPath()), StandardCharsets.UTF_8).trim();
            source = "file";
        }
        else
        {
            id = UUID.randomUUID().toString();
            source = "file";
        }
    }

    /**
     * Writes the id to cpe.dat, so the CPE keeps it on the next start.
     */
    void publish() throws IOException
    {
        Files.write(datFile.toPath(), id.getBytes(StandardCharsets.UTF_8));
    }

    String getID()
    {
        return id;
    }

    String getSource()
    {
        return source;
    }

    String getModel()
    {
        return System.getProperty(Constants.INTERNAL_OS_NAME_PROPERTY) + ' ' + System.getProperty("os.arch");
    }

    String getManufacturer()
    {
        return System.getProperty(Constants.VENDOR_PROPERTY);
    }
}
