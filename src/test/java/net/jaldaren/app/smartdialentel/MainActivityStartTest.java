package net.jaldaren.app.smartdialentel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: MainActivity comes up with every plugin of config.xml loaded. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsWithItsPlugins() {
        AppHarness app = AppHarness.start();
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(app.activity);
        assertFalse(parser.getPluginEntries().isEmpty());
        for (PluginEntry entry : parser.getPluginEntries()) {
            assertNotNull(entry.service, app.webView.getPluginManager().getPlugin(entry.service));
        }
    }
}
