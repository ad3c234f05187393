/*
 * Read-only description of one OA module. ManagerAdapter reads its name, icon and type, and
 * prefers detailUrl over type when it is set.
 */
package com.dk.mp.apps.customoa.entity;

/**
 * OA模块：名称、图标（drawable名）、类型（gzzd、tzgg、hygl），有detailUrl的模块打开网页
 */
public class OaItemEntity {
	private String name;
	private String icon;
	private String type;
	private String detailUrl;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getType() {
		return type;
	}

	public String getDetailUrl() {
		return detailUrl;
	}
}
