package com.example.videodownloader.tik.api;

import com.example.videodownloader.tik.model.TikTokResponse;
import com.example.videodownloader.tik.utils.RequestInfo;
import com.example.videodownloader.tik.utils.VideoInfo;

import g.d0;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.v.c_2;
import retrofit2.v.e_2;
import retrofit2.v.f_2;
import retrofit2.v.i_2;
import retrofit2.v.j;
import retrofit2.v.o;
import retrofit2.v.x;

/**
 * Retrofit endpoints. Each call takes a full URL, so the client's base URL is not used for these.
 */
public interface ApiService {

    /**
     * Sends the link as two form fields with the same value.
     */
    @e_2
    @o
    Call<RequestInfo> submitUrl(@x String endpoint, @c_2("tiktokurl") String tiktokUrl, @c_2("url") String url);

    @e_2
    @o
    Call<VideoInfo> submitUrlForResult(@x String endpoint, @c_2("tiktokurl") String tiktokUrl, @c_2("url") String url);

    @f_2
    Call<TikTokResponse> fetchFeed(@j Map<String, String> headers, @x String url);

    /**
     * The User-Agent comes from the caller, so use this with a client that does not overwrite it.
     */
    @f_2
    @Headers({"Referer: https://www.tiktok.com/foryou?lang=en", "Cookie: "})
    Call<d0> fetchHtml(@i_2("User-Agent") String userAgent, @x String url);

}
