package com.telrozo.assistive.easy.touch.control;

import com.telrozo.assistive.easy.touch.view.box.EasyTouchLayout;

/**
 * Provides access to the floating touch layout.
 */
public interface LayoutProvider {

    /**
     * Returns the floating layout that the button actions scroll.
     */
    EasyTouchLayout getEasyTouchLayout();
}
