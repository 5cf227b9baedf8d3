/*
 * Drives the app's entry points under Robolectric and checks their visible effects. It covers a
 * text share reaching the paste screen, the legacy-folder move started from HomeActivity, push
 * data messages turning into notifications or a store launch, and the rate notification after
 * downloads. Started activities and services are read from shadows. Background work is awaited
 * with TestSupport.waitFor, which runs the main looper while it polls. Notifications are read from
 * the application's NotificationManager, which keeps what earlier calls in the same test posted.
 */
package com.example.videodownloader.tik;

import static com.example.videodownloader.tik.TestSupport.downloadsFolder;
import static com.example.videodownloader.tik.TestSupport.videoLink;
import static com.example.videodownloader.tik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.activity.PasteAndDownloadActivity;
import com.example.videodownloader.tik.fcm.MyFirebaseMessagingService;
import com.example.videodownloader.tik.service.MoveFoldersService;
import com.google.firebase.messaging.RemoteMessage;
import com.videodownloaderfortiktok.withoutwatermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Start-up, sharing a link into the app, the folder migration, push messages and the rate notification. */
@RunWith(RobolectricTestRunner.class)
public class StartupAndMessagesTest {
    /**
     * The application context is used both for system services and to see activities started from
     * outside an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sharedTextOpensThePasteScreenAndASecondShareReachesIt() {
        // The shared text has words around the link; only the link should reach the paste field.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.share("look: https://a.example/video/1 wow")).setup().get();
        // getNextStartedActivity removes the intent it returns, so each share is read once.
        Intent paste = shadowOf(home).getNextStartedActivity();
        assertEquals(PasteAndDownloadActivity.class.getName(), paste.getComponent().getClassName());
        ActivityController<PasteAndDownloadActivity> screen = Robolectric.buildActivity(PasteAndDownloadActivity.class, paste).setup();
        EditText field = screen.get().findViewById(R.id.etVideoLink);
        assertEquals("https://a.example/video/1", field.getText().toString());

        // The paste screen is singleTask: the second share is handed to the open screen.
        home = Robolectric.buildActivity(HomeActivity.class, TestSupport.share("and https://b.example/video/2 too")).setup().get();
        // The field was captured from the first screen, so this assertion shows that the open
        // screen took the new link, rather than a fresh screen.
        screen.newIntent(shadowOf(home).getNextStartedActivity());
        assertEquals("https://b.example/video/2", field.getText().toString());
    }

    /**
     * Creates the folder first because createNewFile needs an existing parent. The assertion fails
     * if the file already existed.
     */
    private static File write(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        assertTrue(file.createNewFile());
        return file;
    }

    /**
     * Robolectric's Environment creates every public directory that is asked for; a device
     * creates none, and the migration renames a legacy folder only while the new one is absent.
     */
    @Implements(Environment.class)
    public static class DeviceEnvironment extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            // A null type returns the public root itself. Any other type is joined to the root
            // without creating the folder.
            File root = ShadowEnvironment.getExternalStoragePublicDirectory(null);
            return type == null ? root : new File(root, type);
        }
    }

    @Test
    @Config(shadows = DeviceEnvironment.class)
    public void legacyFoldersAreMovedAtStart() throws Exception {
        // One legacy folder sits directly under the public root and two sit under Downloads. All
        // must end up in the VideoDownloader Video and Audio folders.
        File outside = write(Environment.getExternalStoragePublicDirectory("VideoDownloader/Videos"), "a.mp4");
        File oldVideos = write(downloadsFolder("Videos"), "b.mp4");
        File oldSound = write(downloadsFolder("Sound"), "c.mp3");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent move = shadowOf(home).getNextStartedService();
        assertEquals(MoveFoldersService.class.getName(), move.getComponent().getClassName());
        // startCommand passes flags 0 and start id 1.
        Robolectric.buildService(MoveFoldersService.class, move).create().startCommand(0, 1);

        // The move may finish after startCommand returns, so the test polls for up to 20 s until
        // the file arrives and the source is gone.
        waitFor("the move", () -> new File(downloadsFolder("Video"), "a.mp4").isFile() && !outside.exists());
        assertTrue(new File(downloadsFolder("Video"), "b.mp4").isFile());
        assertTrue(new File(downloadsFolder("Audio"), "c.mp3").isFile());
        assertFalse(oldVideos.exists() || oldSound.exists());
    }

    /**
     * Builds a new service for each message. It returns every notification posted so far, not only
     * the one from this message.
     */
    private List<Notification> receive(Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void dataMessagesBecomeNotifications() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "New feature");
        data.put("body", "Try it now");
        List<Notification> posted = receive(data);
        assertEquals(1, posted.size());
        assertEquals("New feature", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("Try it now", shadowOf(posted.get(0)).getContentText());

        // Title and body stay in the map, so this message differs from the first only by the URL
        // action and link.
        data.put("action", "URL");
        data.put("url", "https://example.com/news");
        // Clears the first notification so the count below covers only this message.
        app.getSystemService(NotificationManager.class).cancelAll();
        posted = receive(data);
        assertEquals(1, posted.size());
        // The notification's PendingIntent holds the intent a tap would send, which should view
        // the given link.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.com/news", tap.getDataString());
    }

    @Test
    public void versionUpdateOpensTheStoreAndConfigPostsNothing() {
        Map<String, String> data = new HashMap<>();
        data.put("action", "URL");
        data.put("subaction", "VersionUpdate");
        data.put("url", "https://example.com/update");
        // A version update posts nothing and opens the package's market page instead of the url
        // from the message.
        assertTrue(receive(data).isEmpty());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.videodownloaderfortiktok.withoutwatermark", store.getDataString());

        data.put("action", "CONFIG");
        assertTrue(receive(data).isEmpty());
        // The store intent was already taken, so null here means the CONFIG message started
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theThirdFinishedDownloadPostsTheRateNotification() throws Exception {
        // startServer points the app's API at a local server. The finally block stops it even when
        // an assertion fails.
        StandInServer server = TestSupport.startServer();
        try {
            PasteAndDownloadActivity screen = Robolectric.buildActivity(PasteAndDownloadActivity.class).setup().get();
            NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
            for (int download = 1; download <= 3; download++) {
                // This check also runs before downloads two and three, so it confirms that the
                // first two downloads post nothing.
                assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
                // Clearing toasts stops the wait from matching the completion toast of the
                // previous download.
                ShadowToast.reset();
                ((EditText) screen.findViewById(R.id.etVideoLink)).setText(videoLink());
                screen.findViewById(R.id.btnMp3Download).performClick();
                waitFor("download " + download, () -> "Downloading Completed".equals(ShadowToast.getTextOfLatestToast()));
            }
            // The rate notification is looked up by id 100, and its tap opens the same market
            // page.
            Notification rate = shadowOf(notificationManager).getNotification(100);
            assertEquals("Enjoying the app? Tap to rate it.", shadowOf(rate).getContentText());
            assertEquals("market://details?id=com.videodownloaderfortiktok.withoutwatermark",
                    shadowOf(rate.contentIntent).getSavedIntent().getDataString());
        } finally {
            server.stop();
        }
    }
}
