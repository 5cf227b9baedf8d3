/*
 * Gson model of a cover image with a URL list, uri and pixel size. getUrlList is its only
 * accessor, and it returns null when url_list was absent.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cover{

	@SerializedName("url_list")
	private List<String> urlList;

	@SerializedName("width")
	private int width;

	@SerializedName("uri")
	private String uri;

	@SerializedName("height")
	private int height;

	/**
	 * Returns the deserialized list itself, so changes made by callers show up in this object.
	 */
	public List<String> getUrlList() { return urlList; }

	@Override
 	public String toString(){
		return 
			"Cover{" +
			"url_list = '" + urlList + '\'' + 
			",width = '" + width + '\'' + 
			",uri = '" + uri + '\'' + 
			",height = '" + height + '\'' + 
			"}";
		}
}
