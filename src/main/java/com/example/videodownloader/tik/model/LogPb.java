/*
 * Gson model holding one string under impr_id. It stays null when the key is absent, and toString
 * prints it.
 */
package com.example.videodownloader.tik.model;

import com.google.gson.annotations.SerializedName;

public class LogPb{

	@SerializedName("impr_id")
	private String imprId;

	@Override
 	public String toString(){
		return 
			"LogPb{" +
			"impr_id = '" + imprId + '\'' + 
			"}";
		}
}
