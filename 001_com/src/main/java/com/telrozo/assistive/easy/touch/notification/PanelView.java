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
            float realLeft = PanelView.this.contentLayout.getX() - ((LayoutParams) PanelView.this.contentLayout.getLayoutParams()).leftMargin;
            // Treats the tap as a click only when the content's left edge, minus its left margin,
            // is within 2dp of leftBound.
            if (PanelView.this.actionCallback != null && Math.abs(realLeft - ((float) PanelView.this.leftBound)) < ((float) StatusBarUtils.dpToPx(PanelView.this.context, 2.0f))) {
                PanelView.this.actionCallback.onAction(PanelView.this.context, PanelView.this.notification);
            }
        }
    };


    /**
     * The layout resource i is inflated into contentLayout, which then becomes this view's only
     * child.
     */
    public PanelView(Context context, int i) {
        super(context);
        this.context = context;
        createContentLayout();
        inflate(context, i, this.contentLayout);
        addView(this.contentLayout);
        setOnClickListener(this.clickListener);
        // Must run after addView: only then does contentLayout have FrameLayout LayoutParams to
        // set the bottom margin on.
        applyLayoutMargins();
    }

    private void applyLayoutMargins() {
        int dimensionPixelOffset = this.context.getResources().getDimensionPixelOffset(R.dimen.bd_l_n_item_layout_cotent_margin);
        int dimensionPixelOffset2 = this.context.getResources().getDimensionPixelOffset(R.dimen.bd_l_n_item_layout_content_padding);
        // Inner padding is the content padding dimension plus 3dp on all four sides.
        int h = StatusBarUtils.dpToPx(this.context, 3.0f) + dimensionPixelOffset2;
        LayoutParams layoutParams = (LayoutParams) this.contentLayout.getLayoutParams();
        // Without LayoutParams the bottom margin is skipped, but the padding is still applied.
        if (layoutParams != null) {
            layoutParams.setMargins(0, 0, 0, dimensionPixelOffset);
        }
        setContentPadding(h, h, h, h);
    }

    private void createContentLayout() {
        this.contentLayout = new FrameLayout(getContext());
    }

    protected void onLayoutReady() {
    }

    protected void setContentPadding(int i, int i2, int i3, int i4) {
        this.contentLayout.setPadding(i, i2, i3, i4);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    public ViewGroup getContentLayout() {
        return this.contentLayout;
    }

    protected ViewGroup getThemeLayout() {
        return this.contentLayout;
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // leftBound and rightBound are refreshed on every measure pass; the click check reads
        // leftBound.
        this.leftBound = getPaddingLeft();
        this.rightBound = getWidth() - getPaddingRight();
    }

    public void setActionCallback(NotificationInfo.ActionListener actionListener) {
        this.actionCallback = actionListener;
    }

    public void setBgAlpha(float f) {
        Drawable background = this.contentLayout.getBackground();
        if (background != null) {
            // f is expected in 0..1; 0.5 gives alpha 127. The call does nothing if the content has
            // no background.
            background.setAlpha((int) (255.0f * f));
        }
    }

    public void setDrggable(boolean z) {
        this.draggable = z;
    }

    protected void setNotification(NotificationInfo notification) {
        this.notification = notification;
    }
}
