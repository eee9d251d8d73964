/*
 * Builds one settings row of fixed itemHeight: a title, an optional subtitle stacked under it, and
 * an optional summary view at the right edge whose kind setSummaryType picks by code, with 5
 * handled like 1. For code 3 the summary is a checkbox bound to a boolean in PreferenceStore under
 * summaryKey. A tap on the row stores the flipped value and asks the OnCheckChangeListener, then
 * rolls the store back or ticks the box, whose change listener writes the value again.
 * PreferenceStore must be set up before a code-3 row is inflated with attributes or its checkbox
 * is used, since getInstance throws until then.
 */
package com.telrozo.commcore.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrozo.commcore.CommResources;
import com.telrozo.commcore.util.StatusBarUtils;

public class SettingItemLayout extends FrameLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	public static interface OnCheckChangeListener {

		/**
		 * Called by onClick after the new value is already stored; returning false restores the
		 * previous value and leaves the box as it was.
		 */
		boolean onCheck(SettingItemLayout view, String key, boolean isChecked);

	}

	private static final String TAG = SettingItemLayout.class.getSimpleName();
	private TextView titleView;
	/**
	 * Starts at 0, meaning no summary; setSummaryType ignores a repeat of the current code.
	 */
	private int summaryType = 0;
	private View summaryView;
	private int itemHeight;
	/**
	 * Set only by applyCheckedValue, and only for code 3; onClick and setChecked write under this
	 * key.
	 */
	private String summaryKey;
	private OnCheckChangeListener checkChangeListener;

	private TextView subTextView;

	public SettingItemLayout(Context context) {
		this(context, null);
	}

	public SettingItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setWillNotDraw(false);
		// Clickable from the start, so the row takes touches and shows a pressed background even
		// before enableClick registers a listener.
		setClickable(true);

		initViews();

		// Runs after initViews because the text, icon and size attributes write into titleView.
		readAttributes(attrs, defStyle);
	}

	private void initViews() {
		itemHeight = getContext().getResources().getDimensionPixelOffset(
				CommResources.Dimen.zns_ml_item_height);

		int horizontalPadding = getResources().getDimensionPixelOffset(
				CommResources.Dimen.zns_ml_item_padding_horizontal);
		// Only horizontal padding is set, since onMeasure fixes the height to itemHeight.
		setPadding(horizontalPadding, 0, horizontalPadding, 0);

		titleView = new TextView(getContext());
		titleView.setTextColor(Color.parseColor("#1c1c1c"));
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		addView(titleView, lp);
	}

	private void readAttributes(AttributeSet attrs, int defStyle) {

		if (attrs != null) {
			TypedArray arr = getContext().getTheme()
					.obtainStyledAttributes(attrs,
							CommResources.Styleable.MoneyLockItem, defStyle, 0);

			int cnt = arr.getIndexCount();

			// TextUtils.isEmpty treats the empty default as missing, so a code-3 row without
			// summary_key throws below.
			String key = "";
			boolean defaultValue = false;

			String subText = null;

			float subTitleSize = 0;
			float titleSize = 0;

			// Local copy of the summary_type attribute, kept for the checkbox step after the loop;
			// it shadows the field.
			int summaryType = 0;

			for (int i = 0; i < cnt; i++) {
				int index = arr.getIndex(i);

				if (index == CommResources.Styleable.MoneyLockItem_text) {
					setText(arr.getString(index));
				} else if (index == CommResources.Styleable.MoneyLockItem_summary_type) {
					summaryType = arr.getInt(index, 0);
					setSummaryType(summaryType);
				} else if (index == CommResources.Styleable.MoneyLockItem_summary_text) {
					setSummaryText(arr.getString(index));
				} else if (index == CommResources.Styleable.MoneyLockItem_icon_src) {
					setIconDrawable(arr.getDrawable(index));
				} else if (index == CommResources.Styleable.MoneyLockItem_summary_icon) {
					setSummaryIconDrawable(arr.getDrawable(index));
				} else if (index == CommResources.Styleable.MoneyLockItem_summary_layout) {
					setSummaryLayout(arr.getResourceId(index, 0));
				} else if (index == CommResources.Styleable.MoneyLockItem_pressed) {
					setDefaultPressedSelector(arr.getBoolean(index, false));
				} else if (index == CommResources.Styleable.MoneyLockItem_summary_key) {
					key = arr.getString(index);
				} else if (index == CommResources.Styleable.MoneyLockItem_summary_def_value) {
					defaultValue = arr.getBoolean(index, false);
				} else if (index == CommResources.Styleable.MoneyLockItem_subtitle_text) {
					subText = arr.getString(index);
				} else if (index == CommResources.Styleable.MoneyLockItem_text_size) {
					titleSize = arr.getDimensionPixelOffset(index, 0);
					setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
				} else if (index == CommResources.Styleable.MoneyLockItem_subtitle_size) {
					subTitleSize = arr.getDimensionPixelOffset(index, 0);
				}
			}
			// Applied after the loop so subtitle_size works wherever it falls among the
			// attributes, because setSubTextSize needs the subtitle to exist.
			if (!TextUtils.isEmpty(subText)) {
				setSubText(subText);
				if (subTitleSize > 0)
					setSubTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);
			}
			// The stored value wins when the key exists, otherwise summary_def_value is used;
			// applyCheckedValue sets it without writing it back.
			if (summaryType == 3) {
				if (!TextUtils.isEmpty(key)) {
					boolean savedValue = false;
					if (PreferenceStore.getInstance().contains(key)) {
						savedValue = PreferenceStore.getInstance()
								.getBoolean(key, defaultValue);
					} else {
						savedValue = defaultValue;
					}
					applyCheckedValue(key, savedValue);
				} else {
					throw new IllegalStateException(
							"must set shared preference key");
				}
			}

			arr.recycle();
		}

	}

	private int[] computeIconSize(Drawable drawable, ImageView.ScaleType scaleType) {

		// Icons aim at two thirds of the row height, so itemHeight 150 gives 100.
		int fixedHeight = (int) (itemHeight * 2 / (float) 3);
		int width = 0, height = 0;

		{
			// FIT_XY always scales to that height and keeps the aspect ratio, so a 48x48 icon
			// becomes 100x100.
			if (scaleType == ImageView.ScaleType.FIT_XY) {
				height = fixedHeight;
				width = (int) (height * 1f * drawable.getIntrinsicWidth() / drawable
						.getIntrinsicHeight());
			} else {
				// Other scale types only shrink: a 60x200 icon becomes 30x100, while a 48x48 one
				// stays 48x48.
				boolean needFit = drawable.getIntrinsicHeight() > fixedHeight;
				height = needFit ? fixedHeight : drawable.getIntrinsicHeight();
				width = needFit ? (int) (height * 1f
						* drawable.getIntrinsicWidth() / drawable
						.getIntrinsicHeight()) : drawable.getIntrinsicWidth();
			}

		}

		return new int[] { width, height };
	}

	private View ensureSummaryText() {
		return createSummaryText();
	}

	private TextView createSummaryText() {
		TextView textView;

		// An existing TextView summary is reused after its text and compound drawables are
		// cleared, so switching between the text and arrow types keeps one view; otherwise a new
		// one is added at the right.
		if (summaryView != null && TextView.class.isInstance(summaryView)) {
			textView = TextView.class.cast(summaryView);
			textView.setCompoundDrawables(null, null, null, null);
			textView.setText("");
		} else {
			textView = new TextView(getContext());
			textView.setTextColor(Color.parseColor("#a8a8a8"));
			textView.setTextSize(16);
			textView.setGravity(Gravity.CENTER_VERTICAL);

			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);

			textView.setCompoundDrawablePadding(StatusBarUtils.dpToPx(
					getContext(), 10));

			addView(textView, createEndLayoutParams());
		}

		return textView;
	}

	private LayoutParams createEndLayoutParams() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

		return lp;
	}

	private View createArrowSummary() {
		TextView textView = createSummaryText();
		Drawable drawable = getResources().getDrawable(
				CommResources.Drawable.zns_ml_right_arrow);

		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			textView.setCompoundDrawables(null, null, drawable, null);
		}
		return textView;
	}

	private View createCheckBox() {
		CheckBox checkbox = new CheckBox(getContext());
		// Not clickable, so taps reach the row's onClick, which consults the OnCheckChangeListener
		// before the box changes.
		checkbox.setClickable(false);
		checkbox.setChecked(false);
		checkbox.setButtonDrawable(CommResources.Drawable.selector_checkbox);
		// onCheckedChanged persists changes while this listener is attached; applyCheckedValue and
		// setChecked detach it briefly.
		checkbox.setOnCheckedChangeListener(this);
		addView(checkbox, createEndLayoutParams());

		return checkbox;
	}

	private void ensureSubText() {
		if (subTextView == null) {
			subTextView = new TextView(getContext());
			subTextView.setTextSize(14);
			subTextView.setTextColor(Color.GRAY);
			// Added with default layout params at the top left; onLayout repositions it while it
			// is visible.
			addView(subTextView);
		}
	}

	private void removeSummaryView() {
		// The view is removed only if it is still a child here, but the reference is cleared in
		// every case.
		if (summaryView != null && summaryView.getParent() == this) {
			removeView(summaryView);
		}
		summaryView = null;
	}

	private void enableClick() {
		setOnClickListener(this);
	}

	public void setTitleTextSize(int unit, float textSize) {
		// Non-positive sizes are ignored, so a text_size that resolves to 0 keeps the 18sp
		// default.
		if (textSize <= 0) {
			return;
		}
		titleView.setTextSize(unit, textSize);
	}

	public void applyCheckedValue(String preferenceKey, boolean value) {
		// Does nothing unless the type is already 3 and the key is non-empty; the listener is
		// detached around setChecked so restoring the saved value does not write it again.
		if (!TextUtils.isEmpty(preferenceKey) && summaryType == 3) {
			summaryKey = preferenceKey;
			CheckBox.class.cast(summaryView)
					.setOnCheckedChangeListener(null);
			CheckBox.class.cast(summaryView).setChecked(value);
			CheckBox.class.cast(summaryView)
					.setOnCheckedChangeListener(this);
		}
	}

	public void setSubTextSize(int unit, float textSize) {
		if (textSize <= 0) {
			return;
		}
		// If no subtitle exists yet, the size is dropped rather than remembered.
		if (subTextView != null)
			subTextView.setTextSize(unit, textSize);
	}

	/*************** OnCheckedChangeListener **************/

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Writes every box change made while this listener is attached. Within this class only
		// onClick changes the box with the listener attached, so this repeats the value onClick
		// already stored.
		if (summaryType == 3 && !TextUtils.isEmpty(summaryKey)) {
			PreferenceStore.getInstance().putBoolean(summaryKey, isChecked);
		}
	}

	/*************** onClickListener ***************/

	@Override
	public void onClick(View v) {
		// Reacts only for code 3 with a checkbox summary. For example, an unticked box stores
		// true, a listener returning false stores false again, and the box stays unticked.
		if (summaryType == 3 && CheckBox.class.isInstance(summaryView)) {

			CheckBox cb = CheckBox.class.cast(summaryView);

			boolean previousValue = cb.isChecked();

			// 事先执行保存
			PreferenceStore.getInstance().putBoolean(summaryKey,
					!previousValue);

			// With no listener registered, the new value is always kept.
			boolean checkResult = true;

			if (checkChangeListener != null) {
				checkResult = checkChangeListener.onCheck(SettingItemLayout.this,
						summaryKey, !previousValue);
			}

			if (!checkResult) {
				// 执行失败回滚
				PreferenceStore.getInstance().putBoolean(summaryKey,
						previousValue);
			} else {
				// 执行成功设置checked
				// 这个操作会引起onCheckedChanged反复执行
				cb.setChecked(!previousValue);
			}

		}
	}

	/****************** end onClickListener ******* */

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// FrameLayout first places the children by gravity. With a visible subtitle, the title and
		// subtitle are then moved into a block centred vertically at the left padding; height 150,
		// title 50 and subtitle 40 give the title 30 to 80 and the subtitle 80 to 120.
		super.onLayout(changed, l, t, r, b);

		if (subTextView != null && subTextView.getVisibility() != GONE) {
			int titleLeftPadding = getPaddingLeft();
			int titleTop = (int) ((getMeasuredHeight()
					- titleView.getMeasuredHeight() - subTextView
					.getMeasuredHeight()) / 2f);
			int titleRight = titleLeftPadding + titleView.getMeasuredWidth();
			titleView.layout(titleLeftPadding, titleTop, titleRight, titleTop
					+ titleView.getMeasuredHeight());

			int subTitleTop = titleTop + titleView.getMeasuredHeight();
			subTextView.layout(titleLeftPadding, subTitleTop, titleLeftPadding
					+ subTextView.getMeasuredWidth(), subTitleTop
					+ subTextView.getMeasuredHeight());
		}

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Every child gets at most itemHeight, and the row itself is always exactly itemHeight
		// tall.
		int innerHeight = itemHeight;

		int heightSpec = MeasureSpec.makeMeasureSpec(innerHeight,
				MeasureSpec.AT_MOST);

		int cnt = getChildCount();

		int leftPadding = getPaddingLeft();
		int rightPadding = getPaddingRight();
		int padding = leftPadding + rightPadding;

		int innerWidth = MeasureSpec.getSize(widthMeasureSpec) - padding;

		boolean hasTitle = false;
		boolean hasSummary = false;
		boolean hasSubText = false;

		for (int i = 0; i < cnt; i++) {
			View child = getChildAt(i);

			if (child == titleView) {
				hasTitle = true;
			} else if (child == summaryView) {
				hasSummary = true;
			} else if (child == subTextView) {
				hasSubText = true;
			} else {
				// Any other child is measured at the full width spec, padding included.
				child.measure(widthMeasureSpec, heightSpec);
			}
		}

		if ((hasTitle || hasSubText) && hasSummary) {
			// title and subtitle take at most 70% of the width, the summary gets the rest
			int allowTitleWidth = (int) (innerWidth * 0.7f);
			int allowTitleWidthSpec = MeasureSpec.makeMeasureSpec(
					allowTitleWidth, MeasureSpec.AT_MOST);
			int titleWidth = 0;

			if (hasTitle) {
				titleView.measure(allowTitleWidthSpec, heightSpec);
				titleWidth = titleView.getMeasuredWidth();
			}

			int subTitleWidth = 0;

			if (hasSubText) {
				subTextView.measure(allowTitleWidthSpec, heightSpec);
				subTitleWidth = subTextView.getMeasuredWidth();
			}

			// The summary gets what the wider of title and subtitle leaves, minus a 10dp gap. At
			// density 3 an inner width of 984 caps the title at 688, and a 300px title leaves 984
			// - 300 - 30 = 654.
			int summaryWidth = innerWidth - Math.max(titleWidth, subTitleWidth)
					- StatusBarUtils.dpToPx(getContext(), 10);

			int summaryWidthSpec = MeasureSpec.makeMeasureSpec(summaryWidth,
					MeasureSpec.AT_MOST);
			summaryView.measure(summaryWidthSpec, heightSpec);

		} else {

			// Without a summary child, each existing view is measured at the full width spec,
			// padding included.
			if (titleView != null) {
				titleView.measure(widthMeasureSpec, heightSpec);
			}
			if (summaryView != null) {
				summaryView.measure(widthMeasureSpec, heightSpec);
			}
			if (subTextView != null) {
				subTextView.measure(widthMeasureSpec, heightSpec);
			}
		}

		// The width is the spec size whatever its mode.
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = itemHeight;

		setMeasuredDimension(measuredWidth, measuredHeight);

	}

	public void setChecked(boolean value) {
		// Unlike a tap, this stores the value directly without asking the OnCheckChangeListener,
		// and it detaches the box listener so the store is written only once.
		if (summaryType == 3 && CheckBox.class.isInstance(summaryView)) {
			CheckBox summaryCheckBox = CheckBox.class.cast(summaryView);
			summaryCheckBox.setOnCheckedChangeListener(null);
			summaryCheckBox.setChecked(value);
			PreferenceStore.getInstance().putBoolean(summaryKey, value);
			summaryCheckBox.setOnCheckedChangeListener(this);
		}
	}

	public void setDefaultPressedSelector(boolean enable) {
		// Passing false removes whatever background the row has, not only the selector;
		// setBackground exists from API 16, and older versions use setBackgroundDrawable.
		if (enable) {
			setBackgroundResource(CommResources.Drawable.zns_ml_item_selector);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setBackground(null);
			} else {
				setBackgroundDrawable(null);
			}
		}
	}

	public void setIconDrawable(Drawable drawable) {
		try {

			// FIT_CENTER shrinks only icons taller than two thirds of the row, and the icon sits
			// left of the title with a 10dp gap. Any exception, such as one from a null drawable,
			// is swallowed and leaves the title as it was.
			int[] computeSize = computeIconSize(drawable, ImageView.ScaleType.FIT_CENTER);
			drawable.setBounds(0, 0, computeSize[0], computeSize[1]);
			titleView.setCompoundDrawables(drawable, null, null, null);
			titleView.setCompoundDrawablePadding(StatusBarUtils.dpToPx(
					getContext(), 10));
		} catch (Exception e) {
		}
	}

	public void setIconResource(int iconRes) {

		try {
			// getResources().getDrawable throws for an unknown id; that exception is swallowed
			// here.
			setIconDrawable(getResources().getDrawable(iconRes));
		} catch (Exception e) {
		}

	}

	public void setOnCheckChangeListener(OnCheckChangeListener listener) {
		this.checkChangeListener = listener;
	}

	public void setSubText(String subText) {

		// A null text hides an existing subtitle; it then still gets null text set on it, and
		// onLayout skips the stacked layout while it is GONE. A text shows it again.
		if (subText == null) {
			if (subTextView == null) {
				return;
			} else {
				subTextView.setVisibility(View.GONE);
			}
		}
		ensureSubText();
		if (subText != null) {
			subTextView.setVisibility(View.VISIBLE);
		}
		subTextView.setText(subText);
	}

	public void setSubTitleSize(float textSize) {
		setSubTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setSummaryIconDrawable(Drawable drawable) {
		try {
			// Needs an existing summary view. FIT_XY always scales the icon to two thirds of the
			// row height, and the icon replaces the right compound drawable, such as the arrow. A
			// non-TextView summary makes the cast throw, and that exception is swallowed.
			if (summaryView != null) {
				TextView textView = TextView.class.cast(summaryView);
				int[] computeIconSize = computeIconSize(drawable,
						ImageView.ScaleType.FIT_XY);

				drawable.setBounds(0, 0, computeIconSize[0],
						computeIconSize[1]);

				textView.setCompoundDrawables(null, null, drawable, null);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The preference is read even when the type is not 3, but applyCheckedValue then ignores it.
	 */
	public void setSummaryKey(String key) {
		// initial checked state comes from the stored preference, defaulting to false
		applyCheckedValue(key, PreferenceStore.getInstance().getBoolean(key,
				false));
	}

	public void setSummaryLayout(int layoutResId) {
		try {
			// The old summary is removed before inflating, so a failed inflate leaves the row
			// without one.
			removeSummaryView();

			// Inflating against this row with attachToRoot false yields layout params from the
			// layout file, which addView then replaces with right-aligned, vertically centred
			// params.
			summaryView = LayoutInflater.from(getContext()).inflate(
					layoutResId, this, false);
			addView(summaryView, createEndLayoutParams());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSummaryText(String summaryText) {
		// Only code 0 switches to the text type; with code 2 the text appears beside the arrow,
		// and a non-TextView summary ignores it.
		if (summaryType == 0) {
			// auto set type
			setSummaryType(1);
		}

		if (TextView.class.isInstance(summaryView)) {
			TextView textView = TextView.class.cast(summaryView);

			textView.setText(summaryText);
		}
	}

	/**
	 * 
	 * @param value
	 *            0:NONE <br>
	 *            1:TEXT<br>
	 *            2:ARROW<br>
	 *            3:SWITCH<br>
	 *            4:VIEW
	 */
	public void setSummaryType(int value) {
		// Repeating the current code keeps the existing views.
		if (value == summaryType) {
			return;
		}

		summaryType = value;

		switch (summaryType) {
		case 0:
			removeSummaryView();
			break;
		case 1:
		// Codes 1 and 5 reuse a TextView summary if one is present and do not remove a different
		// view first.
		case 5:
			summaryView = ensureSummaryText();
			break;
		case 2:
			// The arrow reuses the text view as well, so any summary text it had is cleared.
			summaryView = createArrowSummary();
			setDefaultPressedSelector(true);
			break;
		case 3:
			// A previous summary view is removed before the checkbox takes its place.
			removeSummaryView();
			summaryView = createCheckBox();
			setDefaultPressedSelector(true);
			// Only this code registers the row's click listener, so only checkbox rows toggle on a
			// tap.
			enableClick();
			break;
		case 4:
			// Code 4 only clears the summary; a custom view is added through setSummaryLayout.
			removeSummaryView();
			break;
		}
	}

	public void setText(SpannableStringBuilder textContent) {
		if (textContent != null) {
			titleView.setText(textContent);
		}
	}

	public void setText(String textContent) {
		if (textContent != null) {
			titleView.setText(textContent);
		}
	}

	/**
	 * The size is in sp, and setTitleTextSize ignores non-positive values.
	 */
	public void setTextSize(float textSize) {
		setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

}
