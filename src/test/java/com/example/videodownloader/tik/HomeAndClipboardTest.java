/*
 * Drives the Clipboard service the way the home screen does. setUp builds HomeActivity, clicks
 * Auto on, finds the Clipboard intent among the started services and runs that service by hand,
 * because Robolectric only records startService calls. Each test then copies text, or sends the
 * notification's action, and polls through TestSupport.waitFor for toasts, files under Downloads
 * and the Room record. server.fail turns endpoints into failures, which pushes the service onto
 * its later stages. tearDown stops the server and closes and clears the database singleton, so the
 * next test starts empty.
 */
package com.example.videodownloader.tik;

import static com.example.videodownloader.tik.TestSupport.copy;
import static com.example.videodownloader.tik.TestSupport.downloadsFolder;
import static com.example.videodownloader.tik.TestSupport.files;
import static com.example.videodownloader.tik.TestSupport.videoLink;
import static com.example.videodownloader.tik.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.activity.MyCreationActivity;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.service.Clipboard;
import com.example.videodownloader.tik.utils.BaseApp;
import com.videodownloaderfortiktok.withoutwatermark.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

/** The home screen's Auto switch and the clipboard service that downloads each copied link. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndClipboardTest {
    private StandInServer server;
    private Application app;
    private HomeActivity home;
    private SwitchCompat autoSwitch;
    /**
     * The service instance built from the recorded intent; its foreground notification is read
     * from its shadow.
     */
    private Clipboard service;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        autoSwitch = home.findViewById(R.id.switchAuto);
        // A fresh test starts with Auto stored as false, so this one click turns it on and fires
        // the switch's listener.
        assertFalse(autoSwitch.isChecked());
        autoSwitch.performClick();
        Intent started;
        // HomeActivity also starts MoveFoldersService in onCreate, so the queue is read until the
        // Clipboard intent turns up; null means it was never started.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(Clipboard.class.getName()));
        assertNotNull("Auto on starts the clipboard service", started);
        // Building the service from the recorded intent and calling onCreate, then onStartCommand
        // with flags 0 and start id 1, is what actually runs it.
        service = Robolectric.buildService(Clipboard.class, started).create().startCommand(0, 1).get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // One database per process: a new test is a new process, as far as the app can tell.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Closing before clearing the field keeps the old connection from staying open once the
        // next test builds its own database.
        if (instance.get(null) != null) ((AppDatabase) instance.get(null)).close();
        instance.set(null, null);
    }

    /**
     * Waits for either completion toast, then returns the first file in Downloads/Video whose name
     * starts with VIDEO_; get() throws when there is none.
     */
    private File waitForVideo() {
        // DownloadTask's "Downloading Start" may come after the download's own toast.
        waitFor("the saved video", () -> ShadowToast.showedToast("Downloading Completed")
                || ShadowToast.showedToast("Download Completed"));
        // The prefix filter skips other entries in the folder, such as the temp.mp4 used by the
        // crop test.
        return files(downloadsFolder("Video")).stream().filter(f -> f.getName().startsWith("VIDEO_")).findFirst().get();
    }

    /** The database's video records, as "path|thumbPath", once SaveRecordTask has written one. */
    private String waitForRecord() {
        // A one-element array, because the lambda can only write through a reference that is
        // effectively final.
        String[] record = new String[1];
        waitFor("the database record", () -> {
            // Raw SQL through the open helper reads the table without a query method on the DAO;
            // the cursor closes on each poll, and an empty result returns false so waitFor polls
            // again.
            try (Cursor cursor = AppDatabase.getInstance(app).getOpenHelper().getReadableDatabase()
                    .query("SELECT path, thumbPath FROM MyDataTypeVideo")) {
                if (!cursor.moveToFirst()) return false;
                record[0] = cursor.getString(0) + "|" + cursor.getString(1);
                return true;
            }
        });
        return record[0];
    }

    @Test
    public void autoOnShowsTheForegroundNotification() {
        // The switch's listener stored the setting before it started the service.
        assertTrue(BaseApp.getInstance().getComponent().getBoolean("Auto", false));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // The title shows that the service went to the foreground with its "On" notification.
        assertEquals("TikTok Downloader - On", shadowOf(notification).getContentTitle());
    }

    @Test
    public void copiedLinkDownloadsThroughTheFirstStageAndIsRecorded() throws Exception {
        // The link sits inside other text, so the service has to find it rather than use the
        // copied text as it is.
        copy("look at this " + videoLink());
        // The record and the video are awaited one after the other; each wait polls until its own
        // condition holds, whichever finishes first.
        String record = waitForRecord();
        File video = waitForVideo();
        assertArrayEquals(TestSupport.media("video.mp4"), Files.readAllBytes(video.toPath()));
        // The cover downloads beside the video, under the video's timestamp.
        File thumb = new File(downloadsFolder("Video/.thumb"), video.getName().replace("VIDEO_", "IMG_").replace(".mp4", ".jpg"));
        // The thumbnail name swaps the prefix and the extension: VIDEO_123.mp4 becomes
        // .thumb/IMG_123.jpg. Its length must reach the served cover's length, because the file
        // can exist while it is still being written.
        long coverLength = TestSupport.media("cover.jpg").length;
        waitFor("the thumbnail", () -> thumb.length() == coverLength);
        assertEquals(video.getAbsolutePath() + "|" + thumb.getAbsolutePath(), record);

        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        // Id 101 holds the completion notification, whose tap opens MyCreationActivity; nothing
        // may be left under id 100 once the download is done.
        Notification completed = shadowOf(notificationManager).getNotification(101);
        assertEquals("Download Completed", shadowOf(completed).getContentTitle());
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(completed.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(shadowOf(notificationManager).getNotification(100));
    }

    @Test
    public void copiedLinkFallsBackToTheLaterStages() throws Exception {
        // With download-info failing, the video and its record must still arrive through the later
        // stages.
        server.fail(StandInServer.DOWNLOAD_INFO);
        copy(videoLink());
        assertTrue(waitForRecord().startsWith(waitForVideo().getAbsolutePath()));

        // Clearing the folder and the toasts keeps the first video and its toast from ending the
        // next wait at once.
        for (File file : files(downloadsFolder("Video"))) file.delete();
        // Registering temp.mp4 with TestSupport lets the crop read a video size; without it, the
        // crop step ends in an error, as the paste-screen test shows.
        TestSupport.registerVideoSize(new File(downloadsFolder("Video"), "temp.mp4"));
        ShadowToast.reset();
        // Failing detail as well leaves only the stage whose video is cropped.
        server.fail(StandInServer.DOWNLOAD_INFO, StandInServer.DETAIL);
        // The crop's re-encode never runs on the main thread.
        Thread main = Looper.getMainLooper().getThread();
        // The sampler busy-polls the main thread's stack and sets the flag if an FFmpeg frame ever
        // shows. The finally block interrupts it, so it stops even when the wait fails.
        AtomicBoolean cropOnMain = new AtomicBoolean();
        Thread sampler = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (StackTraceElement frame : main.getStackTrace()) {
                    if (frame.getClassName().equals(FFmpeg.class.getName())) cropOnMain.set(true);
                }
            }
        });
        sampler.start();
        File cropped;
        try {
            // This text differs from the first copy, so the second download is not the same link
            // as the first one.
            copy(videoLink() + "?again");
            cropped = waitForVideo();
        } finally {
            sampler.interrupt();
        }
        assertFalse(cropOnMain.get());
        // The crop removes 18 percent of the height, with the cut rounded down by integer
        // division: a height of 1000 gives 1000 - 180 = 820.
        assertEquals(TestSupport.VIDEO_HEIGHT - TestSupport.VIDEO_HEIGHT * 18 / 100, TestSupport.videoHeight(cropped));
    }

    @Test
    public void copiedTextWithoutALinkDownloadsNothing() throws Exception {
        copy("no link in here");
        // Twenty rounds of 25 ms, about half a second in all, let both main-looper tasks and real
        // background threads run before the checks.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(files(downloadsFolder("Video")).isEmpty());
        // A null text means no toast of any kind was shown, not even a start or error toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopActionTurnsAutoOffAndStopsTheService() throws Exception {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Sending the first action's PendingIntent does what tapping it does; idle then runs the
        // delivered work on the main looper.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        // The default is true, so reading false proves that false was stored.
        assertFalse(BaseApp.getInstance().getComponent().getBoolean("Auto", true));
        assertEquals(Clipboard.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Nobody clicked the switch; it goes off through HomeFragment's handler.
        assertFalse(autoSwitch.isChecked());
    }
}
