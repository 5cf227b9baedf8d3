/*
 * Runs each job of PasteAndDownloadActivity from its own views under Robolectric, against a local
 * server from TestSupport that answers the API, page and media requests. Each test types, shares
 * or copies a link, clicks a button, then polls with waitFor for toasts, dialogs and files under
 * Downloads. server.fail turns chosen endpoints into failures, which drives the fallback stages,
 * the watermark choice and the error toasts. Package-manager shadows install fake apps for the
 * buttons that launch other apps. The server starts before each test and stops after it.
 */
package com.example.videodownloader.tik;

import static com.example.videodownloader.tik.TestSupport.copy;
import static com.example.videodownloader.tik.TestSupport.downloadsFolder;
import static com.example.videodownloader.tik.TestSupport.files;
import static com.example.videodownloader.tik.TestSupport.media;
import static com.example.videodownloader.tik.TestSupport.share;
import static com.example.videodownloader.tik.TestSupport.tap;
import static com.example.videodownloader.tik.TestSupport.videoLink;
import static com.example.videodownloader.tik.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.videodownloader.tik.activity.HomeActivity;
import com.example.videodownloader.tik.activity.MyCreationActivity;
import com.example.videodownloader.tik.activity.PasteAndDownloadActivity;
import com.example.videodownloader.tik.utils.BaseApp;
import com.example.videodownloader.tik.utils.UrlUtils;
import com.sun.net.httpserver.HttpServer;
import com.videodownloaderfortiktok.withoutwatermark.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/** Every job of the paste screen, run from the screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PasteAndDownloadActivityTest {
    /**
     * The same toast marks a finished video download and a finished sound download.
     */
    private static final String COMPLETED = "Downloading Completed";

    private StandInServer server;
    private ActivityController<PasteAndDownloadActivity> controller;
    private PasteAndDownloadActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // setup() drives the screen to resumed, so its views, listeners and resume-time checks
        // have run.
        controller = Robolectric.buildActivity(PasteAndDownloadActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EditText field() {
        return activity.findViewById(R.id.etVideoLink);
    }

    /** Types the video link, presses Video or MP3 and waits for the completion toast. */
    private void download(int button) {
        // Resetting first keeps a completion toast from an earlier download from ending this wait
        // at once.
        ShadowToast.reset();
        field().setText(videoLink());
        activity.findViewById(button).performClick();
        waitFor("the download to finish", () -> COMPLETED.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the page stage's watermark choice and returns its dialog. */
    private static Dialog watermarkChoice() {
        // The progress dialog shows before the choice does, so this polls until the latest dialog
        // is the one that holds the no-watermark card.
        waitFor("the watermark choice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.idCvNoWatermark) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static File onlyFile(File folder, String prefix) {
        List<File> found = files(folder);
        // Removing the other names and then requiring exactly one file catches a second download;
        // the list's toString becomes the failure message.
        found.removeIf(file -> !file.getName().startsWith(prefix));
        assertEquals(found.toString(), 1, found.size());
        return found.get(0);
    }

    @Test
    public void sharedTextAndPasteButtonFillTheField() {
        // share() builds a plain-text send intent, and HomeActivity forwards its first URL. That
        // URL ends at the space, so "#fun" is left out. The recorded intent is then replayed into
        // a real paste screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, share("Look at this http://a.example/video/1 #fun")).setup().get();
        activity = Robolectric.buildActivity(PasteAndDownloadActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("http://a.example/video/1", field().getText().toString());

        // With two links copied, Paste takes the first one, b.example/video/2.
        copy("watch https://b.example/video/2 and https://c.example/video/3");
        tap(activity.getWindow().getDecorView(), "Paste");
        assertEquals("https://b.example/video/2", field().getText().toString());
    }

    @Test
    public void autoPasteOnResumeSkipsTheLastFinishedLink() {
        // Stores the link as if it had just finished downloading; the auto-paste on resume must
        // skip it and leave the field empty.
        BaseApp.getInstance().getComponent().setLastUrl("https://b.example/video/2");
        copy("https://b.example/video/2");
        controller.pause().resume();
        // Runs the main-looper tasks posted up to 600 ms ahead, so a delayed auto-paste runs
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("", field().getText().toString());

        // A link other than the last finished one is pasted on the next resume.
        copy("new one: https://b.example/video/3");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("https://b.example/video/3", field().getText().toString());
    }

    @Test
    public void inputChecksGiveTheirToasts() {
        // The checks run in this order: an empty field, then a text that holds no valid link, then
        // no network. setActiveNetworkInfo(null) makes UrlExtractor.isNetworkAvailable return
        // false.
        activity.findViewById(R.id.btnVideoDownload).performClick();
        assertEquals("Please Insert link", ShadowToast.getTextOfLatestToast());

        field().setText("not a link");
        activity.findViewById(R.id.btnMp3Download).performClick();
        assertEquals("Please Insert Valid Link", ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        field().setText(videoLink());
        activity.findViewById(R.id.btnVideoDownload).performClick();
        assertEquals("Please, Check Your Internet Connection!", ShadowToast.getTextOfLatestToast());
        // No dialog at all means the network check stops the click before any progress dialog
        // opens.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void videoDownloadsThroughTheFirstStageAndIsListed() throws Exception {
        field().setText(videoLink());
        activity.findViewById(R.id.btnVideoDownload).performClick();
        // The progress dialog is already showing when the click returns.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor("the download to finish", () -> COMPLETED.equals(ShadowToast.getTextOfLatestToast()));

        File video = onlyFile(downloadsFolder("Video"), "VIDEO_");
        assertArrayEquals(media("video.mp4"), Files.readAllBytes(video.toPath()));
        waitFor("the thumbnail", () -> files(downloadsFolder("Video/.thumb")).size() == 1);
        // The progress dialog is dismissed once the download completes.
        assertFalse(progress.isShowing());
        // The finished link is kept as the last URL, which later auto-pastes skip, and the field
        // is cleared.
        assertEquals(videoLink(), BaseApp.getInstance().getComponent().getLastUrl());
        assertEquals("", field().getText().toString());

        // The snackbar's action opens MyCreationActivity. Replaying its intent builds that screen,
        // whose list must hold only the video, because the .thumb folder is not a plain file.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), view.getComponent().getClassName());
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class, view).setup().get();
        ListView list = creations.findViewById(R.id.listCreations);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(video.getName(), list.getAdapter().getItem(0));
    }

    @Test
    public void mp3DownloadsThroughTheFirstStage() throws Exception {
        download(R.id.btnMp3Download);
        // The MP3 button saves the served sound under Downloads/Audio with the MP3_ prefix.
        assertArrayEquals(media("sound.mp3"), Files.readAllBytes(onlyFile(downloadsFolder("Audio"), "MP3_").toPath()));
    }

    @Test
    public void videoAndMp3DownloadThroughStagesTwoAndThree() throws Exception {
        // With download-info failing, both buttons fall through to the request-info and detail
        // stages.
        server.fail(StandInServer.DOWNLOAD_INFO);
        download(R.id.btnVideoDownload);
        assertArrayEquals(media("video.mp4"), Files.readAllBytes(onlyFile(downloadsFolder("Video"), "VIDEO_").toPath()));
        // The sound goes to the Audio folder, so the earlier video does not break onlyFile's
        // single-file check for either folder.
        download(R.id.btnMp3Download);
        assertArrayEquals(media("sound.mp3"), Files.readAllBytes(onlyFile(downloadsFolder("Audio"), "MP3_").toPath()));
    }

    @Test
    public void mp3DownloadsThroughThePageStage() throws Exception {
        // Failing detail as well leaves only the page stage for the sound; no watermark choice is
        // shown for MP3.
        server.fail(StandInServer.DOWNLOAD_INFO, StandInServer.DETAIL);
        download(R.id.btnMp3Download);
        assertArrayEquals(media("sound.mp3"), Files.readAllBytes(onlyFile(downloadsFolder("Audio"), "MP3_").toPath()));
    }

    @Test
    public void pageStageOffersBothWatermarkChoices() throws Exception {
        // Failing download-info and request-info sends the video to the page stage, which asks
        // about the watermark. Registering temp.mp4's size lets the no-watermark crop run.
        server.fail(StandInServer.DOWNLOAD_INFO, StandInServer.REQUEST_INFO);
        File folder = downloadsFolder("Video");
        TestSupport.registerVideoSize(new File(folder, "temp.mp4"));

        field().setText(videoLink());
        activity.findViewById(R.id.btnVideoDownload).performClick();
        Dialog options = watermarkChoice();
        int[] choices = {R.id.idCvWithWatermark, R.id.idCvNoWatermark};
        for (int choice : choices) {
            // The label is the second child of the card's first child; its laid-out width must
            // hold the whole measured text, so neither label is cut off.
            TextView label = (TextView) ((ViewGroup) ((ViewGroup) options.findViewById(choice)).getChildAt(0)).getChildAt(1);
            assertTrue(label.getText() + " shows whole", label.getWidth() >= label.getPaint().measureText(label.getText().toString()));
        }
        // Close dismisses the choice without downloading anything.
        tap(options.getWindow().getDecorView(), "Close");
        assertFalse(options.isShowing());

        for (int choice : choices) {
            // Each round clears the folder and the toasts, so onlyFile and the wait see only this
            // round's download.
            for (File file : files(folder)) file.delete();
            ShadowToast.reset();
            field().setText(videoLink());
            activity.findViewById(R.id.btnVideoDownload).performClick();
            watermarkChoice().findViewById(choice).performClick();
            waitFor("the download to finish", () -> COMPLETED.equals(ShadowToast.getTextOfLatestToast()));
            File video = onlyFile(folder, "VIDEO_");
            if (choice == R.id.idCvWithWatermark) {
                assertArrayEquals(media("video.mp4"), Files.readAllBytes(video.toPath()));
            } else {
                // The no-watermark file is the crop: a height of 1000 becomes 820.
                assertEquals(TestSupport.VIDEO_HEIGHT - TestSupport.VIDEO_HEIGHT * 18 / 100, TestSupport.videoHeight(video));
            }
        }
    }

    @Test
    public void failuresEndWithAToast() {
        // When the media request fails, the toast carries the HTTP status and the progress dialog
        // is dismissed.
        server.fail(StandInServer.MEDIA);
        field().setText(videoLink());
        activity.findViewById(R.id.btnVideoDownload).performClick();
        waitFor("the error toast", () -> "Download failed: HTTP 500".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With every API stage and the page failing, the sound download ends in the general toast.
        server.fail(StandInServer.DOWNLOAD_INFO, StandInServer.REQUEST_INFO, StandInServer.PAGE);
        ShadowToast.reset();
        // The field still holds the link typed in the first part, so the click needs no new text.
        activity.findViewById(R.id.btnMp3Download).performClick();
        waitFor("the error toast", () -> "Something went wrong, Try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A page video whose size can't be read is not cropped: the wait ends with the toast.
        server.fail(StandInServer.DOWNLOAD_INFO, StandInServer.REQUEST_INFO);
        // This test registers no video size, so the crop cannot read one.
        ShadowToast.reset();
        activity.findViewById(R.id.btnVideoDownload).performClick();
        watermarkChoice().findViewById(R.id.idCvNoWatermark).performClick();
        waitFor("the error toast", () -> "Something went wrong, Try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void requestInfoWithoutAGetAndAPageWithoutTheLinkEndTheWait() throws Exception {
        // An API that describes a POST request, and a page that holds a video link but no sound link.
        HttpServer api = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler answers request-info with JSON that describes a POST and download-info with
        // a 404; every other path, including the video link, gets a page whose video-data holds
        // only videoUrl.
        api.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.endsWith("request-info") ? "{\"method\":\"POST\",\"url\":\"" + videoLink() + "\"}"
                    : "<script id=\"video-data\" type=\"application/json\">{\"videoUrl\":\"" + videoLink() + "\"}</script>").getBytes();
            exchange.sendResponseHeaders(path.endsWith("download-info") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        api.start();
        // UrlUtils.getBaseUrl reads the system property on every call, so setting it sends the
        // screen's API calls to this server.
        String base = "http://127.0.0.1:" + api.getAddress().getPort() + "/";
        // The link points at the same server, so the page stage fetches the page this handler
        // serves.
        String link = base + "@user/video/1";
        System.setProperty(UrlUtils.BASE_URL_PROPERTY, base);
        try {
            field().setText(link);
            activity.findViewById(R.id.btnVideoDownload).performClick();
            // The described request is not a GET, so the video falls to the page stage; the page
            // has a videoUrl, so the watermark choice opens and is closed here.
            tap(watermarkChoice().getWindow().getDecorView(), "Close");

            // The page holds no musicUrl, so the sound download ends in the general toast.
            activity.findViewById(R.id.btnMp3Download).performClick();
            waitFor("the error toast", () -> "Something went wrong, Try again!".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            api.stop(0);
        }
    }

    /**
     * Registers the package with the given enabled flag, plus a launcher activity that a
     * MAIN/LAUNCHER intent for that package resolves to, so the screen can find the app and start
     * it.
     */
    private void install(String packageName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    @Test
    public void openTiktokToastsOrStartsTheApp() {
        // With no such package installed, the button only shows a toast.
        tap(activity.getWindow().getDecorView(), "TikTok");
        assertEquals("TikTok tiktokvideo is not installed.", ShadowToast.getTextOfLatestToast());

        install("com.zhiliaoapp.musically", false);
        activity.findViewById(R.id.openTiktok).performClick();
        assertEquals("TikTok tiktokvideo is not enabled.", ShadowToast.getTextOfLatestToast());

        // Enabling the package turns the next click into a launch of that package's app.
        activity.getPackageManager().setApplicationEnabledSetting("com.zhiliaoapp.musically", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        activity.findViewById(R.id.openTiktok).performClick();
        assertEquals("com.zhiliaoapp.musically", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void allInOneButtonAsksBeforeTheStoreOrOpensTheApp() {
        android.widget.Button button = activity.findViewById(R.id.idOpenAllInOne);
        assertEquals("Install All In One Downloader", button.getText().toString());
        button.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the store page; idle runs the work it posted on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.videodownloader.allinone", store.getDataString());

        install("com.example.videodownloader.allinone", true);
        // The button's label and action are chosen again on resume, after the package is
        // installed.
        controller.pause().resume();
        assertEquals("Open All In One Downloader", button.getText().toString());
        button.performClick();
        assertEquals("com.example.videodownloader.allinone", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void backFinishesTheScreen() {
        // Tapping the view that shows "Back" finishes the screen.
        tap(activity.getWindow().getDecorView(), "Back");
        assertTrue(activity.isFinishing());
    }
}
