/*
 * Decodes a playback address object from JSON through Gson: a list of URLs, pixel width and
 * height, a uri and a url_key. Only the URL list can be read back through a getter; the other
 * fields show up only in toString.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayAddr {

    @SerializedName("url_list")
    private List<String> urlList;

    @SerializedName("width")
    private int width;

    @SerializedName("uri")
    private String uri;

    @SerializedName("url_key")
    private String urlKey;

    @SerializedName("height")
    private int height;

    /**
     * Null when url_list is absent, and an empty list when the JSON array is empty, so check both
     * cases before taking an element.
     */
    public List<String> getUrlList() {
        return urlList;
    }

    @Override
    public String toString() {
        return
                "PlayAddr{" +
                        "url_list = '" + urlList + '\'' +
                        ",width = '" + width + '\'' +
                        ",uri = '" + uri + '\'' +
                        ",url_key = '" + urlKey + '\'' +
                        ",height = '" + height + '\'' +
                        "}";
    }
}
