/*
 * Holds one music entry that Gson decodes from JSON, binding each private field to the snake_case
 * key in its @SerializedName annotation. Gson builds the object through the implicit no-argument
 * constructor and sets the fields by reflection, so any key missing from the JSON leaves false, 0
 * or null behind. Nested objects such as PlayUrl and the cover and avatar types decode into their
 * own classes, and toString calls theirs. Apart from toString, getPlayUrl is the only way to read
 * data back out.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Music {

    /**
     * Binding goes by the annotation string, not the field name, so a field can be renamed freely,
     * but editing the quoted key stops that field from being filled.
     */
    @SerializedName("prevent_download")
    private boolean preventDownload;

    @SerializedName("avatar_medium")
    private AvatarMedium avatarMedium;

    @SerializedName("sec_uid")
    private String secUid;

    @SerializedName("owner_id")
    private String ownerId;

    @SerializedName("is_restricted")
    private boolean isRestricted;

    @SerializedName("owner_nickname")
    private String ownerNickname;

    @SerializedName("mid")
    private String mid;

    @SerializedName("strong_beat_url")
    private StrongBeatUrl strongBeatUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("cover_hd")
    private CoverHd coverHd;

    /**
     * Gson reads this as an int, so a JSON value with a fraction or outside the int range makes
     * the whole parse fail instead of being truncated.
     */
    @SerializedName("duration")
    private int duration;

    @SerializedName("source_platform")
    private int sourcePlatform;

    /**
     * The elements are declared as Object, so Gson builds untyped values: JSON objects become
     * maps, arrays become lists and numbers become Double.
     */
    @SerializedName("external_song_info")
    private List<Object> externalSongInfo;

    @SerializedName("extra")
    private String extra;

    @SerializedName("cover_medium")
    private CoverMedium coverMedium;

    @SerializedName("id_str")
    private String idStr;

    @SerializedName("schema_url")
    private String schemaUrl;

    /**
     * The JSON key "id" lands in the field musicId. As a long it can hold values beyond the int
     * range, while idStr is a separate String field bound to id_str.
     */
    @SerializedName("id")
    private long musicId;

    @SerializedName("cover_large")
    private CoverLarge coverLarge;

    @SerializedName("is_video_self_see")
    private boolean isVideoSelfSee;

    @SerializedName("preview_start_time")
    private int previewStartTime;

    @SerializedName("redirect")
    private boolean redirect;

    /**
     * Typed as Object, so its runtime class depends on the JSON value: null, a map, a list, a
     * Double, a String or a Boolean.
     */
    @SerializedName("unshelve_countries")
    private Object unshelveCountries;

    /**
     * Null whenever play_url is missing or JSON null, so callers of getPlayUrl must check for null
     * before reading its uri.
     */
    @SerializedName("play_url")
    private PlayUrl playUrl;

    @SerializedName("is_original")
    private boolean isOriginal;

    @SerializedName("prevent_item_download_status")
    private int preventItemDownloadStatus;

    @SerializedName("album")
    private String album;

    @SerializedName("author")
    private String author;

    @SerializedName("owner_handle")
    private String ownerHandle;

    @SerializedName("avatar_thumb")
    private AvatarThumb avatarThumb;

    @SerializedName("end_time")
    private int endTime;

    @SerializedName("is_del_video")
    private boolean isDelVideo;

    @SerializedName("preview_end_time")
    private int previewEndTime;

    @SerializedName("cover_thumb")
    private CoverThumb coverThumb;

    @SerializedName("collect_stat")
    private int collectStat;

    @SerializedName("avatar_large")
    private AvatarLarge avatarLarge;

    @SerializedName("start_time")
    private int startTime;

    @SerializedName("user_count")
    private int userCount;

    @SerializedName("binded_challenge_id")
    private int bindedChallengeId;

    @SerializedName("author_deleted")
    private boolean authorDeleted;

    /**
     * Decoded untyped in the same way as unshelveCountries, and the same holds for authorPosition
     * below.
     */
    @SerializedName("position")
    private Object position;

    @SerializedName("author_position")
    private Object authorPosition;

    @SerializedName("offline_desc")
    private String offlineDesc;

    @SerializedName("status")
    private int status;

    /**
     * Returns the field's own reference, so anything changed through the returned PlayUrl is seen
     * by this Music too.
     */
    public PlayUrl getPlayUrl() {
        return playUrl;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, numbers and booleans included, and labelled
        // with its JSON key rather than the field name, so musicId prints as id = '...'. Null
        // references print as 'null', and nested objects print through their own toString, so one
        // Music can yield a very long string.
        return
                "Music{" +
                        "prevent_download = '" + preventDownload + '\'' +
                        ",avatar_medium = '" + avatarMedium + '\'' +
                        ",sec_uid = '" + secUid + '\'' +
                        ",owner_id = '" + ownerId + '\'' +
                        ",is_restricted = '" + isRestricted + '\'' +
                        ",owner_nickname = '" + ownerNickname + '\'' +
                        ",mid = '" + mid + '\'' +
                        ",strong_beat_url = '" + strongBeatUrl + '\'' +
                        ",title = '" + title + '\'' +
                        ",cover_hd = '" + coverHd + '\'' +
                        ",duration = '" + duration + '\'' +
                        ",source_platform = '" + sourcePlatform + '\'' +
                        ",external_song_info = '" + externalSongInfo + '\'' +
                        ",extra = '" + extra + '\'' +
                        ",cover_medium = '" + coverMedium + '\'' +
                        ",id_str = '" + idStr + '\'' +
                        ",schema_url = '" + schemaUrl + '\'' +
                        ",id = '" + musicId + '\'' +
                        ",cover_large = '" + coverLarge + '\'' +
                        ",is_video_self_see = '" + isVideoSelfSee + '\'' +
                        ",preview_start_time = '" + previewStartTime + '\'' +
                        ",redirect = '" + redirect + '\'' +
                        ",unshelve_countries = '" + unshelveCountries + '\'' +
                        ",play_url = '" + playUrl + '\'' +
                        ",is_original = '" + isOriginal + '\'' +
                        ",prevent_item_download_status = '" + preventItemDownloadStatus + '\'' +
                        ",album = '" + album + '\'' +
                        ",author = '" + author + '\'' +
                        ",owner_handle = '" + ownerHandle + '\'' +
                        ",avatar_thumb = '" + avatarThumb + '\'' +
                        ",end_time = '" + endTime + '\'' +
                        ",is_del_video = '" + isDelVideo + '\'' +
                        ",preview_end_time = '" + previewEndTime + '\'' +
                        ",cover_thumb = '" + coverThumb + '\'' +
                        ",collect_stat = '" + collectStat + '\'' +
                        ",avatar_large = '" + avatarLarge + '\'' +
                        ",start_time = '" + startTime + '\'' +
                        ",user_count = '" + userCount + '\'' +
                        ",binded_challenge_id = '" + bindedChallengeId + '\'' +
                        ",author_deleted = '" + authorDeleted + '\'' +
                        ",position = '" + position + '\'' +
                        ",author_position = '" + authorPosition + '\'' +
                        ",offline_desc = '" + offlineDesc + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
