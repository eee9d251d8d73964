/*
 * Makes the status bar translucent in onCreate so that content draws beneath it. It also offers
 * helpers that add the status bar height to a view's top padding, which keeps that view's contents
 * clear of the bar. The padding helpers act only on KitKat and later, and they print any failure
 * instead of rethrowing it.
 */
package com.telrozo.commcore.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.telrozo.commcore.util.StatusBarUtils;

public class SoakStatusBarActivity extends Activity
{
  private boolean soakStatusBar = true;

  protected void applyStatusBarPadding(View view)
  {
    if ((view != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT))
    {
      try
      {
        // The height is added to the existing top padding, so calling this twice on the same view
        // pads it twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), view.getPaddingRight(), view.getPaddingBottom());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  protected void applyStatusBarPaddingById(int id)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    {
      try
      {
        View view = findViewById(id);
        if (view != null)
        {
          view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), view.getPaddingRight(), view.getPaddingBottom());
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
  }

  protected void setSoakStatusBar(boolean soakStatusBar)
  {
    this.soakStatusBar = soakStatusBar;
  }
}
