/*
 * A translucent screen with two buttons that records the user's answer as a "special_five_star"
 * event. The "no" button logs "refuse" and closes the screen. The "yes" button logs "support" and
 * opens an app-market chooser when a market app is present; otherwise it shows a notice and also
 * logs "disable". The screen slides in and out with its own animations, set in onCreate and
 * finish.
 */
package com.telrozo.assistive.easy.touch.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.base.EasyActivity;
import com.telrozo.assistive.easy.touch.util.MarketUtils;

public class FiveStartActivity extends EasyActivity implements View.OnClickListener {


    private void bindButtons() {
        findViewById(R.id.no).setOnClickListener(this);
        findViewById(R.id.yes).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 as the enter animation means only this screen's exit animation plays; the call
        // comes right after super.finish(), where the platform expects it.
        overridePendingTransition(0, R.anim.activity_out_anim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no:
                AnalyticsReporter.getInstance().logEvent("special_five_star",
                        AnalyticsReporter.createValueMap("refuse"));
                finish();
                break;
            case R.id.yes:
                AnalyticsReporter.getInstance().logEvent("special_five_star",
                        AnalyticsReporter.createValueMap("support"));
                if (MarketUtils.hasMarketApp(this)) {
                    // The screen stays open after the chooser is launched; only the "no" button
                    // finishes it.
                    MarketUtils.openMarketChooser(this, getString(R.string.common_five_star));
                } else {
                    Toast.makeText(this, R.string.five_star_download_notice,
                            Toast.LENGTH_LONG).show();
                    // A tap on "yes" with no market app therefore yields two events, "support" and
                    // then "disable".
                    AnalyticsReporter.getInstance().logEvent("special_five_star",
                            AnalyticsReporter.createValueMap("disable"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_in_anim, 0);

        // 半透明背景
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        container.setBackgroundColor(Color.parseColor("#99000000"));
        // The title view id is pointed at the content root, so the padding below goes to whatever
        // getTitleView() returns for it, and it is set before the layout is inflated.
        setTitleViewId(android.R.id.content);

        int padding = getResources().getDimensionPixelOffset(R.dimen.guide_comm_padding);
        getTitleView().setPadding(padding, 0, padding, 0);

        setContentView(R.layout.activity_five_start);

        bindButtons();
    }
}
