package com.cydalor.axmobility.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Build;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.taskmanager.TaskState;
import com.cydalor.axmobility.android.taskmanager.TaskType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** start behind the key: DeviceInfo in the data model, hooks registered, a BOOT cycle queued. */
@RunWith(RobolectricTestRunner.class)
public class AxMobilityStartTest {

    @After
    public void tearDown() throws Exception {
        AxTest.reset();
    }

    @Test
    public void startFillsTheDatamodelAndQueuesABootCycle() throws Exception {
        Context context = AxTest.startBehindKey(AxSettings.Builder().withCpeID("cpe-1")
                .withClientName("app").withClientVersion("2.0").withPeriodic(600));

        assertEquals("cpe-1", Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.CPEID"));
        assertEquals("settings", Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.CPEIDSource"));
        assertEquals(Build.MANUFACTURER, Datamodel.get("Device.DeviceInfo.Manufacturer"));
        assertEquals(Build.MODEL, Datamodel.get("Device.DeviceInfo.ModelName"));
        assertEquals("1.3.0-rc1", Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.WrapperVersion"));
        assertEquals("app", Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.ClientName"));
        assertEquals("2.0", Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.ClientVersion"));
        assertEquals(600, Datamodel.get("Device.ManagementServer.PeriodicInformInterval"));
        // a read hook fills its object
        assertNotNull(Datamodel.get("Device.Time.LocalTimeZone"));

        TaskState state = AxMobility.getTaskState(context);
        assertEquals(TaskType.DEFERRABLE, state.getType());
        assertFalse(state.isNotFound());
        assertEquals("cpe-1", AxMobility.getCpeID());

        Field axd = AxMobility.class.getDeclaredField("axd");
        axd.setAccessible(true);
        Object instance = axd.get(null);
        AxMobility.restart(context, AxSettings.Builder().withKey("").withCpeID("cpe-1").withClientName("app2").build());
        assertSame(instance, axd.get(null));
        assertEquals("app2", Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.ClientName"));
    }
}
