/*
 * Gson model of a response's extra block. It holds a numeric now value, a list of ids and a log
 * id, and toString prints each under its JSON key.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Extra{

	/**
	 * Read as a long, so values beyond the int range parse without error. It stays 0 when the key
	 * is absent.
	 */
	@SerializedName("now")
	private long now;

	@SerializedName("fatal_item_ids")
	private List<Object> fatalItemIds;

	@SerializedName("logid")
	private String logid;

	@Override
 	public String toString(){
		return 
			"Extra{" +
			"now = '" + now + '\'' + 
			",fatal_item_ids = '" + fatalItemIds + '\'' + 
			",logid = '" + logid + '\'' + 
			"}";
		}
}
