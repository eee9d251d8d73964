/*
 * Shows one notification in a popup frame, with a NotificationTitleView centred inside. Callers
 * set the notification, pick a left or right arrow background, and use applyGravity() to place the
 * popup against its parent. A click collapses the floating window to its icon and then sends the
 * notification's content intent. Detaching drops the held notification.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.notification.NotificationInfo;
import com.telrozo.assistive.easy.touch.notification.NotificationTitleView;
import com.telrozo.assistive.easy.touch.notification.StatusBarInfo;

public class SingleNotificationLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Set only through setNotification(), and cleared on detach, so a reattached view fires
     * nothing until it is set again.
     */
    private NotificationInfo notification;
    private NotificationTitleView notificationView;

    public SingleNotificationLayout(Context context) {
        this(context, null);
    }

    public SingleNotificationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleNotificationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        setOnClickListener(this);
    }

    private void initView() {
        notificationView = new NotificationTitleView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(notificationView, params);
    }

    public void setRightUpBackground() {
        setBackgroundResource(R.drawable.pop_rightup);
    }


    /**
     * The parent must be a FrameLayout and this view's params must be FrameLayout params, or the
     * casts throw. The arrow padding goes on the side named by gravity; any other gravity leaves
     * the padding unchanged.
     */
    public void applyGravity(int gravity, int arrowPaddingStart, float paddingTop) {
        FrameLayout contentLayout = (FrameLayout) getParent();
        if (gravity == Gravity.LEFT) {
            contentLayout.setPadding(arrowPaddingStart, (int) paddingTop, 0, contentLayout.getPaddingBottom());
        } else if (gravity == Gravity.RIGHT) {
            contentLayout.setPadding(0, (int) paddingTop, arrowPaddingStart, contentLayout.getPaddingBottom());
        }
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    public void setLeftUpBackground() {
        setBackgroundResource(R.drawable.pop_leftup);
    }

    @Override
    public void onClick(View v) {
        FloatingWindowManager.getInstance(getContext()).showIcon();
        // The cast assumes a StatusBarInfo; a wrong type, a missing contentIntent or a cancelled
        // PendingIntent all end in the catch below.
        if (notification != null) {
            try {
                ((StatusBarInfo) notification).notification.contentIntent.send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.notification = null;
    }

    public void setNotification(NotificationInfo notification) {
        // A null argument is ignored and keeps the previous notification.
        if (notification == null)
            return;
        notificationView.setNotification(notification);
        this.notification = notification;
    }
}
