/*
 * Adds title-bar helpers on top of SoakStatusBarActivity's translucent status bar. It keeps a self
 * reference set in onCreate, caches the window's content frame on first request, and finds a title
 * view by ID to pad it below the status bar. These lookups use findViewById, so subclasses call
 * them after setting their layout.
 */
package com.telrozo.commcore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.telrozo.commcore.CommResources;
import com.telrozo.commcore.view.TitleLayout;

public class BaseActivity extends SoakStatusBarActivity
{
  protected Activity activity;
  private FrameLayout contentFrame;
  private View titleView;

  protected void setupTitleLayout()
  {
    // If the view is missing or is not a TitleLayout, the cast or the call throws; the exception
    // is only printed and the activity goes on.
    try
    {
      TitleLayout titleLayout = (TitleLayout)findViewById(CommResources.Id.id_title_layout);
      titleLayout.setOnBackFinishActivity(this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  protected FrameLayout getContentFrame()
  {
    if (this.contentFrame == null)
      this.contentFrame = ((FrameLayout)findViewById(android.R.id.content));
    return this.contentFrame;
  }

  /**
   * Keeps the view at the top of the content and pads it under the translucent status bar.
   */
  protected void setTitleViewId(int id)
  {
    this.titleView = findViewById(id);
    applyStatusBarPadding(this.titleView);
  }

  protected View getTitleView()
  {
    return this.titleView;
  }

  /**
   * Pads the title layout under the translucent status bar.
   */
  protected void setupStatusBar()
  {
    setTitleViewId(CommResources.Id.id_title_layout);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.activity = this;
  }
}
