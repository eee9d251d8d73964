/*
 * Adds no behaviour to FrameLayout and has only the three-argument constructor, so it must be
 * created with a style attribute.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TouchWrapperLayout extends FrameLayout {
    public TouchWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
