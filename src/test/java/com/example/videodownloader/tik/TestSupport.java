package com.example.videodownloader.tik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.videodownloader.tik.utils.UrlUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server for a test and waits for what the app does off the main thread. */
public final class TestSupport {
    public static final String VIDEO_ID = "7000000000000000001";
    /** The media folder's video is 128 x 200. */
    public static final int VIDEO_WIDTH = 128;
    public static final int VIDEO_HEIGHT = 200;

    private TestSupport() {
    }

    /** Starts the stand-in on a free port and points the app's API at it; returns the server. */
    public static StandInServer startServer() throws IOException {
        StandInServer server = new StandInServer(new File("stubs/media"));
        System.setProperty(UrlUtils.BASE_URL_PROPERTY, server.start(0));
        return server;
    }

    /** The bytes of a file that the stand-in serves for the video: video.mp4, sound.mp3 or cover.jpg. */
    public static byte[] media(String name) throws IOException {
        return Files.readAllBytes(new File("stubs/media/" + VIDEO_ID + "/" + name).toPath());
    }

    /** Puts plain text on the clipboard, as a user copies it. */
    public static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("copied", text));
    }

    /** A plain-text share from Android's share sheet, as the manifest lets HomeActivity take it. */
    public static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /** The video page's link, as a user copies it. */
    public static String videoLink() {
        return System.getProperty(UrlUtils.BASE_URL_PROPERTY) + "@user/video/" + VIDEO_ID;
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Downloads/<folderName>/<subfolder> as the app names it. */
    public static File downloadsFolder(String subfolder) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/VideoDownloader/" + subfolder);
    }

    public static List<File> files(File folder) {
        List<File> files = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) files.add(child);
            }
        }
        return files;
    }

    /** Tells Robolectric's MediaMetadataRetriever the size of the video the app will crop. */
    public static void registerVideoSize(File file) {
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + VIDEO_WIDTH);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + VIDEO_HEIGHT);
    }

    /** The height of a video, read by the machine's ffprobe. */
    public static int videoHeight(File file) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=height", "-of", "csv=p=0", file.getAbsolutePath()).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return Integer.parseInt(out);
    }

    /** The texts of the visible TextViews (buttons too) under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the middle of the shown word under a view, as a finger does, and runs the main looper. */
    public static void tap(View view, String word) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(each -> !word.contentEquals(((TextView) each).getText()));
        assertEquals(word, 1, found.size());
        int[] at = new int[2];
        found.get(0).getLocationInWindow(at);
        float x = at[0] + found.get(0).getWidth() / 2f;
        float y = at[1] + found.get(0).getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
