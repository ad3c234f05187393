/*
 * Lets the user pick apps to add to the home grid. initDatas builds the full app list from the
 * cached user_info response, or from four built-in defaults, and loads the saved sort list. It
 * keeps in list only the apps whose action is not already in the sort list, and the grid shows
 * that list. Tapping an item toggles its selected flag and add marker, and the 确定 text turns white
 * while anything is selected. Confirming inserts the selected apps into the sort list, saves it
 * under the key it was read from, broadcasts "apps" and closes.
 */
package com.dk.mp.core.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.view.gridview.AddGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddAppActivity extends MyActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private AddGridView gridview;
    private List<App> list = new ArrayList<App>();// 未在排序中的应用
    private List<App> sortlist = new ArrayList<App>();// 用户保存的排序
    private List<App> alllist = new ArrayList<App>();// 我的全部应用
    private CoreSharedPreferencesHelper helper;
    private AppAdapter aAdapter;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_add_app);
        helper = new CoreSharedPreferencesHelper(this);
        gson = new Gson();
        // initDatas must come first because it creates the adapter that initViews attaches to the
        // grid.
        initDatas();
        initViews();
    }

    private void initDatas() {
        String str = helper.getValue("user_info");
        String sortstr;
        // The sort list is per user (uid + "sortlist") when a login is saved, otherwise it uses
        // the shared "sortlist" key; onClick writes with the same rule.
        if (helper.getLoginMsg() != null) {
            sortstr = helper.getValue(helper.getLoginMsg().getUid() + "sortlist");
        } else {
            sortstr = helper.getValue("sortlist");
        }
        if (str != null) {
            try {
                JSONObject s = new JSONObject(str);
                if (s != null) {
                    JSONObject json = s.getJSONObject("jsonp");
                    if (json.getInt("code") == 200) {
                        JSONArray array = json.getJSONObject("data").getJSONArray("apps");
                        List<String> temp = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            // Entries are deduplicated by id, keeping only the first occurrence of
                            // each id.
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
                                alllist.add(app);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A malformed entry stops the loop here but keeps the apps already added. The
                // defaults below apply only if none were added.
                e.printStackTrace();
            }
        }
        // The fallback apps carry only a name, action and icon, with no id or category.
        if (alllist.size() == 0) {
            App app = new App();
            app.setName("通知公告");
            app.setAction("tzgg");
            app.setIcon("app_tzgg");
            alllist.add(app);
            App app1 = new App();
            app1.setName("黄页");
            app1.setAction("hy");
            app1.setIcon("app_hy");
            alllist.add(app1);
            App app2 = new App();
            app2.setName("校园新闻");
            app2.setAction("xxxw");
            app2.setIcon("app_xxxw");
            alllist.add(app2);
            App app3 = new App();
            app3.setName("校园风光");
            app3.setAction("xyfg");
            app3.setIcon("app_xyfg");
            alllist.add(app3);
        }
        if (sortstr != null) {
            sortlist = gson.fromJson(sortstr, new TypeToken<ArrayList<App>>() {
            }.getType());
        }
        // Membership is decided by action. With sortlist [tzgg, hy] and alllist [tzgg, hy, xxxw],
        // only xxxw is offered.
        for (App all : alllist) {
            boolean add = true; // 如果在排序中没有包含该应用，则将其添加
            for (App sort : sortlist) {
                if (all.getAction().equals(sort.getAction())) {
                    add = false;
                    break;
                }
            }
            if (add) {
                list.add(all);
            }
        }
        aAdapter = new AppAdapter(this, list);
    }

    private void initViews() {
        setTitle("显示应用");
        // Starts in the light blue that means nothing is selected; onItemClick switches the
        // colour.
        setRightText("确定", Color.rgb(148, 196, 248), this);
        gridview = (AddGridView) findViewById(R.id.addgrid);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview.setAdapter(aAdapter);
        gridview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        boolean anySelected = false;
        for (App app : list) {
            if (app.isSelected()) {
                anySelected = true;
                break;
            }
        }
        // With nothing selected the tap does nothing and the screen stays open.
        if (anySelected) {
            for (App app : list) {
                if (app.isSelected()) {
                    // Each selected app goes in before the last entry, so the current last item
                    // stays last: [A, B, add] plus X gives [A, B, X, add]. An empty sort list
                    // inserts at index 0.
                    sortlist.add(Math.max(sortlist.size() - 1, 0), app);
                }
            }
            // At most one entry is dropped, and only when the sort list has grown longer than the
            // full app list.
            if (sortlist.size() > alllist.size()) { // 去掉多余的添加应用按钮
                sortlist.remove(sortlist.size() - 1);
            }
            if (helper.getLoginMsg() != null) {
                helper.setValue(helper.getLoginMsg().getUid() + "sortlist", gson.toJson(sortlist));
            } else {
                helper.setValue("sortlist", gson.toJson(sortlist));
            }
            BroadcastUtil.sendBroadcast(this, "apps");
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView add = (ImageView) view.findViewById(R.id.gragItemViewAdd);
        // The marker and the selected flag flip together, so the marker mirrors the item's
        // selection.
        add.setVisibility(add.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        list.get(position).setSelected(!list.get(position).isSelected());
        // This is recomputed over the whole list on each tap, since the tap may have cleared the
        // last selection.
        boolean anySelected = false;
        for (App app : list) {
            if (app.isSelected()) {
                anySelected = true;
                break;
            }
        }
        if (anySelected) {
            setRightTextColor(Color.WHITE);
        } else {
            setRightTextColor(Color.rgb(148, 196, 248));
        }
    }
}
