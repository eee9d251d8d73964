/*
 * Base screen for guide pop-ups. It dims the whole window behind its content, slides in and out
 * with custom animations, and centers the inflated layout at full width and content height. Every
 * setContentView form passes through the two-argument form. That form wires a GuideLayout's OK
 * button back to this activity, so a tap finishes it.
 */
package com.telrozo.assistive.easy.touch.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.base.EasyActivity;

public class GuideActivity extends EasyActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_in_anim, 0);
		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
		// The leading 99 is the alpha byte, so this is partly see-through black and the screen
		// behind stays visible but dimmed.
		contentView.setBackgroundColor(Color.parseColor("#99000000"));
		applyStatusBarPaddingById(android.R.id.content);

		// Only horizontal padding is set, so the centered card keeps its own height.
		int paddingH = getResources().getDimensionPixelOffset(R.dimen.guide_comm_padding);
		getContentFrame().setPadding(paddingH, 0, paddingH, 0);
	}

	@Override
	public void finish() {
		super.finish();
		// This runs after super.finish, so the exit animation replaces the default closing
		// transition.
		overridePendingTransition(0, R.anim.activity_out_anim);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		// Only a GuideLayout root gets the OK listener; other roots are shown without this wiring.
		if (view instanceof GuideLayout) {
			((GuideLayout) view).setOnOkClickListener(this);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated with a null parent, so its root's own layout params are dropped
		// and the centered wrap-content params below apply instead.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null, false), createLayoutParams());
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, createLayoutParams());
	}

	private FrameLayout.LayoutParams createLayoutParams() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
