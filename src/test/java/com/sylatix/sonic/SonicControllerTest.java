package com.sylatix.sonic;

import static org.junit.Assert.assertEquals;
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

    private SonicController prepare() {
        SonicController controller = new SonicController();
        controller.prepare(SonicType.SOUND_AND_ANIMATION, "checkout", SonicEnvironment.SANDBOX, merchant, true,
                context, codes::add);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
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
