/*
 * A signing record that Gson fills from a reply's data array, so it has getters but no setters.
 */
package com.dk.mp.apps.search.entity;

/**
 * 签到记录：签到人、签到项目和签到时间
 */
public class SignEntity {
	/** 签到人 */
	private String name;
	/** 签到项目（课程或假期） */
	private String title;
	/** 签到时间 */
	private String time;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}
}
