/*
 * A group with its own checked flag and its member list. The list starts as an empty list rather
 * than null, so callers can add to it or iterate it without a null check.
 */
package com.dk.mp.apps.push.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送分组：班级及其学生，或部门及其教师
 */
public class ClassEntity {
	private String id;
	private String name;
	private boolean checked;
	private List<StudentEntity> list = new ArrayList<StudentEntity>();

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

	public List<StudentEntity> getList() {
		return list;
	}
}
