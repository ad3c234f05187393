/*
 * Hosts two tabs of the contact chooser, students (type "bj") and teachers (type "bm"), and owns
 * the confirm button that returns the choice. Both tabs write into the static DataProvider lists,
 * and their broadcasts drive this activity. "dqs_push" enables or disables the button, and
 * "dqs_push_search" finishes at once. On finish, both lists are returned as JSON under result code
 * 1.
 */
package com.dk.mp.apps.push;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dk.mp.apps.push.data.DataProvider;
import com.dk.mp.apps.push.entity.ClassEntity;
import com.dk.mp.apps.push.entity.StudentEntity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.view.tab.MyTabActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PushChooseTabActivity extends MyTabActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("联系人",true);
		List<String> titles = new ArrayList<String>();
		titles.add("学生");
		titles.add("教师");
		
		List<Intent> intents = new ArrayList<Intent>();
		intents.add(new Intent(this,PushChooseManActivity.class).putExtra("type", "bj"));
		intents.add(new Intent(this,PushChooseManActivity.class).putExtra("type", "bm"));
		setTabs(titles, intents);
		
		// The button is gray with no click listener until something is checked.
		setRightText("确定", null, Color.rgb(201, 201, 201));
		
		BroadcastUtil.registerReceiver(this, mRefreshBroadcastReceiver, "dqs_push_search","dqs_push");
	}
	
	/**
	 *  广播接收者---显示所选的所有学生
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		
		@SuppressLint("NewApi") @Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if(action.equals("dqs_push")){
				List<ClassEntity> list = new ArrayList<ClassEntity>();
				list.addAll(DataProvider.classes);
				list.addAll(DataProvider.partment);
				String showtext ="";
				// A checked group contributes its name; otherwise each of its checked members
				// does. The text is empty only when nothing is checked in either list, and it is
				// used only to decide the button state.
				for(ClassEntity entity : list){
					if(entity.isChecked()){
						showtext = showtext+entity.getName()+",";
					}else{
						for(StudentEntity st : entity.getList()){
							if(st.isChecked()){
								showtext = showtext+st.getName()+",";
							}
						}
					}
				}
				if(showtext.equals("")){
					setRightText("确定", null, Color.rgb(201, 201, 201));
					
				}else{
					// Making the button white with this activity as its listener enables the
					// confirm action.
					setRightText("确定", PushChooseTabActivity.this, Color.rgb(255, 255, 255));
				}
				
				
			}
		if(action.equals("dqs_push_search")){	
				Gson gson = new Gson();
				String classes=gson.toJson(DataProvider.classes);
				String s=gson.toJson(DataProvider.partment);
				PushChooseTabActivity.this.setResult(1, new Intent().putExtra("classes", (classes.equals("null"))?null:classes).putExtra("partment", (classes.equals("null"))?null:s));
				finish();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		Gson gson = new Gson();
		// Gson turns a null reference into the text "null", which is mapped back to a null extra.
		String classes=gson.toJson(DataProvider.classes);
		String partment=gson.toJson(DataProvider.partment);
		setResult(1, new Intent().putExtra("classes", (classes.equals("null"))?null:classes).putExtra("partment", (!classes.equals("null"))?partment:null));
		finish();
	}

}
