/*
 * A clickable cell that paints an icon drawable over its area and places a single-line white label
 * at the bottom centre. onMeasure measures the label within the cell's size. onLayout then pins
 * the label to the bottom and calls updateIconBounds, which sizes the icon from the label's top
 * edge, so the icon bounds need the label laid out first. draw paints the icon after the children,
 * and verifyDrawable together with drawableStateChanged let the icon invalidate this view and
 * follow its pressed state.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrozo.assistive.easy.touch.R;

public class BoxItemView extends ViewGroup {

    private static final String TAG = BoxItemView.class.getSimpleName();
    private TextView textView;
    private Drawable iconDrawable;
    private int textPadding;

    public BoxItemView(Context context) {
        this(context, null);
    }

    public BoxItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The same dimension as the grid padding, used here as the label's top and bottom padding.
        textPadding = getResources().getDimensionPixelOffset(R.dimen.et_touch_layout_padding);
        initViews();
        // A ViewGroup marked will-not-draw can have its draw skipped in favour of drawing only its
        // children, so this is cleared to keep the overridden draw, and with it the icon, running.
        setWillNotDraw(false);
        setClickable(true);
    }

    private void initViews() {
        textView = createLabel();
        addView(textView);
    }

    private TextView createLabel() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(13f);
        textView.setText("");
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, textPadding, 0, textPadding);
        return textView;
    }

    private void updateIconBounds() {
        if (iconDrawable != null) {
            int iconTop = 0;
            int iconLeft = 0;
            int iconRight = iconLeft + getWidth();
            // With a label, the icon area ends where the label starts; without one, it spans the
            // full height.
            int iconBottom = iconTop + (TextUtils.isEmpty(textView.getText()) ? getMeasuredHeight() : textView.getTop());
            // Label empty: the icon takes the middle half, for example a 100x100 cell gives bounds
            // 25,25,75,75.
            if (iconBottom == getMeasuredHeight()) {
                // no text
                iconLeft = getMeasuredWidth() / 4;
                iconRight = (int) ((float) getMeasuredWidth() * 3 / 4);
                iconTop = getMeasuredHeight() / 4;
                iconBottom = (int) ((float) getMeasuredHeight() * 3 / 4);
            } else if (getWidth() > (iconBottom - iconTop)) {
                // square
                iconLeft = (int) ((getWidth() - (iconBottom - iconTop)) / 2f);
                iconRight = iconLeft + (iconBottom - iconTop);
            } else {
                // square
                iconTop = (int) (((iconBottom - iconTop) - getWidth()) / 2f);
                iconBottom = iconTop + getWidth();
            }

            iconDrawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw, so the icon lies on top of the label wherever they overlap.
        if (iconDrawable != null) {
            iconDrawable.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        Drawable d = iconDrawable;
        if (d != null && d.isStateful()) {
            d.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centres the label horizontally and sits its bottom on the cell's bottom edge.
        int left = (r - l) / 2 - textView.getMeasuredWidth() / 2;
        int bottom = getMeasuredHeight();
        int right = left + textView.getMeasuredWidth();
        int top = bottom - textView.getMeasuredHeight();
        textView.layout(left, top, right, bottom);
        updateIconBounds();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST lets the label wrap its content while never exceeding the cell.
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        textView.measure(widthSpec, heightSpec);
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setIconDrawable(Drawable drawable) {
        if (drawable != null) {
            // Setting the callback lets the drawable's own invalidations reach this view, and
            // verifyDrawable accepts them; a null argument is ignored, so the icon can't be
            // cleared this way.
            drawable.setCallback(this);
            this.iconDrawable = drawable;
            updateIconBounds();
            invalidate();
        }
    }

    /**
     * Icon bounds are only recomputed in onLayout or setIconDrawable, so a changed label moves the
     * icon only after the next layout.
     */
    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return iconDrawable == who || super.verifyDrawable(who);
    }
}
