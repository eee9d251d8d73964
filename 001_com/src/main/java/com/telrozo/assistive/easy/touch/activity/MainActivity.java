/*
 * The app's home panel. It binds the settings rows, toggles the floating window from the main
 * switch, opens the theme, app-selection and five-star screens, and starts an uninstall. It also
 * shows a pop-up menu that any tap on the content root hides again. After the views are bound it
 * loads one native ad into adView and asks for any denied permissions. dispatchTouchEvent keeps
 * the position of the latest finger lift, so the app-selection screen can start its animation
 * there.
 */
package com.telrozo.assistive.easy.touch.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.DuNativeAd;
import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.ad.view.LargeAdView;
import com.telrozo.assistive.easy.touch.base.EasyActivity;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.core.appselect.AppSelectActivity;
import com.telrozo.assistive.easy.touch.device.DeviceAdminUtils;
import com.telrozo.assistive.easy.touch.theme.activity.ThemeActivity;
import com.telrozo.assistive.easy.touch.util.AdManager;
import com.telrozo.assistive.easy.touch.util.PermissionUtils;
import com.telrozo.commcore.preference.SettingItemLayout;

public class MainActivity extends EasyActivity implements View.OnClickListener, SettingItemLayout.OnCheckChangeListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Same object as this; it is set in onCreate before initViews, so onCheck can pass it to
     * FloatingWindowManager.
     */
    private Context context;

    /**
     * Position of the most recent ACTION_UP; both values stay 0 until the first lift.
     */
    private float touchX;
    private float touchY;

    /******************** view ***********************************/
    // 菜单内容
    private FrameLayout menuContent;
    private ImageView menuButton;
    private SettingItemLayout easyTouchSwitch;
    private SettingItemLayout appSelectItem;
    private SettingItemLayout appThemeItem;
    private SettingItemLayout appCommonItem;
    private TextView uninstallView;
    private DuNativeAd nativeAd;
    private LargeAdView adView;
    /******************** 广告 ***********************************/
    AdManager.PidAdListener adListener = new AdManager.PidAdListener(11780) {
        @Override
        public void onAdLoaded(final DuNativeAd duNativeAd) {
            super.onAdLoaded(duNativeAd);
            Log.d(TAG, "onAdLoaded : " + duNativeAd.getTitle());
            // The view update is posted through runOnUiThread, so adView is touched on the UI
            // thread whichever thread delivers this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An ad without an image URL is dropped, and adView is left as it was.
                    if (TextUtils.isEmpty(duNativeAd.getImageUrl())) {
                        return;
                    }
                    showNativeAd(duNativeAd);

                }
            });

        }

        @Override
        public void onClick(DuNativeAd mDuNativeAd) {
            super.onClick(mDuNativeAd);
            Log.d(TAG, "onClick : click ad");
        }

        @Override
        public void onError(DuNativeAd mDuNativeAd, AdError error) {
            super.onError(mDuNativeAd, error);
            Log.d(TAG, "onError : " + error.getErrorCode());
        }
    };

    private void showNativeAd(DuNativeAd duNativeAd) {
        adView.setDuNativeAd(duNativeAd);
    }

    @Override
    public boolean onCheck(SettingItemLayout view, String key, boolean check) {
        // Only the main switch reacts; every other row and every state still returns true.
        if (view == easyTouchSwitch) {
            if (check) {
                // Checked shows the floating icon; unchecked hides all floating windows.
                FloatingWindowManager.getInstance(context).showIcon();
            } else {
                FloatingWindowManager.getInstance(context).hideAll();
            }
        }
        return true;
    }

    private void initViews() {
        uninstallView = (TextView) findViewById(R.id.uninstall);
        uninstallView.setOnClickListener(this);

        menuButton = (ImageView) findViewById(R.id.menu);
        menuButton.setOnClickListener(this);
        menuContent = (FrameLayout) findViewById(R.id.menuContent);

        // 开关按钮
        easyTouchSwitch = (SettingItemLayout) findViewById(R.id.switch_easy_touch);
        easyTouchSwitch.setOnCheckChangeListener(this);

        appSelectItem = (SettingItemLayout) findViewById(R.id.app_select);
        appSelectItem.setOnClickListener(this);

        // 主题
        appThemeItem = (SettingItemLayout) findViewById(R.id.app_theme);
        appThemeItem.setOnClickListener(this);

        appCommonItem = (SettingItemLayout) findViewById(R.id.app_common);
        appCommonItem.setOnClickListener(this);

        findViewById(android.R.id.content).setOnClickListener(this);

        // init ad
        adView = (LargeAdView) findViewById(R.id.ad_view);
        // adView is looked up before the load starts, so it is already set by the time onAdLoaded
        // uses it.
        nativeAd = new DuNativeAd(this, 11780, 2);
        nativeAd.setMobulaAdListener(adListener);
        AdManager.loadAd(nativeAd, 11780, adListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The position is stored before super dispatches the event, so the click handled for this
        // same lift already sees the new values.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Stores window-relative coordinates; AppSelectActivity reads them as the reveal
                // origin.
                touchX = ev.getX();
                touchY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 消除菜单
            case android.R.id.content:
                menuContent.setVisibility(View.INVISIBLE);
                break;
            case R.id.menu:
                // VISIBLE becomes INVISIBLE and INVISIBLE becomes VISIBLE; a GONE menu would be
                // made INVISIBLE.
                menuContent.setVisibility(menuContent.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                break;
            case R.id.uninstall:
                // An active device admin can't be uninstalled, so admin rights are dropped before
                // the ACTION_DELETE screen for this package opens.
                DeviceAdminUtils.removeAdmin(this);
                Uri packageUri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                startActivity(intent);
                break;
            case R.id.app_theme:
                startActivity(new Intent(this, ThemeActivity.class));
                AnalyticsReporter.getInstance().logEvent("panel_theme", AnalyticsReporter.createValueMap("main"));
                break;
            case R.id.app_select:
                Intent intent2 = new Intent(this, AppSelectActivity.class);
                // These are the extra keys MaterialActivity.readIntentExtras reads. It treats only
                // -1 on both axes as having no position, so a position of 0,0 still counts as a
                // real one.
                intent2.putExtra("extra_target_touch_raw_x", touchX);
                intent2.putExtra("extra_target_touch_raw_y", touchY);
                intent2.putExtra("extra_target_color", getResources().getColor(R.color.common_theme_color));
                intent2.putExtra("extra_share_key", "settings_notification_receiver_list");
                startActivity(intent2);
                AnalyticsReporter.getInstance().logEvent("panel_notification_collect");
                break;
            case R.id.app_common:
                startActivity(new Intent(this, FiveStartActivity.class));
                AnalyticsReporter.getInstance().logEvent("panel_five_start");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged on every onCreate, so a recreated activity logs it again.
        AnalyticsReporter.getInstance().logEvent("panel_home");
        this.context = this;
        setContentView(R.layout.activity_main);
        // Set after setContentView, once main_title exists in the view hierarchy.
        setTitleViewId(R.id.main_title);

        initViews();

        String[] permission = PermissionUtils.getDeniedPermissions(this);
        // A null or empty array means nothing is missing, so no request is made.
        if (permission != null && permission.length != 0) {
            PermissionUtils.requestPermissions(this, permission);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
