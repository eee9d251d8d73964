/*
 * A notification panel. The given layout is inflated into an inner FrameLayout, which is padded
 * and given a bottom margin. Taps on the panel trigger the action listener only while that content
 * sits within 2 dp of its resting left position. onMeasure records the resting bounds from the
 * panel's padding, and subclasses supply the notification and may override the content hooks.
 */
package com.telrozo.assistive.easy.touch.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.commcore.util.StatusBarUtils;

public class PanelView extends FrameLayout {
    protected Context context;
    protected NotificationInfo notification;
    private float alpha = 1.0f;
    private boolean draggable = true;
    private NotificationInfo.ActionListener actionCallback;
    private ViewGroup contentLayout;
    private int leftBound;
    private int rightBound;
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only counts as a click while the content sits (almost) at its resting position.
            float realLeft = contentLayout.getX() - ((LayoutParams) contentLayout.getLayoutParams()).leftMargin;
            // At density 3, 2 dp is 6 px. With leftBound 0, a content x of 4 px fires and 8 px
            // does not. Without a listener nothing happens.
            if (actionCallback != null && Math.abs(realLeft - leftBound) < StatusBarUtils.dpToPx(context, 2.0f)) {
                actionCallback.onAction(context, notification);
            }
        }
    };


    /**
     * The layout resource is inflated into contentLayout, which then becomes this view's only
     * child.
     */
    public PanelView(Context context, int layoutRes) {
        super(context);
        this.context = context;
        createContentLayout();
        inflate(context, layoutRes, this.contentLayout);
        addView(this.contentLayout);
        setOnClickListener(this.clickListener);
        // Runs after addView, since the content only gets LayoutParams once added; before that the
        // margin step would be skipped.
        applyLayoutMargins();
    }

    private void applyLayoutMargins() {
        int contentMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.bd_l_n_item_layout_cotent_margin);
        int contentPadding = this.context.getResources().getDimensionPixelOffset(R.dimen.bd_l_n_item_layout_content_padding);
        // All four sides get 3 dp plus the content padding dimension; at density 2 that is 6 px
        // plus the dimension.
        int padding = StatusBarUtils.dpToPx(this.context, 3.0f) + contentPadding;
        LayoutParams layoutParams = (LayoutParams) this.contentLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(0, 0, 0, contentMargin);
        }
        setContentPadding(padding, padding, padding, padding);
    }

    private void createContentLayout() {
        this.contentLayout = new FrameLayout(getContext());
    }

    protected void onLayoutReady() {
    }

    protected void setContentPadding(int left, int top, int right, int bottom) {
        this.contentLayout.setPadding(left, top, right, bottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    public ViewGroup getContentLayout() {
        return this.contentLayout;
    }

    /**
     * Returns the same content layout; subclasses can override it to return another group.
     */
    protected ViewGroup getThemeLayout() {
        return this.contentLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.leftBound = getPaddingLeft();
        // getWidth gives the width from the last layout, so before the first layout rightBound is
        // minus the right padding.
        this.rightBound = getWidth() - getPaddingRight();
    }

    public void setActionCallback(NotificationInfo.ActionListener actionListener) {
        this.actionCallback = actionListener;
    }

    public void setBgAlpha(float alpha) {
        Drawable background = this.contentLayout.getBackground();
        if (background != null) {
            // alpha is expected in 0..1; 0.5 gives alpha 127. The call does nothing if the content
            // has no background.
            background.setAlpha((int) (255.0f * alpha));
        }
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    protected void setNotification(NotificationInfo notification) {
        this.notification = notification;
    }
}
