/*
 * Carries a theme path as a plain event object, with a listener interface for code that receives
 * it.
 */
package com.telrozo.assistive.easy.touch.event;

public class ThemeDeleteEvent {

    public String themePath;


    public ThemeDeleteEvent() {

    }

    public ThemeDeleteEvent(String themePath) {
        this.themePath = themePath;
    }

    public interface ThemeDeleteInterface {
        void onThemeDeleteEvent(ThemeDeleteEvent event);
    }

}
