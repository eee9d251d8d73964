/*
 * Base activity for the app's screens. After the platform's own onCreate and onDestroy handling,
 * it calls the analytics reporter's start method with this activity both times.
 */
package com.telrozo.assistive.easy.touch.base;

import android.os.Bundle;

import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.commcore.activity.BaseActivity;

/**
 * 所有activity的基类
 *
 */
public class EasyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsReporter.getInstance().start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsReporter.getInstance().start(this);
    }
}
