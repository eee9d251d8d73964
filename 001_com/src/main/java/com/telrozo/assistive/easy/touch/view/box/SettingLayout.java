/*
 * Shows a box of nine quick-setting toggles with themed icons and background, each position tied
 * to one ToggleActions call. The view registers with ThemeResourceProvider, which calls refresh()
 * to reload the background and icons when the theme changes. Every time the view is attached, the
 * state-bearing items are synced with the current system state. Measuring caps both sides at a
 * fixed box size taken from the screen.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.control.Refreshable;
import com.telrozo.assistive.easy.touch.control.ToggleActions;
import com.telrozo.assistive.easy.touch.control.impl.DefaultToggleActions;
import com.telrozo.assistive.easy.touch.config.ThemeIcons;
import com.telrozo.assistive.easy.touch.core.ThemeResourceProvider;
import com.telrozo.commcore.util.StatusBarUtils;

import java.util.List;

public class SettingLayout extends BaseTouchLayout implements Refreshable {

    /**
     * Computed once in initItems(), so later screen changes do not resize the box.
     */
    private int boxSize;
    private ToggleActions settingActions;

    public SettingLayout(Context context) {
        this(context, null);
    }

    public SettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItems();
    }


    /**
     * settingActions must exist before onAttachedToWindow() and any click use it.
     */
    private void initItems() {
        settingActions = new DefaultToggleActions(getContext());

        // five sevenths of the shorter screen side
        boxSize = (int) ((Math.min(StatusBarUtils.getScreenWidth(getContext()),
                StatusBarUtils.getScreenHeight(getContext())) * 1.0 * 5) / 7);
        // The provider calls refresh() on this view whenever theme resources change.
        ThemeResourceProvider.getInstance(getContext()).addRefreshListener(this);
        setTexts(getResources().getStringArray(R.array.vb_setting_layout_texts));
        refresh();
    }


    @Override
    public void refresh() {
        Bitmap bitmap = ThemeResourceProvider.getInstance(getContext()).loadBitmap("bg_touch");
        setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

        List<BoxItemView> items = getItems();
        int itemSize = items.size();
        for (int i = 0; i < itemSize; i++) {
            BoxItemView item = items.get(i);
            // settingToggleIcons is indexed by item position, so it needs at least as many entries
            // as there are items.
            item.setIconDrawable(ThemeResourceProvider.getInstance(getContext())
                    .loadDrawable(ThemeIcons.settingToggleIcons[i]));
        }
    }

    @Override
    protected void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        // Positions are fixed: 0 light, 1 sound, 2 rotation, 3 ringer, 4 back, 5 bluetooth, 6
        // location, 7 wifi, 8 mobile data.
        switch (position) {
            case 0: // light
                settingActions.openLightPanel(v);
                AnalyticsReporter.getInstance().logEvent("special_click_box_setting_light");
                break;
            case 1: // sound
                settingActions.openSoundPanel(v);
                AnalyticsReporter.getInstance().logEvent("special_click_box_setting_sound");
                break;
            case 2: // auto rotate
                settingActions.toggleAutoRotate(v);
                AnalyticsReporter.getInstance().logEvent("special_click_box_setting_orientation");
                break;
            case 3:
                // Only the ringer action needs the item itself, so it can change the item's icon
                // or text; the clicked view must be a BoxItemView.
                settingActions.cycleRingerMode((BoxItemView)v);
                AnalyticsReporter.getInstance().logEvent("special_click_box_setting_pattern");
                break;
            case 4:
                settingActions.goBack(v);
                AnalyticsReporter.getInstance().logEvent("special_click_box_setting_back");
                break;
            case 5:
                settingActions.toggleBluetooth(v);
                AnalyticsReporter.getInstance().logEvent("special_click_box_setting_bluetooth");
                break;
            case 6:
                settingActions.openLocationSettings(v);
                AnalyticsReporter.getInstance().logEvent("special_click_box_setting_gps");
                break;
            case 7:
                settingActions.toggleWifi(v);
                AnalyticsReporter.getInstance().logEvent("special_click_box_setting_wifi");
                break;
            case 8:
                settingActions.toggleMobileData(v);
                AnalyticsReporter.getInstance().logEvent("special_click_box_setting_network");
                break;
            // Any position past 8 does nothing.
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These indexes must match the click mapping above, and there must be at least nine items,
        // or get() throws.
        settingActions.updateRotationItem(getItems().get(2));
        settingActions.updateGpsItem(getItems().get(6));
        settingActions.updateWifiItem(getItems().get(7));
        settingActions.updateMobileDataItem(getItems().get(8));
        settingActions.updateBluetoothItem(getItems().get(5));
        settingActions.refreshRingerItem(getItems().get(3));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The same AT_MOST spec is used for height too, so the layout fits within a boxSize by
        // boxSize square.
        int widthSpec = MeasureSpec.makeMeasureSpec(boxSize, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, widthSpec);
    }
}
