/*
 * A student's signing entry that Gson fills from a reply.
 */
package com.dk.mp.apps.sign.entity;

/**
 * 学生签到：签到的学生和时间
 */
public class StudentEntity {
	/** 学生姓名 */
	private String name;
	/** 签到时间 */
	private String time;

	public String getName() {
		return name;
	}
}
