package com.cydalor.axmobility.android;

import android.content.Context;

import com.cydalor.axmobility.android.settings.Notification;
import com.cydalor.axmobility.android.taskmanager.TaskType;
import com.cydalor.axmobility.android.utils.Constants;
import com.cydalor.axmobility.type.LogLevel;
import com.cydalor.axmobility.utils.File;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The Android settings: the base settings plus the task type, the CPE id, the TLS CA file and the
 * notification look. They are saved to settings.json, so a cycle in a new process can restore them.
 */
public class AxSettings extends com.cydalor.axmobility.AxSettings {

    private final TaskType taskType;
    private final String cpeID;
    private final String tlsCacert;
    private final Notification notification;

    public AxSettings(Builder builder) {
        super(builder);
        taskType = builder.taskType;
        cpeID = builder.cpeID;
        tlsCacert = builder.tlsCacert;
        notification = builder.notification;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public String getCpeID() {
        return cpeID;
    }

    public String getTLSCacert() {
        return tlsCacert;
    }

    public Notification getNotification() {
        return notification;
    }

    public void save(Context context) throws IOException {
        Stored s = new Stored();
        s.key = getKey();
        s.periodic = getPeriodic();
        s.boot = getBoot();
        s.logTag = getLogTag();
        s.logLevel = getLogLevel();
        s.clientName = getClientName();
        s.clientVersion = getClientVersion();
        s.spv = new HashMap<>(getSpvs());
        s.taskType = taskType;
        s.cpeID = cpeID;
        s.tlsCacert = tlsCacert;
        s.notification = notification;
        File.serialize(path(context), s);
    }

    /**
     * @return the settings saved by the last start, or null when none were saved
     */
    public static AxSettings restore(Context context) {
        Stored s = (Stored) File.deserialize(path(context), Stored.class);
        if (s == null) {
            return null;
        }
        Builder b = Builder()
                .withTransportDriver(deserializeTransportDriver(s.key))
                .withPeriodic(s.periodic)
                .withBoot(s.boot)
                .withLogTag(s.logTag)
                .withLogLevel(s.logLevel)
                .withClientName(s.clientName)
                .withClientVersion(s.clientVersion)
                .withTaskType(s.taskType)
                .withCpeID(s.cpeID)
                .withTLSCacert(s.tlsCacert)
                .withNotification(s.notification);
        for (Map.Entry<String, Object> e : s.spv.entrySet()) {
            b.spv(e.getKey(), e.getValue());
        }
        return b.build();
    }

    public static int getPeriodicInterval(Context context) {
        AxSettings s = restore(context);
        return s != null ? s.getPeriodic() : Constants.PII_DEFAULT;
    }

    public static void updatePeriodicInterval(Context context, int interval) {
        AxSettings s = restore(context);
        if (s == null) {
            return;
        }
        s.updatePeriodicInterval(interval);
        try {
            s.save(context);
        } catch (IOException e) {
            com.cydalor.axmobility.android.utils.Log.e(Constants.DEFAULT_LOG_TAG, "updatePeriodicInterval", e);
        }
    }

    private static String path(Context context) {
        return new java.io.File(context.getFilesDir(), Constants.SETTINGS_FILENAME).getAbsolutePath();
    }

    /** The saved form of the settings. */
    private static class Stored {
        String key;
        int periodic;
        boolean boot;
        String logTag;
        LogLevel logLevel;
        String clientName;
        String clientVersion;
        Map<String, Object> spv;
        TaskType taskType;
        String cpeID;
        String tlsCacert;
        Notification notification;
    }

    public static class Builder extends com.cydalor.axmobility.AxSettings.Builder<Builder> {
        private TaskType taskType = TaskType.DEFERRABLE;
        private String cpeID;
        private String tlsCacert;
        private Notification notification = new Notification("AxMobility", android.R.drawable.ic_dialog_info);

        public Builder withTaskType(TaskType taskType) {
            this.taskType = taskType;
            return this;
        }

        public Builder withCpeID(String cpeID) {
            this.cpeID = cpeID;
            return this;
        }

        public Builder withTLSCacert(String tlsCacert) {
            this.tlsCacert = tlsCacert;
            return this;
        }

        public Builder withNotification(Notification notification) {
            this.notification = notification;
            return this;
        }

        @Override
        public AxSettings build() {
            return new AxSettings(this);
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
