/*
 * A panel that shows recently used apps as two rows of text buttons, each with the app's label and
 * icon, and launches the app on tap. Slots are collected from the top row's children first and
 * then the bottom row's, so slot indices run across the top row first. reloadIfStale starts a
 * background load of recent apps unless one is still pending or running. The main-thread result
 * fills the slots in order and hands icon loading to a background executor. The icons come back
 * through the handler by slot index, while onMeasure and onLayout stack the centered title and
 * both rows, with the height capped at two thirds of the width.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.control.Refreshable;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.core.ThemeResourceProvider;
import com.telrozo.assistive.easy.touch.util.RecentAppsHelper;
import com.telrozo.assistive.easy.touch.util.RecentAppsHelper.RecentApp;
import com.telrozo.commcore.util.BackgroundExecutor;
import com.telrozo.commcore.util.StatusBarUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentTaskLayout extends LinearLayout implements Refreshable {
    private static final String TAG = RecentTaskLayout.class.getSimpleName();

    private TextView titleView;
    private View topLayout, bottomLayout;
    /**
     * Buttons in display order. init fills this list, and nothing shown here resizes it
     * afterwards, so any slot index that IconLoader carries stays in range.
     */
    private List<TextView> slots = new ArrayList<>();
    /**
     * Keyed by package name. Weak references let icons be freed once no button holds them, after
     * which they are loaded again.
     */
    private Map<String, WeakReference<Drawable>> iconCache = new HashMap<>();
    private PackageManager packageManager;
    private Drawable background;

    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * builds this view. IconLoader posts here so the button is changed on that thread; arg1
     * carries the slot index and obj carries the icon.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Drawable drawable = (Drawable) msg.obj;
            Log.e(TAG, "handleMessage: position = " + msg.arg1 + "drawable = " + drawable);
            if (drawable == null) {
                return;
            }
            TextView button = slots.get(msg.arg1);

            // Icon bounds are three fifths of the button's measured size, so a 100 by 120 px
            // button gets a 60 by 72 px icon, drawn above the text.
            drawable.setBounds(0, 0, button.getMeasuredWidth() * 3 / 5, button.getMeasuredHeight() * 3 / 5);
            button.setCompoundDrawables(null, drawable, null, null);
            button.requestLayout();
        }
    };
    /**
     * The most recently started load; reloadIfStale checks its status to avoid overlapping loads.
     */
    private AsyncTask<Context, Void, ArrayList<RecentApp>> loadTask;

    public RecentTaskLayout(Context context) {
        this(context, null);
    }

    public RecentTaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.vb_rencent_task_layout, this, true);
        init();
    }

    public RecentTaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Blanks the text, icon and click listener of every slot from startPosition on.
     */
    private void clearSlotsFrom(int startPosition) {
        for (int i = startPosition; i < slots.size(); i++) {
            TextView button = slots.get(i);
            button.setText("");
            button.setCompoundDrawables(null, null, null, null);
            button.setOnClickListener(null);
        }
    }

    /**
     * Every child of both rows is cast to TextView, so those rows in the layout file must contain
     * only TextViews.
     */
    private void init() {
        packageManager = getContext().getPackageManager();
        titleView = (TextView) findViewById(R.id.vb_recent_title);
        ViewGroup topView = (ViewGroup) findViewById(R.id.vb_recent_top_layout);
        topLayout = topView;
        for (int i = 0; i < topView.getChildCount(); i++) {
            TextView v = (TextView) topView.getChildAt(i);
            slots.add(v);
        }
        ViewGroup bottomView = (ViewGroup) findViewById(R.id.vb_recent_bottom_layout);
        bottomLayout = bottomView;
        for (int i = 0; i < bottomView.getChildCount(); i++) {
            TextView v = (TextView) bottomView.getChildAt(i);
            slots.add(v);
        }
        ThemeResourceProvider.getInstance(getContext()).addRefreshListener(this);
        refresh();
    }

    private void loadRecentTasks() {
        loadTask = new AsyncTask<Context, Void, ArrayList<RecentApp>>() {
            @Override
            protected void onPostExecute(ArrayList<RecentApp> recentApps) {
                showRecentApps(recentApps);
            }

            @Override
            protected ArrayList<RecentApp> doInBackground(Context... params) {
                return loadRecentApps(params);
            }

            protected ArrayList<RecentApp> loadRecentApps(Context... params) {
                ArrayList<RecentApp> recentApps = RecentAppsHelper.getRunningAppInfos(params[0]);
                return recentApps;
            }

            protected void showRecentApps(ArrayList<RecentApp> recentApps) {
                super.onPostExecute(recentApps);

                // appIndex runs ahead of slotIndex whenever apps are skipped, so the apps that can
                // launch fill the slots without gaps.
                int appIndex = 0;
                // Assumes getRunningAppInfos never returns null.
                int appCount = recentApps.size();
                int slotCount = slots.size();
                final PackageManager packageManager = getContext().getPackageManager();
                try {
                    int slotIndex = 0;
                    for (; slotIndex < slotCount; slotIndex++) {
                        if (appIndex >= appCount) {
                            break;
                        }
                        TextView button = slots.get(slotIndex);
                        // Example: with apps A (no launch intent) and B, the first slot tries A
                        // and finds null. Since appIndex 1 is below 2, it then tries B and uses
                        // it.
                        Intent intent;
                        // skip apps that have no launch intent
                        do {
                            intent = packageManager.getLaunchIntentForPackage(recentApps.get(appIndex++).getPackageName());
                        } while (intent == null && appIndex < appCount);
                        // Reached only when every remaining app lacks a launch intent; the
                        // leftover slots are cleared below.
                        if (intent == null) {
                            break;
                        }
                        final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
                        // The label and icon both come from the first activity that resolves the
                        // launch intent.
                        button.setText(resolveInfos.get(0).loadLabel(packageManager));
                        // The icon loads off the main thread and arrives later through the handler
                        // for this slot index.
                        BackgroundExecutor.execute(new IconLoader(resolveInfos.get(0), slotIndex));
                        // Copied to a final local because intent is reassigned in the loop, and
                        // the click listener can only capture a final value.
                        final Intent launchIntent = intent;
                        button.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FloatingWindowManager.getInstance(getContext()).showIcon();
                                getContext().startActivity(launchIntent);
                                AnalyticsReporter.getInstance()
                                        .logEvent("special_click_box_recent_open");
                            }
                        });
                    }
                    // Slots past the last filled one are blanked, so apps from an earlier load do
                    // not stay visible or clickable.
                    clearSlotsFrom(slotIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(getContext());
    }

    @Override
    public void refresh() {
        background = ThemeResourceProvider.getInstance(getContext()).loadDrawable("vb_recent_bg");
        setBackgroundDrawable(background);
    }

    public void reloadIfStale() {
        // A load that is still pending or running is left alone. A new one starts only when none
        // has been started or the last one has finished.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadRecentTasks();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centers the title horizontally at the top, then stacks the two rows directly below it
        // across the full width.
        int left = getMeasuredWidth() / 2 - titleView.getMeasuredWidth() / 2;
        titleView.layout(left, 0, left + titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
        int top = titleView.getMeasuredHeight();
        int right = getMeasuredWidth();
        topLayout.layout(0, top, right, top + topLayout.getMeasuredHeight());
        top += topLayout.getMeasuredHeight();
        bottomLayout.layout(0, top, right, top + bottomLayout.getMeasuredHeight());

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int itemCount = getChildCount();


        // Example: a 900 px wide spec gives a 600 px height limit. With a 60 px title and 15 dp
        // equal to 45 px, each row gets exactly (600 - 60 - 45) / 2 = 247 px.
        int height = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.6666667f);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

        titleView.measure(widthMeasureSpec, heightSpec);

        // The 15 dp is subtracted before halving, and onLayout stacks the rows without a gap, so
        // that space is left below the bottom row.
        int subHeight = (height - titleView.getMeasuredHeight() - StatusBarUtils.dpToPx(getContext(), 15.0F)) / 2;
        int subHeightMeasureSpec = MeasureSpec.makeMeasureSpec(subHeight, MeasureSpec.EXACTLY);
        topLayout.measure(widthMeasureSpec, subHeightMeasureSpec);
        bottomLayout.measure(widthMeasureSpec, subHeightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightSpec);
    }

    /**
     * Runs on BackgroundExecutor. It looks up a cached icon by package name, loads it if it is
     * missing or freed, and posts it with its slot index to the handler.
     */
    private class IconLoader implements Runnable {
        private final int position;
        private final ResolveInfo resolveInfo;

        public IconLoader(ResolveInfo resolveInfo, int position) {
            this.position = position;
            this.resolveInfo = resolveInfo;
        }

        @Override
        public void run() {
            String packname = resolveInfo.activityInfo.packageName;
            Drawable iconDrawable = null;
            // A cached reference whose icon has already been freed returns null, which sends it to
            // a fresh load below.
            if (iconCache.containsKey(packname)) {
                iconDrawable = iconCache.get(packname).get();
            }
            if (iconDrawable == null) {
                iconDrawable = resolveInfo.loadIcon(packageManager);
                iconCache.put(packname, new WeakReference<Drawable>(iconDrawable));
            }
            Message message = Message.obtain();
            message.obj = iconDrawable;
            message.arg1 = position;
            handler.sendMessage(message);
        }
    }
}
