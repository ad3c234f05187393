/*
 * Adds to ListView a header whose text shows while a refresh runs and a footer text that loads
 * more when tapped. Both report to one IXListViewListener. A downward drag released at the top
 * shows the header text and calls onRefresh. A footer tap shows a loading text and calls
 * onLoadMore. The caller undoes these with stopRefresh and stopLoadMore.
 */
package com.dk.mp.core.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * ListView with a header row, so item positions start at 1, and a load-more footer. Pulling the
 * top of the list down refreshes it.
 */
public class XListView extends ListView {
	private IXListViewListener listener;
	private TextView headerText, footerText;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.core_xlistview_header, this, false);
		headerText = (TextView) header.findViewById(R.id.xlistview_header_text);
		// The header is not selectable. The footer text stays hidden until setPullLoadEnable(true)
		// or showFooter is called.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.core_xlistview_footer, this, false);
		footerText = (TextView) footer.findViewById(R.id.xlistview_footer_text);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing until a listener is set; once set, the loading text stays until
				// stopLoadMore resets it.
				if (listener != null) {
					footerText.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
		hideFooter();
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable) {
			showFooter();
		} else {
			hideFooter();
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void showFooter() {
		footerText.setVisibility(View.VISIBLE);
	}

	public void hideFooter() {
		// Only the text is hidden; the footer view itself stays in the list and still counts in
		// the adapter.
		footerText.setVisibility(View.GONE);
	}

	public void stopRefresh() {
		headerText.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		footerText.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null && getFirstVisiblePosition() == 0
				&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
			headerText.setVisibility(View.VISIBLE);
			listener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void stopLoad();

		void getList();
	}
}
