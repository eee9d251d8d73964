/*
 * Shows a two-column staggered grid of theme cards mixed with native ad cards, built around one
 * RecyclerView that the constructor adds as its child. Callers pass a list to setData, which
 * copies it into items. The adapter treats every DuNativeAd as view type 2 and everything else as
 * type 1, binding themes to ItemThemeLayout and ads to LargeAdView. itemHeight is shared between
 * binds so each ad card can be resized to the height of a theme card. itemClickListener opens the
 * detail screen for the tapped theme.
 */
package com.telrozo.assistive.easy.touch.theme.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.ad.DuNativeAd;
import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.ad.view.LargeAdView;
import com.telrozo.assistive.easy.touch.theme.activity.ThemeDetailActivity;
import com.telrozo.assistive.easy.touch.theme.mode.ThemeModel;

import java.util.ArrayList;
import java.util.List;

public class BaseThemeLayout extends FrameLayout {

    /**
     * Holds the inflated card; the cast requires the root of the item layout to be an
     * ItemThemeLayout.
     */
    protected class ThemeViewHolder extends RecyclerView.ViewHolder {

        private ItemThemeLayout itemView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.itemView = (ItemThemeLayout) itemView;
        }

    }

    /**
     * Holds an ad card built in code; view type 2 always creates a LargeAdView, so this cast
     * holds.
     */
    protected class AdViewHolder extends RecyclerView.ViewHolder {

        private LargeAdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = (LargeAdView) itemView;
        }

    }

    /**
     * Mixed ThemeModel and DuNativeAd entries in display order. The adapter reads this list
     * directly, so any change must be followed by a notify call, as setData does.
     */
    protected List<Object> items = new ArrayList<>();
    protected RecyclerView.Adapter adapter = new RecyclerView.Adapter() {



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

            RecyclerView.ViewHolder holder = null;
            // The type values come from getItemViewType: 1 for themes and 2 for ads. Any other
            // value returns a null holder.
            if (type == 1) {
                holder = new ThemeViewHolder(LayoutInflater.from(BaseThemeLayout.this.getContext()).inflate(R.layout.vb_item_theme_layout, viewGroup, false));
                // All theme cards share one listener, which finds its theme through the tag set in
                // onBindViewHolder.
                holder.itemView.setOnClickListener(itemClickListener);
            } else if (type == 2) {
                LargeAdView adView = new LargeAdView(BaseThemeLayout.this.getContext());
                adView.setBackgroundResource(R.drawable.vb_theme_item_bg);
                adView.setLayoutRes(R.layout.vb_ad_theme_list_item);
                // This runs once per ad holder created, not once per bind, because recycled
                // holders skip this method.
                AnalyticsReporter.getInstance().logEvent("special_show_ad");
                holder = new AdViewHolder(adView);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object object = items.get(position);
            // Anything that is not a ThemeModel is cast as an ad, matching getItemViewType.
            if(ThemeModel.class.isInstance(object)) {
                ThemeModel theme = ThemeModel.class.cast(object);
                final ThemeViewHolder themeHolder = (ThemeViewHolder) holder;
                // Mode 2 makes the card bind the theme background rather than its preview.
                themeHolder.itemView.updateTheme(theme, 2);
                // itemClickListener reads this tag back, so it must be reset on every bind of a
                // recycled card.
                themeHolder.itemView.setTag(theme);
                //record the item height
                int height = themeHolder.itemView.getHeight();
                // A fresh card has height 0 until it is laid out, so only an already measured,
                // recycled card gives a usable value.
                if(height != 0)
                    itemHeight = height;
            } else {
                DuNativeAd ad = DuNativeAd.class.cast(object);
                final AdViewHolder adHolder = (AdViewHolder) holder;
                adHolder.adView.setDuNativeAd(ad);
                // This waits until after the pending layout pass, so the first visible child has a
                // real height to copy.
                post(new Runnable() {
                    @Override
                    public void run() {
                        final RecyclerView.LayoutParams params;
                        // The first child is measured only when position 0 is a theme; the items
                        // may have been cleared since the ad was bound.
                        if(getItemCount() > 0 && getItemViewType(0) == 1) {
                            // Child 0 is the first attached view, which matches position 0 only
                            // while the grid is scrolled to the top.
                            View view = recyclerView.getChildAt(0);
                            if(ItemThemeLayout.class.isInstance(view)) {
                                itemHeight = view.getHeight();
                            }
                        }
                        // With no height known yet, the ad keeps its own height. For example, if a
                        // theme card measured 480 px, the ad is set to 480 px so the two columns
                        // line up.
                        if(itemHeight != 0) {
                            ViewGroup.LayoutParams layoutParams = adHolder.adView.getLayoutParams();
                            if(layoutParams != null) {
                                layoutParams.height = itemHeight;
                                adHolder.adView.setLayoutParams(layoutParams);
                            } else {
                                // A view created in code may have no params yet, so new ones are
                                // made at full column width.
                                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                                adHolder.adView.setLayoutParams(params);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an entry's id changes whenever items are inserted before it.
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public int getItemViewType(int position) {
            Object object = items.get(position);
            return DuNativeAd.class.isInstance(object) ? 2 : 1;
        }

    };

    private int itemHeight;
    /**
     * Starts the theme detail screen with the bound ThemeModel in the "key_theme" extra.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ThemeModel theme = (ThemeModel) view.getTag();
            Intent intent = new Intent(getContext(), ThemeDetailActivity.class);
            intent.putExtra("key_theme", theme);
            // A context that is not an Activity, such as the application context, can only start
            // an activity in a new task.
            if(!Activity.class.isInstance(getContext()))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    };

    public BaseThemeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private int dividerSize;
    /**
     * The grid is built in code: the RecyclerView fills this FrameLayout and uses a vertical
     * two-span staggered manager with the shared adapter. initView then sets the background.
     */
    public BaseThemeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        dividerSize = getResources().getDimensionPixelSize(R.dimen.vb_custom_recycler_view_divider_size);
        recyclerView = new RecyclerView(context);
        addView(recyclerView);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.parseColor("#f2f2f2"));
        setClickable(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Replaces the whole list, and a null list simply clears it. A full data-set change is
     * signalled because the positions of every theme and ad may shift.
     */
    public void setData(List<?> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

}
