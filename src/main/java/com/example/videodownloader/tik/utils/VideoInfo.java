/*
 * Gson model of the server's answer in requestVideo; JSON keys map to fields through
 * @SerializedName, and absent keys leave fields null. Only the music, play and thumbnail values
 * have getters, and requestVideo reads the play URL and thumbnail.
 */
package com.example.videodownloader.tik.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoInfo {
    @SerializedName("aweme_id")
    @Expose
    private String awemeId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("links")
    @Expose
    private List<Object> links = null;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("play")
    @Expose
    private String playUrl;
    @SerializedName("music")
    @Expose
    private String music;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("des")
    @Expose
    private String description;

    public String getMusic() {
        return music;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
