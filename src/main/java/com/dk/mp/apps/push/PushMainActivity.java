/*
 * Composes a push message and posts it to "apps/xxts/push". Recipients come either from the
 * "persons" intent extra or from PushChooseTabActivity, whose result arrives as JSON "classes" and
 * "partment" extras. onActivityResult merges those two lists into list, and onClick turns the
 * checked students in list into a comma-separated id string. The send button only gets this
 * activity as its click listener while the text is non-empty. DataProvider's static classes and
 * partment lists are shared with the chooser: they are cleared after a successful send and on
 * destroy, and refilled from the local copies when the chooser returns no data.
 */
package com.dk.mp.apps.push;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.apps.push.data.DataProvider;
import com.dk.mp.apps.push.entity.ClassEntity;
import com.dk.mp.apps.push.entity.StudentEntity;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.push.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMainActivity extends MyActivity implements View.OnClickListener{

	private EditText mess;
	private Button send;
	private ImageButton addpersion;
	/**
	 * Merged class entries followed by department entries from the last chooser result; onClick
	 * reads checked students only from here.
	 */
	private List<ClassEntity> list=new ArrayList<ClassEntity>();
	private LinearLayout chooselinearlayout;
	/**
	 * Preset recipient ids from the launching intent; they are sent as-is when no student in list
	 * is checked.
	 */
	private String persons;
	private AlertDialog alertDialog=new AlertDialog(this);
	private TextView bitian;
	private TextView checkedstudentshow;
	/**
	 * Last accepted chooser result, kept so it can be written back into DataProvider when the
	 * chooser returns without data.
	 */
	private List<ClassEntity> classes=new ArrayList<ClassEntity>();
	private List<ClassEntity> partment=new ArrayList<ClassEntity>();
	private String msgTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_contacts_push);
		setTitle("消息推送");
		// May be null; onClick then fills it with the logged-in user's name and keeps it for later
		// sends.
		msgTitle=getIntent().getStringExtra("msgTitle");
		initview();
	}

	private void initview() {
		mess=(EditText) findViewById(R.id.mess);
		// Until text is typed, send has no click listener; textWatcher attaches and detaches it.
		mess.addTextChangedListener(textWatcher);
		send=(Button) findViewById(R.id.pushsendbutton);
		addpersion=(ImageButton) findViewById(R.id.addpersion);
		addpersion.setOnClickListener(this);
		
		chooselinearlayout=(LinearLayout) findViewById(R.id.chooselinearlayout);
		persons=getIntent().getStringExtra("persons");
		// The chooser row is made visible only when no preset recipients were passed in.
		if(persons==null||persons.equals("")){
			chooselinearlayout.setVisibility(View.VISIBLE);
		}
		bitian=(TextView) findViewById(R.id.bitian);
		checkedstudentshow=(TextView) findViewById(R.id.checkedstudentshow);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.pushsendbutton){
			// Sending is refused only when there are neither preset persons nor any chooser
			// entries.
			if((persons==null||persons.equals(""))&&(list==null||list.size()==0)){
				showMessage("请选择发送的用户");
				return;
			}
			showProgressDialog();
			Map<String, String> map=new HashMap<String, String>();
			map.put("key", "YOUR_PUSH_KEY");
			if(msgTitle==null){
				msgTitle=new CoreSharedPreferencesHelper(this).getUser().getUserName();
			}
			map.put("title", msgTitle);
			map.put("content", mess.getText().toString());
			String users="";
			// Only student flags are read; a checked class counts through its students, which the
			// chooser checks together with it. For example, students 7 and 9 checked give "7,9,".
			for (ClassEntity classEntity: list) {
				for (StudentEntity studententity : classEntity.getList()) {
					if(studententity.isChecked()){
					users=users+studententity.getId()+",";
					}
				}
			}
			// Drop the trailing comma, so "7,9," becomes "7,9". With nothing checked, the preset
			// persons are sent.
			if(users.length()!=0){
				users=users.substring(0, users.length()-1);
			}else if(persons!=null){
				users=persons;
			}
			map.put("persons", users);
			// The request is asynchronous; both callbacks hide the progress dialog before
			// reporting.
			HttpClientUtil.post("apps/xxts/push", map, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					hideProgressDialog();
					JSONObject json;
					try {
						json = HttpClientUtil.getJSONObject(response);
						// Success needs code 200 and a true data field. Code 200 with false data
						// shows the server's msg, and any other code shows a generic failure.
						if(json.getInt("code")==200){
							if(json.getBoolean("data")){
							showMessage("操作成功");
							// Clears the shared and local selection so the next chooser opens
							// empty. Clearing mess also runs textWatcher, which disables send
							// again.
							DataProvider.classes.clear();
							DataProvider.partment.clear();
							list.clear();
							classes.clear();
							partment.clear();
							bitian.setVisibility(View.VISIBLE);
							checkedstudentshow.setText("");
							mess.setText("");
							}else {
								showMessage(json.getString("msg"));
							}
						}else {
							showMessage("操作失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage("数据解析错误");
					}
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					hideProgressDialog();
					showMessage("网络连接失败");
				}
			});
		}else if(v.getId()==R.id.addpersion){
			Intent intent=new Intent(this, PushChooseTabActivity.class);
			// Request code 1; onActivityResult checks neither the request code nor the result
			// code.
			startActivityForResult(intent, 1);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No data means the chooser was left without a result, so DataProvider is restored from
		// the last accepted selection and its edits are dropped.
		if(data==null){
			DataProvider.classes.clear();
			DataProvider.partment.clear();
			DataProvider.classes.addAll(classes);
			DataProvider.partment.addAll(partment);
		}else {
			Gson gson=new Gson();
			String classesstring=data.getStringExtra("classes");
			String partmentstring=data.getStringExtra("partment");
			// Parsing proceeds when at least one of the two extras is present.
			if(classesstring!=null||partmentstring!=null){
			classes=gson.fromJson(classesstring, new TypeToken<ArrayList<ClassEntity>>() {}.getType());//转list
			partment=gson.fromJson(partmentstring, new TypeToken<ArrayList<ClassEntity>>() {}.getType());
			bitian.setVisibility(View.GONE);
			list.clear();
			list.addAll(classes);
			list.addAll(partment);
			String showtext="";
			// A fully checked class is shown by its name, otherwise each checked student is shown.
			// For example, checked class "A" plus student "B" of another class shows "A,B,".
			for (ClassEntity cla : list) {
				if(cla.isChecked()){
					showtext+=cla.getName()+",";
				}else{
					for (StudentEntity sten : cla.getList()) {
						if(sten.isChecked()){
							showtext+=sten.getName()+",";
						}
					}
				}
			}
			// bitian is shown again when the result selects nobody.
			if(showtext.equals("")){
				bitian.setVisibility(View.VISIBLE);
			}
			checkedstudentshow.setText(showtext);
			}else {
				// With neither extra present, bitian follows whatever selection text is already
				// displayed.
				if(checkedstudentshow.getText().equals("")){
				bitian.setVisibility(View.VISIBLE);
				}else {
					bitian.setVisibility(View.GONE);
				}
			}
			
		}
		
	}
	private TextWatcher textWatcher=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Send is blue and clickable only while text is present, and grey with no listener
			// when it is empty.
			if(!mess.getText().toString().equals("")){
				send.setOnClickListener(PushMainActivity.this);
				send.setBackgroundColor(Color.rgb(33, 150, 243));
			}else {
				send.setOnClickListener(null);
				send.setBackgroundColor(Color.rgb(201, 201, 201));
			}
			// The warning fires only when the length equals 140 exactly.
			if(s.length()==140){
				alertDialog.show(null, "推送内容不能超过140字");
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static lists outlive this activity, so they are emptied to keep this selection from
		// leaking into a later chooser.
		DataProvider.classes.clear();
		DataProvider.partment.clear();
	}
}
