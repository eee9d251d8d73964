/*
 * Binds a theme's background, preview or icon into an ImageView, choosing the image source by the
 * model's runtime type. Online models give an image URL that the shared image loader instance
 * fetches and shows asynchronously, while local models give a Drawable read from the theme
 * package, which is set directly. Each method does nothing when either argument is null or when
 * the model is neither subtype.
 */
package com.telrozo.assistive.easy.touch.theme.contract.impl;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrozo.assistive.easy.touch.theme.contract.ThemeImageLoader;
import com.telrozo.assistive.easy.touch.theme.mode.LocalThemeModel;
import com.telrozo.assistive.easy.touch.theme.mode.OnlineThemeModel;
import com.telrozo.assistive.easy.touch.theme.mode.ThemeModel;

public class ImageViewThemeLoader implements ThemeImageLoader {

    private boolean isNull(Object value) {
        return value == null;
    }

    @Override
    public void bindBackground(ThemeModel themeModel, ImageView imageView) {
        if (!isNull(themeModel) && !isNull(imageView)) {
            // Online models carry image URLs, so loading goes through the image loader singleton,
            // which has to be initialised before displayImage is called.
            if (OnlineThemeModel.class.isInstance(themeModel)) {
                String cls = OnlineThemeModel.class.cast(themeModel).getBg();
                ImageLoader.getInstance().displayImage(cls, imageView);
            } else if (LocalThemeModel.class.isInstance(themeModel)) {
                // The local drawable is null when the theme resources failed to load, and setting
                // null clears the view's image.
                imageView.setImageDrawable(LocalThemeModel.class.cast(themeModel).getBgDrawable());
            }
        }
    }

    @Override
    public void bindPreview(ThemeModel themeModel, ImageView imageView) {
        // Same type dispatch as bindBackground, using the preview image.
        if (!isNull(themeModel) && !isNull(imageView)) {
            if (OnlineThemeModel.class.isInstance(themeModel)) {
                String cls = OnlineThemeModel.class.cast(themeModel).getPreview();
                ImageLoader.getInstance().displayImage(cls, imageView);
            } else if (LocalThemeModel.class.isInstance(themeModel)) {
                imageView.setImageDrawable(LocalThemeModel.class.cast(themeModel).getPreviewDrawable());
            }
        }
    }

    @Override
    public void bindIcon(ThemeModel themeModel, ImageView imageView) {
        if (!isNull(themeModel) && !isNull(imageView)) {
            if (OnlineThemeModel.class.isInstance(themeModel)) {
                String cls = OnlineThemeModel.class.cast(themeModel).getIcon();
                ImageLoader.getInstance().displayImage(cls, imageView);
            } else if (LocalThemeModel.class.isInstance(themeModel)) {
                imageView.setImageDrawable(LocalThemeModel.class.cast(themeModel).getIconDrawable());
            }
        }
    }
}
