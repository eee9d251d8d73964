/*
 * Theme browser screen with two swipeable pages, online themes first and local themes second,
 * linked to a sliding tab strip. The pages are built once in initViews and kept in a list. A pager
 * adapter attaches and detaches those same instances as the user swipes. A title-bar icon opens an
 * offer wall activity and logs an analytics event. A receiver for an apply-theme broadcast is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.telrozo.assistive.easy.touch.theme.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.duapps.ad.offerwall.ui.OfferWallAct;
import com.flyco.tablayout.SlidingTabLayout;
import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.base.EasyActivity;
import com.telrozo.assistive.easy.touch.theme.view.LocalThemeLayout;
import com.telrozo.assistive.easy.touch.theme.view.OnlineThemeLayout;
import com.telrozo.commcore.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class ThemeActivity extends EasyActivity {

    private TitleLayout         titleLayout;
    private ViewPager           viewPager;

    private LocalThemeLayout    localThemeLayout;
    /**
     * Page order is fixed: index 0 is online and index 1 is local, matching the two tab titles
     * passed in initViews.
     */
    private List<View>          pageViews           = new ArrayList<>();

    /**
     * Stays null if registration threw, which the unregister step checks for.
     */
    private ApplyThemeReceiver  receiver;

    private void registerThemeReceiver() {
        try {
            this.receiver = new ApplyThemeReceiver();
            IntentFilter intentFilter = new IntentFilter("key_apply_theme_broadcast");
            registerReceiver(this.receiver, intentFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void unregisterThemeReceiver() {
        try {
            if (this.receiver != null) unregisterReceiver(this.receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class ApplyThemeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.id_title_layout);
        // Must run after titleLayout is assigned, because it installs the icon into that layout.
        initTitleRightIcon();

        this.viewPager = (ViewPager) findViewById(R.id.view_pager);

        this.pageViews.add(new OnlineThemeLayout(this));
        this.localThemeLayout = new LocalThemeLayout(this);
        // The local page is also kept in a field so the activity can reach it directly.
        this.pageViews.add(this.localThemeLayout);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);

        //设置适配器
        this.viewPager.setAdapter(this.pagerAdapter);
        // Tab titles map to pages by index, so adding or reordering pages requires the same change
        // here.
        slidingTabLayout.setViewPager(this.viewPager, new String[]{getString(R.string.online), getString(R.string.local)});
    }

    private void initTitleRightIcon() {
        ImageView view = new ImageView(this);
        titleLayout.setRightLayoutView(view);
        // Relies on setRightLayoutView having attached the view with margin-capable layout params;
        // otherwise the cast or later field access fails.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = params.height = this.getResources().getDimensionPixelOffset(R.dimen.vb_title_right_icon_size);
        params.rightMargin = this.getResources().getDimensionPixelOffset(R.dimen.vb_title_right_icon_right_margin);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageResource(R.drawable.vb_ad_wall_enter_icon);
        // The params are reapplied so the size and margin changes take effect.
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ThemeActivity.this, OfferWallAct.class);
                Bundle bundle = new Bundle();
                bundle.putInt("pid", 0);
                intent.putExtras(bundle);
                ThemeActivity.this.startActivity(intent);
                AnalyticsReporter.getInstance().logEvent("special_enter_ad_wall");
            }
        });
    }

    /**
     * Initialised with the instance, so it is ready by the time initViews attaches it in onCreate.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view rather than inflating a new one; the same instance is reused
            // each time a page comes back.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page but keeps it in the list, so its state survives swiping away.
            container.removeView(pageViews.get(position));
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        this.setupTitleLayout();
        this.setupStatusBar();
        initViews();
        // Registered after the views exist, and paired with the unregister in onDestroy.
        registerThemeReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterThemeReceiver();
    }
}
