package net.jaldaren.app.smartdialentel;

import android.content.Intent;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * MainActivity started under Robolectric, with JavaScript's way in: exec through its PluginManager,
 * and the PluginResults that the web view would have handed to JavaScript.
 */
public class AppHarness {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final CordovaWebView webView;
    /** what the plugins loaded on start started; the harness takes it off the started-activity queue */
    public final java.util.List<Intent> startedOnLoad = new java.util.ArrayList<>();
    private PluginResult last;

    private AppHarness(ActivityController<MainActivity> controller) throws Exception {
        this.controller = controller;
        this.activity = controller.get();
        Field f = CordovaActivity.class.getDeclaredField("appView");
        f.setAccessible(true);
        this.webView = (CordovaWebView) f.get(activity);
    }

    public static AppHarness start() {
        try {
            onDeviceCallbacks();
            AppHarness app = new AppHarness(Robolectric.buildActivity(MainActivity.class).setup());
            app.spy();
            app.settle();
            return app;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Plugins loaded on start may start activities from Cordova's thread pool (SmartDial starts
    // HomeActivity): let them finish, keep what they started, then begin with no started activity. One task of the pool
    // stays: loadUrl's time-out watch, which waits 20 s.
    private void settle() throws Exception {
        Field f = CordovaActivity.class.getDeclaredField("cordovaInterface");
        f.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
                ((org.apache.cordova.CordovaInterface) f.get(activity)).getThreadPool();
        while (pool.getCompletedTaskCount() < pool.getTaskCount() - 1) Thread.sleep(10);
        for (Intent i; (i = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) startedOnLoad.add(i);
    }

    // Retrofit picks its platform once, by the VM's name: on a device (Dalvik) it hands its
    // callbacks to the main thread, as the app's code expects. Under the JVM it is made to pick
    // the same, and the name is put back at once.
    public static void onDeviceCallbacks() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    // Results sent to JavaScript pass through the web view's bridge: catch them there.
    private void spy() throws Exception {
        Field f = webView.getClass().getDeclaredField("nativeToJsMessageQueue");
        f.setAccessible(true);
        f.set(webView, new org.apache.cordova.NativeToJsMessageQueue() {
            @Override
            public void addPluginResult(PluginResult result, String callbackId) {
                last = result;
            }
        });
    }

    public void exec(String service, String action, String jsonArgs) {
        last = null;
        webView.getPluginManager().exec(service, action, "cb" + System.nanoTime(), jsonArgs);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    public PluginResult result() {
        return last;
    }

    public void newIntent(Intent intent) {
        controller.newIntent(intent);
    }
}
