package com.cydalor.axmobility.android;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.cydalor.axmobility.jni.Core;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The app's context for the AxMobility tests, with what Robolectric leaves out: WorkManager, which
 * the startup provider brings up on a device, and Android's JVM vendor, by which the SDK knows it is
 * on Android. reset() puts the SDK and the stand-in core back to not started, as in a new process.
 */
final class AxTest {

    static Context context() {
        Context context = RuntimeEnvironment.getApplication();
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        return context;
    }

    /** A test's own start of the stand-in core, then the SDK started on it with an empty key. */
    static Context startBehindKey(AxSettings.Builder builder) throws Exception {
        Context context = context();
        System.setProperty("java.vendor", "The Android Project");
        Core.startForTest();
        AxMobility.start(context, builder.withKey("").build());
        return context;
    }

    static void reset() throws Exception {
        System.setProperty("java.vendor", VENDOR);
        System.clearProperty("__axmobility_flavor__");
        if (Core.isStarted()) com.cydalor.axmobility.jni.JNI.core_finish(1);
        for (String name : new String[]{"axd", "settings", "cpe", "token"}) {
            Field f = AxMobility.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // as in a new process, the hooks and templates queued by a start are gone
        for (String name : new String[]{"datamodelReadHooks", "datamodelWriteHooks", "datamodelobjectTemplates"}) {
            Field f = com.cydalor.axmobility.Datamodel.class.getDeclaredField(name);
            f.setAccessible(true);
            ((java.util.List<?>) f.get(null)).clear();
        }
    }

    private static final String VENDOR = System.getProperty("java.vendor");
}
