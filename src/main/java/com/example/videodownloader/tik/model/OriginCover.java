/*
 * Decodes an image reference (url_list, width, uri, height) from JSON through Gson and prints it.
 * For example, url_list [a], width 720, uri x and height 1280 give OriginCover{url_list =
 * '[a]',width = '720',uri = 'x',height = '1280'}.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OriginCover {

    @SerializedName("url_list")
    private List<String> urlList;

    @SerializedName("width")
    private int width;

    @SerializedName("uri")
    private String uri;

    @SerializedName("height")
    private int height;

    @Override
    public String toString() {
        return
                "OriginCover{" +
                        "url_list = '" + urlList + '\'' +
                        ",width = '" + width + '\'' +
                        ",uri = '" + uri + '\'' +
                        ",height = '" + height + '\'' +
                        "}";
    }
}
