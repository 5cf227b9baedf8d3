/*
 * Gson model of a settings object with four booleans and five ints. It has no getters, so its
 * values are exposed only through toString, which prints each under its JSON key.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

public class VideoControl{

	/**
	 * When a key is absent its boolean stays false and its int stays 0. A missing allow_download
	 * therefore reads as false, the same as an explicit false.
	 */
	@SerializedName("allow_dynamic_wallpaper")
	private boolean allowDynamicWallpaper;

	@SerializedName("allow_download")
	private boolean allowDownload;

	@SerializedName("draft_progress_bar")
	private int draftProgressBar;

	@SerializedName("share_type")
	private int shareType;

	@SerializedName("allow_react")
	private boolean allowReact;

	@SerializedName("show_progress_bar")
	private int showProgressBar;

	@SerializedName("timer_status")
	private int timerStatus;

	@SerializedName("allow_duet")
	private boolean allowDuet;

	/**
	 * A non-integer number or a value outside the int range under this or any other int key makes
	 * Gson fail the whole parse.
	 */
	@SerializedName("prevent_download_type")
	private int preventDownloadType;

	@Override
 	public String toString(){
		return 
			"VideoControl{" +
			"allow_dynamic_wallpaper = '" + allowDynamicWallpaper + '\'' + 
			",allow_download = '" + allowDownload + '\'' + 
			",draft_progress_bar = '" + draftProgressBar + '\'' + 
			",share_type = '" + shareType + '\'' + 
			",allow_react = '" + allowReact + '\'' + 
			",show_progress_bar = '" + showProgressBar + '\'' + 
			",timer_status = '" + timerStatus + '\'' + 
			",allow_duet = '" + allowDuet + '\'' + 
			",prevent_download_type = '" + preventDownloadType + '\'' + 
			"}";
		}
}
