/*
 * Carries a theme path as an event object; the nested interface marks its handler with EventBus's
 * Subscribe annotation, so a registered subscriber receives it.
 */
package com.telrozo.assistive.easy.touch.event;

import org.greenrobot.eventbus.Subscribe;

public class ThemeApplyEvent {

    public String themePath;


    public ThemeApplyEvent() {

    }

    public ThemeApplyEvent(String themePath) {
        this.themePath = themePath;
    }

    public interface ThemeApplyInterface {
        @Subscribe
        void onThemeApplyEvent(ThemeApplyEvent event);
    }

}
