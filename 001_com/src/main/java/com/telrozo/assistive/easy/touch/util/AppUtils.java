/*
 * Static helpers that load resources from an external package path by reflection, look up strings
 * and drawables by name, read version and archive package info, size icons from the screen and
 * find the current process name. Lookups catch their expected exceptions and return a fallback
 * value instead: an empty string, null or 0.
 */
package com.telrozo.assistive.easy.touch.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.telrozo.commcore.util.FileUtils;
import com.telrozo.commcore.util.StatusBarUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class AppUtils {

    public static int getIconSize(Context context) {
        // Five sevenths of the shorter screen side; for a 1080 by 1920 screen that is 1080 * 5 / 7
        // = 771.43, truncated to 771.
        return (int) (Math.min(StatusBarUtils.getScreenWidth(context), StatusBarUtils.getScreenHeight(context)) * 1.0 * 5 / 7);
    }

    public static Resources loadResourcesFromPath(Context context, String path) {
        try {
            // A fresh AssetManager is created by reflection, and the hidden addAssetPath method
            // then points it at the given APK or directory path.
            AssetManager assetManager = AssetManager.class.getConstructor().newInstance();
            try {
                Method addAssetPath = AssetManager.class
                        .getDeclaredMethod("addAssetPath", String.class);
                addAssetPath.invoke(assetManager, path);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Default display metrics are used instead of the device's, while configuration such
            // as locale comes from the caller's context.
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            return new Resources(assetManager, metrics, context.getResources().getConfiguration());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Reached only when creating the AssetManager by reflection fails.
        return null;
    }

    public static String getStringByName(Resources resources, String name, String packageName) {
        String text = "";
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws
            // NotFoundException, so a missing name yields the empty string.
            int rId = resources.getIdentifier(name, "string", packageName);
            text = resources.getString(rId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 获取版本的versionCode
     *
     * @param context    上下文
     * @return versionCode   版本号
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays 0 if this package cannot be found.
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

//    获取包含信息的类packageInfo
    public static PackageInfo getArchivePackageInfo(Context context, String path) {
        PackageInfo info = null;
        // Returns null without querying PackageManager when the file is missing; a parse failure
        // also leaves the result null.
        if (FileUtils.fileExists(path)) {
            try {
                PackageManager pm = context.getPackageManager();
                // GET_ACTIVITIES asks for the archive's activities to be included in the result.
                info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    public static Drawable getDrawableByName(Resources resources, String name, String packageName) {
        Drawable drawable = null;
        try {
            // As with strings, an unknown name gives id 0 and the drawable lookup then throws, so
            // the result is null.
            int iconId = resources.getIdentifier(name, "drawable", packageName);
            drawable = resources.getDrawable(
                    iconId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process is matched by pid among running processes; the result is null when the list
        // is null or nothing matches.
        List processes = am.getRunningAppProcesses();
        if (processes != null) {
            Iterator iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (iterator.next());
                if (info.pid == pid) {
                    processName = info.processName;
                    return processName;
                }
            }
        }
        return processName;
    }
}
