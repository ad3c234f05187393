/*
 * Parses the data array of a reply into a typed list with Gson.
 */
package com.dk.mp.core.util.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HttpAnalysisUtils {
	/**
	 * data数组中的每一项，code不是200或不能解析时为空列表，不为null
	 */
	public static <T> List<T> getList(ResponseInfo<String> responseInfo, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		try {
			JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
			// getInt throws when code is missing; the catch turns that into an empty list.
			if (json != null && json.getInt("code") == 200) {
				// TypeToken.getParameterized builds List of clazz at runtime, because the generic
				// T cannot be named in a type literal.
				List<T> data = new Gson().fromJson(json.getJSONArray("data").toString(),
						TypeToken.getParameterized(List.class, clazz).getType());
				// Items are added only after the whole array has parsed, so a failure never leaves
				// a partial list.
				list.addAll(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
