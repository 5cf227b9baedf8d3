/*
 * Gson model holding a single boolean under is_xigua_task. It stays false when the key is absent,
 * and toString prints it.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

public class XiguaTask{

	@SerializedName("is_xigua_task")
	private boolean isXiguaTask;

	@Override
 	public String toString(){
		return 
			"XiguaTask{" +
			"is_xigua_task = '" + isXiguaTask + '\'' + 
			"}";
		}
}
