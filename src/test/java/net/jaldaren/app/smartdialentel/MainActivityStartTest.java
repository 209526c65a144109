package net.jaldaren.app.smartdialentel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtazo.plugins.auth.OSAuth;
import com.os.payme.CordovaPluginPaymev2;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: MainActivity comes up with the three plugins of config.xml, and SmartDial starts on load. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsWithItsPlugins() {
        AppHarness app = AppHarness.start();
        PluginManager plugins = app.webView.getPluginManager();
        assertTrue(plugins.getPlugin("OSAuth") instanceof OSAuth);
        assertTrue(plugins.getPlugin("SmartDial") instanceof SmartDialPlugin);
        assertTrue(plugins.getPlugin("CordovaPluginPaymev2") instanceof CordovaPluginPaymev2);
        assertEquals(1, app.startedOnLoad.size());
        assertEquals(HomeActivity.class.getName(), app.startedOnLoad.get(0).getComponent().getClassName());
    }
}
