/*
 * Builds Retrofit instances that parse JSON with a lenient Gson, in two variants that differ only
 * in whether each request passes through UserAgentInterceptor. createRetrofit and
 * createPlainRetrofit each build a fresh OkHttpClient through their own private helper, so
 * returned instances share no client settings object. The interceptor composes its User-Agent
 * once, in its constructor, from the app label, package name, SDK level, the value of
 * d.f.a.g.a.a() and the device name. It then puts that value on every request the client sends.
 */
package com.example.videodownloader.tik.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * clientFlag reaches only OkHttp's retryOnConnectionFailure. Lenient Gson accepts loosely
     * formed JSON, such as unquoted names, that strict parsing would reject.
     */
    public static Retrofit createRetrofit(Context context, boolean clientFlag) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();

        Gson gson = gsonBuilder.create();
        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl("https://your.api.url/");
        builder.client(createHttpClient(context, clientFlag));
        builder.addConverterFactory(GsonConverterFactory.create(gson));

        return builder.build();
    }

    /**
     * Same steps as createRetrofit, but the client has no interceptor, so a User-Agent supplied
     * per call, as fetchHtml does, is sent as given.
     */
    public static Retrofit createPlainRetrofit(Context context, boolean clientFlag) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();

        Gson gson = gsonBuilder.create();
        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl("https://your.api.url/");
        builder.client(createPlainHttpClient(context, clientFlag));
        builder.addConverterFactory(GsonConverterFactory.create(gson));

        return builder.build();
    }

    private static OkHttpClient createHttpClient(Context context, boolean clientFlag) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        builder.retryOnConnectionFailure(clientFlag);
        TimeUnit timeUnit = TimeUnit.MINUTES;
        // Connect, read and write each get one minute before the call fails with a timeout.
        builder.connectTimeout(1L, timeUnit);
        builder.readTimeout(1L, timeUnit);
        builder.writeTimeout(1L, timeUnit);
        // Added as an application interceptor, so it sees the request Retrofit built, including
        // any per-call headers, before it goes out.
        builder.addInterceptor(new UserAgentInterceptor(context));

        return builder.build();
    }

    private static OkHttpClient createPlainHttpClient(Context context, boolean clientFlag) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        builder.retryOnConnectionFailure(clientFlag);
        TimeUnit timeUnit = TimeUnit.MINUTES;
        builder.connectTimeout(1L, timeUnit);
        builder.readTimeout(1L, timeUnit);
        builder.writeTimeout(1L, timeUnit);

        return builder.build();
    }

    // Replaces the User-Agent header of every request with one built from the app and device
    static class UserAgentInterceptor implements Interceptor {
        private String userAgent;

        /**
         * The header text is fixed here, so later calls reuse this string rather than rereading
         * the label or device values.
         */
        UserAgentInterceptor(Context context) {
            StringBuilder sb = new StringBuilder();

            sb.append(getAppName(context));
            sb.append("/1.0.0");
            sb.append(" (");
            sb.append(context.getPackageName());
            sb.append("; build:2");
            sb.append(" Android SDK ");
            sb.append(Build.VERSION.SDK_INT);
            sb.append(") ");
            sb.append(d.f.a.g.a.a());
            sb.append(" ");
            sb.append(getDeviceName());

            this.userAgent = sb.toString();
        }

        /**
         * Capitalises the first letter after the start or after whitespace and leaves all other
         * characters as they are, so "galaxy s10" becomes "Galaxy S10". A leading non-letter keeps
         * the flag set, so "9pro" becomes "9Pro". Null or empty input comes back unchanged.
         */
        private String capitalizeWords(String str) {
            if (TextUtils.isEmpty(str)) return str;

            char[] charArray = str.toCharArray();
            StringBuilder sb = new StringBuilder();
            boolean capitalizeNext = true;

            for (char c : charArray) {
                if (!capitalizeNext || !Character.isLetter(c)) {
                    if (Character.isWhitespace(c)) {
                        capitalizeNext = true;
                    }

                    sb.append(c);
                } else {
                    sb.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                }
            }

            return sb.toString();
        }

        private String getDeviceName() {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;

            // The prefix test is case-sensitive. With manufacturer "Google" and model "Pixel 7"
            // the result is "Google Pixel 7". With "samsung" and "SM-G973F" it is "Samsung
            // SM-G973F". In the second branch only the manufacturer is capitalised.
            return model.startsWith(manufacturer) ? capitalizeWords(model) : capitalizeWords(manufacturer) + " " + model;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();

            // addHeader appends rather than replaces, so without this removal a request that
            // already has a User-Agent would carry two.
            requestBuilder.removeHeader("User-Agent");
            requestBuilder.addHeader("User-Agent", this.userAgent);

            return chain.proceed(requestBuilder.build());
        }

        public String getAppName(Context context) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int labelRes = applicationInfo.labelRes;

            // A labelRes of 0 means no string resource, so the raw label text is used. Otherwise
            // the resource is resolved for the current configuration.
            return labelRes == 0 ?
                    applicationInfo.nonLocalizedLabel.toString() :
                    context.getString(labelRes);
        }
    }
}
