/*
 * An EditText that adds nothing; its only constructor passes the layout attributes through.
 */
package com.evrelia.itaxi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 布局中使用的输入框
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
