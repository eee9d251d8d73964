/*
 * The floating button: it inflates a layout holding an icon and a red dot, and themes the icon
 * with the provider's "selector_btn_assistive" drawable, redone whenever the provider calls
 * refresh. On each attach the red dot is shown or hidden according to whether the notification
 * monitor has a current notification, and showRedDot and hideRedDot change it in between.
 * scheduleFade restarts a four-second timer that dims the view to half opacity. cancelFade stops
 * that timer and resetAlpha restores full opacity; the two are separate, so callers combine them
 * as needed.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.control.Refreshable;
import com.telrozo.assistive.easy.touch.core.ThemeResourceProvider;
import com.telrozo.assistive.easy.touch.notification.NotificationMonitor;

import java.lang.ref.WeakReference;

public class EasyTouchView extends FrameLayout implements Refreshable {

    private ImageView iconView;
    private ImageView redDotView;
    private Handler handler = new Handler();
    /**
     * The runnable holds the view only weakly and does nothing if it has been collected before the
     * delay ends.
     */
    private Runnable fadeRunnable = new FadeRunnable(this);

    public EasyTouchView(Context context) {
        this(context, null);
    }

    public EasyTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With attachToRoot set to true, the inflated children become direct children of this
        // FrameLayout, which is why findViewById on this view finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.easy_touch_layout, this, true);
        iconView = (ImageView) findViewById(R.id.icon);
        redDotView = (ImageView) findViewById(R.id.red_dot);
        ThemeResourceProvider.getInstance(getContext()).addRefreshListener(this);
        refresh();
    }

    @Override
    public void refresh() {
        iconView.setImageDrawable(ThemeResourceProvider.getInstance(getContext())
                .loadDrawable("selector_btn_assistive"));
    }

    public void showRedDot() {
        redDotView.setVisibility(View.VISIBLE);
    }

    public void hideRedDot() {
        // INVISIBLE rather than GONE, so the dot keeps its space and the icon does not shift.
        redDotView.setVisibility(View.INVISIBLE);
    }

    public void scheduleFade() {
        // Removing first makes repeated calls restart the four-second wait instead of queueing
        // several fades.
        handler.removeCallbacks(fadeRunnable);
        handler.postDelayed(fadeRunnable, 4000);
    }

    public void cancelFade() {
        handler.removeCallbacks(fadeRunnable);
    }

    public void resetAlpha() {
        // Does not cancel a pending fade, so a scheduled one can still dim the view afterwards
        // unless cancelFade is also called.
        setAlpha(1f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked on every attach, so the dot matches the notification state whenever the view is
        // added back to a window.
        if (NotificationMonitor.getInstance(getContext()).hasCurrentNotification()) {
            showRedDot();
        } else {
            hideRedDot();
        }
    }

    private static class FadeRunnable implements Runnable {

        private WeakReference<EasyTouchView> viewRef;

        public FadeRunnable(EasyTouchView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            EasyTouchView view = viewRef.get();
            if (view != null) {
                view.setAlpha(0.5f);
            }
        }
    }
}
