/*
 * One selectable member. Only its checked flag can change here; id and name have no setters.
 */
package com.dk.mp.apps.push.entity;

/**
 * 推送对象：班级中的学生或部门中的教师
 */
public class StudentEntity {
	private String id;
	private String name;
	private boolean checked;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
