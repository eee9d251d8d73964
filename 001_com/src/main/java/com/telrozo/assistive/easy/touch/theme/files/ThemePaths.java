/*
 * Returns the fixed directory where theme files are kept, as a path string under the app's own
 * files folder, written without a leading slash.
 */
package com.telrozo.assistive.easy.touch.theme.files;

public class ThemePaths {
    public static String getThemeDirectory() {
        return "data/data/com.telrozo.assistive.easy.touch/files/theme/";
    }
}
