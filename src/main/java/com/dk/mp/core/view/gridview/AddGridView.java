package com.dk.mp.core.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AddGridView extends GridView {
	public AddGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
