package com.cydalor.axmobility.android.jni;

import com.cydalor.axmobility.jni.Core;
import com.cydalor.axmobility.type.TR69Event;

/**
 * STAND-IN for the Android JNI binding of the native core libaxmobility (not in the repo): the
 * natives the Android SDK calls, answered by the same in-memory stand-in {@link Core} as the base
 * binding jni.JNI, so both see one core. The stand-in is part of the build, so it counts as loaded.
 */
public class JNI {
    public static boolean core_is_loaded() { return true; }
    public static boolean core_is_running() { return Core.isRunning(); }
    /** Runs the session of the event; the task manager schedules the cycles. */
    public static int core_execute(TR69Event event) { return Core.runSession(event); }
    /** The stand-in has no timers: a waiting event of this kind is taken out of the queue. */
    public static int postpone_event(TR69Event event, int seconds) {
        synchronized (Core.class) { Core.events().remove(event); }
        return 0;
    }
    /** The stand-in has no timers to refresh. */
    public static int core_update_tasks() { return 0; }
    public static void set_context(Object context) { Core.setContext(context); }
    public static Object get_context() { return Core.getContext(); }
    public static void release_context() { Core.setContext(null); }
    /** An Android system property, "" when it is not set. */
    public static String system_property_get(String name) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, name, "");
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
