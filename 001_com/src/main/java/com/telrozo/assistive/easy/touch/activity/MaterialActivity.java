/*
 * Base screen that grows a colored circle from the launching touch point, shows a loading spinner,
 * then fills in its content. onCreate reads the color and touch point from the intent. With a
 * point it adds a CircleView and starts the reveal on the first global layout; without one it goes
 * straight to showLoading. showLoading calls loadContent on the UI thread, runs getResult on
 * BackgroundExecutor and posts the result to a main-looper Handler, whose callback passes it to
 * handleResult and fades the circle out. Views given to setContentView(View...) go into a white
 * wrapper placed beneath the circle.
 */
package com.telrozo.assistive.easy.touch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.base.EasyActivity;
import com.telrozo.assistive.easy.touch.util.RevealAnimator;
import com.telrozo.assistive.easy.touch.util.ScreenUtils;
import com.telrozo.commcore.util.BackgroundExecutor;
import com.telrozo.commcore.util.StatusBarUtils;
import com.telrozo.commcore.view.loading.PwdLoadingView;

public abstract class MaterialActivity extends EasyActivity {
    private final static String TAG = MaterialActivity.class.getSimpleName();
    private FrameLayout contentFrame;
    private FrameLayout contentWrapper;
    private CircleView circleView;
    private int targetColor;
    private float touchX;
    private float touchY;
    /**
     * Global layout fires many times; this flag lets only the first pass start the reveal.
     */
    private boolean layoutDone = false;
    private PwdLoadingView loadingView;
    /**
     * Always true here, so screenHeight and the touch Y are measured below the status bar.
     */
    private boolean statusBarAware = true;
    private int windowWidth;
    private int screenHeight;

    /**
     * Cleared by hasTouchPosition when no point was passed. It also decides whether a loading view
     * is inflated and later removed.
     */
    private boolean useReveal = true;
    /**
     * Set for the length of the reveal, so a second call cannot start another one.
     */
    private boolean animating = false;

    protected abstract void loadContent();

    /**
     * responding on main thread handler
     */
    protected abstract void handleResult(Object object);

    protected Object getResult() {
        return null;
    }

    /**
     * Runs on the main looper. Returning false lets the Handler's own handleMessage run
     * afterwards, which does nothing on a plain Handler.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            handleResult(msg.obj);
            fadeOutCircle();
            return false;
        }
    };

    private void logError(String errMsg) {
        Log.e(TAG, errMsg);
    }

    private boolean hasTouchPosition() {
        boolean hasPosition = false;
        // Only the pair -1, -1 (the getFloatExtra defaults) counts as missing; a single -1 still
        // counts as a position.
        if (touchX == -1 && touchY == -1) {
            useReveal = false;
        } else {
            hasPosition = true;
        }

        return hasPosition;
    }

    private void startReveal() {
        runRevealAnimation();
    }

    private void setupCircleView() {
        circleView = new CircleView(this);
        circleView.setColor(targetColor);
        contentFrame = (FrameLayout) findViewById(android.R.id.content);

        /**
         *      set circle view size, Gravity.CENTER
         */
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        params.gravity = Gravity.CENTER;
        contentFrame.addView(circleView, params);
        contentWrapper = new FrameLayout(this);
        contentWrapper.setBackgroundColor(Color.WHITE);

        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!layoutDone) {
                    startReveal();
                    layoutDone = true;
                }
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            targetColor = intent.getIntExtra("extra_target_color", getResources().getColor(R.color.common_title_bg_color));
            touchX = intent.getFloatExtra("extra_target_touch_raw_x", -1);
            touchY = intent.getFloatExtra("extra_target_touch_raw_y", -1);
        }

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        windowWidth = StatusBarUtils.getScreenWidth(this);
        int totalHeight = StatusBarUtils.getScreenHeight(this);
        screenHeight = totalHeight - (statusBarAware ? statusBarHeight : 0);

        // Shifts Y up by the status bar height. For example, a bar of 72 and a touchY of 500 give
        // 428, while a touchY of 50, or the -1 default, is left as is.
        if (touchY > statusBarHeight && statusBarAware) {
            touchY -= statusBarHeight;
        }

        logError("mTouchX = " + touchX + "  mTouchY = " + touchY);
        logError("mWindowWidth = " + windowWidth + "  mScreenHeight + " + totalHeight);
        logError("total height = " + (ScreenUtils.StatusBarUtils.getNavigationBarHeight(getApplicationContext()) + totalHeight));
    }

    private void runRevealAnimation() {
        if (animating) {
            return;
        }

        animating = true;

        RevealAnimator.startCircularReveal(circleView, contentFrame, touchX, touchY, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The loading view and the content load start only after the circle has finished
                // growing.
                showLoading();
                animating = false;
            }
        });
    }

    private void showLoading() {

        // On the no-reveal path no loading view is inflated, so loadingView stays null there.
        if (useReveal) {
            LayoutInflater.from(this).inflate(R.layout.bd_l_loading_open_anim, contentFrame, true);
            loadingView = (PwdLoadingView) findViewById(R.id.pwdloading);
            // set loading layout center
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
            if (params != null) {
                params.gravity = Gravity.CENTER;
            }
        }

        // load anything
        try {
            loadContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // getResult runs on the background thread, and its value travels in msg.obj to
                // messageCallback on the main looper. The default getResult gives null.
                new Handler(getMainLooper(), messageCallback).obtainMessage(0, getResult()).sendToTarget();
            }
        });
    }

    /**
     * ALPHA 1-0
     */
    private void fadeOutCircle() {
        // circleView is null when no touch point was passed, so nothing fades or is removed then;
        // the fade lasts 300 ms.
        if (circleView != null) {
            ValueAnimator at = ObjectAnimator.ofFloat(1f, 0);
            at.setDuration(300);
            at.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    circleView.setAlpha((float) animation.getAnimatedValue());
                }
            });
            at.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    contentFrame.removeView(circleView);
                    if (useReveal) {
                        loadingView.setVisibility(View.INVISIBLE);
                        contentFrame.removeView(loadingView);
                    }
                    Log.e(TAG, "onAnimationEnd 2");
                }
            });
            at.start();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSoakStatusBar(false);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.bd_l_open_anim_in, 0);
        readIntentExtras();

        // Without a point the content loads right away from onCreate, before any code a subclass
        // runs after its call to super.onCreate.
        if (hasTouchPosition()) {
            setupCircleView();
        } else {
            showLoading();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // A layout id goes straight to the platform, not through contentWrapper.
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        // set content view use content wrapper
        setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // contentWrapper and circleView are created only in setupCircleView; without a touch
        // position the view is set as the plain content.
        if (contentWrapper == null) {
            super.setContentView(view, params);
            return;
        }
        contentWrapper.addView(view, params);
        // Inserting at the circle's index pushes the circle one place up, so it is drawn over the
        // content.
        contentFrame.addView(contentWrapper, contentFrame.indexOfChild(circleView),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Solid circle in targetColor that is used for the reveal and faded out once the result is
     * handled.
     */
    private class CircleView extends View {

        private Paint paint;
        private int color;

        public CircleView(Context context) {

            super(context);
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        public void setColor(int color) {
            this.color = color;
            paint.setColor(this.color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // For a 400 by 300 view the radius is 200, so the circle reaches the left and right
            // edges and spills past the top and bottom.
            super.onDraw(canvas);
            // draw circle, radius is the larger of half width and half height
            canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, Math.max(getWidth() / 2.0F, getHeight() / 2.0F), paint);
        }
    }
}
