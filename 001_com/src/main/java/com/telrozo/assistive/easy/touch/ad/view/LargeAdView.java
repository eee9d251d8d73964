/*
 * Shows one native ad in a layout given either in XML or through setLayoutRes, and looks up the
 * layout's children with ids poster, desc, icon, name, rating and btn once after inflating.
 * setDuNativeAd copies the ad's image, short description, icon, title, call-to-action and rating
 * into those children, then registers the whole view with the ad object. Every setter needs a
 * layout to have been inflated first and needs its own child id to be present in that layout, or
 * its field stays null.
 */
package com.telrozo.assistive.easy.touch.ad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.duapps.ad.DuNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrozo.assistive.easy.touch.R;

public class LargeAdView extends FrameLayout {

	private ImageView posterView;
	private TextView descView;
	private ImageView iconView;
	private TextView nameView;
	private RatingBar ratingBar;
	private TextView buttonView;

	public LargeAdView(Context context) {
		this(context, null);
	}

	public LargeAdView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public LargeAdView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		// Styled values come from both the XML attributes and the default style. The array is
		// recycled after the loop, so nothing may be read from it later.
		final TypedArray array = getContext().obtainStyledAttributes(attr, R.styleable.LargeAdView, defStyle, 0);
		int n = array.getIndexCount();
		for (int i = 0; i < n; i++) {
			int index = array.getIndex(i);
			switch (index) {
			// The layout's resource id is inflated into this view, and a missing value (0)
			// inflates nothing.
			case R.styleable.LargeAdView_vb_large_ad_layout: {
				setLayoutRes(array.getResourceId(index, 0));
			}
				break;

			default:
				break;
			}
		}
		array.recycle();
	}

	/**
	 * @see #setLayoutRes(int)
	 */
	public void setBtnText(String custom) {
		this.buttonView.setText(custom);
	}

	/**
	 * @see #setLayoutRes(int)
	 */
	public void setDescText(String custom) {
		this.descView.setText(custom);
	}

	public void setDuNativeAd(DuNativeAd duNativeAd) {
		this.setVisibility(View.VISIBLE);
		this.setPosterUrl(duNativeAd.getImageUrl());
		this.setDescText(duNativeAd.getShortDesc());
		this.setIconUrl(duNativeAd.getIconUrl());
		this.setName(duNativeAd.getTitle());
		this.setBtnText(duNativeAd.getCallToAction());
		this.setRatingBar(duNativeAd.getRatings());
		// This runs only after every field is filled, and it passes this whole frame rather than a
		// single child to the ad object.
		duNativeAd.registerViewForInteraction(this);
	}

	/**
	 * @see #setLayoutRes(int)
	 */
	public void setIconUrl(String custom) {
		// Loading goes through the image loader's shared instance, which fetches the URL and sets
		// the result on the given view.
		ImageLoader.getInstance().displayImage(custom, this.iconView);
	}

	/**
	 * @param resId
	 *            支持6种自定义view，控件id需为 poster、desc、icon、name、rating、btn
	 */
	public void setLayoutRes(int resId) {
		if (resId != 0) {
			// Inflating with attachToRoot true adds the layout's views as children of this frame.
			// A second call adds a second set of children, and findViews then picks the first
			// match for each id.
			LayoutInflater.from(getContext()).inflate(resId, this, true);
			findViews();
		}
	}

	/**
	 * @see #setLayoutRes(int)
	 */
	public void setName(String name) {
		this.nameView.setText(name);
	}

	/**
	 * @see #setLayoutRes(int)
	 */
	public void setPosterUrl(String url) {
		ImageLoader.getInstance().displayImage(url, this.posterView);
	}

	/**
	 * @see #setLayoutRes(int)
	 */
	public void setRatingBar(float rating) {
		this.ratingBar.setRating(rating);
	}

	private void findViews() {
		// With no children there is nothing to look up, so the fields keep their earlier values.
		if (getChildCount() == 0)
			return;
		posterView = (ImageView) findViewById(R.id.poster);
		descView = (TextView) findViewById(R.id.desc);
		iconView = (ImageView) findViewById(R.id.icon);
		nameView = (TextView) findViewById(R.id.name);
		ratingBar = (RatingBar) findViewById(R.id.rating);
		buttonView = (TextView) findViewById(R.id.btn);
	}
}
