/*
 * Filled only by Gson from user_info. PushUtil uses userName as the push tag.
 */
package com.dk.mp.core.entity;

/**
 * 登录用户，取自登录返回的data
 */
public class User {
	private String userName;
	private String roles;

	public String getUserName() {
		return userName;
	}

	public String getRoles() {
		return roles;
	}
}
