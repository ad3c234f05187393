/*
 * Binds search results, showing a checkbox, student name and class name for each row, and turns
 * the first checkbox change into the hosting activity's result. The adapter is its own checkbox
 * listener. onCheckedChanged casts the context to Activity, sets result code 1 with "studentid"
 * and "ischecked" extras, and finishes it, so one tap ends the search. The context must therefore
 * be an Activity.
 */
package com.dk.mp.apps.push.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dk.mp.apps.push.entity.SearchShowEntity;
import com.dk.mp.push.R;

import java.util.List;

public class StudentSearchListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{
	
	private List<SearchShowEntity> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private Context context;

	public StudentSearchListAdapter(Context context, List<SearchShowEntity> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listItems = listItems;
		
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ItemView();
			// 获取列表项布局
			convertView = listContainer.inflate(R.layout.push_search_item, null);

			// 初始化组件
			listItemView.check = (CheckBox) convertView.findViewById(R.id.check);
			listItemView.studentname = (TextView) convertView.findViewById(R.id.studentname);
			listItemView.classname = (TextView) convertView.findViewById(R.id.classname);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ItemView) convertView.getTag();
		}
		
		// 事件
		// a recycled row still carries the listener; detach it so binding does not count as a user check
		listItemView.check.setOnCheckedChangeListener(null);
		// State and icon come from the entity; the entity itself is not updated because the
		// activity closes on change.
		listItemView.check.setChecked(listItems.get(position).isChecked());
		// The student id in the tag is what onCheckedChanged returns to the caller.
		listItemView.check.setTag(listItems.get(position).getStudentid());
		listItemView.check.setBackgroundResource(listItems.get(position).getBg());
		listItemView.studentname.setText(listItems.get(position).getStudentname());
		listItemView.classname.setText(listItems.get(position).getClassname());
		
		// Reattached only after binding, so only a user tap reaches onCheckedChanged.
		listItemView.check.setOnCheckedChangeListener(this);
		
		return convertView;
	}
	/**
	 * Result code 1 separates a pick from the code 0 used by back and quit, and isChecked is the
	 * new state after the tap.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((Activity)context).setResult(1, new Intent().putExtra("studentid", buttonView.getTag().toString()).putExtra("ischecked", isChecked));
		((Activity)context).finish();
	}
	public final class ItemView { // 自定义控件集合

		public CheckBox check;
		public TextView studentname;
		public TextView classname;
	}
}
