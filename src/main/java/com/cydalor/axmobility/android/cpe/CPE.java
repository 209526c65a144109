package com.cydalor.axmobility.android.cpe;

import android.content.Context;
import android.provider.Settings;

import com.cydalor.axmobility.android.utils.Constants;
import com.cydalor.axmobility.android.utils.Log;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;
import java.util.UUID;

/**
 * The identity of this device towards the ACS. It is kept in cpe.dat, so it stays the same across
 * restarts; the id also prefixes the task manager's worker tags.
 */
public class CPE {

    private static final String SOURCE_SETTINGS = "settings";
    private static final String SOURCE_ANDROID_ID = "android-id";
    private static final String SOURCE_UUID = "uuid";

    private final String id;
    private final String source;

    private CPE(String id, String source) {
        this.id = id;
        this.source = source;
    }

    /**
     * @param cpeId the id from the settings, or null to keep the stored one or make a new one
     */
    public CPE(Context context, String cpeId) {
        CPE stored = cpeId == null ? read(context) : null;
        if (stored != null) {
            id = stored.id;
            source = stored.source;
        } else if (cpeId != null) {
            id = cpeId;
            source = SOURCE_SETTINGS;
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = androidId != null ? androidId : UUID.randomUUID().toString();
            source = androidId != null ? SOURCE_ANDROID_ID : SOURCE_UUID;
        }
        save(context);
    }

    public static CPE loadCPE(Context context) {
        CPE stored = read(context);
        return stored != null ? stored : new CPE(context, null);
    }

    public String getID() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getWorkerTag() {
        return id;
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), Constants.CPE_DAT_FILENAME);
    }

    private static CPE read(Context context) {
        try (FileReader reader = new FileReader(file(context))) {
            Properties props = new Properties();
            props.load(reader);
            String id = props.getProperty("id");
            return id == null ? null : new CPE(id, props.getProperty("source"));
        } catch (Exception e) {
            return null;
        }
    }

    private void save(Context context) {
        try (FileWriter writer = new FileWriter(file(context))) {
            Properties props = new Properties();
            props.setProperty("id", id);
            props.setProperty("source", source);
            props.store(writer, "cpe");
        } catch (Exception e) {
            Log.e(Constants.DEFAULT_LOG_TAG, "CPE save", e);
        }
    }
}
