/*
 * Grows a view outward from a point by animating its layout width and height from zero to twice
 * the distance to the container's farthest corner over 500 ms.
 */
package com.telrozo.assistive.easy.touch.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.telrozo.commcore.util.StatusBarUtils;

public class RevealAnimator {

	public static void startCircularReveal(final View view, final ViewGroup container,float x,float y,Animator.AnimatorListener listener) {
		// Takes the larger of the left and right distances, and the same for top and bottom plus
		// the status bar height. For a 1080x1920 container, point (200, 300) and a 72 px bar,
		// these are 880 and 1692, so radius is about 3814.
		float maxXDis = x > container.getWidth()/2f ? x : container.getWidth() - x ;
		float maxYDis = (y > container.getHeight()/2f ? y : container.getHeight() - y) + StatusBarUtils.getStatusBarHeight(container.getContext());
		final float radius =  ((float)Math.sqrt(maxXDis*maxXDis+maxYDis*maxYDis))*2;

		ValueAnimator valueAnimator= ObjectAnimator.ofFloat(0, 1);
		valueAnimator.setDuration(500);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if(params!=null&& view.getParent()!=null) {
					params.width = (int) (radius * animation.getAnimatedFraction());
					params.height = (int) (radius * animation.getAnimatedFraction());
					view.requestLayout();
				}
			}
		});
		// The view's top-left corner sits at the point, so it grows right and down from there.
		view.setX(x);
		view.setY(y);

		if(listener!=null)valueAnimator.addListener(listener);
		valueAnimator.start();
	}

}
