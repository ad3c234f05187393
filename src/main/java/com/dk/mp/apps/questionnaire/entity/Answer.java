/*
 * Mutable option of a question. hasAnwsere is a string flag tested as text, while ans_state is an
 * int in which 1 means ticked; it starts at 0 until it is set.
 */
package com.dk.mp.apps.questionnaire.entity;

/**
 * 选项：hasAnwsere为"true"时用户已选过，ans_state为1时当前已勾选
 */
public class Answer {
	private String id;
	private String title;
	private String hasAnwsere;
	private int ans_state;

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

	public String getHasAnwsere() {
		return hasAnwsere;
	}

	public void setHasAnwsere(String hasAnwsere) {
		this.hasAnwsere = hasAnwsere;
	}

	public int getAns_state() {
		return ans_state;
	}

	public void setAns_state(int ans_state) {
		this.ans_state = ans_state;
	}
}
