/*
 * Contract for work that should run at most once per calendar day.
 */
package com.telrozo.assistive.easy.touch.service.listener;

public interface DailyCheckTask {
    void runDailyCheck();
}
