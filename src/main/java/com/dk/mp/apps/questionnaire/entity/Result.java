/*
 * Answer holder with setters only; nothing in this class reads the values back.
 */
package com.dk.mp.apps.questionnaire.entity;

/**
 * 提交的答案：问题id、类型，result为选项id（逗号分隔）或填写的文字
 */
public class Result {
	private String id;
	private String type;
	private String result;

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
