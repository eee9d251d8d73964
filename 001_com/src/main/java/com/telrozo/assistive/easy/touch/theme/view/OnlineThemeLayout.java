/*
 * Shows the online theme catalog with up to two native ads mixed in, behind a loading view that
 * covers the grid until data is ready. The constructor starts the theme download and two ad
 * requests at once. Each callback sets its flag and calls refreshThemeList, which waits until all
 * three flags are set before showing either a failure state or the combined list. The ad callbacks
 * use post to reach the main thread before touching shared fields. The loading view's refresh
 * button retries the theme download.
 */
package com.telrozo.assistive.easy.touch.theme.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.duapps.ad.AdError;
import com.duapps.ad.DuNativeAd;
import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.theme.contract.OnlineThemeLoader;
import com.telrozo.assistive.easy.touch.theme.contract.OnlineThemesListener;
import com.telrozo.assistive.easy.touch.theme.contract.impl.OnlineThemeListLoader;
import com.telrozo.assistive.easy.touch.theme.mode.OnlineThemeModel;
import com.telrozo.assistive.easy.touch.util.AdManager;
import com.telrozo.commcore.view.loading.DataLoadingView;

import java.util.List;

public class OnlineThemeLayout extends BaseThemeLayout implements View.OnClickListener, OnlineThemesListener {
    
  private final static String TAG = OnlineThemeLayout.class.getSimpleName();
  public OnlineThemeLayout(Context context) {
    this(context, null);
  }

  public OnlineThemeLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Each flag means that request has finished, successfully or not; the list is built only when
   * all three are true.
   */
  private boolean themesLoaded, firstAdLoaded, secondAdLoaded;
  private List onlineThemes;

  private DuNativeAd firstAd, secondAd;

  AdManager.PidAdListener firstAdListener = new AdManager.PidAdListener(11782) {

    @Override
    public void onAdLoaded(DuNativeAd nad) {
      super.onAdLoaded(nad);
      Log.d(TAG, "onAdLoaded : " + nad.getTitle());
      firstAdLoaded = true;
      post(new Runnable() {
        @Override
        public void run() {
          // An ad without an image URL is dropped, and the list is built without it.
          if(!TextUtils.isEmpty(nad.getImageUrl())) {
            firstAd = nad;
          }
          refreshThemeList();
        }
      });
    }

    @Override
    public void onClick(DuNativeAd nad) {
      super.onClick(nad);
      Log.d(TAG, "onClick : " + "click ad");
    }

    @Override
    public void onError(DuNativeAd nad, AdError error) {
      super.onError(nad, error);
      Log.d(TAG, "onError : " + error.getErrorCode());
      // A failed ad still counts as finished, so it does not hold the list back.
      firstAdLoaded = true;
      post(new Runnable() {
        @Override
        public void run() {
          refreshThemeList();
        }
      });
    }
  };

  AdManager.PidAdListener secondAdListener = new AdManager.PidAdListener(11783) {

    @Override
    public void onAdLoaded(DuNativeAd nad) {
      super.onAdLoaded(nad);
      Log.d(TAG, "onAdLoaded : " + nad.getTitle());
      secondAdLoaded = true;
      post(new Runnable() {
        @Override
        public void run() {
          if(!TextUtils.isEmpty(nad.getImageUrl())) {
            secondAd = nad;
          }
          refreshThemeList();
        }
      });
    }

    @Override
    public void onClick(DuNativeAd nad) {
      super.onClick(nad);
      Log.d(TAG, "onClick : " + "click ad");
    }

    @Override
    public void onError(DuNativeAd nad, AdError error) {
      super.onError(nad, error);
      Log.d(TAG, "onError : " + error.getErrorCode());
      secondAdLoaded = true;
      post(new Runnable() {
        @Override
        public void run() {
          refreshThemeList();
        }
      });
    }
  };
  public OnlineThemeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setBackgroundColor(getResources().getColor(R.color.common_background_grey));
    loadingView = new DataLoadingView(getContext());
    loadingView.setOnRefreshClickListener(this);
    addView(loadingView);
    // The loader field is initialised before this body runs, so it can be used here.
    dataLoader.load();

    DuNativeAd firstNativeAd = new DuNativeAd(getContext(), 11782, 10);
    firstNativeAd.setMobulaAdListener(firstAdListener);
    AdManager.loadAd(firstNativeAd, 11782, firstAdListener);

    DuNativeAd secondNativeAd = new DuNativeAd(getContext(), 11783, 10);
    secondNativeAd.setMobulaAdListener(secondAdListener);
    AdManager.loadAd(secondNativeAd, 11783, secondAdListener);
  }



  private void refreshThemeList() {
    if(!themesLoaded || !firstAdLoaded || !secondAdLoaded)
      return;
    // A null theme list means the download failed, so the failure state with its refresh button is
    // shown instead of the grid.
    if(onlineThemes == null) {
      loadingView.showLoadFailed();
    } else {
      loadingView.hideLoading();
      // Indexes count entries already inserted. With ten themes, the first ad lands at position 3
      // and the second at 7. With only three themes, the first ad goes last and the second is
      // skipped, because the list then has four entries.
      if(firstAd != null && onlineThemes.size() >= 3) {
        onlineThemes.add(3, firstAd);
      }
      if(secondAd != null && onlineThemes.size() >= 7) {
        onlineThemes.add(7, secondAd);
      }
      setData(onlineThemes);
    }
  }

  @Override
  public void onThemesLoaded(List<OnlineThemeModel> themes) {
    // inject ads to theme list
    themesLoaded = true;
    // Stored as received; the ads are inserted into this same list object.
    onlineThemes = themes;
    refreshThemeList();
  }


  private OnlineThemeLoader dataLoader = new OnlineThemeListLoader(this);

  private DataLoadingView loadingView;

  @Override
  public void onClick(View view) {
    // Retries only the theme list. The ad flags stay set, so the result is shown as soon as the
    // themes arrive.
    loadingView.showLoading();
    dataLoader.load();
  }
}
