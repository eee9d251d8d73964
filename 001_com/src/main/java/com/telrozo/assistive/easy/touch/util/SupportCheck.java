/*
 * Support gate whose check always returns true; MarketUtils consults it.
 */
package com.telrozo.assistive.easy.touch.util;

public class SupportCheck {

    public static boolean isSupported() {
        return true;
    }

}
