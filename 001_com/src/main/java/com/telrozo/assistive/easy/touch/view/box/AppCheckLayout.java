/*
 * Shows every launchable activity as a four-column grid of square cells, each with an icon above a
 * single-line label, and reports the tapped one. The constructor asks the package manager for
 * ACTION_MAIN activities in CATEGORY_LAUNCHER and sorts them by display name. Only after that does
 * it attach the adapter, which reads the same list for its count and its cells. Each cell's size
 * is taken from the grid's measured width when the cell is bound, and a click passes that row's
 * ResolveInfo to whatever listener setCallback holds at that moment.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telrozo.commcore.util.StatusBarUtils;

import java.util.Collections;
import java.util.List;

public class AppCheckLayout extends GridView {
    private PackageManager packageManager;
    private List<ResolveInfo> apps;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // A null list yields zero cells, so an empty grid is shown rather than an exception
            // being thrown.
            return apps == null ? 0 : apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text;
            if (convertView == null) {
                text = new TextView(getContext());
                text.setTextColor(Color.BLACK);
                text.setGravity(Gravity.CENTER);
                text.setEllipsize(TextUtils.TruncateAt.END);
                text.setSingleLine(true);
                int padding = StatusBarUtils.dpToPx(getContext(), 5.0f);
                text.setPadding(padding, padding, padding, padding);
                convertView = text;
            } else {
                text = (TextView) convertView;
            }
            // Four columns share the measured width, for example 400 px gives 100 px square cells
            // and a 50 px icon; before the grid is measured the width is 0, so cells come out
            // zero-sized.
            int cellSize = getMeasuredWidth() / 4;
            ViewGroup.LayoutParams params = text.getLayoutParams();
            // A freshly created TextView has no layout params until the GridView attaches it, so it
            // gets square ones here, like a recycled view.
            if (params != null) {
                params.width = cellSize;
                params.height = cellSize;
            } else {
                text.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            }
            ResolveInfo app = apps.get(position);
            text.setText(app.loadLabel(packageManager));
            Drawable drawable = app.loadIcon(packageManager);
            // Icon takes half of the cell size, shown above the label
            drawable.setBounds(0, 0, cellSize / 2, cellSize / 2);
            // setCompoundDrawables draws the icon at the bounds set above rather than at its
            // intrinsic size, so setBounds must come first.
            text.setCompoundDrawables(null, drawable, null, null);
            // A new listener is made on every bind so it captures this position's app; a recycled
            // view therefore always reports the app it currently shows, not the one it showed
            // first.
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onAppSelected(app);
                    }
                }
            });
            return convertView;
        }
    };
    private OnAppSelectedListener callback;

    public AppCheckLayout(Context context) {
        this(context, null);
    }

    public AppCheckLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppCheckLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        packageManager = context.getPackageManager();
        setNumColumns(4);
        setVerticalSpacing(StatusBarUtils.dpToPx(getContext(), 5.0f));
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(getResources().getColor(android.R.color.white));
        // The list is loaded before the adapter is attached, so the adapter's first getCount
        // already sees every app.
        loadLauncherApps();
        setupAdapter();
    }

    private void setupAdapter() {
        setAdapter(adapter);
    }

    private void loadLauncherApps() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager pm = getContext().getPackageManager();
        // Gets the ResolveInfo  that matches the specified Intent.
        // Here matching the Intent  is "showing the icons on the desktop" Intent
        // means the desktop icons (applications) collection
        apps = pm.queryIntentActivities(mainIntent, 0 /* no flags */);
        // Sort
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(getContext().getPackageManager()));
    }

    /**
     * The listener may be replaced or set to null at any time, because clicks read the field when
     * they happen and skip the call when it is null.
     */
    public void setCallback(OnAppSelectedListener callback) {
        this.callback = callback;
    }

    public interface OnAppSelectedListener {
        void onAppSelected(ResolveInfo ri);
    }
}
