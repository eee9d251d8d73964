/*
 * Reusable guide card. It inflates a fixed layout into itself: a title, two sections that each
 * have a title and content, and an OK button. It then fills in or hides those views from XML
 * attributes. Taps on OK go to one listener set by the host, which GuideActivity uses to close the
 * screen.
 */
package com.telrozo.assistive.easy.touch.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrozo.assistive.easy.touch.R;

public class GuideLayout extends FrameLayout implements View.OnClickListener {

	private TextView titleView;
	private TextView firstTitleView;
	private TextView firstContentView;
	private TextView secondTitleView;
	private TextView secondContentView;
	private OnClickListener okClickListener;

	public GuideLayout(Context context) {
		this(context, null);
	}

	public GuideLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GuideLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Views must be inflated and bound before attributes are applied, because applyAttributes
		// writes straight into the bound TextViews and would hit null fields otherwise.
		LayoutInflater.from(context).inflate(R.layout.guide_comm_layout, this, true);
		bindViews();
		applyAttributes(attrs, defStyle);
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.title);
		firstTitleView = (TextView) findViewById(R.id.first_title);
		firstContentView = (TextView) findViewById(R.id.first_content);
		secondTitleView = (TextView) findViewById(R.id.second_title);
		secondContentView = (TextView) findViewById(R.id.second_content);
		findViewById(R.id.ok).setOnClickListener(this);
	}

	private void applyAttributes(AttributeSet attrs, int defStyle) {
		if (attrs != null) {
			// getIndexCount covers only attributes actually present, so unset ones leave the
			// inflated layout's default text and visibility untouched.
			TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GuideLayout, defStyle, 0);
			int count = attributes.getIndexCount();
			for (int i = 0; i < count; i++) {
				int attribute = attributes.getIndex(i);
				switch (attribute) {
					case R.styleable.GuideLayout_guide_title:
						titleView.setText(attributes.getString(attribute));
						break;
					case R.styleable.GuideLayout_guide_first_title:
						firstTitleView.setText(attributes.getString(attribute));
						break;
					case R.styleable.GuideLayout_guide_first_content:
						firstContentView.setText(attributes.getString(attribute));
						break;
					case R.styleable.GuideLayout_guide_second_title:
						secondTitleView.setText(attributes.getString(attribute));
						break;
					case R.styleable.GuideLayout_guide_second_content:
						secondContentView.setText(attributes.getString(attribute));
						break;
					// The hide flags act on presence alone. The attribute's value is never read,
					// so even a false value hides the section.
					case R.styleable.GuideLayout_guide_hide_first:
						firstTitleView.setVisibility(GONE);
						firstContentView.setVisibility(GONE);
						break;
					case R.styleable.GuideLayout_guide_hide_second:
						secondTitleView.setVisibility(GONE);
						secondContentView.setVisibility(GONE);
						break;
				}
			}
			// The TypedArray is recycled once every index has been read and must not be touched
			// after this.
			attributes.recycle();
		}
	}

	public void setOnOkClickListener(OnClickListener listener) {
		okClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok:
				// If no listener has been set, tapping OK does nothing.
				if (okClickListener != null) {
					okClickListener.onClick(v);
				}
				break;
		}
	}
}
