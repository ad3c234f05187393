/*
 * Static parsers that turn server JSON responses into entity lists for the sign-in screens. The
 * three list parsers share one pattern: read the body with HttpClientUtil.getJSONObject, require a
 * code of 200, and use Gson to deserialize the "data" array. A missing body, any other code or an
 * exception gives back an empty list, and exceptions are only printed. getSignList instead reads a
 * paged payload into a PageMsg and returns null when parsing throws.
 */
package com.dk.mp.apps.sign.http;

import com.dk.mp.apps.sign.entity.HolidayEntity;
import com.dk.mp.apps.sign.entity.LessonesEntity;
import com.dk.mp.apps.sign.entity.SearchEntity;
import com.dk.mp.apps.sign.entity.StudentEntity;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到解析类
 */
public class HttpUtils {

	/**
	 * 课程签到解析
	 * 
	 * @param responseInfo
	 * @return
	 */
	public static List<LessonesEntity> getLessonesList(ResponseInfo<String> responseInfo) {
		// Starts as an empty list, which is returned unchanged when the body is null, the code is
		// not 200 or parsing throws.
		List<LessonesEntity> mList = new ArrayList<LessonesEntity>();
		try {
			JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
			if (json != null) {
				int code = json.getInt("code");
				if (code == 200) {
					JSONArray jsonarray = json.getJSONArray("data");
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the element type at runtime, so Gson
					// builds LessonesEntity objects rather than generic maps.
					mList = gson.fromJson(jsonarray.toString(), new TypeToken<ArrayList<LessonesEntity>>() {
					}.getType());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 假期签到解析
	 * 
	 * @param responseInfo
	 * @return
	 */
	public static List<HolidayEntity> getHolidayList(ResponseInfo<String> responseInfo) {
		// Same empty-list fallback as the lesson parser.
		List<HolidayEntity> mList = new ArrayList<HolidayEntity>();
		try {
			JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
			if (json != null) {
				int code = json.getInt("code");
				if (code == 200) {
					JSONArray jsonarray = json.getJSONArray("data");
					Gson gson = new Gson();
					mList = gson.fromJson(jsonarray.toString(), new TypeToken<ArrayList<HolidayEntity>>() {
					}.getType());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * 学生签到解析
	 * 
	 * @param responseInfo
	 * @return
	 */
	public static List<StudentEntity> getStudentList(ResponseInfo<String> responseInfo) {
		// Same empty-list fallback as the lesson parser.
		List<StudentEntity> mList = new ArrayList<StudentEntity>();
		try {
			JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
			if (json != null) {
				int code = json.getInt("code");
				if (code == 200) {
					JSONArray jsonarray = json.getJSONArray("data");
					Gson gson = new Gson();
					mList = gson.fromJson(jsonarray.toString(), new TypeToken<ArrayList<StudentEntity>>() {
					}.getType());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * 教师查询签到解析
	 * 
	 * @param responseInfo
	 * @return
	 */
	public static PageMsg getSignList(ResponseInfo<String> responseInfo) {
		// A null body returns this empty PageMsg; only an exception turns the result into null.
		PageMsg pageMsg = new PageMsg();
		List<SearchEntity> list = new ArrayList<SearchEntity>();
		try {
			JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
			if (json != null) {
				// No code field is checked here; the expected shape is data.pageMsg with list,
				// currentPage and totalPages, and data.userName.
				list = new ArrayList<SearchEntity>();
				JSONObject jo = json.getJSONObject("data");
				JSONObject jsonPageMsg = jo.getJSONObject("pageMsg");
				JSONArray jsonarray = jsonPageMsg.getJSONArray("list");
				Gson gson = new Gson();
				list = gson.fromJson(jsonarray.toString(), new TypeToken<ArrayList<SearchEntity>>() {
				}.getType());
				pageMsg.setList(list);
				// For example,
				// {"data":{"userName":"x","pageMsg":{"list":[],"currentPage":1,"totalPages":3}}}
				// yields an empty list on page 1 of 3.
				pageMsg.setCurrentPage(jsonPageMsg.getInt("currentPage"));
				pageMsg.setTotalPages(jsonPageMsg.getInt("totalPages"));
				pageMsg.setUserName(jo.getString("userName"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning null lets callers tell a parse failure apart from an empty page.
			pageMsg = null;
		}
		return pageMsg;
	}

}
