/*
 * Signs a user in. The button handler checks the network and that both fields are non-empty, then
 * login() posts the user id and the Base64Utils-processed password to the "login" endpoint. When
 * the response has jsonp.code 200, ChangeList caches the response under "user_info" and merges any
 * newly granted apps into the user's saved sort order. loginSuccess then saves the credentials,
 * sends broadcasts and closes the screen. Any other code, an exception while reading the response,
 * or a transport failure hides the progress dialog and shows an error. Credentials saved by an
 * earlier login prefill both fields.
 */
package com.dk.mp.core.activity.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.app.App;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.push.PushUtil;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.encrypt.Base64Utils;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.core.view.edittext.SearchEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MyActivity {
    /**
     * Holds this activity so the anonymous callbacks can pass it to broadcasts and resource
     * lookups.
     */
    private Context context;
    private SearchEditText uid, psw;
    private Button ok;
    private LoginMsg loginMsg;
    private CoreSharedPreferencesHelper helper;
    private Drawable drawable;
    private TextView showPwsText;
    /**
     * True while the password is shown as plain text; each tap on showPwsText flips it.
     */
    private boolean flag = false;
    private Gson gson;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        gson = new Gson();
        setContentView(R.layout.core_login);
        helper = new CoreSharedPreferencesHelper(this);
        setTitle(R.string.login);
        findView();
    }

    private void findView() {
        uid = (SearchEditText) findViewById(R.id.uid);
        drawable = uid.getRightDrawable();
        psw = (SearchEditText) findViewById(R.id.psw);
        ok = (Button) findViewById(R.id.ok);
        showPwsText = (TextView) findViewById(R.id.showPwsText);
        // Prefills from the last successful login. loginSuccess writes these same two values, so a
        // returning user only has to tap the button.
        loginMsg = helper.getLoginMsg();
        if (loginMsg != null) {
            uid.setText(loginMsg.getUid());
            psw.setText(loginMsg.getPsw());
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ResourceType")
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) LoginActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                // With no network nothing more happens here, and the empty-field check runs only
                // when checkNet passes.
                if (DeviceUtil.checkNet(LoginActivity.this)) {
                    String userId = uid.getText().toString().trim();
                    String pass = psw.getText().toString().trim();
                    // The fields are trimmed only for this check, so input made only of spaces
                    // counts as empty.
                    if (userId.length() == 0 || pass.length() == 0) {
                        showMessage(R.string.nullInputLabel);
                    } else {
                        login();
                    }
                }
            }
        });

        showPwsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names what the next tap will do: hidden shows 显示密码, visible shows
                // 隐藏密码.
                if (flag) {
                    flag = false;
                    psw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    showPwsText.setText("显示密码");
                } else {
                    flag = true;
                    psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPwsText.setText("隐藏密码");
                }
            }
        });
    }

    private void login() {
        // On success the dialog is never hidden because the activity finishes; each failure path
        // hides it before showing a message.
        showProgressDialog("正在登录中...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", uid.getText().toString());
        map.put("password", Base64Utils.getBase64(psw.getText().toString()));
        HttpClientUtil.post("login", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = HttpClientUtil.getJSONObject(responseInfo);
                    // Success is read from jsonp.code, not from the HTTP status. If jsonp is
                    // missing, the call throws and the catch below shows 登录失败.
                    if (json.getJSONObject("jsonp").getInt("code") == 200) {
                        // ChangeList runs first so that user_info already holds this response when
                        // the refreshApp and apps broadcasts go out.
                        ChangeList(json);
                        BroadcastUtil.sendBroadcast(context, "action.refreshApp");
                        loginSuccess();
                        // optString returns an empty string when data has no userIdDes, so this
                        // store does not throw.
                        helper.setValue("userIdDes", json.getJSONObject("jsonp").getJSONObject("data").optString("userIdDes"));
                    } else {
                        hideProgressDialog();
                        showMessage(context.getResources().getString(R.string.login_error));
                    }
                } catch (Exception e) {
                    // Gson parse errors thrown in ChangeList are not caught there and end up here
                    // instead. In that case user_info has not been written.
                    e.printStackTrace();
                    hideProgressDialog();
                    showMessage("登录失败");
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                hideProgressDialog();
                showMessage("登录失败");
            }
        });
    }

    private void loginSuccess() {
        new PushUtil(context).setTag();
        // ----将登陆成功的用保存
        helper.setLoginMsg(uid.getText().toString(), psw.getText().toString());
        BroadcastUtil.sendBroadcast(context, "user");
        BroadcastUtil.sendBroadcast(context, "apps");
        finish();
    }

    /**
     * Keys are prefixed with the typed user id, so each account keeps its own oldapp and sortlist
     * entries. Merging happens only when both are non-empty; otherwise only the response is cached
     * and the saved order stays as it is.
     */
    private void ChangeList(JSONObject json) {
        try {
            String oldString = helper.getValue(uid.getText().toString() + "oldapp");
            String sortstring = helper.getValue(uid.getText().toString() + "sortlist");
            if (oldString != null && !oldString.equals("") && sortstring != null && !sortstring.equals("")) {
                JSONArray array = json.getJSONObject("jsonp").getJSONObject("data").getJSONArray("apps");
                List<App> oldList = gson.fromJson(oldString, new TypeToken<ArrayList<App>>() {
                }.getType());
                List<App> newList = gson.fromJson(array.toString(), new TypeToken<ArrayList<App>>() {
                }.getType());
                List<App> sortlist = gson.fromJson(sortstring, new TypeToken<ArrayList<App>>() {
                }.getType());
                // Apps are matched by action. Each new one is inserted at index 0, so several new
                // apps end up in reverse server order: new X and then Y on top of [A, B] gives [Y,
                // X, A, B].
                for (App app : newList) {
                    boolean add = true; // 如果在旧的应用中没有包含该应用，则默认添加到首页
                    for (App app1 : oldList) {
                        if (app.getAction().equals(app1.getAction())) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        sortlist.add(0, app);
                    }
                }
                helper.setValue("user_info", json.toString());
                helper.setValue(uid.getText().toString() + "sortlist", gson.toJson(sortlist));
            } else {
                helper.setValue("user_info", json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
