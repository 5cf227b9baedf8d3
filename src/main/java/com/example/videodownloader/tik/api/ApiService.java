/*
 * Declares the Retrofit calls. Two form POSTs go to an endpoint chosen by the caller and differ
 * only in the type the reply is parsed into. A GET returns JSON and takes its headers per call,
 * and another GET returns the raw response body unparsed.
 */
package com.example.videodownloader.tik.api;

import com.example.videodownloader.tik.model.TikTokResponse;
import com.example.videodownloader.tik.utils.RequestInfo;
import com.example.videodownloader.tik.utils.VideoInfo;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Sends the link twice: encrypted by Keys.encryptData in "tiktokurl", plain in "url".
     */
    @FormUrlEncoded
    @POST
    Call<RequestInfo> submitUrl(@Url String endpoint, @Field("tiktokurl") String encryptedLink, @Field("url") String url);

    /**
     * Same form fields as submitUrl, with the reply read as VideoInfo instead of RequestInfo.
     */
    @FormUrlEncoded
    @POST
    Call<VideoInfo> submitUrlForResult(@Url String endpoint, @Field("tiktokurl") String encryptedLink, @Field("url") String url);

    @GET
    Call<TikTokResponse> fetchFeed(@HeaderMap Map<String, String> headers, @Url String url);

    /**
     * The Referer and the empty Cookie are fixed on every call. If the service comes from
     * createRetrofit, the interceptor replaces the userAgent argument.
     */
    @GET
    @Headers({"Referer: https://www.tiktok.com/foryou?lang=en", "Cookie: "})
    Call<ResponseBody> fetchHtml(@Header("User-Agent") String userAgent, @Url String url);

}
