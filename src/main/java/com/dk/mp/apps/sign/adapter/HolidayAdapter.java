/*
 * Adapter that shows holiday sign-in entries as rows holding a name, a time and an action button.
 * The button's label, color and click action depend on the entry's status string. With status "0"
 * the button is blue and a click opens SignDetailsActivity with type "holiday" and the entry as
 * JSON. With "1" it is grey, reads as ended and shows a message when clicked. With "-1" it is grey
 * with the start label and a click does nothing.
 */
package com.dk.mp.apps.sign.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dk.mp.apps.sign.R;
import com.dk.mp.apps.sign.entity.HolidayEntity;
import com.dk.mp.apps.sign.ui.SignDetailsActivity;
import com.dk.mp.core.activity.dialog.MsgDialog;
import com.google.gson.Gson;

import java.util.List;

public class HolidayAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	/** 签到列表 */
	private List<HolidayEntity> list;

	/**
	 * 签到
	 * 
	 * @param context
	 * @param list
	 */
	public HolidayAdapter(Context context, List<HolidayEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HolidayEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused; the holder keeps the looked-up views in the row's tag
		// so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sign_holiday_item, parent, false);
			holder.holidayname = (TextView) convertView.findViewById(R.id.holidayname);
			holder.holidaytime = (TextView) convertView.findViewById(R.id.holidaytime);
			holder.dobegin = (Button) convertView.findViewById(R.id.doHolidaybegin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.holidayname.setText(list.get(position).getName());
		holder.holidaytime.setText(list.get(position).getTime());
		// Status is compared as a string, so "0", "1" and "-1" must arrive from the server exactly
		// in that form.
		if (list.get(position).getStatus().equals("0")) {
			holder.dobegin.setTextColor(Color.rgb(33, 150, 243));
			holder.dobegin.setText("开始签到");
		} else if (list.get(position).getStatus().equals("1")) {
			holder.dobegin.setTextColor(Color.rgb(156, 156, 156));
			holder.dobegin.setText("签到已结束");
		} else if (list.get(position).getStatus().equals("-1")) {
			holder.dobegin.setTextColor(Color.rgb(156, 156, 156));
			holder.dobegin.setText("开始签到");
		}
		// A new listener is attached on every bind so that it captures this row's position and not
		// the one a recycled row last showed.
		holder.dobegin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).getStatus().equals("0")) {
					Gson gson = new Gson();
					Intent intent = new Intent(context, SignDetailsActivity.class);
					intent.putExtra("type", "holiday");
					// The entry is passed as a Gson JSON string under "info", so the receiving
					// screen has to parse it back.
					intent.putExtra("info", gson.toJson(list.get(position)));
					context.startActivity(intent);
				}
				else if(list.get(position).getStatus().equals("1"))
				{
					MsgDialog.showOrgin(context, "签到已结束哦");
				}
			}
		});
		return convertView;
	}

	/**
	 * Static nested class, so it keeps no reference to the adapter.
	 */
	private static class ViewHolder {
		// 签到课程名字
		TextView holidayname;
		// 签到时间
		TextView holidaytime;
		// 开始签到
		Button dobegin;
	}
}
