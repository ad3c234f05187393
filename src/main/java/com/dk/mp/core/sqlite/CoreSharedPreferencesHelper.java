/*
 * Reads and writes strings in the private "mp_core" preferences file. The login and user helpers
 * are built on the same getValue and setValue keys.
 */
package com.dk.mp.core.sqlite;

import android.content.Context;
import android.content.SharedPreferences;

import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.entity.User;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 保存在SharedPreferences中的键值，以及登录信息和用户信息
 */
public class CoreSharedPreferencesHelper {
	private SharedPreferences preferences;

	public CoreSharedPreferencesHelper(Context context) {
		preferences = context.getSharedPreferences("mp_core", Context.MODE_PRIVATE);
	}

	public String getValue(String key) {
		// A missing key gives null, which getLoginMsg and getUser treat as nothing stored.
		return preferences.getString(key, null);
	}

	public void setValue(String key, String value) {
		// commit writes synchronously, so a read right after it sees the new value.
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * 上次登录成功的用户名和密码，未登录时为null
	 */
	public LoginMsg getLoginMsg() {
		String uid = getValue("login_uid");
		if (uid == null) {
			return null;
		}
		LoginMsg loginMsg = new LoginMsg();
		loginMsg.setUid(uid);
		// The password can be null if only login_uid was ever written.
		loginMsg.setPsw(getValue("login_psw"));
		return loginMsg;
	}

	public void setLoginMsg(String uid, String psw) {
		// Both keys go into a single commit, so they are stored together.
		preferences.edit().putString("login_uid", uid).putString("login_psw", psw).commit();
	}

	/**
	 * 登录时保存的user_info中的用户，没有时为null
	 */
	public User getUser() {
		String str = getValue("user_info");
		if (str == null) {
			return null;
		}
		try {
			// Expects user_info shaped like {"jsonp":{"data":{...}}}. A missing level or bad JSON
			// is caught and gives null.
			JSONObject data = new JSONObject(str).getJSONObject("jsonp").getJSONObject("data");
			return new Gson().fromJson(data.toString(), User.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
