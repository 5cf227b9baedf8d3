/*
 * Holds engagement counters and the related aweme_id decoded from JSON by Gson. Missing counters
 * read as 0, and the values are reachable only through toString.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

public class Statistics {

    /**
     * Every counter is an int, so a JSON count above 2147483647 makes Gson throw instead of
     * wrapping to a negative number.
     */
    @SerializedName("share_count")
    private int shareCount;

    @SerializedName("comment_count")
    private int commentCount;

    /**
     * Kept as a String, so an id too long for a numeric type still decodes intact.
     */
    @SerializedName("aweme_id")
    private String awemeId;

    @SerializedName("digg_count")
    private int diggCount;

    @SerializedName("forward_count")
    private int forwardCount;

    @SerializedName("play_count")
    private int playCount;

    @SerializedName("download_count")
    private int downloadCount;

    @Override
    public String toString() {
        return
                "Statistics{" +
                        "share_count = '" + shareCount + '\'' +
                        ",comment_count = '" + commentCount + '\'' +
                        ",aweme_id = '" + awemeId + '\'' +
                        ",digg_count = '" + diggCount + '\'' +
                        ",forward_count = '" + forwardCount + '\'' +
                        ",play_count = '" + playCount + '\'' +
                        ",download_count = '" + downloadCount + '\'' +
                        "}";
    }
}
