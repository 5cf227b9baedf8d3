/*
 * Holds warning flags, a numeric type and a content string decoded from JSON by Gson. Nothing
 * reads them back except toString, which prints each value in quotes under its JSON key.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

public class RiskInfos {

    /**
     * A boolean left out of the JSON stays false, so an absent warn cannot be told apart from an
     * explicit false.
     */
    @SerializedName("warn")
    private boolean warn;

    @SerializedName("risk_sink")
    private boolean riskSink;

    @SerializedName("type")
    private int type;

    @SerializedName("vote")
    private boolean vote;

    @SerializedName("content")
    private String content;

    @Override
    public String toString() {
        return
                "RiskInfos{" +
                        "warn = '" + warn + '\'' +
                        ",risk_sink = '" + riskSink + '\'' +
                        ",type = '" + type + '\'' +
                        ",vote = '" + vote + '\'' +
                        ",content = '" + content + '\'' +
                        "}";
    }
}
