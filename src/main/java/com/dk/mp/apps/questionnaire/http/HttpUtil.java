/*
 * Turns xUtils responses from the questionnaire service into entities: a list of questionnaires, a
 * list of questions with their options, and a submit result map. Each method gets a JSONObject
 * through HttpClientUtil.getJSONObject and reads "data" only when that object is non-null and its
 * "code" is 200. Any exception, such as a missing key, is printed and swallowed, so callers always
 * get a non-null collection that may be empty or only partly filled.
 */
package com.dk.mp.apps.questionnaire.http;

import com.dk.mp.apps.questionnaire.entity.Answer;
import com.dk.mp.apps.questionnaire.entity.Questionnaire;
import com.dk.mp.apps.questionnaire.entity.Questition;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {
	public static List<Questionnaire> getTodos(ResponseInfo<String> responseInfo) {
		List<Questionnaire> mList = new ArrayList<Questionnaire>();
		try {
			JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
			// Any code other than 200 yields an empty list rather than an error.
			if(null!=json&&json.getInt("code")==200){
				JSONArray array = json.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					Questionnaire d = new Questionnaire();
					d.setTitle(jo.getString("title"));
					d.setTime(jo.getString("time"));
					d.setOver(jo.getString("over"));
					d.setId(jo.getString("id"));
					// Items parsed before a failing entry stay in the returned list.
					mList.add(d);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	public static List<Questition> getDetail(ResponseInfo<String> responseInfo) {
		List<Questition> mList = new ArrayList<Questition>();
		try {
			JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
			if(null!=json&&json.getInt("code")==200){
				JSONArray array = json.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					Questition d = new Questition();
					d.setId(jo.getString("id"));
					d.setTitle(jo.getString("title"));
					d.setType(jo.getString("type"));
					d.setMust(jo.getString("must"));
					// Type "3" questions carry a free-text "anwser" instead of an "items" array,
					// and every other type reads its options from "items".
					if(!"3".equals(jo.getString("type"))){
						JSONArray ja=jo.getJSONArray("items");
						List<Answer> as=new ArrayList<>();
						for (int j = 0; j < ja.length(); j++) {
							JSONObject jsob=ja.getJSONObject(j);
							Answer a=new Answer();
							a.setId(jsob.getString("id"));
							a.setTitle(jsob.getString("title"));
							a.setHasAnwsere(jsob.getString("hasAnwsere"));
							as.add(a);
						}
						d.setList(as);
					}else{
						d.setAnwser(jo.getString("anwser"));
					}
					mList.add(d);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	public static Map<String,Object> getSubmitResult(ResponseInfo<String> responseInfo){
		Map<String,Object> map=new HashMap<>();
		try {
			JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
			if(null!=json&&json.getInt("code")==200){
				// Both keys are put only on code 200, so an empty map means failure or an
				// unreadable response; if "data" parses but "msg" throws, the map holds only
				// "data".
				map.put("data", json.getBoolean("data"));
				map.put("msg", json.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
