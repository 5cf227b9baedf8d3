/*
 * Holds the text and URLs used when sharing an item, decoded from JSON by Gson. Every field is a
 * String except boolPersist, and a missing key leaves null. No getters are present, so the values
 * leave the object only through toString.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {

    @SerializedName("share_title_other")
    private String shareTitleOther;

    @SerializedName("share_title_myself")
    private String shareTitleMyself;

    @SerializedName("share_title")
    private String shareTitle;

    @SerializedName("share_signature_url")
    private String shareSignatureUrl;

    @SerializedName("share_url")
    private String shareUrl;

    @SerializedName("share_desc")
    private String shareDesc;

    @SerializedName("share_quote")
    private String shareQuote;

    @SerializedName("share_weibo_desc")
    private String shareWeiboDesc;

    /**
     * Despite its name this is an int, so Gson accepts only a number here; a JSON true or false in
     * this position makes the parse throw.
     */
    @SerializedName("bool_persist")
    private int boolPersist;

    @SerializedName("share_signature_desc")
    private String shareSignatureDesc;

    /**
     * Null strings print as 'null' inside quotes, so a missing share_url looks like share_url =
     * 'null' rather than an empty value.
     */
    @Override
    public String toString() {
        return
                "ShareInfo{" +
                        "share_title_other = '" + shareTitleOther + '\'' +
                        ",share_title_myself = '" + shareTitleMyself + '\'' +
                        ",share_title = '" + shareTitle + '\'' +
                        ",share_signature_url = '" + shareSignatureUrl + '\'' +
                        ",share_url = '" + shareUrl + '\'' +
                        ",share_desc = '" + shareDesc + '\'' +
                        ",share_quote = '" + shareQuote + '\'' +
                        ",share_weibo_desc = '" + shareWeiboDesc + '\'' +
                        ",bool_persist = '" + boolPersist + '\'' +
                        ",share_signature_desc = '" + shareSignatureDesc + '\'' +
                        "}";
    }
}
