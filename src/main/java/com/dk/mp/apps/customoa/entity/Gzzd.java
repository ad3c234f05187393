/*
 * Read-only row of text fields. Only getters are declared, so no code in this class changes a row
 * after it is filled.
 */
package com.dk.mp.apps.customoa.entity;

/**
 * 规章制度、通知公告和搜索结果的一行
 */
public class Gzzd {
	private String title;
	private String date;
	private String user;
	private String time;
	private String subTitle;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getUser() {
		return user;
	}

	public String getTime() {
		return time;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getUrl() {
		return url;
	}
}
