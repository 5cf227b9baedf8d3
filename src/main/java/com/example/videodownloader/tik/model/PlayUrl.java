/*
 * Decodes an audio location from JSON through Gson, holding a URL list, dimensions and a uri, and
 * exposes only the uri for reading.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayUrl {

    @SerializedName("url_list")
    private List<String> urlList;

    @SerializedName("width")
    private int width;

    @SerializedName("uri")
    private String uri;

    @SerializedName("height")
    private int height;

    /**
     * Returns null when the JSON had no uri key; url_list, width and height are visible only
     * through toString.
     */
    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return
                "PlayUrl{" +
                        "url_list = '" + urlList + '\'' +
                        ",width = '" + width + '\'' +
                        ",uri = '" + uri + '\'' +
                        ",height = '" + height + '\'' +
                        "}";
    }
}
