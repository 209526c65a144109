package com.cydalor.axmobility;

import com.cydalor.axmobility.datamodel.Enumeration;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.ObjectParam;
import com.cydalor.axmobility.datamodel.ObjectTemplate;
import com.cydalor.axmobility.datamodel.ParamType;
import com.cydalor.axmobility.datamodel.ReadHook;
import com.cydalor.axmobility.datamodel.ReadHookRequest;
import com.cydalor.axmobility.datamodel.Table;
import com.cydalor.axmobility.datamodel.WriteHook;
import com.cydalor.axmobility.datamodel.WriteHookRequest;
import com.cydalor.axmobility.events.CoreEvents;
import com.cydalor.axmobility.events.CycleEvents;
import com.cydalor.axmobility.jni.Core;
import com.cydalor.axmobility.type.CWMPResultCode;
import com.cydalor.axmobility.type.CycleInfo;
import com.cydalor.axmobility.type.OnFinishedStatus;
import com.cydalor.axmobility.type.TR69Event;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class AxMobilityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private AxMobility axMobility;

    private AxSettings.Builder<?> settings() {
        return AxSettings.Builder().withKey("").atRootPath(folder.getRoot().getPath());
    }

    /** Tests of the running SDK begin behind the licence: the test starts the stand-in core. */
    private void startBehindLicence(AxSettings settings) throws Exception {
        Core.startForTest();
        axMobility = new AxMobility(settings);
    }

    @After
    public void shutdown() {
        if (axMobility != null) axMobility.shutdown();
    }

    @Test
    public void startIsRefusedWithoutAValidKey() {
        for (String key : new String[]{"", "AXM-0123456789abcdef"}) {
            try {
                new AxMobility(settings().withKey(key).build());
                fail("started with key '" + key + "'");
            } catch (Exception e) {
                assertTrue(e.getMessage(), e.getMessage().contains("missing a valid AXM_KEY"));
            }
        }
    }

    @Test
    public void parametersAndTables() throws Exception {
        startBehindLicence(settings().build());
        Datamodel.set("Device.DeviceInfo.X_Base.Name", "cpe");
        assertEquals("cpe", Datamodel.get("Device.DeviceInfo.X_Base.Name"));
        assertTrue(Core.events().contains(TR69Event.BOOT));

        String[] names = {"a", "b"};
        Table table = Datamodel.getObjectInstance("Device.X_Base.Item.");
        for (String name : names) {
            table = Datamodel.getNextInstance(table);
            Datamodel.set(table, "Name", name);
        }
        assertEquals("Device.X_Base.Item.2", table.objectPath());
        assertEquals(2, Datamodel.get("Device.X_Base.ItemNumberOfEntries"));
        // a second walk over one item drops the other
        table = Datamodel.getNextInstance(Datamodel.getObjectInstance("Device.X_Base.Item."));
        Datamodel.set(table, "Name", "c");
        Datamodel.clearNextInstances(table);
        assertEquals("c", Datamodel.get("Device.X_Base.Item.1.Name"));
        assertNull(Datamodel.get("Device.X_Base.Item.2.Name"));
        assertEquals(1, Datamodel.get("Device.X_Base.ItemNumberOfEntries"));

        try {
            Datamodel.set("Other.Name", "x");
            fail();
        } catch (AxException e) {
            assertTrue(e.getMessage().endsWith("Other.Name:Invalid parameter name"));
        }
        try {
            Datamodel.getObjectInstance("Device.X_Base.Item");
            fail();
        } catch (AxException e) {
            assertEquals("Invalid parameter name", e.getMessage());
        }
    }

    @Test
    public void templateWithReadAndWriteHooks() throws Exception {
        final String object = "Device.DeviceInfo.X_Hooked.";
        final List<String> calls = new ArrayList<>();
        Datamodel.addDatamodelTemplate(new ObjectTemplate("Device.DeviceInfo", "X_Hooked", new ObjectParam[]{
                new ObjectParam("Mode", "auto", new Enumeration(new String[]{"auto", "manual", "off"})),
                new ObjectParam("Level", "1", ParamType.PARAM_INT)}));
        Datamodel.registerReadHook(new ReadHook() {
            public HookResponse hook(ReadHookRequest request) {
                Datamodel.set(object + "Level", 42);
                return new HookResponse.Builder().build();
            }
            public String name() { return object; }
            public void cleanup() { }
        });
        Datamodel.registerWriteHook(new WriteHook() {
            public HookResponse hook(WriteHookRequest request) {
                calls.add(request.getStillChecking() + ":" + request.getName() + "=" + request.getValue()
                        + " pending " + Datamodel.getPending(request.getPath()) + " was " + Datamodel.get(request.getPath()));
                boolean refused = request.getStillChecking() && request.getValue().equals("off");
                return new HookResponse.Builder()
                        .withResultCode(refused ? CWMPResultCode.INVALID_PARAMETER_VALUE : CWMPResultCode.SUCCESS).build();
            }
            public String name() { return object; }
            public void cleanup() { }
        });
        startBehindLicence(settings().build());

        assertEquals(42, Datamodel.get(object + "Level"));
        Datamodel.set(object + "Mode", "manual");
        assertEquals("[true:Mode=manual pending manual was manual, false:Mode=manual pending manual was manual]", calls.toString());
        assertEquals("manual", Datamodel.get(object + "Mode"));
        for (String refused : new String[]{"off", "bogus"}) {
            try {
                Datamodel.set(object + "Mode", refused);
                fail();
            } catch (AxException e) {
                assertTrue(e.getMessage().endsWith("Invalid parameter value"));
            }
        }
        assertEquals("manual", Datamodel.get(object + "Mode"));
        assertNull(Datamodel.getPending(object + "Mode"));
    }

    @Test
    public void settingsReachTheCore() throws Exception {
        final List<String> seen = new ArrayList<>();
        AxEvents events = new AxEvents.Builder()
                .withCoreEvents(new CoreEvents() {
                    public void onSuccess() { seen.add("success"); }
                    public void onError() { seen.add("error"); }
                })
                .withCycleEvents(new CycleEvents() {
                    public void onStarted(CycleInfo info) { seen.add("started " + info.getTR69Event()); }
                    public void onCanceled(CycleInfo info) { seen.add("canceled"); }
                    public void onFinished(CycleInfo info) { seen.add("finished " + info.getStatus()); }
                }).build();
        startBehindLicence(settings().withPeriodic(600).noBoot()
                .spv("Device.ManagementServer.X_Label", "lab").withEvents(events).build());

        assertEquals(600, Datamodel.get("Device.ManagementServer.PeriodicInformInterval"));
        assertEquals("lab", Datamodel.get("Device.ManagementServer.X_Label"));
        assertTrue(Core.events().isEmpty());
        axMobility.run();
        axMobility.start();
        assertEquals("[success, started " + TR69Event.MANUAL_REQUEST + ", finished " + OnFinishedStatus.OK + "]", seen.toString());
    }
}
