/*
 * Searches the students of the classes passed as JSON in the "classes" extra. initDatas flattens
 * every class's students once into alldatas, and textWatcher filters alldatas by student name into
 * list, which StudentSearchListAdapter displays. Back and quit finish with result 0 and an empty
 * intent. A checkbox tap is handled by the adapter, which finishes with result 1. initview must
 * run before initDatas because it creates alldatas.
 */
package com.dk.mp.apps.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dk.mp.apps.push.adapter.StudentSearchListAdapter;
import com.dk.mp.apps.push.entity.ClassEntity;
import com.dk.mp.apps.push.entity.SearchShowEntity;
import com.dk.mp.apps.push.entity.StudentEntity;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.push.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PushStudentSearchActivity extends MyActivity{
	
	private EditText searchtext;
	private ListView listview;
	private List<ClassEntity> classes;
	private StudentSearchListAdapter adapter;
	private List<SearchShowEntity> list;
	private Button quit;
	private List<SearchShowEntity> alldatas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_push_student_search);
		
		Gson gson=new Gson();
		// The "classes" extra is required; initDatas iterates the parsed list.
		classes=gson.fromJson(getIntent().getStringExtra("classes"), new TypeToken<ArrayList<ClassEntity>>() {}.getType());//转list
		
		initview();
		initDatas();
	}
	private void initview() {
		searchtext=(EditText) findViewById(R.id.searchtext);
		searchtext.addTextChangedListener(textWatcher);
		listview=(ListView) findViewById(R.id.studentsearchlistview);
		list=new ArrayList<SearchShowEntity>();
		alldatas=new ArrayList<SearchShowEntity>();
		adapter=new StudentSearchListAdapter(this, list);
		listview.setAdapter(adapter);
		quit=(Button) findViewById(R.id.quit);
		quit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PushStudentSearchActivity.this.setResult(0, new Intent());
				PushStudentSearchActivity.this.finish();
			}
		});
	}
	
	private void initDatas() {
		for (ClassEntity ce : classes) {
			for (StudentEntity st : ce.getList()) {
				// Each row starts with the same checked state and icon as in the chooser.
				alldatas.add(new SearchShowEntity(st.getId(), st.getName(), ce.getName(), st.isChecked(), st.isChecked()?R.drawable.check:R.drawable.checkempty));
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is intercepted. The caller gets a non-null
		// intent without a studentid.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.setResult(0, new Intent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
			String search=searchtext.getText().toString();
			// list is cleared first, so empty search text shows no rows and leaves the no-data
			// view unchanged.
			list.clear();
			if(!search.equals("")){
			for (SearchShowEntity ssentity: alldatas) {
				// Plain substring match; for example, a search for "an" matches both "Anna" and
				// "Dan", while "An" matches only "Anna".
				if(ssentity.getStudentname().indexOf(search)!=-1){
					list.add(ssentity);
				}
			}
			if(list.size()==0){
				setNoDate(null);
			}else {
				// Hides the no-data view that setNoDate may have shown for an earlier search.
				LinearLayout nodate=(LinearLayout) findViewById(R.id.zwsj);
				nodate.setVisibility(View.GONE);
			}
		}	
		// Runs on every edit, so the emptied list is redrawn too.
		adapter.notifyDataSetChanged();	
		}
	};
}
