/*
 * Checks under Robolectric that the app starts as its host starts it: the application is BaseApp,
 * the "downloads" notification channel exists, and HomeActivity reaches RESUMED showing its two
 * labels. TestSupport starts a local HTTP server before each test and tearDown stops it. When
 * Robolectric runs in native graphics mode, the launcher view is also drawn to
 * target/screens/home.png; in other modes the test ends after the text checks.
 */
package com.example.videodownloader.tik;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.utils.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.StandInServer;

/**
 * The app starts as its host starts it, with the stand-in server running. This is also the
 * README's start command: it prints what the launcher screen shows and, where Robolectric draws
 * natively (-Drobolectric.graphicsMode=NATIVE), writes target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    /**
     * Started in setUp and stopped in tearDown, so every test runs with the server listening.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void appStartsAndLauncherResumes() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApp);
        NotificationManager notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // This is checked before any activity is built, so the channel has to exist from
        // application start.
        assertNotNull(notificationManager.getNotificationChannel("downloads"));

        // setup() drives the activity through create, start, resume and visible, so the lifecycle
        // check can expect RESUMED.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(controller.get().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));

        View root = controller.get().getWindow().getDecorView().getRootView();
        // The texts shown under the decor view are printed so a run from the command line shows
        // what the screen holds.
        List<String> texts = TestSupport.texts(root);
        System.out.println("Launcher screen shows: " + texts);
        assertTrue(texts.contains("Auto download copied links"));
        assertTrue(texts.contains("Paste a link"));

        // Outside native mode Robolectric does not really draw, so the image step is skipped.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        // Width and height come from the layout pass that setup ran at the configured
        // w360dp-h640dp-xhdpi qualifiers, where xhdpi scales dp by 2.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/home.png");
        // Creates target/screens on the first run; the result is not checked, because opening the
        // stream fails anyway if the folder is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen drawn to " + png.getAbsolutePath());
    }
}
