/*
 * A panel that lists the currently active notifications in a scrolling column, with a clear button
 * and a cancel button. loadNotifications fetches the active records from NotificationMonitor on a
 * background thread. It builds one row plus one divider per record and swaps them into the content
 * layout on the main thread. Tapping a row fires that notification's content intent and collapses
 * the floating window back to its icon. Clear also cancels every notification, and onMeasure gives
 * the scroll view whatever height the other children leave.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.notification.NotificationMonitor;
import com.telrozo.assistive.easy.touch.notification.NotificationTitleView;
import com.telrozo.assistive.easy.touch.notification.StatusBarInfo;
import com.telrozo.assistive.easy.touch.control.Refreshable;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.core.ThemeResourceProvider;

import java.util.List;

public class NotificationLayout extends LinearLayout implements View.OnClickListener, Refreshable {

    private static final String TAG = NotificationLayout.class.getSimpleName();

    private ScrollView scrollView;
    private TextView clearButton, cancelButton;
    private LinearLayout contentLayout;
    private Drawable background;

    public NotificationLayout(Context context) {
        this(context, null);
    }

    public NotificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOrientation(VERTICAL);
        // Inflates with this view as the attached parent, so the file's children become this
        // LinearLayout's children. bindViews must therefore run afterwards.
        LayoutInflater.from(context).inflate(R.layout.vb_notification_layout, this, true);
        bindViews();
        // Paints the themed background once at construction.
        refresh();
    }

    public NotificationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void bindViews() {
        scrollView = (ScrollView) findViewById(R.id.vb_notification_scroll_view);
        contentLayout = (LinearLayout) findViewById(R.id.vb_notification_content_layout);
        clearButton = (TextView) findViewById(R.id.vb_notification_clear);
        cancelButton = (TextView) findViewById(R.id.vb_notification_cancel);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    @Override
    public void refresh() {
        background = ThemeResourceProvider.getInstance(getContext()).loadDrawable("vb_recent_bg");
        setBackgroundDrawable(background);
    }

    /**
     * Each call starts a new task. A result from an earlier call can still arrive and replace the
     * list, because showViews clears the content first.
     */
    public void loadNotifications() {
        new AsyncTask<Void, Void, View[]>() {

            @Override
            protected void onPostExecute(View[] views) {
                showViews(views);
            }

            protected void showViews(View[] views) {
                super.onPostExecute(views);
                // Old rows are removed before the empty check, so an empty result leaves the panel
                // blank instead of showing stale notifications.
                contentLayout.removeAllViews();
                if (views == null || views.length == 0) {
                    return;
                }
                for (View v : views) {
                    contentLayout.addView(v);
                }
            }

            @Override
            protected View[] doInBackground(Void... params) {
                return loadViews(params);
            }

            protected View[] loadViews(Void... params) {
                // Runs on the background thread. With no records it returns null, which showViews
                // treats the same as an empty array.
                final List<StatusBarInfo> activeRecords = NotificationMonitor.getInstance(getContext()).getActiveRecords();
                View[] result = null;
                if (activeRecords.size() == 0) {
                    return result;
                }
                // each notification row is followed by a divider
                result = new View[activeRecords.size() * 2];
                // i advances twice per record, so record k fills slots 2k and 2k+1. Three records
                // give six views.
                int i = 0;
                for (final StatusBarInfo info : activeRecords) {
                    final NotificationTitleView titleView = new NotificationTitleView(getContext());
                    titleView.setNotification(info);
                    titleView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A failed open is logged and leaves the panel showing.
                            try {
                                // A notification without a content intent fails here with a
                                // NullPointerException, which the catch below handles.
                                PendingIntent contentIntent = info.notification.contentIntent;
                                contentIntent.send();
                                // The window collapses to its icon only after the intent has been
                                // sent.
                                FloatingWindowManager.getInstance(getContext()).showIcon();
                                AnalyticsReporter.getInstance().logEvent("special_click_box_notification_open");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    titleView.setTitleColor(Color.WHITE);
                    result[i++] = titleView;

                    View spliter = new View(getContext());
                    // A one-pixel line in translucent white that spans the width of the column.
                    spliter.setBackgroundColor(Color.parseColor("#60ffffff"));
                    spliter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                    result[i++] = spliter;
                }
                return result;
            }
        }.execute();
    }


    @Override
    public void onClick(View v) {
        // Both buttons collapse the window to its icon; only clear also cancels the notifications
        // through the monitor.
        if (clearButton == v) {
            FloatingWindowManager.getInstance(getContext()).showIcon();
            NotificationMonitor.getInstance(getContext()).cancelAll();
            AnalyticsReporter.getInstance().logEvent("special_click_box_notification_clear");
        } else if (cancelButton == v) {
            FloatingWindowManager.getInstance(getContext()).showIcon();
            AnalyticsReporter.getInstance().logEvent("special_click_box_notification_cancel");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The total height is taken from the width spec's size, so the panel's height follows its
        // available width.
        int height = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        int count = getChildCount();
        // left starts at the full height and loses each non-scroll child's measured height. For
        // example, a total of 800 px with a 100 px header and a 120 px button row leaves 580 px
        // for the scroll view.
        int left = height;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view != scrollView) {
                view.measure(widthSpec, heightSpec);
                Log.e(TAG, view.getMeasuredWidth() + "  " + indexOfChild(view));
                left -= view.getMeasuredHeight();
            }
        }
        // The scroll view gets exactly the leftover height, so it scrolls when the rows are taller
        // than that.
        scrollView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(left, MeasureSpec.EXACTLY));
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
