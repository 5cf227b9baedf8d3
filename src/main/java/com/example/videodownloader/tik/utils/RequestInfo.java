/*
 * Gson model of a request description sent by the server, which fetchDownloadLink replays using
 * its url and headers.
 */
package com.example.videodownloader.tik.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class RequestInfo {
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("method")
    @Expose
    public String method;
    @SerializedName("headers")
    @Expose
    public Map<String, String> headers;
}
