/*
 * Shows the accessibility guide layout inside the dimmed, centered guide window that GuideActivity
 * sets up.
 */
package com.telrozo.assistive.easy.touch.guide;

import android.os.Bundle;

import com.telrozo.assistive.easy.touch.R;

public class AccessibilityGuideActivity extends GuideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accessibility_guide);
	}
}
