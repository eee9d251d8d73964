package com.telrozo.assistive.easy.touch.control;

/**
 * Specifies view elements that support refreshing.
 *
 */
public interface Refreshable {

    /**
     * Called to redraw after a change.
     */
    void refresh();
}
