/*
 * Keeps one floating icon window and a set of overlay panel windows attached to the window
 * manager, and switches between them as the controller methods are called. Every show method goes
 * through showPanel, which builds the panel's frame on first use, attaches it with the icon or
 * full-screen params, and records it on a view stack. Opening most panels detaches the icon.
 * goBack, the back key and a touch on a panel's backdrop pop or clear that stack, and the icon
 * comes back once it is empty. Theme changes arrive through refresh, and a locale language change
 * drops every cached view so it is rebuilt.
 */
package com.telrozo.assistive.easy.touch.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.core.controller.FloatingController;
import com.telrozo.assistive.easy.touch.notification.NotificationMonitor;
import com.telrozo.assistive.easy.touch.util.AppUtils;
import com.telrozo.assistive.easy.touch.util.ThemeSettings;
import com.telrozo.assistive.easy.touch.view.box.AppCheckLayout;
import com.telrozo.assistive.easy.touch.view.box.EasyTouchLayout;
import com.telrozo.assistive.easy.touch.view.box.EasyTouchView;
import com.telrozo.assistive.easy.touch.view.box.LightSettingLayout;
import com.telrozo.assistive.easy.touch.view.box.NotificationLayout;
import com.telrozo.assistive.easy.touch.view.box.RecentTaskLayout;
import com.telrozo.assistive.easy.touch.view.box.SettingLayout;
import com.telrozo.assistive.easy.touch.view.box.SingleNotificationLayout;
import com.telrozo.assistive.easy.touch.view.box.SoundSettingLayout;
import com.telrozo.commcore.util.StatusBarUtils;

import java.util.Stack;

// this is a singleton
public class FloatingWindowManager implements FloatingController, ThemeSettings.Listener {
    private final static String TAG = FloatingWindowManager.class.getSimpleName();
    /**
     * Built from the application context of the first caller; later calls with any other context
     * return this same object.
     */
    private static FloatingController instance;
    /**
     * Created together with touchView, so it is non-null from the first time the icon is built;
     * onConfigurationChanged uses that as its gate.
     */
    private FloatBoxTouchListener touchHandler;

    private EasyTouchView touchView;
    /**
     * Each layer is an OverlayFrameLayout that is built on first show and wraps one content view
     * at child index 0; resetViews nulls them all so the next show rebuilds them.
     */
    private FrameLayout boxLayer;
    private FrameLayout recentLayer;
    private FrameLayout notificationLayer;
    private FrameLayout appCheckLayer;
    private FrameLayout settingLayer;
    private FrameLayout lightLayer;
    private FrameLayout soundLayer;
    private FrameLayout singleNotificationLayer;

    private WindowManager windowManager;
    private Context context;

    /**
     * Panels currently attached, newest on top. The icon is never pushed, because showTouchView
     * attaches it directly, so an empty stack means no panel is open.
     */
    private Stack<View> viewStack = new Stack<>();
    /**
     * Icon window params: small and positioned from saved coordinates. fullScreenParams has no
     * FLAG_NOT_FOCUSABLE, so a panel window can take key focus and BACK reaches
     * OverlayFrameLayout.
     */
    private WindowManager.LayoutParams overlayParams;
    private WindowManager.LayoutParams fullScreenParams;

    /**
     * Language of the last configuration seen; a different language on a later configuration
     * triggers a full rebuild of the views.
     */
    private String language;

    /**
     * The window manager and both param sets exist before any show call can run; theme changes
     * then reach this object through refresh.
     */
    private FloatingWindowManager(Context context) {
        this.context = context;
        initLayoutParams(context);
        ThemeSettings themeSettings = new ThemeSettings(this.context);
        themeSettings.setListener(this);
        themeSettings.start();
        language = context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Builds the icon view and its touch listener only once; later calls reuse the same view.
     */
    private void ensureTouchView() {
        if (touchView == null) {
            this.touchView = new EasyTouchView(context);
            this.touchHandler = new FloatBoxTouchListener(context, touchView);
            this.touchView.setOnTouchListener(touchHandler);
        }
    }

    /**
     * Detaches the top panel; if that leaves no panel on the stack, the icon is shown again.
     */
    private void popView() {
        View view = viewStack.pop();
        if(view != null){
            removeView(view);
            if (viewStack.size() == 0) {
                showIcon();
            }
        }
    }

    public static FloatingController getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingWindowManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Only views that have a parent, meaning they are attached, are removed. A failed removal is
     * only printed, so loops such as removeAllViews keep going.
     */
    private  void removeView(View view) {
        if (view != null && view.getParent() != null) {
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A view that is already attached is ignored. A null params means full screen. The view is
     * pushed only after the window manager accepts it. With clean set, all open panels are removed
     * first, so the new panel replaces them. Without it, the new panel stacks on top and goBack
     * returns to the one below.
     */
    private  void addView(View view, WindowManager.LayoutParams params, boolean clean) {
        if (view != null && view.getParent() == null) {
            if (clean) removeAllViews();
            try {
                if (params == null) {
                    windowManager.addView(view, fullScreenParams);
                } else {
                    windowManager.addView(view, params);
                }
                viewStack.push(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both param sets share these flags. Before KITKAT the window type is TYPE_PHONE, from KITKAT
     * on it is TYPE_TOAST, and from O on, which refuses both, TYPE_APPLICATION_OVERLAY.
     */
    private void applyOverlayFlags(WindowManager.LayoutParams params) {
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window's bounds go to the windows behind
        // it, which is what keeps the rest of the screen usable around the small icon window.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

    }

    /**
     * Dispatch for every show method. RECENT and NOTIFICATION clear all open panels before
     * attaching. APP_CHECK, SETTING, LIGHT and SOUND stack on top of whatever is open. BOX is
     * pushed by showBoxAnimated without clearing. ICON clears every panel inside showTouchView.
     */
    private void showPanel(Panel panel, Object... args) {
        if (panel != null) {
            boolean removeIcon = true;
            if (Panel.ICON.equals(panel)) {
                removeIcon = false;
                ensureTouchView();
                showTouchView();
            } else if (Panel.BOX.equals(panel)) {
                ensureBoxLayer();
                showBoxAnimated();
            } else if (Panel.RECENT.equals(panel)) {
                ensureRecentLayer();
                addView(recentLayer, null, true);
            } else if (Panel.NOTIFICATION.equals(panel)) {
                ensureNotificationLayer();
                addView(notificationLayer, null, true);
            } else if (Panel.APP_CHECK.equals(panel)) {
                // args[0] must be the selection listener. There is no ensure call here because
                // setAppCheckCallback builds the layer itself.
                setAppCheckCallback((AppCheckLayout.OnAppSelectedListener) args[0]);
                addView(appCheckLayer, null, false);
            } else if (Panel.SETTING.equals(panel)) {
                ensureSettingLayer();
                addView(settingLayer, null, false);
            } else if (Panel.LIGHT.equals(panel)) {
                ensureLightLayer();
                addView(lightLayer, null, false);
            } else if (Panel.SOUND.equals(panel)) {
                ensureSoundLayer();
                addView(soundLayer, null, false);
            } else if (Panel.SINGLE_NOTIFICATION.equals(panel)) {
                // With no current notification nothing is added, and the icon stays.
                removeIcon = false;
                if (NotificationMonitor.getInstance(context).hasCurrentNotification()) {
                    ensureSingleNotificationLayer();
                    // The bubble's side and offset are recomputed from the saved icon location on
                    // every show, before the layer is attached.
                    updateSingleNotificationPosition();
                    addView(singleNotificationLayer, null, false);
                }
            }
            // Every panel except ICON and SINGLE_NOTIFICATION detaches the floating icon while the
            // panel is open.
            if (removeIcon) removeView(touchView);
        }
    }

    /**
     * Each null check makes repeat calls harmless. The icon params take their square size from
     * et_box_size and their x/y from the saved location, so the stored position applies from
     * construction on.
     */
    private void initLayoutParams(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        if (overlayParams == null) {
            overlayParams = new WindowManager.LayoutParams();
            applyOverlayFlags(overlayParams);
            overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
            overlayParams.x = (int) AppSettings.getInstance().getLocationX();
            overlayParams.y = (int) AppSettings.getInstance().getLocationY();
            // The icon window never takes focus, so key input keeps going to whatever is
            // underneath it.
            overlayParams.flags = overlayParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            overlayParams.height = overlayParams.width = context.getResources().getDimensionPixelOffset(R.dimen.et_box_size);
        }

        if (fullScreenParams == null) {
            fullScreenParams = new WindowManager.LayoutParams();
            applyOverlayFlags(fullScreenParams);
            // Panels default to these params: a full-screen window that carries the same shared
            // flags as the icon window.
            fullScreenParams.width = fullScreenParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Builds the app-check layer on first use and, on every call, hands the given listener to the
     * cached AppCheckLayout, so one view serves every caller. Its height is three fifths of the
     * screen height: 1920 px gives 1920 * 3 / 5 = 1152 px. It has 40 dp margins on each side.
     */
    private void setAppCheckCallback(AppCheckLayout.OnAppSelectedListener callback) {
        if (appCheckLayer == null) {
            appCheckLayer = new OverlayFrameLayout(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            lp.leftMargin = StatusBarUtils.dpToPx(context, 40.0F);
            lp.rightMargin = StatusBarUtils.dpToPx(context, 40.0F);
            lp.height = StatusBarUtils.getScreenHeight(context) * 3 / 5;
            AppCheckLayout layout = new AppCheckLayout(context);
            appCheckLayer.addView(layout, lp);
        }
        View appCheckView = appCheckLayer.getChildAt(0);

        if (appCheckView != null) {
            ((AppCheckLayout)appCheckView).setCallback(callback);
        }
    }

    /**
     * Picks the side by comparing the saved icon x with half the screen width. On a 1080 px
     * screen, x = 700 is past 540, so the bubble uses the right background and right gravity; x =
     * 100 uses the left ones. The offset is the icon's current width plus 10 dp, and y follows the
     * icon. touchView's width is read, so the icon view must already exist.
     */
    private void updateSingleNotificationPosition() {
        float touchViewX = AppSettings.getInstance().getLocationX();
        float touchViewY = AppSettings.getInstance().getLocationY();
        SingleNotificationLayout layout = (SingleNotificationLayout) singleNotificationLayer.getChildAt(0);
        if (touchViewX > StatusBarUtils.getScreenWidth(context) / 2) {
            layout.setRightUpBackground();
            layout.applyGravity(Gravity.RIGHT, touchView.getWidth() + StatusBarUtils.dpToPx(context, 10.0F), touchViewY);
        } else {
            layout.setLeftUpBackground();
            layout.applyGravity(Gravity.LEFT, touchView.getWidth() + StatusBarUtils.dpToPx(context, 10.0F), touchViewY);
        }
        layout.setNotification(NotificationMonitor.getInstance(context).getCurrentRecord());
    }

    private void ensureSingleNotificationLayer() {
        if (singleNotificationLayer == null) {
            singleNotificationLayer = new OverlayFrameLayout(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            SingleNotificationLayout layout = new SingleNotificationLayout(context);
            singleNotificationLayer.addView(layout, lp);
        }
    }

    /**
     * Clears every stacked panel and then attaches the icon with overlayParams, outside the stack,
     * and calls scheduleFade. If the icon is already attached, the panels are still cleared but
     * the icon is left as it is.
     */
    private void showTouchView() {
        removeAllViews();

        if (touchView != null && touchView.getParent() == null) {
            windowManager.addView(touchView, overlayParams);
            touchView.scheduleFade();
        }
    }

    /**
     * Light and sound panels are square frames of AppUtils.getIconSize pixels, centred on the
     * screen.
     */
    private void ensureLightLayer() {
        if (lightLayer == null) {
            lightLayer = new OverlayFrameLayout(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.width = lp.height = AppUtils.getIconSize(context);
            LightSettingLayout layout = new LightSettingLayout(context);
            lightLayer.addView(layout, lp);
        }
    }

    private void ensureSoundLayer() {
        if (soundLayer == null) {
            soundLayer = new OverlayFrameLayout(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.width = lp.height = AppUtils.getIconSize(context);
            SoundSettingLayout layout = new SoundSettingLayout(context);
            soundLayer.addView(layout, lp);
        }
    }

    /**
     * Removes every stacked panel from bottom to top and then empties the stack; the icon is left
     * alone because it is not on the stack.
     */
    private void removeAllViews() {
        for (View view : viewStack) {
            removeView(view);
        }
        viewStack.clear();
    }

    /**
     * Detaches everything and drops every cached view, so the next show builds each one anew from
     * current resources. The icon is rebuilt right away only when the switch setting is on.
     */
    private void resetViews() {
        hideAll();
        touchView = null;
        boxLayer = null;
        recentLayer = null;
        notificationLayer = null;
        appCheckLayer = null;
        settingLayer = null;
        lightLayer = null;
        soundLayer = null;
        singleNotificationLayer = null;
        if (AppSettings.getInstance().isSwitchOpen()) {
            showIcon();
        }
    }

    /**
     * Attaches the box full-screen and pushes it, then drives alpha, scale X and scale Y from the
     * same animated fraction over 300 ms, so all three grow from 0 and reach 1 together. Failures
     * are only printed.
     */
    private void showBoxAnimated() {
        try {
            windowManager.addView(boxLayer, fullScreenParams);
            viewStack.push(boxLayer);
            final ValueAnimator showAnimator = ValueAnimator.ofFloat(0f, 1f);
            showAnimator.setDuration(300);

            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    boxLayer.setAlpha(animation.getAnimatedFraction());
                    boxLayer.setScaleX(animation.getAnimatedFraction());
                    boxLayer.setScaleY(animation.getAnimatedFraction());
                }
            });
            showAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void ensureBoxLayer() {
        if (boxLayer == null) {
            boxLayer = new OverlayFrameLayout(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            EasyTouchLayout layout = new EasyTouchLayout(context);
            boxLayer.addView(layout, lp);
        }
    }

    /**
     * Both on first build and on every later show, the content is asked to reloadIfStale, so
     * reopening the panel can refresh its list.
     */
    private void ensureRecentLayer() {
        if (recentLayer == null) {
            recentLayer = new OverlayFrameLayout(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            lp.leftMargin = StatusBarUtils.dpToPx(context, 20.0F);
            lp.rightMargin = StatusBarUtils.dpToPx(context, 20.0F);
            RecentTaskLayout layout = new RecentTaskLayout(context);
            layout.reloadIfStale();
            recentLayer.addView(layout, lp);
        } else {
            View recentView = recentLayer.getChildAt(0);
            if (recentView != null) {
                ((RecentTaskLayout)recentView).reloadIfStale();
            }
        }
    }

    /**
     * Notifications are loaded each time the panel is shown, not only when the layer is first
     * built.
     */
    private void ensureNotificationLayer() {
        if (notificationLayer == null) {
            notificationLayer = new OverlayFrameLayout(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            lp.leftMargin = StatusBarUtils.dpToPx(context, 40.0F);
            lp.rightMargin = StatusBarUtils.dpToPx(context, 40.0F);
            NotificationLayout layout = new NotificationLayout(context);
            layout.loadNotifications();
            notificationLayer.addView(layout, lp);
        } else {
            NotificationLayout layout = (NotificationLayout) notificationLayer.getChildAt(0);
            if (layout != null) layout.loadNotifications();
        }
    }

    private void ensureSettingLayer() {
        if (settingLayer == null) {
            settingLayer = new OverlayFrameLayout(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;

            SettingLayout layout = new SettingLayout(context);

            settingLayer.addView(layout, lp);
        }
    }

    /**
     * Theme change entry point. It reruns configuration handling with the current configuration,
     * then reattaches the icon if the switch is on and an icon exists but is detached.
     */
    @Override
    public void refresh() {
        Configuration config = context.getResources().getConfiguration();
        onConfigurationChanged(config);
        if (AppSettings.getInstance().isSwitchOpen() && touchView != null && touchView.getParent() == null)
            showIcon();
    }

    /**
     * Does nothing until the icon has been built once. When the language differs from the stored
     * one, all views are rebuilt before the touch handler sees the new configuration. The stored
     * language is updated afterwards, so the next call compares against it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(touchHandler  != null) {
            if(language != null && !language.equals(newConfig.locale.getLanguage())){
                resetViews();
            }
            touchHandler.onConfigurationChanged(newConfig);
            language = newConfig.locale.getLanguage();
        }
    }

    @Override
    public void release() {
    }

    /**
     * Detaches the panels and the icon but keeps the cached views, so a later show reuses them.
     */
    @Override
    public void hideAll() {
        try {
            removeAllViews();
            removeView(touchView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showIcon() {
        Log.e(TAG, "showIconLayout: " );
        showPanel(Panel.ICON);
    }

    @Override
    public void showSetting() {
        showPanel(Panel.SETTING);
    }

    @Override
    public void showBox() {
        showPanel(Panel.BOX);
    }

    @Override
    public void showNotification() {
        showPanel(Panel.NOTIFICATION);
    }

    @Override
    public void showRecent() {
        showPanel(Panel.RECENT);
    }

    @Override
    public void showAppCheck(AppCheckLayout.OnAppSelectedListener callback) {
        showPanel(Panel.APP_CHECK, callback);
    }

    @Override
    public void showLight() {
        showPanel(Panel.LIGHT);
    }

    @Override
    public void goBack() {
        popView();
    }


    @Override
    public void showSound() {
        showPanel(Panel.SOUND);
    }

    /**
     * Builds the icon if needed, so the dot can be set before the icon is shown; hideRedDot does
     * nothing while no icon exists.
     */
    @Override
    public void showRedDot() {
        ensureTouchView();
        touchView.showRedDot();
    }

    @Override
    public void hideRedDot() {
        if(touchView != null) touchView.hideRedDot();
    }

    @Override
    public void showSingleNotification() {
        showPanel(Panel.SINGLE_NOTIFICATION);
    }

    /**
     * Root of every panel window. It turns the back key into popView, and a touch on its own
     * backdrop into a return to the icon.
     */
    private class OverlayFrameLayout extends FrameLayout {
        public OverlayFrameLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            boolean result = false;
            // Only ACTION_DOWN of BACK, and only while this frame is attached, is handled here;
            // every other key event goes to the children.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getParent() != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                // A Boolean false tag absorbs one BACK press: the tag is cleared and the key goes
                // to the children, so the next BACK pops. A null or any other tag pops the top
                // stacked panel at once.
                Object canPop = getTag();
                if(canPop != null
                        && Boolean.class.isInstance(canPop)
                        && !Boolean.class.cast(canPop)){
                    setTag(null);
                    result = super.dispatchKeyEvent(event);
                }else{
                    popView();
                    result = true;
                }
            } else {
                result = super.dispatchKeyEvent(event);
            }
            return result;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A touch that the content does not consume reaches this frame, and showing the icon
            // then closes every panel. Returning true keeps the rest of the gesture here.
            if(getParent() != null) showIcon();
            return true;
        }
    }

    /**
     * One entry per branch of showPanel.
     */
    private enum Panel {
        BOX, ICON, RECENT, NOTIFICATION, APP_CHECK, SETTING, LIGHT, SOUND, SINGLE_NOTIFICATION
    }
}
