/*
 * A lesson signing item that Gson fills, with the same fields as a holiday item.
 */
package com.dk.mp.apps.sign.entity;

/**
 * 课程签到：与假期签到一样的签到项目
 */
public class LessonesEntity {
	/** 编号 */
	private String id;
	/** 课程名称 */
	private String name;
	/** 签到时间 */
	private String time;
	/** 状态：0可以签到，1签到已结束，-1签到未开始 */
	private String status;

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}
}
