package com.telrozo.assistive.easy.touch.control;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.telrozo.assistive.easy.touch.event.ThemeApplyEvent;

/**
 * Specifies functions to interact with resource files in a theme.
 *
 */
public interface ThemeResources extends ThemeApplyEvent.ThemeApplyInterface {

    /**
     * Looks up a theme resource by its name.
     */
    public Drawable loadDrawable(String name);
    
    public Bitmap loadBitmap(String name);

    /**
     * Registers a listener to be refreshed.
     */
    public void addRefreshListener(Refreshable listener);
}
