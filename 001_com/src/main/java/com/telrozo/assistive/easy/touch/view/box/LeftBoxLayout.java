/*
 * Shows a grid of quick-action buttons, taking their labels from a string array and their icons
 * from the current theme. Each tap is routed by its position to a ButtonActions implementation.
 * Construction sets the texts and registers with the theme provider, so a theme change calls
 * refresh again. It then loads the icons once. Taps at positions 1 to 8 also log an analytics
 * event, while position 0 only opens the theme screen.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.control.ButtonActions;
import com.telrozo.assistive.easy.touch.control.LayoutProvider;
import com.telrozo.assistive.easy.touch.control.Refreshable;
import com.telrozo.assistive.easy.touch.control.impl.DefaultButtonActions;
import com.telrozo.assistive.easy.touch.config.ThemeIcons;
import com.telrozo.assistive.easy.touch.core.ThemeResourceProvider;

import java.util.List;

public class LeftBoxLayout extends BaseTouchLayout implements LayoutProvider, Refreshable {

    /**
     * Performs the action behind each button. initItems creates it once, with this layout as its
     * host.
     */
    private ButtonActions boxActions;

    public LeftBoxLayout(Context context) {
        this(context, null);
    }

    public LeftBoxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItems();
    }

    /**
     * Registers this view as a theme refresh listener before the first refresh, so later theme
     * changes repaint the icons as well.
     */
    private void initItems() {
        boxActions = new DefaultButtonActions(this, getContext());
        setTexts(getContext().getResources().getStringArray(R.array.vb_left_layout_texts));
        ThemeResourceProvider.getInstance(getContext()).addRefreshListener(this);
        refresh();
    }

    @Override
    public void refresh() {
        // Icons are matched to items by index, so item 3 gets quickActionIcons[3]. The array must
        // hold at least as many entries as there are items, or the loop throws
        // ArrayIndexOutOfBoundsException.
        List<BoxItemView> items = getItems();
        final int count = items.size();
        for (int i = 0; i < count; i++) {
            items.get(i).setIconDrawable(ThemeResourceProvider.getInstance(getContext()).loadDrawable(ThemeIcons.quickActionIcons[i]));
        }
    }

    @Override
    protected void onItemClick(View itemView, int position) {
        // The base class does its own click handling first. Positions outside 0 to 8 fall through
        // the switch and do nothing more here.
        super.onItemClick(itemView, position);
        switch (position) {
            case 0://Theme
                boxActions.openThemeScreen(itemView);
                break;
            case 1://Flash Light
                boxActions.toggleFlashlight(itemView);
                AnalyticsReporter.getInstance()
                        .logEvent("special_click_box_main_flash_light");
                break;
            case 2://Notification
                boxActions.openNotificationPanel(itemView);
                AnalyticsReporter.getInstance()
                        .logEvent("special_click_box_main_notification");
                break;
            case 3://More
                boxActions.showMenu(itemView);
                AnalyticsReporter.getInstance()
                        .logEvent("special_click_box_main_more");
                break;
            // The center item closes the expanded layout and does not need the clicked view.
            case 4:
                boxActions.collapseTouchLayout();

                AnalyticsReporter.getInstance()
                        .logEvent("special_click_box_main_center_one");
                break;
            case 5://Usage Access
                boxActions.openUsageAccess(itemView);
                AnalyticsReporter.getInstance()
                        .logEvent("special_click_box_main_usage_access");
                break;
            case 6://BACK
                boxActions.performBack(itemView);
                AnalyticsReporter.getInstance()
                        .logEvent("special_click_box_main_back");
                break;
            case 7://HOME
                boxActions.goHome(itemView);
                AnalyticsReporter.getInstance()
                        .logEvent("special_click_box_main_home");
                break;
            case 8://Lock
                boxActions.lockScreen(itemView);
                AnalyticsReporter.getInstance()
                        .logEvent("special_click_box_main_lock");
                break;
        }
    }


    @Override
    public EasyTouchLayout getEasyTouchLayout() {
        // The cast requires this layout to sit directly inside an EasyTouchLayout. Any other
        // parent makes it throw ClassCastException.
        return (EasyTouchLayout)getParent();
    }
}
