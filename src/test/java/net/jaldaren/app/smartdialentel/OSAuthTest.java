package net.jaldaren.app.smartdialentel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class OSAuthTest {

    private static final String BACK = "net.jaldaren.app.smartdialentel://back";

    @Test
    public void flowOpensTheAuthorizePageAndEndsOnTheBackUrl() {
        AppHarness app = AppHarness.start();
        app.exec("OSAuth", "startFlow", "[\"https://auth.example/authorize?x=1\",\"" + BACK + "\"]");

        Intent opened = Shadows.shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://auth.example/authorize?x=1", opened.getDataString());
        assertNull(app.result());

        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/")));
        assertNull(app.result());
        // the browser's return reaches MainActivity through its intent-filter
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(BACK + "?code=42")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(),
                app.activity.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        app.newIntent(back);
        assertEquals(PluginResult.Status.OK.ordinal(), app.result().getStatus());
        assertEquals(BACK + "?code=42", app.result().getStrMessage());
    }

    @Test
    public void errorsEndTheFlowAsError() {
        AppHarness app = AppHarness.start();
        app.exec("OSAuth", "startFlow", "[\"https://auth.example/authorize\",\"\"]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), app.result().getStatus());
        assertEquals("ERROR_MISSING_PLUGIN_PARAMETERS", app.result().getStrMessage());
        assertNull(Shadows.shadowOf(app.activity).getNextStartedActivity());

        app.exec("OSAuth", "startFlow", "[\"https://auth.example/authorize\",\"myapp://back\"]");
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://back?error=access_denied")));
        assertEquals(PluginResult.Status.ERROR.ordinal(), app.result().getStatus());
        assertEquals("access_denied", app.result().getStrMessage());

        // back in the app without the redirect: the pending flow fails once
        app.exec("OSAuth", "startFlow", "[\"https://auth.example/authorize\",\"myapp://back\"]");
        app.controller.pause().resume();
        assertNotNull(app.result());
        assertEquals(PluginResult.Status.ERROR.ordinal(), app.result().getStatus());
    }
}
