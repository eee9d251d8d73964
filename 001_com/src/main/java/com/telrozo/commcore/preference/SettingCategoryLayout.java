/*
 * Stacks an optional header above a column of fixed-height rows, then paints a white background
 * behind the rows and grey one-pixel dividers between them. The header is a FrameLayout made on
 * the first non-null title or summary text and inserted at child index 0, with the title at its
 * top left and the summary at its right. onMeasure, onLayout and onDraw each walk the non-GONE
 * children from getVisibilityViews in child order, so the header, when present, is always their
 * first entry. XML attributes supply the two texts and the top padding.
 */
package com.telrozo.commcore.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrozo.commcore.CommResources;
import com.telrozo.commcore.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingCategoryLayout extends ViewGroup {

	private static final String TAG = SettingCategoryLayout.class
			.getSimpleName();
	/**
	 * Height each non-header row is laid out at, whatever that row measured.
	 */
	private int itemHeight;
	private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView titleView;
	private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private FrameLayout headerLayout;
	private TextView summaryView;
	/**
	 * Side padding of the header and the x coordinate where every divider starts.
	 */
	private int horizontalPadding;

	public SettingCategoryLayout(Context context) {
		this(context, null);
	}

	public SettingCategoryLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingCategoryLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// ViewGroups skip onDraw unless this flag is cleared, and without onDraw no background or
		// dividers appear.
		setWillNotDraw(false);

		// Dimensions must be read first because the attribute setters create the header, which
		// uses horizontalPadding.
		initDimensions();
		readAttributes(attrs, defStyle);

		dividerPaint.setStrokeWidth(1);
	}

	private void readAttributes(AttributeSet attrs, int defStyle) {
		// Without attributes, as with the one-argument constructor, the padding stays as the view
		// got it and no 20dp default applies.
		if (attrs != null) {
			TypedArray arr = getContext().getTheme()
					.obtainStyledAttributes(attrs,
							CommResources.Styleable.MoneyLockCategory,
							defStyle, 0);

			int cnt = arr.getIndexCount();

			boolean hasPaddingTop = false;

			for (int i = 0; i < cnt; i++) {
				int index = arr.getIndex(i);

				if (index == CommResources.Styleable.MoneyLockCategory_title_text) {
					setText(arr.getString(index));
				} else if (index == CommResources.Styleable.MoneyLockCategory_title_summary_text) {
					setSummaryText(arr.getString(index));
				} else if (index == CommResources.Styleable.MoneyLockCategory_padding_top) {
					hasPaddingTop = true;
					// setPaddingTop also sets left, right and bottom padding to 0, so only the top
					// value survives.
					setPaddingTop(arr.getDimensionPixelOffset(
							index,
							StatusBarUtils.dpToPx(getContext(),
									20)));
				}

			}
			// Default top gap of 20dp, for example 60px at density 3, used when the attribute is
			// absent.
			if (!hasPaddingTop) {
				setPaddingTop(StatusBarUtils.dpToPx(getContext(), 20));
			}

			arr.recycle();
		}

	}

	private void initDimensions() {
		itemHeight = getContext().getResources().getDimensionPixelOffset(
				CommResources.Dimen.zns_ml_item_height);
		dividerPaint.setColor(Color.parseColor("#c1c1c1"));
		backgroundPaint.setColor(Color.WHITE);
		horizontalPadding = getResources().getDimensionPixelOffset(
				CommResources.Dimen.zns_ml_item_padding_horizontal);
	}

	private void ensureTitleView() {
		ensureHeader();
		if (titleView == null) {
			titleView = new TextView(getContext());
			titleView.setTextColor(Color.parseColor("#c8545454"));
			titleView.setTextSize(16);
			headerLayout.addView(titleView);
		}
	}

	private void ensureSummaryView() {
		ensureHeader();
		if (summaryView == null) {
			summaryView = new TextView(getContext());
			summaryView.setTextColor(Color.parseColor("#c8545454"));
			summaryView.setTextSize(16);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Right gravity puts the summary at the header's far side, on the same line as the
			// title.
			lp.gravity = Gravity.RIGHT;
			headerLayout.addView(summaryView, lp);
		}
	}

	private void setPaddingTop(int top) {
		setPadding(0, top, 0, 0);
	}

	/**
	 * Inserting at index 0 puts the header before every row in layout and drawing; being public,
	 * it can also be called before any text is set.
	 */
	public void ensureHeader() {
		if (headerLayout == null) {
			headerLayout = new FrameLayout(getContext());
			int verticalPadding = StatusBarUtils.dpToPx(getContext(), 10);
			addView(headerLayout, 0);
			headerLayout.setPadding(horizontalPadding, verticalPadding,
					horizontalPadding, verticalPadding);
		}
	}

	public List<View> getVisibilityViews() {
		int cnt = getChildCount();

		List<View> children = new ArrayList<View>(cnt);
		for (int i = 0; i < cnt; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() != View.GONE) {
				children.add(child);
			}
		}

		return children;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		boolean hasHeader = headerLayout != null
				&& headerLayout.getParent() == this;
		int width = getMeasuredWidth();
		int paddingTop = getPaddingTop();
		int headerHeight = hasHeader ? headerLayout.getMeasuredHeight()
				: 0;

		// The background starts below the header, so the top padding and the header area stay
		// unpainted.
		canvas.drawRect(0, headerHeight + paddingTop, width,
				getMeasuredHeight(), backgroundPaint);

		List<View> visibilityViews = getVisibilityViews();

		int visCount = visibilityViews.size();

		for (int i = 0; i < visCount; i++) {
			View child = visibilityViews.get(i);
			// With a header, index 0 is the header itself, so its bottom line also serves as the
			// top line of the first row; for example, padding 60 and header 40 put that line at y
			// 100.
			if (hasHeader) {
				if (i == 0) {

					canvas.drawLine(horizontalPadding, child.getBottom(),
							width, child.getBottom(), dividerPaint);
				} else if (i != visCount - 1) {
					canvas.drawLine(horizontalPadding, child.getBottom(),
							width, child.getBottom(), dividerPaint);
				} else {
					// The last line is raised one pixel so that it stays inside the last child's
					// bounds.
					canvas.drawLine(horizontalPadding, child.getBottom() - 1,
							width, child.getBottom() - 1, dividerPaint);
				}
			} else {
				// Without a header, the first row also gets a line on its top edge.
				if (i == 0) {
					canvas.drawLine(horizontalPadding, child.getTop(), width,
							child.getTop(), dividerPaint);
				}

				if (i != visCount - 1) {
					canvas.drawLine(horizontalPadding, child.getBottom(),
							width, child.getBottom(), dividerPaint);
				} else {
					canvas.drawLine(horizontalPadding, child.getBottom() - 1,
							width, child.getBottom() - 1, dividerPaint);
				}
			}
		}
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		List<View> visibilityViews = getVisibilityViews();
		int visCount = visibilityViews.size();
		int paddingTop = getPaddingTop();
		int childTop = paddingTop;
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();

		for (int i = 0; i < visCount; i++) {
			View child = visibilityViews.get(i);
			// The header keeps its own measured height while each row gets itemHeight, so padding
			// 60, header 40 and itemHeight 150 start the rows at 100, 250 and 400.
			if (child == headerLayout) {
				child.layout(paddingLeft, childTop, getMeasuredWidth()
						- paddingRight, childTop + child.getMeasuredHeight());
				childTop += child.getMeasuredHeight();
			} else {
				child.layout(paddingLeft, childTop, getMeasuredWidth()
						- paddingRight, childTop + itemHeight);
				childTop += itemHeight;
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		List<View> visibilityViews = getVisibilityViews();

		int childCount = visibilityViews.size();

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int padding = paddingLeft + paddingRight;
		// The width comes from the spec size regardless of the spec mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int innerWidth = width - padding;

		int innerWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth,
				MeasureSpec.AT_MOST);

		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		int measuredHeight = paddingTop + paddingBottom;

		for (int i = 0; i < childCount; i++) {
			View child = visibilityViews.get(i);

			// Children get the parent's height spec unchanged, and the total sums their measured
			// heights plus vertical padding, while onLayout gives rows itemHeight instead.
			child.measure(innerWidthSpec, heightMeasureSpec);

			measuredHeight += child.getMeasuredHeight();

		}

		// Width reported includes the horizontal padding, which onLayout leaves around the rows.
		setMeasuredDimension(width, measuredHeight);
	}

	/**
	 * Null is ignored and creates no header; the first non-null text builds it.
	 */
	public void setSummaryText(String textContent) {
		if (textContent != null) {
			ensureSummaryView();
			summaryView.setText(textContent);
		}
	}

	public void setText(String textContent) {
		if (textContent != null) {
			ensureTitleView();
			titleView.setText(textContent);
		}
	}

}
