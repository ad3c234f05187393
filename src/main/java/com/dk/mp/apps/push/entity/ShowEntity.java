/*
 * Mutable row of a flat selection list in which groups and members share one type and are told
 * apart by type. The constructor leaves bg at 0, so a row has no checkbox image until setBg is
 * called.
 */
package com.dk.mp.apps.push.entity;

/**
 * 选择列表中的一行：type 0为分组，1为成员；bg不为0时是勾选框的图片
 */
public class ShowEntity {
	private String id;
	private String name;
	private int type;
	private boolean checked;
	private int bg;

	public ShowEntity(String id, String name, int type, boolean checked) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.checked = checked;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getBg() {
		return bg;
	}

	public void setBg(int bg) {
		this.bg = bg;
	}
}
