/*
 * A holiday signing item that Gson fills from a reply; SignDetailsActivity sends its id when
 * signing.
 */
package com.dk.mp.apps.sign.entity;

/**
 * 假期签到
 */
public class HolidayEntity {
	/** 编号 */
	private String id;
	/** 假期名称 */
	private String name;
	/** 签到时间 */
	private String time;
	/** 状态：0可以签到，1签到已结束，-1签到未开始 */
	private String status;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}
}
