package com.telrozo.commcore.view.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrozo.commcore.CommResources;

/**
 * A spinning indicator over its loadingText.
 */
public class PwdLoadingView extends LinearLayout {

	public PwdLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		TextView textView = new TextView(context);
		TypedArray arr = context.obtainStyledAttributes(attrs, CommResources.Styleable.PwdLoadingView);
		String text = arr.getString(CommResources.Styleable.PwdLoadingView_loadingText);
		arr.recycle();
		textView.setText(text != null ? text : context.getString(CommResources.Strings.txt_loading));
		addView(textView);
	}
}
