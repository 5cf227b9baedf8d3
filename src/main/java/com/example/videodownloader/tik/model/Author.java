/*
 * Gson model of an author object whose ten fields are all typed Object, so any JSON value under
 * these keys is accepted. The class has no getters, and toString is the only way its contents are
 * exposed.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

public class Author {

    /**
     * For an Object field Gson produces maps, lists, strings, Doubles, Booleans or null, so none
     * of these keys can fail the parse through a type mismatch.
     */
    @SerializedName("cover_url")
    private Object coverUrl;

    @SerializedName("item_list")
    private Object itemList;

    @SerializedName("ad_cover_url")
    private Object adCoverUrl;

    @SerializedName("platform_sync_info")
    private Object platformSyncInfo;

    @SerializedName("followers_detail")
    private Object followersDetail;

    @SerializedName("new_story_cover")
    private Object newStoryCover;

    @SerializedName("type_label")
    private Object typeLabel;

    @SerializedName("geofencing")
    private Object geofencing;

    @SerializedName("cha_list")
    private Object chaList;

    @SerializedName("relative_users")
    private Object relativeUsers;

    @Override
    public String toString() {
        // Absent keys print as null, and nested maps and lists print through their own toString.
        return "Author{" +
                "cover_url = '" + coverUrl + '\'' +
                ",item_list = '" + itemList + '\'' +
                ",ad_cover_url = '" + adCoverUrl + '\'' +
                ",platform_sync_info = '" + platformSyncInfo + '\'' +
                ",followers_detail = '" + followersDetail + '\'' +
                ",new_story_cover = '" + newStoryCover + '\'' +
                ",type_label = '" + typeLabel + '\'' +
                ",geofencing = '" + geofencing + '\'' +
                ",cha_list = '" + chaList + '\'' +
                ",relative_users = '" + relativeUsers + '\'' +
                "}";
    }
}
