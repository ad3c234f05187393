/*
 * Search-result row that has no setters. The name, group, checked state and bg int are all fixed
 * by the constructor and only read afterwards.
 */
package com.dk.mp.apps.push.entity;

/**
 * 按姓名搜索的结果行
 */
public class SearchShowEntity {
	private String studentid;
	private String studentname;
	private String classname;
	private boolean checked;
	private int bg;

	/**
	 * Takes every field at once, so showing a different checked state means building a new row.
	 */
	public SearchShowEntity(String studentid, String studentname, String classname, boolean checked, int bg) {
		this.studentid = studentid;
		this.studentname = studentname;
		this.classname = classname;
		this.checked = checked;
		this.bg = bg;
	}

	public String getStudentid() {
		return studentid;
	}

	public String getStudentname() {
		return studentname;
	}

	public String getClassname() {
		return classname;
	}

	public boolean isChecked() {
		return checked;
	}

	public int getBg() {
		return bg;
	}
}
