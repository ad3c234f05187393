/*
 * Read-only term entry; its id and display name have no setters here.
 */
package com.dk.mp.apps.scoreInquiry.entity;

/**
 * 成绩查询：学期
 */
public class ScoreInquiry {
	/** 学期id */
	private String xueqiId;
	/** 学期名称 */
	private String xueqiName;

	public String getXueqiId() {
		return xueqiId;
	}

	public String getXueqiName() {
		return xueqiName;
	}
}
