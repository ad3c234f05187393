/*
 * An EditText that exposes its right-hand compound drawable, which is index 2 in the left, top,
 * right, bottom array.
 */
package com.dk.mp.core.view.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

public class SearchEditText extends EditText {
	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 右边的图标，没有时为null
	 */
	public Drawable getRightDrawable() {
		return getCompoundDrawables()[2];
	}
}
