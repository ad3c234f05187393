/*
 * Hosts two tabs, 未投票 and 已投票, each showing ListActivity. The "type" extra "db" or "yb" selects
 * which questionnaires the list requests and how tapped items open.
 */
package com.dk.mp.apps.questionnaire.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dk.mp.core.view.tab.MyTabActivity;

import java.util.ArrayList;
import java.util.List;

public class TabMainActivity extends MyTabActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("问卷调查", true);
		init();
	}
	
	private void init(){
		
		List<String> names=new ArrayList<String>();
		List<Intent> intents=new ArrayList<Intent>();
		
		names.add("未投票");
		names.add("已投票");
		
		Intent intent1=new Intent(this,ListActivity.class);
		intent1.putExtra("type", "db");
		Intent intent2=new Intent(this,ListActivity.class);
		intent2.putExtra("type", "yb");
		intents.add(intent1);
		intents.add(intent2);

		
		// Names and intents are matched by index, so their order decides which title goes with
		// each list.
		setTabs(names, intents);
		
		
	}
}
