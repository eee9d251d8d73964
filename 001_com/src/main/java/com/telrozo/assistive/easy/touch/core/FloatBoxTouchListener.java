/*
 * Drives a floating box view that sits in a WindowManager window, telling drags from taps and taps
 * from double taps. Movement past the touch slop from the down point turns a gesture into a drag,
 * which moves the window's LayoutParams and clamps them to the screen. Every release snaps the box
 * to the nearest side edge with a 300 ms animation when auto-paste-edge is enabled, and stores the
 * position in AppSettings. Taps go through a 200 ms handler delay that splits single from double
 * clicks, and a single click opens the pending notification or the box through
 * FloatingWindowManager. Touches are ignored while the snap animation runs, and
 * onConfigurationChanged must be called so the bounds follow the new screen size.
 */
package com.telrozo.assistive.easy.touch.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.notification.NotificationMonitor;
import com.telrozo.assistive.easy.touch.view.box.EasyTouchView;
import com.telrozo.commcore.util.StatusBarUtils;

public class FloatBoxTouchListener implements View.OnTouchListener {
    private static final String TAG = FloatBoxTouchListener.class.getSimpleName();
    private final Context context;
    private final WindowManager windowManager;
    /**
     * A gesture becomes a drag once it moves more than this many pixels from its down point.
     */
    private final int touchSlop;
    /**
     * Used as both the width and the height of the box; viewWidth is set to the same value.
     */
    private int boxSize;
    private int viewWidth;
    /**
     * minX and minY stay 0; maxX and maxY are the screen size minus the box. On a 1080 px wide
     * screen with a 150 px box, maxX is 930.
     */
    private int minX;
    private int maxX;
    private int maxY;
    private int minY;
    /**
     * downX and downY are fixed at ACTION_DOWN for the slop test, while downRawX and downRawY move
     * with every drag step to give per-event deltas.
     */
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private EasyTouchView view;
    /**
     * While this animator is started, onTouch refuses every event.
     */
    private ValueAnimator moveAnimator;
    /**
     * Set to false once the slop is exceeded, and reset to true after each up or cancel.
     */
    private boolean performClick = true;
    private int clickCount;

    /**
     * Runs 200 ms after a first tap; if no second tap removed it, clickCount is still 1 and the
     * tap counts as a single click.
     */
    private Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            if (clickCount == 1) {
                onSingleClick();
            }
            clickCount = 0;
        }
    };

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds this
     * listener.
     */
    private Handler handler = new Handler();

    public FloatBoxTouchListener(Context context, EasyTouchView view) {
        this.context = context;
        this.view = view;
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Resources resources = this.context.getResources();
        boxSize = resources.getDimensionPixelSize(R.dimen.et_box_size);
        viewWidth = boxSize;
        minX = 0;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        updateScreenBounds();
    }

    private void updateScreenBounds() {
        // Must run again after a rotation, or the drag clamps keep the old screen size.
        maxX = StatusBarUtils.getScreenWidth(context) - viewWidth;
        maxY = StatusBarUtils.getScreenHeight(context) - boxSize;
    }

    /**
     * Errors from the window manager are printed and ignored, so a failing drag step or animation
     * frame does not throw out of the touch or animator callback.
     */
    private void updateViewLayout(EasyTouchView v, WindowManager.LayoutParams lp) {
        try {
            windowManager.updateViewLayout(v, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveViewPosition() {
        AppSettings settings = AppSettings.getInstance();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        settings.setLocationX(lp.x);
        settings.setLocationY(lp.y);
    }

    /**
     * Example with a 1080 px screen and a 150 px box: lp.x 600 is past 540, so the box goes to
     * 930; lp.x 540 is not greater than 540, so it goes to 0. A box already at 0 or maxX is not
     * animated; it only schedules the fade and is saved.
     */
    private void snapToEdge() {
        if (!AppSettings.getInstance().isAutoPasteEdge()) {
            saveViewPosition();
            return;
        }

        int w = StatusBarUtils.getScreenWidth(context);

        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        int dest = 0;

        Log.e(TAG, "lp.x = " + lp.x + "  mRight = " + maxX);
        if (lp.x == minX || lp.x == maxX) {
            view.scheduleFade();
            saveViewPosition();
            return;
        }

        int threshold = w / 2;
        if (lp.x > threshold) {
            dest = w - viewWidth;
        }

        // Each frame writes lp.x and saves it, so the last value stored is dest.
        moveAnimator = ValueAnimator.ofInt(lp.x, dest);

        moveAnimator.setDuration(300L);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The params are read again on each frame instead of reusing the ones captured
                // above.
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();

                if (lp == null) {
                    return;
                }

                if (WindowManager.LayoutParams.class.isInstance(lp)) {
                    try {
                        lp.x = (Integer) animation.getAnimatedValue();
                        updateViewLayout(view, lp);
                        saveViewPosition();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The fade is scheduled only once the box has reached the edge.
                view.scheduleFade();
            }
        });

        moveAnimator.start();
    }

    // A second tap within 200 ms counts as a double click.
    private void handleClick() {
        Log.e(TAG, "clickCount = " + clickCount);
        if (clickCount == 0) {
            clickCount = 1;
            handler.postDelayed(clickRunnable, 200);
        } else if (clickCount >= 1) {
            handler.removeCallbacks(clickRunnable);
            onDoubleClick();
            clickCount = 0;
        }
    }

    /**
     * A pending notification with a non-null record takes priority: it is shown and cleared, and
     * the red dot is hidden. Only without one does the box open. Both cases log the same event
     * with different values.
     */
    private void onSingleClick() {
        boolean handled = false;

        if (NotificationMonitor.getInstance(context).hasCurrentNotification()
                && NotificationMonitor.getInstance(context).getCurrentRecord() != null) {
            FloatingWindowManager.getInstance(context).showSingleNotification();
            handled = true;
            NotificationMonitor.getInstance(context).clearCurrent();
            FloatingWindowManager.getInstance(context).hideRedDot();
            AnalyticsReporter.getInstance().logEvent("special_click_float_icon", AnalyticsReporter.createValueMap("openNotification"));
        }

        if (!handled) {
            FloatingWindowManager.getInstance(context).showBox();
            AnalyticsReporter.getInstance().logEvent("special_click_float_icon", AnalyticsReporter.createValueMap("openBox"));
        }
    }

    private void onDoubleClick() {
        AnalyticsReporter.getInstance().logEvent("special_double_click_icon");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The bounds are refreshed before snapping, so the target edge and the at-edge test use
        // the new screen width.
        updateScreenBounds();
        snapToEdge();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (moveAnimator != null && moveAnimator.isStarted()) {
            // Returning false leaves the event unconsumed while the box is still sliding.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Both coordinate pairs start at the same point: one stays fixed, the other
                // follows the drag.
                downX = downRawX;
                downY = downRawY;
                view.cancelFade();
                view.resetAlpha();
                Log.e(TAG, "mDownX = " + downX + "  mDownY = " + downY);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The snap runs on every release, including a tap, so a tap on a box away from the
                // edge also moves it to the edge.
                snapToEdge();
                Log.e(TAG, "mIsPerformClick = " + performClick);
                if (performClick) {
                    handleClick();
                }
                performClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the original down point, so a slow drag still crosses the slop in
                // the end.
                float offsetX = event.getRawX() - downX;
                float offsetY = event.getRawY() - downY;
                float distance = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);

                if (performClick && distance > touchSlop) {
                    performClick = false;
                }

                if (!performClick) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();

                    // Deltas since the previous move event. Example: params.x 100, last raw x 300,
                    // current raw x 320 gives newX 120.
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;

                    float newX = params.x + dx;
                    float newY = params.y + dy;

                    // Clamped into the bounds; newX -20 becomes 0, and newX 1000 becomes maxX.
                    if (newX < minX) {
                        newX = minX;
                    } else if (newX > maxX) {
                        newX = maxX;
                    }

                    if (newY < minY) {
                        newY = minY;
                    } else if (newY > maxY) {
                        newY = maxY;
                    }

                    params.x = (int) newX;
                    params.y = (int) newY;

                    updateViewLayout(view, params);

                    // The int cast drops the fractional part of the raw coordinate before it is
                    // stored as the next reference point.
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                }

                break;
            default:
                break;
        }
        // Every handled action is consumed, including unknown ones.
        return true;
    }
}
