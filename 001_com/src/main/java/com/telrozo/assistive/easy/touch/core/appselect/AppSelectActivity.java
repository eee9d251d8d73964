package com.telrozo.assistive.easy.touch.core.appselect;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.activity.MaterialActivity;
import com.telrozo.assistive.easy.touch.config.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the launcher apps with a check each; the checked apps are saved under the extra_share_key
 * setting as "package,activity" entries joined by "|".
 */
public class AppSelectActivity extends MaterialActivity {
    private String shareKey;
    private List<ResolveInfo> apps = new ArrayList<>();
    /** Checked package names, each with its saved second part. */
    private Map<String, String> checkedApps = new LinkedHashMap<>();

    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new AppHolder(LayoutInflater.from(AppSelectActivity.this).inflate(R.layout.zns_app_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ResolveInfo app = apps.get(position);
            final AppHolder appHolder = (AppHolder) holder;
            PackageManager pm = getPackageManager();
            appHolder.icon.setImageDrawable(app.loadIcon(pm));
            appHolder.text.setText(app.loadLabel(pm));
            appHolder.check.setChecked(checkedApps.containsKey(app.activityInfo.packageName));
            appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = app.activityInfo.packageName;
                    if (checkedApps.remove(packageName) == null) {
                        checkedApps.put(packageName, app.activityInfo.name);
                    }
                    appHolder.check.setChecked(checkedApps.containsKey(packageName));
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    };

    private static class AppHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView text;
        private final CheckBox check;

        AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.zns_app_select_item_icon);
            text = (TextView) itemView.findViewById(R.id.zns_app_select_item_text);
            check = (CheckBox) itemView.findViewById(R.id.zns_app_select_item_check);
        }
    }

    @Override
    protected void loadContent() {
        shareKey = getIntent().getStringExtra("extra_share_key");
        for (String entry : AppSettings.getInstance().getString(shareKey, "").split("\\|")) {
            String[] parts = entry.split(",");
            if (parts.length == 2) {
                checkedApps.put(parts[0], parts[1]);
            }
        }
        setContentView(LayoutInflater.from(this).inflate(R.layout.zns_activity_app_select, null));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.zns_app_select_recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.zns_app_select_btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs in the background: the launcher apps, sorted by label.
     */
    @Override
    protected Object getResult() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> result = getPackageManager().queryIntentActivities(intent, 0);
        Collections.sort(result, new ResolveInfo.DisplayNameComparator(getPackageManager()));
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void handleResult(Object object) {
        apps = (List<ResolveInfo>) object;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        List<String> entries = new ArrayList<>();
        for (Map.Entry<String, String> app : checkedApps.entrySet()) {
            entries.add(app.getKey() + "," + app.getValue());
        }
        AppSettings.getInstance().putString(shareKey, TextUtils.join("|", entries));
        super.finish();
    }
}
