/*
 * Detects whether a software navigation bar is shown and reports its height, using framework
 * resources and a system property read once by reflection. The static block fills qemuMainKeys at
 * class load. hasNavigationBar combines it with the config resource, and getNavigationBarHeight
 * uses that answer before looking up an orientation-specific dimension.
 */
package com.telrozo.assistive.easy.touch.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public class ScreenUtils {

    private static String qemuMainKeys;

    static {
        // Reads the property through the hidden SystemProperties.get. Below KitKat, or on any
        // failure, the field stays null, which leaves the resource value in effect.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> systemProperties = Class
                        .forName("android.os.SystemProperties");
                Method get = systemProperties.getDeclaredMethod("get",
                        new Class[] { String.class });
                get.setAccessible(true);
                qemuMainKeys = (String) get.invoke(null,
                        new Object[] { "qemu.hw.mainkeys" });
            } catch (Throwable e) {
                qemuMainKeys = null;
            }
        }
	}

    public static class StatusBarUtils {

        /**
         * Matches when the lowercased manufacturer contains either token anywhere; a null or empty
         * manufacturer gives false.
         */
        public static boolean isMeizuDevice() {
            try {
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer != null && !"".equals(manufacturer)) {
                    return (manufacturer.toLowerCase().contains("mx") || manufacturer.toLowerCase().contains("meizu"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         *  Checks whether the current device shows a software navigation bar.
         *  The qemu.hw.mainkeys system property overrides the framework setting.
         *
         * @param context
         * @return
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public static boolean hasNavigationBar(Context context){
            // Starts false below KitKat or when the manufacturer check matches, and then no
            // further lookup is done.
            boolean hasNavigationBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isMeizuDevice();
            if (hasNavigationBar){
                Resources rs = context.getResources();
                int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
                if (id != 0){
                    hasNavigationBar = rs.getBoolean(id);
                    if ("1".equals(qemuMainKeys)){
                        hasNavigationBar = false;
                    } else if ("0".equals(qemuMainKeys)){
                        hasNavigationBar = true;
                    }
                } else {
                    // Without the framework flag, a device lacking a permanent menu key is taken
                    // to have a navigation bar.
                    hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
                }
            }
            return hasNavigationBar;
        }

        /**
         * Looks up an android-package dimension by name and returns its pixel size, or 0 when the
         * name is not found.
         */
        public static int getDimensionByName(Resources res, String name) {
            int id = res.getIdentifier(name, "dimen", "android");

            int result = 0;
            if (id > 0) {
                result = res.getDimensionPixelSize(id);
            }
            return result;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public static int getNavigationBarHeight(Context context) {
            Resources res = context.getResources();
            int result = 0;
            try {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || !hasNavigationBar(context)) return 0;
                // Portrait and landscape heights are separate framework dimensions, so the current
                // orientation chooses the name. No bar, or any exception, gives 0.
                boolean isPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                String name = isPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape";
                result = getDimensionByName(res, name);
            } catch(Exception e) {
                e.printStackTrace();
            }
            return result;
        }

    }
}
