/*
 * Mutable questionnaire row. QuestionnaireAdapter shows its title and passes the end date through
 * TimeUtils.formatDate, and it treats only the exact string "true" in over as ended.
 */
package com.dk.mp.apps.questionnaire.entity;

/**
 * 问卷：time为结束日期（yyyy-MM-dd），over为"true"时已结束
 */
public class Questionnaire {
	private String id;
	private String title;
	private String time;
	private String over;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOver() {
		return over;
	}

	public void setOver(String over) {
		this.over = over;
	}
}
