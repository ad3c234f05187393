/*
 * Mutable question record in which type and must are strings, so checks compare text such as "1"
 * or "true" rather than numbers or booleans. A subjective question carries no options in list and
 * keeps its text in anwser instead. que_state starts at 0 until it is set.
 */
package com.dk.mp.apps.questionnaire.entity;

import java.util.List;

/**
 * 问题：type 1单选、2复选、3主观题；must为"true"时必填。list为选项（主观题没有），
 * anwser为主观题已填的答案，que_state为1时已回答
 */
public class Questition {
	private String id;
	private String title;
	private String type;
	private String must;
	private List<Answer> list;
	private String anwser;
	private int que_state;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMust() {
		return must;
	}

	public void setMust(String must) {
		this.must = must;
	}

	public List<Answer> getList() {
		return list;
	}

	public void setList(List<Answer> list) {
		this.list = list;
	}

	public String getAnwser() {
		return anwser;
	}

	public void setAnwser(String anwser) {
		this.anwser = anwser;
	}

	public int getQue_state() {
		return que_state;
	}

	public void setQue_state(int que_state) {
		this.que_state = que_state;
	}
}
