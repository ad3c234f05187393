/*
 * Read-only scenery item. Its url may be absolute or relative, because ImageLoader puts rootUrl in
 * front of relative ones.
 */
package com.dk.mp.apps.scenery.entity;

/**
 * 校园风光：类别或图片，名称和图片地址
 */
public class SceneryEntity {
	private String id;
	private String name;
	private String url;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
