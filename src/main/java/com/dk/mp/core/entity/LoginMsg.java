/*
 * The stored login pair, which CoreSharedPreferencesHelper builds. MainActivity puts the uid in
 * front of its saved keys.
 */
package com.dk.mp.core.entity;

/**
 * 登录信息：用户名和密码
 */
public class LoginMsg {
	private String uid;
	private String psw;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}
}
