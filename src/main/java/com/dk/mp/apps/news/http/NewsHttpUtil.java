/*
 * Turns a response into one page of News by parsing the JSON and mapping its data object to a page
 * with Gson.
 */
package com.dk.mp.apps.news.http;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;

public class NewsHttpUtil {
    /**
     * 新闻的一页，code不是200或不能解析时为空的一页，不为null
     */
    public static PageMsg<News> getNewsList(ResponseInfo<String> responseInfo) {
        // This default is returned when json is null, when code is not 200, or when any step
        // throws. A missing code or data key throws and ends here too.
        PageMsg<News> pageMsg = new PageMsg<News>();
        try {
            JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
            if (json != null && json.getInt("code") == 200) {
                pageMsg = new Gson().fromJson(json.getJSONObject("data").toString(),
                        new TypeToken<PageMsg<News>>() {}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageMsg;
    }
}
