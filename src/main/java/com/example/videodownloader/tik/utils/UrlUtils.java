package com.example.videodownloader.tik.utils;

import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's own API endpoints, and the reading of a video page.
 */
public class UrlUtils {

    /** Names the setting that points the app's API elsewhere, such as at a server on this machine. */
    public static final String BASE_URL_PROPERTY = "api.base.url";
    static final String DEFAULT_BASE_URL = "https://your.api.url/";

    /** A video page embeds its links as JSON in this script element. */
    private static final Pattern VIDEO_DATA = Pattern.compile(
            "<script id=\"video-data\" type=\"application/json\">(.*?)</script>", Pattern.DOTALL);

    static String getBaseUrl() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /** The first stage's endpoint: it answers with the video's download links. */
    public static String getDownloadInfoUrl() {
        return getBaseUrl() + "api/download-info";
    }

    /** The second stage's endpoint: it answers with the request that fetches the video's details. */
    public static String getRequestInfoUrl() {
        return getBaseUrl() + "api/request-info";
    }

    /**
     * Reads the video, sound and cover links and the web id from a video page. Throws when the
     * page does not hold them.
     */
    public static VideoLinks parseVideoLinks(String html) {
        Matcher matcher = VIDEO_DATA.matcher(html);
        if (!matcher.find()) {
            throw new IllegalArgumentException("The page holds no video data");
        }
        return new Gson().fromJson(matcher.group(1), VideoLinks.class);
    }
}
