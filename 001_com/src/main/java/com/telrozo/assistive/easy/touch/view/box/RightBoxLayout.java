/*
 * Shows a grid of quick-launch app slots, plus one centre item at index 4 that scrolls the parent
 * EasyTouchLayout back to page 0. Each slot's package name is kept in a JSON object keyed by the
 * slot index as a string, such as "3". Every change writes the whole object back to AppSettings.
 * Tapping an empty slot records it in pendingIndex and opens the app picker, and appPickListener
 * then fills and saves that slot. Tapping a filled slot launches the app, and long-pressing a slot
 * clears it. refresh() rebuilds every item's label and icon from the stored package names.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.control.Refreshable;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.core.ThemeResourceProvider;

import java.util.List;

import org.json.JSONObject;

public class RightBoxLayout extends BaseTouchLayout implements Refreshable {

    private JSONObject quickApps;
    private Vibrator vibrator;
    /**
     * Slot waiting for the app picker's answer; -1 means no pick is pending.
     */
    private int pendingIndex = -1;
    private PackageManager packageManager;

    private AppCheckLayout.OnAppSelectedListener appPickListener = new AppCheckLayout.OnAppSelectedListener() {
        @Override
        public void onAppSelected(ResolveInfo appResolveInfo) {
            // A pick that arrives with no pending slot binds nothing, but the picker is still
            // closed below.
            if (pendingIndex != -1) {
                bindAppItem(getItems().get(pendingIndex), appResolveInfo);

                try {
                    saveQuickApp(String.valueOf(pendingIndex), appResolveInfo.activityInfo.packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reset so a later picker result cannot land in this slot again.
            pendingIndex = -1;
            FloatingWindowManager.getInstance(getContext()).goBack();
        }
    };


    public RightBoxLayout(Context context) {
        this(context, null);
    }

    public RightBoxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once here; all later reads and writes go through this in-memory copy before being
        // saved.
        quickApps = AppSettings.getInstance().getQuickStartJson();
        packageManager = context.getPackageManager();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The long-press listeners use vibrator, so it must be set before any long press can
        // happen.
        initItems();
        refresh();
    }

    private void setupItem(BoxItemView item, int index) {
        // The centre item never holds an app, so it gets its fixed icon and is never saved.
        if (index == 4) { // center two
            item.setIconDrawable(getContext().getResources().getDrawable(R.drawable.selector_ic_center_two));
            item.setText("");
        } else {
            item.setIconDrawable(
                    ThemeResourceProvider.getInstance(getContext())
                            .loadDrawable("selector_ic_favor_null"));
            item.setText("");
            // Showing a slot as empty also saves it as empty, so a package that fails to resolve
            // in refresh() is erased from storage.
            saveQuickApp(String.valueOf(index), "");
        }
    }

    private void bindAppItem(BoxItemView item, ResolveInfo appResolveInfo) {
        item.setText("" + appResolveInfo.loadLabel(packageManager));
        item.setIconDrawable(appResolveInfo.loadIcon(packageManager));
    }

    /**
     * put() replaces any earlier package under the same key, and the full object is then saved,
     * for example {"0":"pkg","3":""}.
     */
    private void saveQuickApp(String index, String packageName) {
        try {
            quickApps.put(index, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppSettings.getInstance().setQuickStartApps(quickApps.toString());
    }

    private void initItems() {
        List<BoxItemView> items = getItems();
        int itemSize = items.size();
        for (int i = 0; i < itemSize; i++) {
            // The centre item gets no long-press listener, so it cannot be cleared.
            if (i != 4) {
                final BoxItemView item = items.get(i);
                final int index = i;
                item.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        saveQuickApp(String.valueOf(index), "");
                        setupItem(item, index);
                        // 60 ms of vibration confirms that the slot was cleared.
                        vibrator.vibrate(60);
                        // Returning true consumes the long press, so the normal click does not
                        // also open the picker.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void refresh() {
        List<BoxItemView> items = getItems();
        int itemSize = items.size();
        for (int i = 0; i < itemSize; i++) {
            BoxItemView item = items.get(i);
            // Missing keys read as "", so slots that were never saved show as empty.
            String packageName = quickApps.optString(String.valueOf(i), "");
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    // If the package is gone or has no launcher activity, this lookup or get(0)
                    // below throws, and the catch shows the slot as empty.
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    List<ResolveInfo> resolveList = packageManager.queryIntentActivities(intent, 0);
                    // The first matching activity supplies the label and icon.
                    bindAppItem(item, resolveList.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                    setupItem(item, i);
                }
            } else {
                setupItem(item, i);
            }
        }
    }

    @Override
    protected void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        if (position != 4) { // not center two
            // An empty slot opens the picker instead of launching anything.
            if (TextUtils.isEmpty(quickApps.optString(String.valueOf(position), ""))) { // pop app select list
                pendingIndex = position;
                FloatingWindowManager.getInstance(getContext()).showAppCheck(appPickListener);
                AnalyticsReporter.getInstance().logEvent("special_click_box_quick_app_add_app");
            } else {
                // The panel collapses to the floating icon before the launch, even if no launch
                // intent is found.
                FloatingWindowManager.getInstance(getContext()).showIcon();
                Intent intent = packageManager.getLaunchIntentForPackage(quickApps.optString(String.valueOf(position), ""));
                if(intent != null){
                    try {
                        // NEW_TASK is needed because the activity is started from a non-Activity
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        AnalyticsReporter.getInstance().logEvent("special_click_box_quick_app_start_app");
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            ((EasyTouchLayout)getParent()).scrollToPage(0);
            AnalyticsReporter.getInstance().logEvent("special_click_box_quick_app_center_two");
        }
    }
}
