/*
 * Holds a video's media data decoded from JSON by Gson: cover images, play and download addresses,
 * dimensions and encoding details. Only the cover and the play address have getters, so reaching a
 * playable URL goes through getPlayAddr and then PlayAddr.getUrlList. Missing keys leave null
 * objects and zero numbers.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Video {

    /**
     * An int rather than a boolean, so Gson accepts numeric JSON here and throws on true or false.
     */
    @SerializedName("is_h265")
    private int isH265;

    @SerializedName("origin_cover")
    private OriginCover originCover;

    @SerializedName("cover")
    private Cover cover;

    @SerializedName("duration")
    private int duration;

    /**
     * The elements are untyped, so each JSON object in the list becomes a map.
     */
    @SerializedName("bit_rate")
    private List<Object> bitRate;

    @SerializedName("has_watermark")
    private boolean hasWatermark;

    @SerializedName("play_addr")
    private PlayAddr playAddr;

    @SerializedName("download_addr")
    private DownloadAddr downloadAddr;

    @SerializedName("cdn_url_expired")
    private int cdnUrlExpired;

    @SerializedName("width")
    private int width;

    @SerializedName("dynamic_cover")
    private DynamicCover dynamicCover;

    @SerializedName("height")
    private int height;

    /**
     * Held as text, so whatever string the JSON carries is kept as it is.
     */
    @SerializedName("ratio")
    private String ratio;

    /**
     * Null when the JSON has no cover key.
     */
    public Cover getCover() {
        return cover;
    }

    /**
     * Null when play_addr is missing, so callers must check before calling getUrlList on the
     * result.
     */
    public PlayAddr getPlayAddr() {
        return playAddr;
    }

    @Override
    public String toString() {
        return
                "Video{" +
                        "is_h265 = '" + isH265 + '\'' +
                        ",origin_cover = '" + originCover + '\'' +
                        ",cover = '" + cover + '\'' +
                        ",duration = '" + duration + '\'' +
                        ",bit_rate = '" + bitRate + '\'' +
                        ",has_watermark = '" + hasWatermark + '\'' +
                        ",play_addr = '" + playAddr + '\'' +
                        ",download_addr = '" + downloadAddr + '\'' +
                        ",cdn_url_expired = '" + cdnUrlExpired + '\'' +
                        ",width = '" + width + '\'' +
                        ",dynamic_cover = '" + dynamicCover + '\'' +
                        ",height = '" + height + '\'' +
                        ",ratio = '" + ratio + '\'' +
                        "}";
    }
}
