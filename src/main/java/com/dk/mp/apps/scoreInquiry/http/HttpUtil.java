/*
 * Thin parsing helpers that pass the response to HttpAnalysisUtils.getList together with a row
 * type.
 */
package com.dk.mp.apps.scoreInquiry.http;

import com.dk.mp.apps.scoreInquiry.entity.ScoreInquiry;
import com.dk.mp.core.util.http.HttpAnalysisUtils;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;
import java.util.Map;

/**
 * 成绩查询解析类
 */
public class HttpUtil {

	/**
	 * 学期列表，code不是200或不能解析时为空列表，不为null
	 */
	public static List<ScoreInquiry> getCjcxList(ResponseInfo<String> responseInfo) {
		return HttpAnalysisUtils.getList(responseInfo, ScoreInquiry.class);
	}

	/**
	 * 一个学期的课程（kcmc）和成绩（cj），规则同上
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> getCjcxDetail(ResponseInfo<String> responseInfo) {
		// getList is asked for raw Map rows. The double cast only relabels them as
		// string-to-string maps and does not check what they contain.
		return (List<Map<String, String>>) (List<?>) HttpAnalysisUtils.getList(responseInfo, Map.class);
	}
}
