package com.cydalor.axmobility.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.taskmanager.TaskType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In the ISP flavors the stored push token reaches the data model at the next cycle. */
@RunWith(RobolectricTestRunner.class)
public class AxMobilityTokenTest {

    @After
    public void tearDown() throws Exception {
        AxTest.reset();
    }

    @Test
    public void storedTokenIsWrittenAtTheNextCycle() throws Exception {
        System.setProperty("__axmobility_flavor__", "isp_qos");
        Context context = AxTest.startBehindKey(AxSettings.Builder());
        assertEquals("1.3.0-rc1", AxMobility.version());

        AxMobility.storeToken("push-token-1");
        assertTrue(new AxMobility.Cycle.Builder().build(TaskType.SYNC).run(context));
        assertEquals("push-token-1", Datamodel.get("Device.DeviceInfo.X_CYDALOR-COM_DeviceInfo.Token"));
    }
}
