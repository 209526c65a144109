package com.sylatix.sonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import com.caverock.androidsvg.SVGImageView;
import com.sylatix.sonic.analytics.mixpanel.MixPanelFileHandling;
import com.sylatix.sonic.controller.SonicController;
import com.sylatix.sonic.controller.SonicEnvironment;
import com.sylatix.sonic.controller.SonicType;
import com.sylatix.sonic.model.SonicMerchant;
import com.sylatix.sonic.server.SonicAssetServer;
import com.sylatix.sonic.utils.SingletonHolder;
import com.sylatix.sonic.widget.SonicView;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SonicControllerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> codes = new ArrayList<>();
    private final SonicMerchant merchant = new SonicMerchant.Builder().merchantName("ZENVEVAN")
            .countryCode("PE").merchantCategoryCodes(new String[] {"MCC 0000"}).build();
    private SonicAssetServer server;

    @Before
    public void freshAnalyticsFile() throws Exception {
        // the analytics file handler is a process-wide singleton: each test starts its own
        Field instance = SingletonHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(MixPanelFileHandling.Companion, null);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void preparesAndPlaysTheBundledCue() throws Exception {
        SonicController controller = prepare();
        shadowOf(soundPool(controller)).notifyResourceLoaded(R.raw.audio, true);
        assertEquals(List.of(800), codes);

        SonicView view = new SonicView(context);
        controller.play(view, codes::add);
        controller.play(view, codes::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(800, 904, 800), codes);
        assertEquals(100, frame(view).getIntrinsicWidth());

        new SonicController().play(view, codes::add);
        assertEquals(908, (int) codes.get(3));
    }

    @Test
    public void aSoundThatFailsToLoadIsPreparedAgainAndReportedOnce() throws Exception {
        SonicController controller = prepare();
        shadowOf(soundPool(controller)).notifyResourceLoaded(R.raw.audio, false); // the retry prepares anew
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(soundPool(controller)).notifyResourceLoaded(R.raw.audio, true);
        assertEquals(List.of(800), codes);
    }

    @Test
    public void aPlayWithoutAViewEndsSoTheNextOnePlays() throws Exception {
        SonicController controller = prepare();
        shadowOf(soundPool(controller)).notifyResourceLoaded(R.raw.audio, true);
        controller.play(codes::add);
        controller.play(new SonicView(context), codes::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, codes.size());
        assertEquals(906, (int) codes.get(1)); // no view for the animation: an error code
        assertNotEquals(904, (int) codes.get(2)); // the next play is not refused as still playing
    }

    @Test
    public void anUnreadableStoredVersionConfigFailsPrepareAfterItsRetry() throws Exception {
        File sonic = new File(context.getApplicationInfo().dataDir, "sonic");
        sonic.mkdirs();
        Files.writeString(new File(sonic, "version_config.json").toPath(), "{not json");
        SonicController controller = prepare();
        assertEquals(List.of(901), codes);
        controller.play(new SonicView(context), codes::add);
        assertEquals(List.of(901, 908), codes);
    }

    @Test
    public void aNewerCueOnTheServerIsDownloadedAndPlayedNext() throws Exception {
        startServer();
        SonicController controller = prepare();
        shadowOf(soundPool(controller)).notifyResourceLoaded(R.raw.audio, true);
        await(() -> "2".equals(prefs().getString("animation_version_checkout", "")));

        SonicView view = new SonicView(context);
        controller.play(view, codes::add);
        shadowOf(soundPool(controller)).notifyPathLoaded(
                com.sylatix.sonic.utils.FileDirUtils.INSTANCE.getSonicSoundFilePath(context), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(800, 800), codes);
        assertEquals(120, frame(view).getIntrinsicWidth());
    }

    @Test
    public void playCountersArePostedWhenTheCueVersionChanges() throws Exception {
        startServer();
        SonicController controller = prepare();
        shadowOf(soundPool(controller)).notifyResourceLoaded(R.raw.audio, true);
        controller.play(new SonicView(context), codes::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> "2".equals(prefs().getString("animation_version_checkout", ""))); // the upgrade to version 2 is in

        prepare();
        assertEquals(1, server.posts().size());
        String post = server.posts().get(0);
        assertTrue(post, post.startsWith("/track data=[{") && post.contains("\"event\":\"checkout_played\"")
                && post.contains("\"cueVersion\":\"0\"") && post.contains("\"success\":1,\"total\":1"));
        assertTrue(!new File(context.getApplicationInfo().dataDir, "sonic/mix-panel-to-sync.json").exists());
    }

    private SonicController prepare() {
        SonicController controller = new SonicController();
        controller.prepare(SonicType.SOUND_AND_ANIMATION, "checkout", SonicEnvironment.SANDBOX, merchant, true,
                context, codes::add);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private URI base() {
        return URI.create(context.getString(R.string.sonic_asset_base_url));
    }

    // The stand-in serves the temporary folder; its version config offers checkout version 2, and it serves that version.
    private void startServer() throws Exception {
        Files.writeString(new File(folder.getRoot(), "version_config.json").toPath(), "[{\"sdkVersionList\":[\"1.5.0\"],"
                + "\"cuesMap\":{\"checkout\":{\"version\":\"2\",\"filepath\":\"checkout/v2\"}},"
                + "\"analytics\":{\"enable\":true,\"frequency\":[\"m\"],\"url\":\"" + base().resolve("/track") + "\"}}]");
        File v2 = new File(folder.getRoot(), "checkout/v2");
        v2.mkdirs();
        String frame = "\"<svg xmlns='http://www.w3.org/2000/svg' width='120' height='120'><rect width='120' height='120' fill='#7B1FA2'/></svg>\"";
        Files.writeString(new File(v2, "animation.json").toPath(), "[" + frame + "," + frame + "]");
        Files.writeString(new File(v2, "play_config.json").toPath(), "{\"totalFrames\":2,\"frameTime\":{\"Frame_1\":100,"
                + "\"Frame_2\":100},\"soundDelayInMillis\":0,\"animationDelayInMillis\":0}");
        Files.copy(new File("src/main/res/raw/audio.wav").toPath(), new File(v2, "audio.mp3").toPath());
        // no signature_forte.ahap: haptics are optional, the upgrade goes ahead without them
        server = new SonicAssetServer(folder.getRoot(), base().getPort());
    }

    private android.content.SharedPreferences prefs() {
        return context.getSharedPreferences("SonicSharedPreferences", Context.MODE_PRIVATE);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static SoundPool soundPool(SonicController controller) throws Exception {
        Field f = SonicController.class.getDeclaredField("mSonicSoundController");
        f.setAccessible(true);
        Object soundController = f.get(controller);
        Field pool = soundController.getClass().getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(soundController);
    }

    private static Drawable frame(SonicView view) {
        return ((SVGImageView) view.getChildAt(0)).getDrawable();
    }
}
