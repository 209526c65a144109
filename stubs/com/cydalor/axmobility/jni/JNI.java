package com.cydalor.axmobility.jni;

import com.cydalor.axmobility.AxSettings;
import com.cydalor.axmobility.datamodel.ObjectTemplate;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.WriteHook;
import com.cydalor.axmobility.type.TR69Event;

import java.util.Base64;

/**
 * STAND-IN for the JNI binding of the native core libaxmobility (not in the repo): the natives
 * the SDK calls, answered by the in-memory stand-in {@link Core}. A negative int (or 0 for a
 * handle) is a failure whose code get_last_error gives and whose text strerror gives.
 */
public class JNI {
    public static long core_start(AxSettings settings) { return Core.start(settings); }
    public static int get_last_error() { return Core.lastError(); }
    public static String strerror(int code) { return Core.text(code); }
    /** Runs the sessions of the events waiting in the core. */
    public static int core_execute(boolean loop) { return Core.execute(); }
    public static int core_finish(long handle) { return Core.finish(handle); }
    public static String version() { return "stand-in"; }
    public static int schedule_event(TR69Event event) { return Core.schedule(event); }
    public static int cancel_current_event(boolean force) { return Core.cancel(); }
    public static int env_set(String name, Object value) { return Core.envSet(name, value); }
    public static Object env_get(String name) { return Core.envGet(name); }
    public static int dm_add_template(ObjectTemplate template) { return Core.addTemplate(template); }
    public static int dm_register_read_hook(ReadHook hook) { return Core.registerReadHook(hook); }
    public static int dm_register_write_hook(WriteHook hook) { return Core.registerWriteHook(hook); }
    public static int dm_set(String name, Object value) { return Core.set(name, value); }
    public static Object dm_get(String name) { return Core.get(name); }
    public static Object dm_get_pending(String name) { return Core.getPending(name); }
    public static long dm_get_object_instance(String name) { return Core.objectInstance(name); }
    public static long dm_get_next_object_instance(long handle) { return Core.nextInstance(handle); }
    public static int dm_instance_set(long handle, String name, Object value) { return Core.instanceSet(handle, name, value); }
    public static int dm_instance_delete_next(long handle) { return Core.deleteNext(handle); }
    public static String dm_instance_object_path(long handle) { return Core.instancePath(handle); }
    public static String decrypt_key() { return Core.decryptKey(); }
    public static byte[] base64_decode(String text) { return Base64.getDecoder().decode(text); }
}
