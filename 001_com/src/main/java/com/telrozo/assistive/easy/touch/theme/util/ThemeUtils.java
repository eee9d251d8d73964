/*
 * Static helpers that install the bundled theme zips, apply a theme by path, and map theme ids to
 * zip paths in the theme directory. applyTheme loads the archive's resources and package info.
 * Only when both succeed does it store the path as the current theme id, post a ThemeApplyEvent
 * and, if asked, log the theme's name for analytics.
 */
package com.telrozo.assistive.easy.touch.theme.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.event.ThemeApplyEvent;
import com.telrozo.assistive.easy.touch.util.AppUtils;
import com.telrozo.assistive.easy.touch.theme.files.ThemePaths;
import com.telrozo.commcore.util.FileUtils;
import com.telrozo.commcore.util.GlobalContext;

import org.greenrobot.eventbus.EventBus;

public class ThemeUtils {
    private static final String TAG = ThemeUtils.class.getSimpleName();
    public static final String[] DEFAULT_THEME_FILES = {"Blue.zip", "Orange.zip", "Pink.zip", "Violet.zip"};

    public static void installDefaultThemes(Context context) {
        String[] arr = DEFAULT_THEME_FILES;
        String path = ThemePaths.getThemeDirectory();
        FileUtils.createDirectory(path);
        for (String fileName : arr) {
            // Each asset under theme/ is copied into the theme directory under its own name; the
            // log line records whether the copy exists afterwards.
            FileUtils.copyAsset(context, "theme/" + fileName, path, fileName);
            Log.e(TAG, fileName + " = " + FileUtils.fileExists(path + "/" + fileName));
        }
    }

    public static void applyTheme(Context context, String path, boolean reportEvent) {
        // A null or empty path means the default theme, which is the app's own installed package
        // file.
        if (TextUtils.isEmpty(path)) {
            path = context.getApplicationInfo().publicSourceDir;
        }
        Resources res = AppUtils.loadResourcesFromPath(context, path);
        PackageInfo packageInfo = AppUtils.getArchivePackageInfo(GlobalContext.getContext(), path);
        // If the archive can't be read, nothing is saved or posted, and the current theme stays
        // unchanged.
        if (res == null || packageInfo == null) {
            return;
        }
        AppSettings.getInstance().setThemeId(path);
        EventBus.getDefault().post(new ThemeApplyEvent(path));

        if (reportEvent) {
            AnalyticsReporter.getInstance().logEvent("special_apply_theme",
                    AnalyticsReporter.createValueMap(AppUtils.getStringByName(res, "app_name", packageInfo.packageName)));
        }
    }

    public static boolean isDefaultTheme(Context context, String theme) {
        // Both the app's package path and an empty string count as default: "" is what
        // applyDefaultTheme passes, and the package path is what applyTheme stores for it. Null is
        // never default.
        return theme != null && (theme.equals(context.getApplicationInfo().publicSourceDir) || "".equals(theme));
    }

    public static boolean themeExists(String themeId) {
        // Ids map to <theme directory>/<id>.zip, so the id Blue checks for Blue.zip, the name one
        // bundled file gets.
        String filePath = FileUtils.joinPath(ThemePaths.getThemeDirectory(), themeId + ".zip");
        return FileUtils.fileExists(filePath);
    }

    public static String getThemePath(String themeId) {
        return FileUtils.joinPath(ThemePaths.getThemeDirectory(), themeId + ".zip");
    }

    public static void applyDefaultTheme(Context context) {
        ThemeUtils.applyTheme(context, "", false);
    }
}
