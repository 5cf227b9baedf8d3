/*
 * Holds visibility, moderation and permission flags for one item plus its aweme_id, decoded from
 * JSON by Gson. Most fields are booleans and three are ints. Nothing but toString reads them,
 * which prints each value under its JSON key.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

public class Status {

    /**
     * Every boolean here defaults to false when its key is missing, so an absent allow_share or
     * allow_comment reads as not allowed, the same as an explicit false.
     */
    @SerializedName("is_private")
    private boolean isPrivate;

    @SerializedName("is_prohibited")
    private boolean isProhibited;

    @SerializedName("allow_share")
    private boolean allowShare;

    @SerializedName("allow_comment")
    private boolean allowComment;

    @SerializedName("with_fusion_goods")
    private boolean withFusionGoods;

    @SerializedName("is_delete")
    private boolean isDelete;

    @SerializedName("self_see")
    private boolean selfSee;

    @SerializedName("aweme_id")
    private String awemeId;

    @SerializedName("in_reviewing")
    private boolean inReviewing;

    /**
     * downloadStatus, reviewed and privateStatus are plain ints with no interpretation in this
     * class; an absent key gives 0.
     */
    @SerializedName("download_status")
    private int downloadStatus;

    @SerializedName("reviewed")
    private int reviewed;

    @SerializedName("private_status")
    private int privateStatus;

    @SerializedName("with_goods")
    private boolean withGoods;

    /**
     * Prints all thirteen fields in declaration order, with booleans written as 'true' or 'false'
     * inside quotes.
     */
    @Override
    public String toString() {
        return
                "Status{" +
                        "is_private = '" + isPrivate + '\'' +
                        ",is_prohibited = '" + isProhibited + '\'' +
                        ",allow_share = '" + allowShare + '\'' +
                        ",allow_comment = '" + allowComment + '\'' +
                        ",with_fusion_goods = '" + withFusionGoods + '\'' +
                        ",is_delete = '" + isDelete + '\'' +
                        ",self_see = '" + selfSee + '\'' +
                        ",aweme_id = '" + awemeId + '\'' +
                        ",in_reviewing = '" + inReviewing + '\'' +
                        ",download_status = '" + downloadStatus + '\'' +
                        ",reviewed = '" + reviewed + '\'' +
                        ",private_status = '" + privateStatus + '\'' +
                        ",with_goods = '" + withGoods + '\'' +
                        "}";
    }
}
