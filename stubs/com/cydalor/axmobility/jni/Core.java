package com.cydalor.axmobility.jni;

import com.cydalor.axmobility.AxException;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.datamodel.WriteHook;
import com.cydalor.axmobility.datamodel.WriteHookRequest;
import com.cydalor.axmobility.events.CycleEvents;
import com.cydalor.axmobility.type.CWMPResultCode;
import com.cydalor.axmobility.type.CycleInfo;
import com.cydalor.axmobility.type.TR69Event;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Supplier;
import java.util.regex.Pattern;

/**
 * STAND-IN for the native core of libaxmobility (the TR-069 engine; not in the repo and not to be
 * had). It keeps the core's data model in memory: parameters and their pending values, object
 * tables walked through handles, templates, read hooks and two-phase write hooks, env values,
 * scheduled events and error codes with their texts. There is no ACS: a session runs no RPCs and
 * ends at once; a test plays the ACS's SetParameterValues and DeleteObject with set(Map) and
 * deleteObject. It holds no key for the AXM licence, so it accepts none and refuses to start;
 * only a test's own call to {@link #startForTest()} puts it in the started state. Both JNI
 * bindings (jni.JNI and android.jni.JNI) share this state. Objects of the SDK are read the way
 * native code reads them, past Java's access checks.
 */
public final class Core {
    public static final int ERROR_NO_KEY = 1;
    public static final int ERROR_NOT_STARTED = 2;
    public static final int ERROR_NO_EVENT = 3;
    public static final int ERROR_BAD_HANDLE = 4;
    private static final Map<Integer, String> TEXTS = new HashMap<>();
    static {
        TEXTS.put(0, "no error");
        TEXTS.put(ERROR_NO_KEY, "missing a valid AXM_KEY to init AxMobility SDK/CORE");
        TEXTS.put(ERROR_NOT_STARTED, "the core is not started");
        TEXTS.put(ERROR_NO_EVENT, "no event is running");
        TEXTS.put(ERROR_BAD_HANDLE, "invalid object instance handle");
        TEXTS.put(CWMPResultCode.INTERNAL_ERROR.getValue(), "Internal error");
        TEXTS.put(CWMPResultCode.INVALID_ARGUMENTS.getValue(), "Invalid arguments");
        TEXTS.put(CWMPResultCode.INVALID_PARAMETER_NAME.getValue(), "Invalid parameter name");
        TEXTS.put(CWMPResultCode.INVALID_PARAMETER_TYPE.getValue(), "Invalid parameter type");
        TEXTS.put(CWMPResultCode.INVALID_PARAMETER_VALUE.getValue(), "Invalid parameter value");
    }
    private static final int BAD_NAME = CWMPResultCode.INVALID_PARAMETER_NAME.getValue();
    private static final String ROOT = "Device.";

    private static boolean started;
    private static boolean running;
    private static boolean cancelRequested;
    private static int lastError;
    private static int hookDepth;
    private static int cycleId;
    private static Object settings;
    private static Object context;
    private static final TreeMap<String, Object> values = new TreeMap<>();
    private static final Map<String, Object> pending = new HashMap<>();
    /** Parameters defined by templates, by name with "{i}" for instance numbers. */
    private static final Map<String, Object> definitions = new HashMap<>();
    /** Instance count of each table ("Device.X.Table.") that has instances. */
    private static final Map<String, Integer> tables = new HashMap<>();
    /** A handle is its index + 1 here: a table path and an instance number (0 for the table). */
    private static final List<Object[]> handles = new ArrayList<>();
    private static final List<ReadHook> readHooks = new ArrayList<>();
    private static final List<WriteHook> writeHooks = new ArrayList<>();
    private static final Map<String, Object> env = new HashMap<>();
    private static final Deque<TR69Event> events = new ArrayDeque<>();

    private Core() { }

    /** TEST ONLY: a new, empty core in the started state, past the licence check. */
    public static synchronized void startForTest() {
        values.clear(); pending.clear(); definitions.clear(); tables.clear(); handles.clear();
        readHooks.clear(); writeHooks.clear(); env.clear(); events.clear();
        settings = null; context = null; running = false; lastError = 0; hookDepth = 0;
        values.put("Device.DeviceInfo.X_CYDALOR-COM_Mobile.LastCellIdRead", 0); // no cell read yet
        started = true;
    }

    public static synchronized int lastError() { return lastError; }

    public static String text(int code) {
        String text = TEXTS.get(code);
        return text != null ? text : "error " + code;
    }

    private static int fail(int code) {
        lastError = code;
        return -1;
    }

    private static boolean notStarted() {
        if (!started) fail(ERROR_NOT_STARTED);
        return !started;
    }

    /** Takes the settings (their JSON) into the core; refused unless a test has started it. */
    public static synchronized long start(Object axSettings) {
        if (!started) {
            fail(ERROR_NO_KEY);
            return 0;
        }
        lastError = 0;
        settings = axSettings;
        JsonObject json = JsonParser.parseString((String) call(axSettings, "toJson")).getAsJsonObject();
        if (json.has("core")) env.put("core.path", json.getAsJsonObject("core").get("path").getAsString());
        JsonObject transport = json.getAsJsonObject("transport");
        values.put("Device.ManagementServer.PeriodicInformInterval", transport.get("periodic").getAsInt());
        if (transport.get("boot").getAsBoolean()) events.add(TR69Event.BOOT);
        for (JsonElement object : json.getAsJsonObject("datamodel").getAsJsonArray("objects")) {
            for (Map.Entry<String, JsonElement> entry : object.getAsJsonObject().entrySet()) {
                if (set(entry.getKey(), toJava(entry.getValue())) < 0) return 0;
            }
        }
        return 1;
    }

    private static Object toJava(JsonElement element) {
        JsonPrimitive value = element.getAsJsonPrimitive();
        if (value.isBoolean()) return value.getAsBoolean();
        if (value.isNumber()) return value.getAsString().contains(".") ? (Object) value.getAsDouble() : (Object) value.getAsInt();
        return value.getAsString();
    }

    public static synchronized int finish(long handle) {
        if (notStarted()) return -1;
        if (handle != 1) return fail(ERROR_BAD_HANDLE);
        started = false;
        return 0;
    }

    public static synchronized boolean isStarted() { return started; }

    public static synchronized boolean isRunning() { return running; }

    public static synchronized Object getContext() { return context; }

    public static synchronized void setContext(Object hostContext) { context = hostContext; }

    /** The events waiting for a session, in order (live). */
    public static Deque<TR69Event> events() { return events; }

    public static synchronized int schedule(TR69Event event) {
        if (notStarted()) return -1;
        events.add(event);
        return 0;
    }

    /** Runs the session of each waiting event. */
    public static int execute() {
        TR69Event event;
        while ((event = events.peek()) != null) {
            if (runSession(event) < 0) return -1;
        }
        return 0;
    }

    /**
     * One session for the event: with no ACS to talk to it ends at once, as done or as canceled,
     * tells the cycle events and leaves its state in Device.DeviceInfo.X_CYDALOR-COM_Cycle.
     */
    public static int runSession(TR69Event event) {
        Object axEvents;
        CycleEvents cycleEvents = null;
        String info;
        synchronized (Core.class) {
            if (notStarted()) return -1;
            events.remove(event);
            running = true;
            cancelRequested = false;
            axEvents = settings == null ? null : field(settings, "events");
            if (axEvents != null) cycleEvents = (CycleEvents) call(axEvents, "getCycleEvents");
            info = "{\"id\":" + (++cycleId) + ",\"event\":" + event.ordinal() + ",\"active_network_interface\":\"\",\"status\":";
        }
        if (cycleEvents != null) cycleEvents.onStarted(cycleInfo(axEvents, info + "0}"));
        synchronized (Core.class) {
            running = false;
            values.put("Device.DeviceInfo.X_CYDALOR-COM_Cycle.State", cancelRequested ? "Canceled" : "Done");
        }
        if (cycleEvents != null) {
            if (cancelRequested) cycleEvents.onCanceled(cycleInfo(axEvents, info + "-1}"));
            else cycleEvents.onFinished(cycleInfo(axEvents, info + "0}"));
        }
        return 0;
    }

    private static CycleInfo cycleInfo(Object axEvents, String json) {
        Object extension = call(axEvents, "getCycleEventsExtension");
        return (CycleInfo) construct(CycleInfo.class, json, extension);
    }

    public static synchronized int cancel() {
        if (!running) return fail(ERROR_NO_EVENT);
        cancelRequested = true;
        return 0;
    }

    public static synchronized int envSet(String name, Object value) {
        env.put(name, value);
        return 0;
    }

    public static synchronized Object envGet(String name) { return env.get(name); }

    // ---- data model ----

    private static boolean isParameter(String name) {
        return name != null && name.startsWith(ROOT) && !name.endsWith(".") && !name.contains("..") && !name.contains(" ");
    }

    private static boolean isObject(String name) {
        return name != null && name.startsWith(ROOT) && name.endsWith(".") && !name.contains("..") && !name.contains(" ");
    }

    private static String pattern(String name) {
        return name.replaceAll("\\.\\d+(?=\\.)", ".{i}");
    }

    private static boolean under(String hookName, String name) {
        String regex = Pattern.quote(hookName).replace("{i}", "\\E\\d+\\Q");
        return Pattern.compile(regex).matcher(name).lookingAt();
    }

    /** A write goes to the hooks of the parameter's own object ("{i}" for an instance number). */
    private static boolean owns(String hookName, String object) {
        String name = hookName.endsWith(".") ? hookName : hookName + ".";
        return object.matches(Pattern.quote(name).replace("{i}", "\\E\\d+\\Q"));
    }

    public static synchronized int addTemplate(Object template) {
        if (notStarted()) return -1;
        String parent = (String) call(template, "getParent");
        String object = (parent.endsWith(".") ? parent : parent + ".") + call(template, "getName") + ".";
        if (!isObject(object)) return fail(BAD_NAME);
        define(object, (Object[]) call(template, "getParams"));
        return 0;
    }

    private static void define(String object, Object[] params) {
        for (Object param : params) {
            Object details = call(param, "getDetails");
            String name = object + call(param, "getName");
            if (details != null && details.getClass().getSimpleName().equals("TableInstance")) {
                define(name + ".{i}.", (Object[]) call(details, "getParams"));
            } else {
                definitions.put(name, param);
            }
        }
    }

    public static synchronized int registerReadHook(ReadHook hook) {
        if (notStarted()) return -1;
        if (!isObject(hook.name()) && !isParameter(hook.name())) return fail(BAD_NAME);
        readHooks.add(hook);
        return 0;
    }

    public static synchronized int registerWriteHook(WriteHook hook) {
        if (notStarted()) return -1;
        if (!isObject(hook.name()) && !isParameter(hook.name())) return fail(BAD_NAME);
        writeHooks.add(hook);
        return 0;
    }

    /** The value of a parameter after the read hooks over it have filled it; null on error. */
    public static synchronized Object get(String name) {
        if (notStarted()) return null;
        if (!isParameter(name)) {
            fail(BAD_NAME);
            return null;
        }
        lastError = 0;
        if (hookDepth == 0) {
            for (ReadHook hook : new ArrayList<>(readHooks)) {
                if (!under(hook.name(), name)) continue;
                ReadHookRequest request = (ReadHookRequest) construct(ReadHookRequest.class, context, name);
                int code = runHook(() -> hook.hook(request));
                if (code != 0) {
                    fail(code);
                    return null;
                }
            }
        }
        // while the write hooks check and apply a write, reads give its new values (pending only then)
        Object value = pending.containsKey(name) ? pending.get(name) : values.get(name);
        Object definition = definitions.get(pattern(name));
        if (value == null && definition != null) value = convert(definition, call(definition, "getValue"));
        if (value == null && definition == null) fail(BAD_NAME);
        return value;
    }

    public static synchronized Object getPending(String name) {
        if (notStarted()) return null;
        if (!isParameter(name)) {
            fail(BAD_NAME);
            return null;
        }
        lastError = 0;
        return pending.get(name);
    }

    public static synchronized int set(String name, Object value) {
        return set(Collections.singletonMap(name, value));
    }

    /**
     * A SetParameterValues. Outside a hook the write hooks of each parameter's object see the new
     * values as pending: they check each parameter, then each hook applies once per object, both
     * passes reading the new values, and only then the values are kept; a refusal leaves the old ones.
     */
    public static synchronized int set(Map<String, ?> parameters) {
        if (notStarted()) return -1;
        Map<String, Object> checked = new LinkedHashMap<>();
        for (Map.Entry<String, ?> parameter : parameters.entrySet()) {
            String name = parameter.getKey();
            Object value = parameter.getValue();
            if (!isParameter(name)) return fail(BAD_NAME);
            Object definition = definitions.get(pattern(name));
            if (definition != null) {
                value = convert(definition, value);
                if (value == null) return -1;
            }
            checked.put(name, value);
        }
        lastError = 0;
        List<WriteHook> hooks = new ArrayList<>();
        if (hookDepth == 0) hooks.addAll(writeHooks);
        pending.putAll(checked);
        Set<String> applied = new HashSet<>();
        for (boolean check : new boolean[]{true, false}) {
            for (Map.Entry<String, Object> parameter : checked.entrySet()) {
                String name = parameter.getKey();
                Object value = parameter.getValue();
                String object = name.substring(0, name.lastIndexOf('.') + 1);
                String text = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
                for (WriteHook hook : hooks) {
                    if (!owns(hook.name(), object) || !check && !applied.add(hook.name() + object)) continue;
                    WriteHookRequest request = (WriteHookRequest) construct(WriteHookRequest.class, context, name, name.substring(object.length()), text, check);
                    int code = runHook(() -> hook.hook(request));
                    if (code != 0) {
                        pending.keySet().removeAll(checked.keySet());
                        return fail(code);
                    }
                }
            }
        }
        // a hook that set a parameter itself has the last word
        for (String name : checked.keySet()) if (pending.containsKey(name)) values.put(name, pending.remove(name));
        return 0;
    }

    /**
     * A DeleteObject: the write hooks of the table are told once, with the instance in a delete
     * value, then the instance goes with its parameters.
     */
    public static synchronized int deleteObject(String instance) {
        if (notStarted()) return -1;
        String table = instance.replaceFirst("\\d+\\.$", "");
        if (!isObject(instance) || table.equals(instance)) return fail(BAD_NAME);
        for (WriteHook hook : new ArrayList<>(writeHooks)) {
            if (!owns(hook.name(), table)) continue;
            WriteHookRequest request = (WriteHookRequest) construct(WriteHookRequest.class, context, table, null, "__delete_object_RPC__:" + instance, false);
            int code = runHook(() -> hook.hook(request));
            if (code != 0) return fail(code);
        }
        values.subMap(instance, instance + Character.MAX_VALUE).clear();
        lastError = 0;
        return 0;
    }

    private static int runHook(Supplier<HookResponse> hook) {
        hookDepth++;
        try {
            return hook.get().getResultCode().getValue();
        } catch (RuntimeException e) {
            return CWMPResultCode.INTERNAL_ERROR.getValue();
        } finally {
            hookDepth--;
        }
    }

    /** The value in the parameter's type and within its details; null (with the error) if not. */
    private static Object convert(Object definition, Object value) {
        if (value == null) return null;
        String text = String.valueOf(value);
        Object converted = text;
        switch (String.valueOf(call(definition, "getType"))) {
            case "PARAM_INT":
                try {
                    converted = value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(text.trim());
                } catch (NumberFormatException e) {
                    converted = null;
                }
                break;
            case "PARAM_BOOLEAN":
                converted = value instanceof Boolean ? value : text.equals("1") || text.equalsIgnoreCase("true") ? Boolean.TRUE
                        : text.equals("0") || text.equalsIgnoreCase("false") ? Boolean.FALSE : null;
                break;
        }
        if (converted == null) {
            fail(CWMPResultCode.INVALID_PARAMETER_TYPE.getValue());
            return null;
        }
        Object details = call(definition, "getDetails");
        boolean valid = true;
        if (details != null && details.getClass().getSimpleName().equals("Enumeration")) {
            valid = java.util.Arrays.asList((String[]) call(details, "getOptions")).contains(text);
        } else if (details != null && details.getClass().getSimpleName().equals("StringSize")) {
            valid = text.length() <= (Integer) call(details, "getMax");
        }
        if (!valid) fail(CWMPResultCode.INVALID_PARAMETER_VALUE.getValue());
        return valid ? converted : null;
    }

    // ---- object tables ----

    private static long handle(String table, int instance) {
        handles.add(new Object[]{table, instance});
        return handles.size();
    }

    private static Object[] cursor(long handle) {
        if (handle < 1 || handle > handles.size()) {
            fail(ERROR_BAD_HANDLE);
            return null;
        }
        return handles.get((int) handle - 1);
    }

    public static synchronized long objectInstance(String table) {
        if (notStarted()) return 0;
        if (!isObject(table)) {
            fail(BAD_NAME);
            return 0;
        }
        lastError = 0;
        return handle(table, 0);
    }

    /** The next instance of the table, added when the table has none yet. */
    public static synchronized long nextInstance(long handle) {
        Object[] cursor = notStarted() ? null : cursor(handle);
        if (cursor == null) return 0;
        String table = (String) cursor[0];
        int next = (Integer) cursor[1] + 1;
        if (tables.getOrDefault(table, 0) < next) count(table, next);
        lastError = 0;
        return handle(table, next);
    }

    /** Keeps the instance count of the table and its NumberOfEntries parameter. */
    private static void count(String table, int instances) {
        tables.put(table, instances);
        values.put(table.substring(0, table.length() - 1) + "NumberOfEntries", instances);
    }

    public static synchronized String instancePath(long handle) {
        Object[] cursor = notStarted() ? null : cursor(handle);
        if (cursor == null) return null;
        int instance = (Integer) cursor[1];
        return cursor[0] + (instance > 0 ? instance + "." : "");
    }

    public static synchronized int instanceSet(long handle, String name, Object value) {
        Object[] cursor = notStarted() ? null : cursor(handle);
        if (cursor == null) return -1;
        if ((Integer) cursor[1] == 0) return fail(CWMPResultCode.INVALID_ARGUMENTS.getValue());
        return set(instancePath(handle) + name, value);
    }

    /** Deletes the instances after the handle's one, with their parameters. */
    public static synchronized int deleteNext(long handle) {
        Object[] cursor = notStarted() ? null : cursor(handle);
        if (cursor == null) return -1;
        String table = (String) cursor[0];
        int keep = (Integer) cursor[1];
        for (int i = keep + 1; i <= tables.getOrDefault(table, 0); i++) {
            String prefix = table + i + ".";
            values.subMap(prefix, prefix + Character.MAX_VALUE).clear();
        }
        if (tables.getOrDefault(table, 0) > keep) count(table, keep);
        lastError = 0;
        return 0;
    }

    // ---- what native code does through JNI: reaching members past Java's access checks ----

    private static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (ReflectiveOperationException ignored) { }
        }
        throw new IllegalStateException("no field " + name);
    }

    private static Object call(Object target, String name, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    return invoke(method, target, args);
                }
            }
        }
        throw new IllegalStateException("no method " + name);
    }

    private static Object construct(Class<?> type, Object... args) {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (constructor.getParameterCount() == args.length) return invoke(constructor, null, args);
        }
        throw new IllegalStateException("no constructor for " + type);
    }

    private static Object invoke(AccessibleObject member, Object target, Object[] args) {
        member.setAccessible(true);
        try {
            return member instanceof Method ? ((Method) member).invoke(target, args) : ((Constructor<?>) member).newInstance(args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The core holds no key to decode an AXM key with. */
    public static String decryptKey() {
        throw new AxException(text(ERROR_NO_KEY));
    }
}
