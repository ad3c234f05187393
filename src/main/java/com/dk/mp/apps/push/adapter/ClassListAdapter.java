/*
 * Draws a flat list of ShowEntity rows, where type 0 rows are class headers and type 1 rows are
 * the students following their header. Checkbox taps are kept in step with the ClassEntity tree in
 * classes. A header tap copies its new state to the student rows after it and to the matching
 * class and all its students. A student tap updates that student, recounts its class, and marks
 * the header above it full, partial or empty. Every tap broadcasts "dqs_push", and setClasses must
 * have been called before any tap.
 */
package com.dk.mp.apps.push.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.apps.push.entity.ClassEntity;
import com.dk.mp.apps.push.entity.ShowEntity;
import com.dk.mp.apps.push.entity.StudentEntity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.push.R;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {

	private List<ShowEntity> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private Context context;
	private List<ClassEntity> classes;

	public ClassListAdapter(Context context, List<ShowEntity> listItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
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
			convertView = listContainer.inflate(R.layout.push_check_item, null);

			// 初始化组件
			listItemView.check = (CheckBox) convertView.findViewById(R.id.check);
			listItemView.content = (TextView) convertView.findViewById(R.id.content);
			listItemView.imageview = (ImageView) convertView.findViewById(R.id.pushimageView);
			listItemView.view = (TextView) convertView.findViewById(R.id.pushview);
			listItemView.classlayout = (LinearLayout) convertView.findViewById(R.id.classline);
			listItemView.studentlayout = (LinearLayout) convertView.findViewById(R.id.studentline);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ItemView) convertView.getTag();
		}

		// 事件
		listItemView.check.setChecked(listItems.get(position).isChecked());
		// A bg of 0 means no override, so the icon follows the checked state. A non-zero bg, such
		// as the partial icon, takes precedence.
		if (listItems.get(position).getBg() == 0) {
			if (listItems.get(position).isChecked()) {
				listItemView.check.setBackgroundResource(R.drawable.check);
			} else {
				listItemView.check.setBackgroundResource(R.drawable.checkempty);
			}
		} else {
			listItemView.check.setBackgroundResource(listItems.get(position).getBg());
		}
		// The position is stored in the tag so the click listener can find its row after views are
		// recycled.
		listItemView.check.setTag(position);
		listItemView.content.setText(listItems.get(position).getName());
		listItemView.content.setTag(listItems.get(position).getId());
		if (listItems.get(position).getType() == 1) {
			listItemView.view.setVisibility(View.VISIBLE);
			listItemView.imageview.setVisibility(View.INVISIBLE);
			listItemView.classlayout.setVisibility(View.GONE);
			listItemView.studentlayout.setVisibility(View.VISIBLE);
		} else {
			listItemView.view.setVisibility(View.GONE);
			listItemView.imageview.setVisibility(View.VISIBLE);
			listItemView.classlayout.setVisibility(View.VISIBLE);
			listItemView.studentlayout.setVisibility(View.GONE);
			// A header followed by a student row shows the up arrow, otherwise the down arrow.
			if ((position + 1) < listItems.size() && listItems.get(position + 1).getType() == 1) {
				
				listItemView.imageview.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.up, null));
			} else {
				listItemView.imageview.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.down, null));
			}

		}

		// 设置按钮监听为该item的监听
		listItemView.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = Integer.valueOf(v.getTag().toString());
				listItems.get(index).setChecked(!listItems.get(index).isChecked());// 改变状态
				// Resets the override on the tapped row, clearing any partial icon it had.
				listItems.get(index).setBg(0);
				if (listItems.get(index).getType() == 0) {
					if (index + 1 != listItems.size() && listItems.get(index + 1).getType() == 1) {
						// Stops at the list end or the next header, so only this class's student
						// rows change.
						for (int i = index + 1; i != listItems.size() && listItems.get(i).getType() == 1; i++) {
							listItems.get(i).setChecked(listItems.get(index).isChecked());
						}
					}
					notifyDataSetChanged();
					for (ClassEntity c : classes) {
						if (c.getId().equals(listItems.get(index).getId())) {
							c.setChecked(listItems.get(index).isChecked());
							for (StudentEntity s : c.getList()) {
								s.setChecked(listItems.get(index).isChecked());
							}
							break;
						}
					}
				} else {
					int checknum = 0;
					// If no class contains the tapped id, cla stays this fresh entity.
					ClassEntity cla = new ClassEntity();
					for (ClassEntity c : classes) {
						boolean found = false;
						for (StudentEntity s : c.getList()) {
							if (s.getId().equals(listItems.get(index).getId())) {
								cla = c;
								s.setChecked(listItems.get(index).isChecked());
								found = true;
								break;
							}
						}
						if (found) {
							break;
						}
					}

					for (StudentEntity sen : cla.getList()) {
						if (sen.isChecked()) {
							checknum++;
						}
					}
					// With 3 students: 2 checked leaves the class unchecked and gives the header
					// the partial icon, 3 checked marks it checked with bg 0, and 0 checked leaves
					// it unchecked with bg 0.
					if (checknum < cla.getList().size()) {// 点击的是学生姓名，所以全选和带杠默认为false
						cla.setChecked(false);
					} else {
						cla.setChecked(true);
					}
					// Walks upward to the nearest header, which is the tapped student's class
					// because students follow their header.
					for (int j = index; j >= 0; j--) {// 向上全选和带杠取消或者选中
						if (listItems.get(j).getType() == 0) {
							listItems.get(j).setChecked(checknum == cla.getList().size());
							if (checknum > 0 && checknum < cla.getList().size()) {
								listItems.get(j).setBg(R.drawable.uncheck);
							} else {
								listItems.get(j).setBg(0);
							}
							break;
						}
					}
					notifyDataSetChanged();
				}
				// Sent after every tap, whether a header or a student row.
				BroadcastUtil.sendBroadcast(context, "dqs_push");
			}
		});

		return convertView;
	}

	public List<ClassEntity> getClasses() {
		return classes;
	}

	public void setClasses(List<ClassEntity> classes) {
		this.classes = classes;
	}

	public final class ItemView { // 自定义控件集合

		public CheckBox check;
		public TextView content;
		public TextView view;
		public ImageView imageview;
		public LinearLayout classlayout;
		public LinearLayout studentlayout;
	}

}
