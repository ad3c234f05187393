/*
 * Hosts several activities as tabs inside one ActivityGroup. onCreate sets the layout; the caller
 * then sets the title with setTitle and the tab list with setTabs. Each tab click calls showTab,
 * which starts or resumes that tab's activity through the LocalActivityManager and places its
 * window in the content frame. Windows of tabs shown earlier stay in the frame, only hidden.
 */
package com.dk.mp.core.view.tab;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar, a row of tabs and the window of the chosen tab's screen, which runs embedded in
 * this group without a title bar of its own.
 */
@SuppressWarnings("deprecation")
public class MyTabActivity extends ActivityGroup {
	private LinearLayout tabs;
	private FrameLayout tabContent;
	private List<TextView> tabViews = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_tab);
		tabs = (LinearLayout) findViewById(R.id.tabs);
		tabContent = (FrameLayout) findViewById(R.id.tab_content);
		// Back closes the whole group, not only the current tab.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 标题，showBack为false时不显示返回
	 */
	public void setTitle(String title, boolean showBack) {
		((TextView) findViewById(R.id.title)).setText(title);
		// INVISIBLE keeps the button's space in the layout.
		findViewById(R.id.back).setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 每个名称一个标签，点击时显示对应Intent的界面；先显示第一个
	 */
	public void setTabs(final List<String> names, final List<Intent> intents) {
		// names and intents are paired by index, so intents needs at least as many entries as
		// names. An empty names list fails at the first showTab with IndexOutOfBoundsException.
		for (int i = 0; i < names.size(); i++) {
			final int index = i;
			TextView tab = new TextView(this);
			tab.setText(names.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(names.get(index), intents.get(index), index);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			tabViews.add(tab);
		}
		showTab(names.get(0), intents.get(0), 0);
	}

	private void showTab(String name, Intent intent, int index) {
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setSelected(i == index);
			tabViews.get(i).setTextColor(i == index ? 0xFF2196F3 : 0xFF666666);
		}
		// The tab name is the id under which LocalActivityManager keeps the activity, so returning
		// to a tab can resume the one already started.
		View decor = getLocalActivityManager().startActivity(name, intent).getDecorView();
		View bar = decor.findViewById(R.id.title_bar);
		if (bar != null) {
			bar.setVisibility(View.GONE); // the group's own title bar stands above the tabs
		}
		// hidden tabs stay attached, so that their lists hear data changes and lay them out when shown
		for (int i = 0; i < tabContent.getChildCount(); i++) {
			tabContent.getChildAt(i).setVisibility(View.GONE);
		}
		// A window already in the frame is only shown again; adding it a second time would throw,
		// because a view may have only one parent.
		if (decor.getParent() != tabContent) {
			tabContent.addView(decor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		decor.setVisibility(View.VISIBLE);
	}

	/**
	 * color is an ARGB int, as setTextColor takes it, not a resource id.
	 */
	public void setRightText(String text, View.OnClickListener listener, int color) {
		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setText(text);
		rightText.setTextColor(color);
		rightText.setOnClickListener(listener);
	}
}
