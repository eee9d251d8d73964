/*
 * Screen that runs only the base Activity setup and shows no layout.
 */
package com.telrozo.teme.pkg;

import android.app.Activity;
import android.os.Bundle;

public class ThemeDisplayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android throws if a subclass onCreate skips this superclass call.
        super.onCreate(savedInstanceState);
    }
}
