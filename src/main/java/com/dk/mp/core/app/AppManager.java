/*
 * Static readers of the login response cached under "user_info" and of the saved sort list. Each
 * method parses jsonp.data.apps only when jsonp.code is 200 and builds App or AppCat objects from
 * it. getMyAppList without a category also reconciles the saved sort order with the current apps
 * and writes the cleaned order back. When parsing yields no apps, both getMyAppList variants
 * return four built-in defaults; getAppCatList has no such fallback.
 */
package com.dk.mp.core.app;

import android.content.Context;

import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppManager {
    /**
     * 获取用户的应用列表，有用户保存的排序时按排序返回，其中addapps是添加应用的入口
     */
    public static List<App> getMyAppList(Context context) {
        // The sort list is read with the same key rule as AddAppActivity: uid plus "sortlist" when
        // a login is saved, otherwise "sortlist".
        Gson gson = new Gson();
        CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);
        List<App> list = new ArrayList<App>();
        List<App> sortlist = new ArrayList<App>();
        String str = helper.getValue("user_info");
        String sortstr;
        if (helper.getLoginMsg() != null) {
            sortstr = helper.getValue(helper.getLoginMsg().getUid() + "sortlist");
        } else {
            sortstr = helper.getValue("sortlist");
        }

        Logger.info("用户信息:" + str);
        if (str != null) {
            try {
                JSONObject s = new JSONObject(str);
                if (s != null) {
                    JSONObject json = s.getJSONObject("jsonp");
                    // A code other than 200 leaves list empty, so the defaults below are used.
                    if (json.getInt("code") == 200) {
                        JSONArray array = json.getJSONObject("data").getJSONArray("apps");
                        Logger.info(array.toString());
                        List<String> temp = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            // Only the first entry for each id is kept.
                            if (!temp.contains(item.getString("id"))) {
                                temp.add(item.getString("id"));
                                App app = new App();
                                app.setId(item.getString("id"));
                                app.setName(item.getString("name"));
                                app.setIdCat(item.getString("idCat"));
                                app.setAction(item.getString("action"));
                                app.setIcon(item.getString("icon"));
                                app.setUrl(item.getString("url"));
                                app.setPackageName(item.getString("packageName"));
                                list.add(app);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure partway keeps the apps parsed so far.
                e.printStackTrace();
            }
        }
        if (sortstr != null) {
            sortlist = gson.fromJson(sortstr, new TypeToken<ArrayList<App>>() {
            }.getType());
        }
        if (list.size() == 0) {
            App app = new App();
            app.setName("通知公告");
            app.setAction("tzgg");
            app.setIcon("app_tzgg");
            list.add(app);
            App app1 = new App();
            app1.setName("黄页");
            app1.setAction("hy");
            app1.setIcon("app_hy");
            list.add(app1);
            App app2 = new App();
            app2.setName("学校新闻");
            app2.setAction("xxxw");
            app2.setIcon("app_xxxw");
            list.add(app2);
            App app3 = new App();
            app3.setName("校园风光");
            app3.setAction("xyfg");
            app3.setIcon("app_xyfg");
            list.add(app3);
        }
        // Cleanup runs only for a logged-in user; the shared sortlist key is returned unfiltered.
        // A saved entry is kept if its action is in the current apps and not yet claimed in
        // appMap. So a repeated action keeps only its first entry, and actions no longer in the
        // response are dropped.
        if (sortlist.size() != 0 && helper.getLoginMsg() != null) {
            Map<String, String> appMap = new HashMap<String, String>();
            List<App> show = new ArrayList<App>();
            for (App app : sortlist) {
                boolean del = true;
                for (App app1 : list) {
                    // An "addapps" entry matches every app, so it claims the first action from
                    // list that is not yet in appMap. With list [tzgg, hy] and saved [hy,
                    // addapps], hy claims hy and addapps claims tzgg, and both are kept.
                    if (app.getAction().equals(app1.getAction()) || app.getAction().equals("addapps")) {
                        if (!StringUtils.isNotEmpty(appMap.get(app1.getAction()))) {
                            del = false;
                            appMap.put(app1.getAction(), "true");
                            break;
                        }
                    }
                }
                if (!del) {
                    show.add(app);
                }
            }
            sortlist.clear();
            sortlist.addAll(show);
            // The cleaned order is saved so the next call starts from it.
            helper.setValue(helper.getLoginMsg().getUid() + "sortlist", gson.toJson(show));
        }
        // Whenever any saved entries remain, they are returned instead of the freshly parsed apps.
        // If cleanup removed them all, the parsed or default list is used.
        if (sortlist.size() != 0) {
            list = sortlist;
        }
        return list;
    }

    /**
     * Returns the cached apps whose idCat equals idCat, in server order, with nameCat filled in
     * and no id deduplication. idCat must not be null because equals is called on it. If nothing
     * matches or parsing fails, the four defaults are returned even though they carry no category.
     */
    public static List<App> getMyAppList(Context context, String idCat) {
        List<App> list = new ArrayList<App>();
        String str = new CoreSharedPreferencesHelper(context).getValue("user_info");
        Logger.info("用户信息:" + str);
        if (str != null) {
            try {
                JSONObject s = new JSONObject(str);
                if (s != null) {
                    JSONObject json = s.getJSONObject("jsonp");
                    if (json.getInt("code") == 200) {
                        JSONArray array = json.getJSONObject("data").getJSONArray("apps");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            if (idCat.equals(item.getString("idCat"))) {
                                App app = new App();
                                app.setId(item.getString("id"));
                                app.setName(item.getString("name"));
                                app.setIdCat(item.getString("idCat"));
                                app.setAction(item.getString("action"));
                                app.setIcon(item.getString("icon"));
                                app.setUrl(item.getString("url"));
                                app.setPackageName(item.getString("packageName"));
                                app.setNameCat(item.getString("nameCat"));
                                list.add(app);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (list.size() == 0) {
            App app1 = new App();
            app1.setName("黄页");
            app1.setAction("hy");
            app1.setIcon("app_hy");
            list.add(app1);
            App app = new App();
            app.setName("通知公告");
            app.setAction("tzgg");
            app.setIcon("app_tzgg");
            list.add(app);
            App app2 = new App();
            app2.setName("校园新闻");
            app2.setAction("xxxw");
            app2.setIcon("app_xxxw");
            list.add(app2);
            App app3 = new App();
            app3.setName("学校风光");
            app3.setAction("xyfg");
            app3.setIcon("app_xyfg");
            list.add(app3);
        }
        return list;
    }

    /**
     * Collects the distinct categories of the cached apps, mapping idCat to nameCat; when several
     * apps share an idCat, the last nameCat read wins. The order follows HashMap iteration, not
     * server order, and the result is empty when nothing can be parsed.
     */
    public static List<AppCat> getAppCatList(Context context) {
        List<AppCat> list = new ArrayList<AppCat>();
        Map<String, String> map = new HashMap<String, String>();
        String str = new CoreSharedPreferencesHelper(context).getValue("user_info");
        Logger.info("用户信息:" + str);
        if (str != null) {
            try {
                JSONObject s = new JSONObject(str);
                if (s != null) {
                    JSONObject json = s.getJSONObject("jsonp");
                    if (json.getInt("code") == 200) {
                        JSONArray array = json.getJSONObject("data").getJSONArray("apps");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            map.put(item.getString("idCat"), item.getString("nameCat"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            AppCat app = new AppCat();
            app.setId(entry.getKey());
            app.setName(entry.getValue());
            list.add(app);
        }
        return list;
    }
}
