package com.telrozo.commcore.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.telrozo.commcore.util.StatusBarUtils;

/**
 * Draws content under a translucent status bar, so views at the top edge need extra top padding to
 * stay visible.
 */
public class SoakStatusBarActivity extends Activity
{
  /**
   * Stored by setSoakStatusBar but never read in this class; onCreate adds the flag regardless of
   * it.
   */
  private boolean soakStatusBar = true;

  /**
   * Adds to the existing top padding, so calling this twice on one view doubles the offset. Below
   * API 19 there is no translucent status bar, so nothing is changed.
   */
  protected void applyStatusBarPadding(View paramView)
  {
    if ((paramView != null) && (Build.VERSION.SDK_INT >= 19))
    {
      try
      {
        paramView.setPadding(paramView.getPaddingLeft(), paramView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), paramView.getPaddingRight(), paramView.getPaddingBottom());
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Same as applyStatusBarPadding but finds the view first; an unknown id is ignored.
   */
  protected void applyStatusBarPaddingById(int paramInt)
  {
    if (Build.VERSION.SDK_INT >= 19)
    {
      try
      {
        View localView = findViewById(paramInt);
        if (localView != null)
        {
          localView.setPadding(localView.getPaddingLeft(), localView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), localView.getPaddingRight(), localView.getPaddingBottom());
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // translucent status bar
    getWindow().addFlags(67108864);
  }

  protected void setSoakStatusBar(boolean paramBoolean)
  {
    this.soakStatusBar = paramBoolean;
  }
}
