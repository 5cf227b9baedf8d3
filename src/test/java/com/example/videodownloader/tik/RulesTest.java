/*
 * Checks three rules: which links are pulled out of free text, what the app's Retrofit clients
 * send, and how the saved-files screen orders its list. The API test routes both clients to a
 * MockWebServer and reads back each recorded request. Its three queued responses must match the
 * three calls in order. The last test creates files under the app's download folders, sets their
 * modification times, and reads the list shown by MyCreationActivity.
 */
package com.example.videodownloader.tik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.videodownloader.tik.activity.MyCreationActivity;
import com.example.videodownloader.tik.api.ApiClient;
import com.example.videodownloader.tik.api.ApiService;
import com.example.videodownloader.tik.utils.UrlExtractor;
import com.videodownloaderfortiktok.withoutwatermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The rules under the jobs: finding links, the API client's headers and form, the saved-files order. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void linksAreFoundInOrderAndPlainTextHasNone() {
        assertEquals(Arrays.asList("https://a.example/v/1", "http://b.example/x?y=2"),
                UrlExtractor.extractUrls("see https://a.example/v/1\nand http://b.example/x?y=2 now"));
        // Only links with an http or https scheme count, so a bare www address gives an empty list
        // rather than a match.
        assertEquals(Collections.emptyList(), UrlExtractor.extractUrls("no link, just www.example.com"));
    }

    @Test
    public void apiRequestsCarryTheAppsAgentUnlessPlainAndSendTheLinkTwice() throws Exception {
        // The expected agent below ends with this manufacturer capitalised and this model, so
        // these two values feed it.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G960F");
        // MockWebServer answers requests in the order they are queued: one page response for each
        // fetchHtml call, then the JSON response for submitUrl.
        try (MockWebServer web = new MockWebServer()) {
            web.enqueue(new MockResponse().setBody("<html></html>"));
            web.enqueue(new MockResponse().setBody("<html></html>"));
            web.enqueue(new MockResponse().setBody("{\"method\":\"GET\"}"));
            String url = web.url("/@user/video/1").toString();
            ApiService api = ApiClient.createRetrofit(RuntimeEnvironment.getApplication(), true).create(ApiService.class);
            ApiService plain = ApiClient.createPlainRetrofit(RuntimeEnvironment.getApplication(), true).create(ApiService.class);

            // The agent passed in here is replaced by the app client's own agent, as the next
            // assertion shows.
            api.fetchHtml("Browser/1.0", url).execute();
            assertEquals("Video Downloader/1.0.0 (com.videodownloaderfortiktok.withoutwatermark; build:2 Android SDK 35) okhttp/3.14.9 Samsung SM-G960F",
                    web.takeRequest().getHeader("User-Agent"));
            // The plain client keeps the caller's agent and adds a fixed Referer.
            plain.fetchHtml("Browser/1.0", url).execute();
            RecordedRequest page = web.takeRequest();
            assertEquals("Browser/1.0", page.getHeader("User-Agent"));
            assertEquals("https://www.tiktok.com/foryou?lang=en", page.getHeader("Referer"));

            // The first form field carries the given value and the second carries the page link.
            api.submitUrl(web.url("/api/request-info").toString(), "sealed", url).execute();
            RecordedRequest form = web.takeRequest();
            assertEquals("POST", form.getMethod());
            // The body is form-encoded, so the link is percent-encoded and the fields keep their
            // declared order.
            assertEquals("tiktokurl=sealed&url=" + java.net.URLEncoder.encode(url, "UTF-8"), form.getBody().readUtf8());
        }
    }

    @Test
    public void savedFilesAreListedNewestFirst() throws Exception {
        File video = new File(TestSupport.downloadsFolder("Video"), "VIDEO_1.mp4");
        File sound = new File(TestSupport.downloadsFolder("Audio"), "MP3_2.mp3");
        File older = new File(TestSupport.downloadsFolder("Video"), "VIDEO_3.mp4");
        long now = System.currentTimeMillis();
        for (File file : new File[]{video, sound, older}) {
            file.getParentFile().mkdirs();
            // createNewFile returns false if the file is already there, so the test starts from
            // absent files.
            assertTrue(file.createNewFile());
        }
        // The expected order comes only from these times: sound (now), video (now - 1000), older
        // (now - 5000). Files from both the Video and Audio folders are merged, and the numbers in
        // the names play no part.
        video.setLastModified(now - 1000);
        sound.setLastModified(now);
        older.setLastModified(now - 5000);

        // setup() runs the lifecycle through resume, so the adapter is filled before it is read.
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        ListAdapter list = ((ListView) activity.findViewById(R.id.listCreations)).getAdapter();
        assertEquals(3, list.getCount());
        assertEquals(Arrays.asList("MP3_2.mp3", "VIDEO_1.mp4", "VIDEO_3.mp4"),
                Arrays.asList(list.getItem(0), list.getItem(1), list.getItem(2)));
    }
}
