package com.telrozo.commcore.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrozo.commcore.CommResources;

/**
 * Title bar of vb_title_layout: a back control, the text_title text and an optional view on the
 * right side.
 */
public class TitleLayout extends FrameLayout implements View.OnClickListener {
	private TextView titleView;
	private FrameLayout rightLayout;
	private Activity backFinishActivity;

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(CommResources.Layout.vb_title_layout, this, true);
		titleView = (TextView) findViewById(CommResources.Id.title);
		rightLayout = (FrameLayout) findViewById(CommResources.Id.custom);
		findViewById(CommResources.Id.icon).setOnClickListener(this);

		TypedArray arr = context.obtainStyledAttributes(attrs, CommResources.Styleable.TitleLayout);
		titleView.setText(arr.getString(CommResources.Styleable.TitleLayout_text_title));
		int rightRes = arr.getResourceId(CommResources.Styleable.TitleLayout_vb_title_layout_right_layout_res, 0);
		if (rightRes != 0) {
			setRightLayoutView(LayoutInflater.from(context).inflate(rightRes, rightLayout, false));
		}
		arr.recycle();
	}

	/**
	 * The back control finishes this activity.
	 */
	public void setOnBackFinishActivity(Activity activity) {
		this.backFinishActivity = activity;
	}

	/**
	 * Replaces the right side's view; it gets the right container's margin layout params.
	 */
	public void setRightLayoutView(View view) {
		rightLayout.removeAllViews();
		rightLayout.addView(view);
	}

	@Override
	public void onClick(View v) {
		if (backFinishActivity != null) {
			backFinishActivity.finish();
		}
	}
}
