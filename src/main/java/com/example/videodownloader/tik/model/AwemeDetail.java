/*
 * Gson model of one item's detail object. It holds primitives, strings, lists and nested models,
 * and many loosely known keys are typed Object so that any JSON value fits them. Only music and
 * video have getters. Every other field is reachable only through toString, which prints each one
 * under its JSON key.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AwemeDetail{

	/**
	 * A List<Object> field accepts an array with any elements. A non-array value other than null
	 * under the key makes Gson fail the whole parse.
	 */
	@SerializedName("video_labels")
	private List<Object> videoLabels;

	/**
	 * Booleans stay false and numbers stay 0 when their key is absent, so a missing flag reads the
	 * same as an explicit false.
	 */
	@SerializedName("prevent_download")
	private boolean preventDownload;

	@SerializedName("cmt_swt")
	private boolean cmtSwt;

	@SerializedName("is_vr")
	private boolean isVr;

	@SerializedName("item_comment_settings")
	private int itemCommentSettings;

	@SerializedName("music")
	private Music music;

	/**
	 * Object fields accept any JSON value and come back as maps, lists, strings, Doubles, Booleans
	 * or null.
	 */
	@SerializedName("nickname_position")
	private Object nicknamePosition;

	@SerializedName("comment_list")
	private Object commentList;

	@SerializedName("video_control")
	private VideoControl videoControl;

	@SerializedName("uniqid_position")
	private Object uniqidPosition;

	@SerializedName("is_relieve")
	private boolean isRelieve;

	/**
	 * create_time is an int, and a number outside the int range makes the whole parse fail.
	 */
	@SerializedName("create_time")
	private int createTime;

	@SerializedName("author")
	private Author author;

	@SerializedName("is_pgcshow")
	private boolean isPgcshow;

	@SerializedName("image_infos")
	private Object imageInfos;

	@SerializedName("origin_comment_ids")
	private Object originCommentIds;

	@SerializedName("risk_infos")
	private RiskInfos riskInfos;

	@SerializedName("commerce_config_data")
	private Object commerceConfigData;

	@SerializedName("user_digged")
	private int userDigged;

	@SerializedName("long_video")
	private Object longVideo;

	@SerializedName("collect_stat")
	private int collectStat;

	@SerializedName("is_ads")
	private boolean isAds;

	/**
	 * A long holds values above 2147483647, such as 7000000000, which an int field would reject.
	 */
	@SerializedName("author_user_id")
	private long authorUserId;

	@SerializedName("share_url")
	private String shareUrl;

	@SerializedName("position")
	private Object position;

	@SerializedName("region")
	private String region;

	/**
	 * This geofencing is List<Object>, while Author types the same key as Object. Here a JSON
	 * object under the key breaks the parse.
	 */
	@SerializedName("geofencing")
	private List<Object> geofencing;

	@SerializedName("status")
	private Status status;

	@SerializedName("desc")
	private String desc;

	@SerializedName("label_top")
	private LabelTop labelTop;

	@SerializedName("item_react")
	private int itemReact;

	@SerializedName("vr_type")
	private int vrType;

	@SerializedName("distance")
	private String distance;

	@SerializedName("xigua_task")
	private XiguaTask xiguaTask;

	@SerializedName("challenge_position")
	private Object challengePosition;

	@SerializedName("video")
	private Video video;

	@SerializedName("bodydance_score")
	private int bodydanceScore;

	@SerializedName("duration")
	private int duration;

	@SerializedName("is_hash_tag")
	private int isHashTag;

	@SerializedName("rate")
	private int rate;

	@SerializedName("desc_language")
	private String descLanguage;

	@SerializedName("interaction_stickers")
	private Object interactionStickers;

	@SerializedName("video_text")
	private List<Object> videoText;

	@SerializedName("distribute_type")
	private int distributeType;

	@SerializedName("is_fantasy")
	private boolean isFantasy;

	@SerializedName("share_info")
	private ShareInfo shareInfo;

	@SerializedName("misc_info")
	private String miscInfo;

	@SerializedName("with_promotional_music")
	private boolean withPromotionalMusic;

	@SerializedName("sort_label")
	private String sortLabel;

	@SerializedName("is_top")
	private int isTop;

	@SerializedName("cha_list")
	private List<Object> chaList;

	@SerializedName("promotions")
	private List<Object> promotions;

	/**
	 * aweme_id and group_id are Strings. Gson also reads a numeric JSON value as its text, so the
	 * length of an id is not limited.
	 */
	@SerializedName("aweme_id")
	private String awemeId;

	@SerializedName("text_extra")
	private List<Object> textExtra;

	@SerializedName("item_duet")
	private int itemDuet;

	@SerializedName("aweme_type")
	private int awemeType;

	@SerializedName("group_id")
	private String groupId;

	@SerializedName("label_top_text")
	private Object labelTopText;

	@SerializedName("statistics")
	private Statistics statistics;

	/**
	 * Only music and video have accessors. Callers reach media data through these two getters, and
	 * either returns null when its key was absent.
	 */
	public Music getMusic() { return music; }

	public Video getVideo() { return video; }

	@Override
 	public String toString(){
		// The printed order follows the field order, except that aweme_type comes after
		// label_top_text.
		return 
			"AwemeDetail{" +
			"video_labels = '" + videoLabels + '\'' + 
			",prevent_download = '" + preventDownload + '\'' + 
			",cmt_swt = '" + cmtSwt + '\'' + 
			",is_vr = '" + isVr + '\'' + 
			",item_comment_settings = '" + itemCommentSettings + '\'' + 
			",music = '" + music + '\'' + 
			",nickname_position = '" + nicknamePosition + '\'' + 
			",comment_list = '" + commentList + '\'' + 
			",video_control = '" + videoControl + '\'' + 
			",uniqid_position = '" + uniqidPosition + '\'' + 
			",is_relieve = '" + isRelieve + '\'' + 
			",create_time = '" + createTime + '\'' + 
			",author = '" + author + '\'' + 
			",is_pgcshow = '" + isPgcshow + '\'' + 
			",image_infos = '" + imageInfos + '\'' + 
			",origin_comment_ids = '" + originCommentIds + '\'' + 
			",risk_infos = '" + riskInfos + '\'' + 
			",commerce_config_data = '" + commerceConfigData + '\'' + 
			",user_digged = '" + userDigged + '\'' + 
			",long_video = '" + longVideo + '\'' + 
			",collect_stat = '" + collectStat + '\'' + 
			",is_ads = '" + isAds + '\'' + 
			",author_user_id = '" + authorUserId + '\'' + 
			",share_url = '" + shareUrl + '\'' + 
			",position = '" + position + '\'' + 
			",region = '" + region + '\'' + 
			",geofencing = '" + geofencing + '\'' + 
			",status = '" + status + '\'' + 
			",desc = '" + desc + '\'' + 
			",label_top = '" + labelTop + '\'' + 
			",item_react = '" + itemReact + '\'' + 
			",vr_type = '" + vrType + '\'' + 
			",distance = '" + distance + '\'' + 
			",xigua_task = '" + xiguaTask + '\'' + 
			",challenge_position = '" + challengePosition + '\'' + 
			",video = '" + video + '\'' + 
			",bodydance_score = '" + bodydanceScore + '\'' + 
			",duration = '" + duration + '\'' + 
			",is_hash_tag = '" + isHashTag + '\'' + 
			",rate = '" + rate + '\'' + 
			",desc_language = '" + descLanguage + '\'' + 
			",interaction_stickers = '" + interactionStickers + '\'' + 
			",video_text = '" + videoText + '\'' + 
			",distribute_type = '" + distributeType + '\'' + 
			",is_fantasy = '" + isFantasy + '\'' + 
			",share_info = '" + shareInfo + '\'' + 
			",misc_info = '" + miscInfo + '\'' + 
			",with_promotional_music = '" + withPromotionalMusic + '\'' + 
			",sort_label = '" + sortLabel + '\'' + 
			",is_top = '" + isTop + '\'' + 
			",cha_list = '" + chaList + '\'' + 
			",promotions = '" + promotions + '\'' + 
			",aweme_id = '" + awemeId + '\'' + 
			",text_extra = '" + textExtra + '\'' + 
			",item_duet = '" + itemDuet + '\'' + 
			",group_id = '" + groupId + '\'' + 
			",label_top_text = '" + labelTopText + '\'' + 
			",aweme_type = '" + awemeType + '\'' + 
			",statistics = '" + statistics + '\'' + 
			"}";
		}
}
