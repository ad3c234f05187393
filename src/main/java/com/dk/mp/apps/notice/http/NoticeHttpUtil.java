/*
 * Turns a response into one page of Notice by parsing the JSON and mapping its data object with
 * Gson.
 */
package com.dk.mp.apps.notice.http;

import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;

public class NoticeHttpUtil {
	/**
	 * 通知公告的一页，code不是200或不能解析时为空的一页，不为null
	 */
	public static PageMsg<Notice> getNoticeList(ResponseInfo<String> responseInfo) {
		// Returned as it is when json is null, when code is not 200, or when parsing throws, for
		// example on a missing code or data key.
		PageMsg<Notice> pageMsg = new PageMsg<Notice>();
		try {
			JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
			if (json != null && json.getInt("code") == 200) {
				pageMsg = new Gson().fromJson(json.getJSONObject("data").toString(),
						new TypeToken<PageMsg<Notice>>() {}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageMsg;
	}
}
