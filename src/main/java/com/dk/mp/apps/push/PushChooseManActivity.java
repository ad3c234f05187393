/*
 * Lists groups of contacts and lets the user expand a group to see its members; the groups are
 * classes of students when the intent's type extra is "bj" and departments otherwise. The groups
 * live in the static DataProvider.classes and DataProvider.partment, which the tab container also
 * reads. After each load, the previous check marks are copied onto the fresh data by id. The rows
 * shown are ShowEntity items in list: type 0 is a group row and type 1 is a member row placed
 * under its expanded group. Search results come back through onActivityResult and updateUi, which
 * update the shared state and broadcast to the container.
 */
package com.dk.mp.apps.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dk.mp.apps.push.adapter.ClassListAdapter;
import com.dk.mp.apps.push.data.DataProvider;
import com.dk.mp.apps.push.entity.ClassEntity;
import com.dk.mp.apps.push.entity.ShowEntity;
import com.dk.mp.apps.push.entity.StudentEntity;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.http.HttpAnalysisUtils;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.push.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*******
 * 消息推送 选择联系人
 *
 */
public class PushChooseManActivity extends MyActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private ListView listview;
	/**
	 * Holds the rows currently shown: group rows plus the member rows of any expanded groups. The
	 * adapter is built on this same list, so it is changed in place.
	 */
	private List<ShowEntity> list;
	private ClassListAdapter adapter;
	private LinearLayout search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_contacts_choose);
		
		initview();
		initDatas();
		
	}
	
	private void initview(){
		search = (LinearLayout) findViewById(R.id.search);
		search.setOnClickListener(this);

		listview = (ListView)findViewById(R.id.showlistview);
		list = new ArrayList<ShowEntity>();
		adapter = new ClassListAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}
	
	private void initDatas(){
		if(DeviceUtil.checkNet2(this)) {
			
			showProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", getIntent().getStringExtra("type"));
			HttpClientUtil.post("apps/xxts/getGroupList", map, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(getIntent().getStringExtra("type").equals("bj")){
						// Matching is by group id and then by member id, so a check mark survives
						// only if the item still exists in the new response.
						List<ClassEntity> newlist = HttpAnalysisUtils.getList(responseInfo, ClassEntity.class);
						if(newlist == null || newlist.size() == 0){
							setNoDate(null);
						}

						/**
						 * 保留用户上一次勾选过的数据
						 */
						for(ClassEntity newentity : newlist){
							for(ClassEntity oldentity : DataProvider.classes){
								if(newentity.getId().equals(oldentity.getId())){
									newentity.setChecked(oldentity.isChecked());
									for(StudentEntity newst: newentity.getList()){
										for(StudentEntity oldst : oldentity.getList()){
											if(newst.getId().equals(oldst.getId())){
												newst.setChecked(oldst.isChecked());
											}
										}
									}
								}
							}
						}
						
						// The shared list is cleared and refilled rather than replaced, so other
						// holders of DataProvider.classes see the new data.
						DataProvider.classes.clear();
						DataProvider.classes.addAll(newlist);
						adapter.setClasses(DataProvider.classes);
						list.clear();	
						for(ClassEntity ce : DataProvider.classes){
							ShowEntity se = new ShowEntity(ce.getId(), ce.getName(), 0, false);
							// checknum counts unchecked members. A value of 0 means all are
							// checked and the full size means none are; both are drawn plainly. A
							// mix gets the uncheck background: for example, 2 of 5 checked gives
							// 3. An empty group gives 0.
							int checknum = ce.getList().size();
							for(StudentEntity s : ce.getList()){
								if(s.isChecked()){
									checknum--;
								}
							}
							if(checknum == 0 || checknum == ce.getList().size()){
								se.setBg(0);
							}else{
								se.setBg(R.drawable.uncheck);
							}
							se.setChecked(ce.isChecked());
							list.add(se);
						}
					}else{
						List<ClassEntity> newlist = HttpAnalysisUtils.getList(responseInfo, ClassEntity.class);
						if(newlist == null || newlist.size() == 0){
							setNoDate(null);
						}
						/**
						 * 保留用户上一次勾选过的数据
						 */
						for(ClassEntity newentity : newlist){
							for(ClassEntity oldentity : DataProvider.partment){
								if(newentity.getId().equals(oldentity.getId())){
									newentity.setChecked(oldentity.isChecked());
									for(StudentEntity newst: newentity.getList()){
										for(StudentEntity oldst : oldentity.getList()){
											if(newst.getId().equals(oldst.getId())){
												newst.setChecked(oldst.isChecked());
											}
										}
									}
								}
							}
						}
						
						DataProvider.partment.clear();
						DataProvider.partment.addAll(newlist);
						adapter.setClasses(DataProvider.partment);
						list.clear();	
						for(ClassEntity ce : DataProvider.partment){
							ShowEntity se = new ShowEntity(ce.getId(), ce.getName(), 0, false);
							int checknum = ce.getList().size();
							for(StudentEntity s : ce.getList()){
								if(s.isChecked()){
									checknum--;
								}
							}
							if(checknum == 0 || checknum == ce.getList().size()){
								se.setBg(0);
							}else{
								se.setBg(R.drawable.uncheck);
							}
							se.setChecked(ce.isChecked());
							list.add(se);
						}
					}

					adapter.notifyDataSetChanged();
					hideProgressDialog();
					// 调用广播--显示选择的所有联系人
					BroadcastUtil.sendBroadcast(PushChooseManActivity.this, "dqs_push");
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					hideProgressDialog();
					setErrorDate(null);
				}
			});		
		} else {
			setNoWorkNet();
		}
	}

	@Override
	public void onClick(View v) {
		// The search screen gets a JSON copy of the current tab's groups and reports a single
		// member change back through onActivityResult.
		Intent intent = new Intent(this,PushStudentSearchActivity.class);
		Gson gson = new Gson();
		if(getIntent().getStringExtra("type").equals("bj")){
			intent.putExtra("classes", gson.toJson(DataProvider.classes));
		}else{
			intent.putExtra("classes", gson.toJson(DataProvider.partment));
		}
		startActivityForResult(intent, 0);
	}

		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only group rows react. A group counts as collapsed when the next row is missing or
			// is not a member row.
			if(list.get(position).getType() == 0){
				if(position+1 == list.size() ||list.get(position+1).getType() != 1){
					int p=0;
					// The group's index in adapter.getClasses() equals the number of group rows
					// above it, since expanded member rows are skipped.
					for(int i=0;i<position;i++){
						if(list.get(i).getType() == 0){
							p=p+1;
						}
					}
					List<StudentEntity> students = adapter.getClasses().get(p).getList();
				for(StudentEntity s : students){
					 // Each member is inserted directly below the group row, so the last member
					 // ends up first.
					 list.add(position+1,new ShowEntity(s.getId(), s.getName(), 1, s.isChecked()));
				}
				adapter.notifyDataSetChanged();
				}else{
					// i is not advanced because removing a row shifts the next one into index i.
					// The loop stops at the next group row or at the end.
					for(int i=position+1;i<list.size();){
						if(list.get(i).getType() == 1){
							 list.remove(i);
						}else{
							break;
						}
					}
				adapter.notifyDataSetChanged();	
				}
			}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		String studentid = data.getStringExtra("studentid");
		// A missing ischecked extra counts as checked. Nothing changes when no studentid is
		// returned.
		boolean ischecked = data.getBooleanExtra("ischecked", true);
		if(studentid != null){
			updateUi(studentid,ischecked);
		}
	}
	
	private void updateUi(String studentid,boolean ischecked){
		String classid = "";
		int drawble = 0;
		boolean classchecked = false;
		// Groups are scanned in order, and each non-empty one has its checked state recomputed
		// from its members. The scan stops after the group that contains the student, and that
		// group's state and background feed the visible group row below.
		for(ClassEntity cl : adapter.getClasses()){
			int number = cl.getList().size();
			if(number != 0){
				boolean t = false;
				for(StudentEntity se : cl.getList()){
					if(se.getId().equals(studentid)){
						se.setChecked(ischecked);
						t = true;
						classid = cl.getId();
					}
					if(se.isChecked()){
						number--;
					}
				}
				if(number == 0){
					cl.setChecked(true);
					drawble = 0;
				}else if(number == cl.getList().size()){
					cl.setChecked(false);
					drawble = 0;
				}else{
					cl.setChecked(false);
					drawble = R.drawable.uncheck;
				}
				if(t){
					classchecked = cl.isChecked();
					break;
					}
			}
		}
		// Updates the group row and, if the group is expanded, the member row; the loop ends at
		// the member row.
		for(ShowEntity se : list){
			if(se.getId().equals(classid) && se.getType() == 0){
				se.setChecked(classchecked);
				se.setBg(drawble);
				adapter.notifyDataSetChanged();
			}
			if(se.getId().equals(studentid) && se.getType() == 1){
				se.setChecked(ischecked);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		// The container reacts to this broadcast by returning both group lists as its result and
		// finishing.
		BroadcastUtil.sendBroadcast(this, "dqs_push_search");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
			// Back returns result code 0 with an empty intent instead of the default back
			// handling.
			setResult(0,new Intent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
