/*
 * Image view that keeps itself square by setting its height equal to its given width, so previews
 * keep a 1:1 box at any column width; drawing is left to ImageView.
 */
package com.telrozo.assistive.easy.touch.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundAngleImageView extends ImageView {

  public RoundAngleImageView(Context context) {
    this(context, null);
  }

  public RoundAngleImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs);
    }

  @Override
  protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
  }

  // keeps the view square: height follows the measured width
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // For example, a 300 px wide column gives an exact 300 px height, whatever height the parent
    // offered.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
