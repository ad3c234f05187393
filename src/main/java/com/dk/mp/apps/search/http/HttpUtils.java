/*
 * Turns a sign-search reply into records by passing it to HttpAnalysisUtils.getList with
 * SignEntity as the element type.
 */
package com.dk.mp.apps.search.http;

import com.dk.mp.apps.search.entity.SignEntity;
import com.dk.mp.core.util.http.HttpAnalysisUtils;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

/**
 * 签到查询解析类
 */
public class HttpUtils {

	/**
	 * 签到查询解析，不能解析时为空列表
	 * 
	 * @param responseInfo
	 * @return
	 */
	public static List<SignEntity> getSearchList(ResponseInfo<String> responseInfo) {
		// The returned list is never null, so callers can addAll it directly.
		return HttpAnalysisUtils.getList(responseInfo, SignEntity.class);
	}
}
