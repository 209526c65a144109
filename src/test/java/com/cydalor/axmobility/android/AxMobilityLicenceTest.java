package com.cydalor.axmobility.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cydalor.axmobility.AxException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AXM key stays in force: start is refused with its error and leaves nothing started. */
@RunWith(RobolectricTestRunner.class)
public class AxMobilityLicenceTest {

    @After
    public void tearDown() throws Exception {
        AxTest.reset();
    }

    @Test
    public void startIsRefusedWithoutAValidKey() throws Exception {
        Context context = AxTest.context();
        try {
            AxMobility.start(context, AxSettings.Builder().withKey("AXM-some-key").build());
            fail("started without a valid key");
        } catch (AxException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("missing a valid AXM_KEY"));
        }
        assertFalse(AxMobility.isInitialized());
        assertTrue(AxMobility.getTaskState(context).isNotFound());
    }
}
