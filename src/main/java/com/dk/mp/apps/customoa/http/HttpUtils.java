/*
 * Turns HTTP responses into entities with Gson: each method reads the JSON envelope and parses its
 * "data" field only when "code" is 200. The two methods differ on failure, since the OA list comes
 * back empty while the Gzzd page comes back null.
 */
package com.dk.mp.apps.customoa.http;

import com.dk.mp.apps.customoa.entity.Gzzd;
import com.dk.mp.apps.customoa.entity.OaItemEntity;
import com.dk.mp.apps.customoa.entity.PageMsg;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtils {

	public static List<OaItemEntity> getOAList(ResponseInfo<String> responseInfo) {
		List<OaItemEntity> mList = null;
		try {
			// Created before parsing, so a missing body, a non-200 code or a parse error yields an
			// empty list rather than null.
			mList = new ArrayList<OaItemEntity>();
			JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
			if (json != null) {
				if (json.getInt("code") == 200) {
					JSONArray array = json.getJSONArray("data");
					
					Gson gson = new Gson();
					mList = gson.fromJson(array.toString(),
							new TypeToken<ArrayList<OaItemEntity>>() {
							}.getType());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	public static PageMsg<Gzzd> getGzzds(ResponseInfo<String> responseInfo) {
		// Stays null unless parsing succeeds; GzzdListActivity treats null as a load error.
		PageMsg<Gzzd> pageMsg = null;
		try {
			JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
			if (json != null) {
				if (json.getInt("code") == 200) {
					JSONObject array = json.getJSONObject("data");
					Gson gson = new Gson();
					pageMsg = gson.fromJson(array.toString(), new TypeToken<PageMsg<Gzzd>>() {}.getType());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageMsg;
	}
}
