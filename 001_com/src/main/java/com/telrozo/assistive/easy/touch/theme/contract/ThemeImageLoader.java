/*
 * Draws a theme's background, preview or icon into an ImageView; ImageViewThemeLoader loads online
 * models by URL and local ones as drawables.
 */
package com.telrozo.assistive.easy.touch.theme.contract;

import android.widget.ImageView;

import com.telrozo.assistive.easy.touch.theme.mode.ThemeModel;

public interface ThemeImageLoader {

    void bindBackground(ThemeModel themeModel, ImageView imageView);

    void bindPreview(ThemeModel themeModel, ImageView imageView);

    void bindIcon(ThemeModel themeModel, ImageView imageView);
}
