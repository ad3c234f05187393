/*
 * Passes scenery list parsing to HttpAnalysisUtils.getList with SceneryEntity as the element type,
 * and keeps no state.
 */
package com.dk.mp.apps.scenery.http;

import com.dk.mp.apps.scenery.entity.SceneryEntity;
import com.dk.mp.core.util.http.HttpAnalysisUtils;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

/**
 * 校园风光解析类
 */
public class HttpUtils {

	/**
	 * 类别解析，不能解析时为空列表，不为null
	 * 
	 * @param responseInfo
	 * @return
	 */
	public static List<SceneryEntity> getSceneryList(ResponseInfo<String> responseInfo) {
		return HttpAnalysisUtils.getList(responseInfo, SceneryEntity.class);
	}
}
