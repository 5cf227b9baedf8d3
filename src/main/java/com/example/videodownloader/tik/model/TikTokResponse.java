/*
 * Top-level object for a decoded response: Gson fills the status code and three nested objects
 * from the JSON, and callers reach the nested detail through getAwemeDetail.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

public class TikTokResponse {

    /**
     * Stays 0 when status_code is absent, which looks the same as a JSON status of 0.
     */
    @SerializedName("status_code")
    private int statusCode;

    @SerializedName("aweme_detail")
    private AwemeDetail awemeDetail;

    @SerializedName("extra")
    private Extra extra;

    @SerializedName("log_pb")
    private LogPb logPb;

    /**
     * Null when aweme_detail is missing or JSON null, so check before going deeper.
     */
    public AwemeDetail getAwemeDetail() {
        return awemeDetail;
    }

    @Override
    public String toString() {
        return
                "TikTokResponse{" +
                        "status_code = '" + statusCode + '\'' +
                        ",aweme_detail = '" + awemeDetail + '\'' +
                        ",extra = '" + extra + '\'' +
                        ",log_pb = '" + logPb + '\'' +
                        "}";
    }
}
