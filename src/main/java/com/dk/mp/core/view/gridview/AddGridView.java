package com.dk.mp.core.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AddGridView extends GridView {
	public AddGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** As tall as all its rows, so that a scrolling page shows every cell. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
