/*
 * Finds the foreground app and lists recent or running apps. From API 21 it reads
 * UsageStatsManager over a time window, and it falls back to ActivityManager's running processes
 * on older releases or when no stats come back. getRunningAppInfos picks the path at run time by
 * probing with hasRecentUsageStats and getForegroundPackage. The lookups catch exceptions
 * internally and return what they have instead of throwing. isUsageAccessSupported and
 * openUsageAccessSettings let callers send the user to the usage-access screen.
 */
package com.telrozo.assistive.easy.touch.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class RecentAppsHelper {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getForegroundPackage(Context ctx, long time) {
        String pkgName = "";
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager activityManager = (ActivityManager) ctx
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcesses =
                        activityManager.getRunningAppProcesses();
                // Below API 21 the first entry of the running-process list is taken as the
                // foreground package.
                pkgName = appProcesses.get(0).processName;
            } else {
                UsageStatsManager usageStatsManager = (UsageStatsManager) ctx
                        .getSystemService(Context.USAGE_STATS_SERVICE);
                long ts = System.currentTimeMillis();
                List<UsageStats> usageStats = usageStatsManager.queryUsageStats(
                        UsageStatsManager.INTERVAL_DAILY, time > 0 ? time : ts - 1000 * 60 * 60 * 6, ts);
                if (usageStats == null || usageStats.size() <= 0) return pkgName;
                // Keying by last-used time puts the most recent app at lastKey. When two records
                // share a timestamp, the later one in the list replaces the earlier.
                SortedMap<Long, UsageStats> statsByLastUsed = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStat : usageStats) {
                    statsByLastUsed.put(usageStat.getLastTimeUsed(), usageStat);
                }
                if (statsByLastUsed != null && !statsByLastUsed.isEmpty()) {
                    pkgName = statsByLastUsed.get(statsByLastUsed.lastKey()).getPackageName();
                }
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isUsageAccessSupported(Context ctx) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // True when at least one activity resolves the usage-access settings action, so
            // openUsageAccessSettings has a target.
            return list.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ArrayList<RecentApp> getRecentAppInfos(Context ctx, long time) {
        ArrayList<RecentApp> pkgNames = new ArrayList<>();
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            // Below API 21 every running process becomes an entry, named by its process name.
            if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager activityManager = (ActivityManager) ctx
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();

                if (procList != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
                        RecentApp recentApp = new RecentApp();
                        recentApp.setPackageName(appProcess.processName);
                        pkgNames.add(recentApp);
                    }
                }
            } else {
                UsageStatsManager usageStatsManager = (UsageStatsManager) ctx
                        .getSystemService(Context.USAGE_STATS_SERVICE);
                long ts = System.currentTimeMillis();
                List<UsageStats> usageStats = usageStatsManager.queryUsageStats(
                        UsageStatsManager.INTERVAL_DAILY, time > 0 ? time : ts - 1000 * 60 * 60 * 6, ts);
                if (usageStats != null && usageStats.size() > 0) {
                    // Adds one entry per returned stats record with no de-duplication, so a
                    // package reported in more than one record appears more than once.
                    for (UsageStats usagestats : usageStats) {
                        RecentApp recentApp = new RecentApp();
                        recentApp.setPackageName(usagestats.getPackageName());
                        pkgNames.add(recentApp);
                    }
                }
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgNames;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasRecentUsageStats(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            long time = System.currentTimeMillis();
            UsageStatsManager stats = (UsageStatsManager) context.getSystemService(android.content.Context.USAGE_STATS_SERVICE);
            // Queries from epoch 0 to now, so any stored usage record at all makes this true. This
            // serves as a probe for whether stats can be read.
            List<UsageStats> statsList = stats.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, time);
            if ((statsList != null) && (!statsList.isEmpty())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static ArrayList<RecentApp> getRunningAppInfos(final Context context) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        ArrayList<RecentApp> pkgNames = new ArrayList<>();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // KITKAT_WATCH is API 20, so this branch covers API 21 and up, where usage stats
            // exist.
            if (sdkVersion > Build.VERSION_CODES.KITKAT_WATCH) {
                if (hasRecentUsageStats(context)) {
                    String foregroundPkg = getForegroundPackage(context, 0);
                    if (foregroundPkg != null && !"".equals(foregroundPkg.trim())) {
                        // The stats path is used only when a non-blank foreground package was
                        // found. Its result, built over the six-hour window, is returned as is.
                        return getRecentAppInfos(context, 0);
                    }
                }

                // Reached when the stats path did not return. The list is still empty here, so the
                // running-process list is used instead.
                if (pkgNames.size() == 0) {
                    List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
                    if (procList != null) {
                        for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
                            RecentApp recentApp = new RecentApp();
                            recentApp.setPackageName(appProcess.processName);
                            pkgNames.add(recentApp);
                        }
                    }
                }
            } else {
                List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
                if (procList != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
                        RecentApp recentApp = new RecentApp();
                        recentApp.setPackageName(appProcess.processName);
                        pkgNames.add(recentApp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pkgNames;
    }

    public static void openUsageAccessSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // The flag lets this start from a non-Activity context. If starting the screen
                // throws, the exception is printed and nothing opens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * enabled starts false.
     */
    public static class RecentApp implements Serializable {
        /**
         * Stays null until setPackageName is called; every list built above sets it from a process
         * or stats record.
         */
        private String packageName;
        public boolean enabled = false;

        public RecentApp() {
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

}
