/*
 * Binds each Questionnaire to a row with its title, formatted end date and a state label, and
 * caches the row's text views in a ViewHolder kept as the view tag. The type passed to the
 * constructor stays fixed for the adapter's life and, when it is "yb", overrides each item's over
 * flag.
 */
package com.dk.mp.apps.questionnaire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.apps.questionnaire.R;
import com.dk.mp.apps.questionnaire.entity.Questionnaire;
import com.dk.mp.core.util.TimeUtils;

import java.util.List;

/**
 * 问卷列表的行：标题、结束日期和状态。type为"yb"时显示已投票，否则按over显示已结束或进行中
 */
public class QuestionnaireAdapter extends BaseAdapter {
	private Context context;
	private List<Questionnaire> list;
	/**
	 * Compared with "yb" on every bind. Any other value, including null, lets each item's over
	 * flag choose the label.
	 */
	private String type;

	public QuestionnaireAdapter(Context context, List<Questionnaire> list, String type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	public void setList(List<Questionnaire> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Questionnaire getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.questionnaire_list_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.questionnaire_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.questionnaire_item_time);
			holder.state = (TextView) convertView.findViewById(R.id.questionnaire_item_state);
			// The holder is stored on the view so that a recycled row skips the three findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Questionnaire q = list.get(position);
		holder.title.setText(q.getTitle());
		holder.time.setText("结束时间：" + TimeUtils.formatDate(q.getTime()));
		if ("yb".equals(type)) {
			holder.state.setText("已投票");
		} else if ("true".equals(q.getOver())) {
			holder.state.setText("已结束");
		} else {
			holder.state.setText("进行中");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView title, time, state;
	}
}
