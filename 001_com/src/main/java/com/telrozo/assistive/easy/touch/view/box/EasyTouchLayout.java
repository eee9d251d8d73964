/*
 * A horizontal two-page pager whose pages are the two 3x3 grids, laid side by side and switched by
 * changing this view's scrollX. The view and each page are squares five sevenths the size of the
 * screen's shorter side, drawn over a themed background bitmap. A drag scrolls directly in
 * onTouchEvent, and release passes the fling velocity to finishFling, which picks a page.
 * scrollToPage then animates there with the Scroller, which computeScroll advances frame by frame.
 * scrollTo clamps the offset to the page range, scroll and page events go to an optional
 * PagerSwitchListener, and refresh reloads the background when the theme provider calls it.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.telrozo.assistive.easy.touch.control.Refreshable;
import com.telrozo.assistive.easy.touch.core.ThemeResourceProvider;
import com.telrozo.commcore.util.StatusBarUtils;

public class EasyTouchLayout extends ViewGroup implements Refreshable {

    public interface PagerSwitchListener {
        public void onScrolled(int x, int y);

        public void onPageShown(View v, int index);

        public void onPageSettled(View v, int index);
    }

    private int pageSize;
    private BaseTouchLayout leftLayout;
    private BaseTouchLayout rightLayout;
    private Scroller scroller;
    private int touchSlop;
    private int currentPage;
    // -2 when no page change is pending
    private int pendingPage;
    private float lastX;
    private VelocityTracker velocityTracker;
    private Bitmap background;
    private final int origin = 0;
    /**
     * Bit 1 stops scrolling below 0 and bit 2 stops it beyond the last page; 3 applies both.
     */
    private int boundsMode = 3;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect bounds = new Rect();
    private PagerSwitchListener pagerSwitchListener;
    private float downX = 0;
    // 0: at rest, 1: dragging
    protected int touchState = 0;

    public EasyTouchLayout(Context context) {
        this(context, null);
    }

    public EasyTouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyTouchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        currentPage = 0;
        pendingPage = -2;
        setClickable(true);
        initLayout();
        setWillNotDraw(false);
    }

    /**
     * sliding is the horizontal velocity in pixels per second; a positive value means the finger
     * moved right, which leads toward the previous page. A fast fling moves one page only if that
     * page is less than a page width away; otherwise the nearer neighbour within half a width
     * wins, for example width 500 on page 0 with scrollX 300 gives spaceNext 200 < 250, so it goes
     * to page 1.
     */
    private void finishFling(float x, int sliding) {
        if (sliding > 600 && currentPage > 0) {
            if (Math.abs((currentPage - 1) * getWidth() - getScrollX()) < getWidth()) {
                scrollToPage(currentPage - 1);
            } else {
                scrollToPage(currentPage);
            }
        } else if (sliding < -600 && currentPage < getChildCount() - 1) {
            if (Math.abs((currentPage + 1) * getWidth() - getScrollX()) < getWidth()) {
                scrollToPage(currentPage + 1);
            } else {
                scrollToPage(currentPage);
            }
        } else {
            int spaceNext = (currentPage + 1) * getWidth() - getScrollX();
            int spacePrevious = (currentPage - 1) * getWidth() - getScrollX();
            if (Math.abs(spaceNext) < getWidth() / 2) {
                scrollToPage(currentPage + 1);
            } else if (Math.abs(spacePrevious) < getWidth() / 2) {
                scrollToPage(currentPage - 1);
            } else {
                scrollToPage(currentPage);
            }
        }
        downX = 0f;
    }

    private void initLayout() {
        int width = StatusBarUtils.getScreenWidth(getContext());
        int height = StatusBarUtils.getScreenHeight(getContext());
        // Example: a 1080x1920 screen gives 1080 * 5 / 7 = 771.43, truncated to a 771 px square
        // page.
        pageSize = (int) (Math.min(width, height) * 1.0d * 5d / 7d);

        leftLayout = new LeftBoxLayout(getContext());
        addView(leftLayout);

        rightLayout = new RightBoxLayout(getContext());
        addView(rightLayout);

        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        currentPage = 0;
        // Registers for theme refreshes, then loads the background once right away.
        ThemeResourceProvider.getInstance(getContext()).addRefreshListener(this);
        refresh();
    }

    private void updateBounds() {
        // The canvas in onDraw is shifted by the scroll, so offsetting the rect by scrollX keeps
        // the background fixed in view while the pages slide over it.
        bounds.set(getScrollX(), 0, getScrollX() + getMeasuredWidth(), getMeasuredHeight());
    }

    private void notifyPageSelected() {
        if (pagerSwitchListener != null) {
            pagerSwitchListener.onPageShown(getChildAt(currentPage), currentPage);
        }
    }

    private void onScrollEnd() {
    }

    /**
     * One page width per page after the first; 0 with one child or none, which scrollTo treats as
     * no upper limit.
     */
    private int getLimitX() {
        return getChildCount() > 1 ? (getChildCount() - 1) * getWidth() : 0;
    }

    private int getLimitY() {
        return getChildCount() > 1 ? (getChildCount() - 1) * getHeight() : 0;
    }

    @Override
    public void refresh() {
        background = ThemeResourceProvider.getInstance(getContext()).loadBitmap("bg_touch");
        invalidate();
    }

    public void scrollToPage(int index) {
        // The index is clamped to the existing pages, so callers may pass -1 or a value past the
        // end.
        index = Math.max(0, Math.min(index, getChildCount() - 1));
        // Already at the target: no animation runs, and the page is set and settled at once.
        if (getScrollX() != (getWidth() * index)) {
            int delta = (getWidth() * index) - getScrollX();
            // 2 ms per pixel up to 500 ms, for example 200 px takes 400 ms and 300 px is capped at
            // 500 ms.
            int duration = Math.abs(delta) * 2;
            if (duration > 500) {
                duration = 500;
            }
            scroller.startScroll(getScrollX(), 0, delta, 0, duration);
            // The target page is recorded when the animation starts, so listeners called when it
            // settles already see the new page.
            currentPage = index;
            invalidate();
        } else {
            setToScreen(index);
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; invalidate keeps frames coming until the scroller finishes, and
        // onPageSettled fires on the frame where it finishes. An animation stopped by
        // abortAnimation never reports settled.
        if (scroller.computeScrollOffset()) {
            if (getScrollX() != scroller.getCurrX() || getScrollY() != scroller.getCurrY()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
            invalidate();
            if (scroller.isFinished()) {
                if (pagerSwitchListener != null) {
                    pagerSwitchListener.onPageSettled(getChildAt(currentPage), currentPage);
                }

                onScrollEnd();
            }
        } else if (pendingPage != -2) {
            currentPage = Math.max(0, Math.min(pendingPage, getChildCount() - 1));
            pendingPage = -2;
            notifyPageSelected();
            if (touchState == 0) {
                onScrollEnd();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateBounds();

        if (background != null) {
            canvas.drawBitmap(background, null, bounds, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        final int action = ev.getAction();
        // Once a drag is under way, moves are taken from the children so that onTouchEvent scrolls
        // the pages.
        if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
            isIntercept = true;
        } else {
            final float x = ev.getX();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    lastX = x;
                    // A touch during an animation still more than touchSlop short of its target
                    // starts out as a drag; in either case the touch stops the animation where it
                    // is.
                    int xDiff = Math.abs(scroller.getFinalX() - scroller.getCurrX());
                    boolean xMoving = !scroller.isFinished() && xDiff >= touchSlop;
                    touchState = xMoving ? 1 : 0;
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    isIntercept = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // lastX is not updated here, so the slop test measures from the down position.
                    int xMoveDiff = (int) Math.abs(lastX - x);
                    if (xMoveDiff > touchSlop) {
                        touchState = 1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchState = 0;
                    isIntercept = false;
                    break;
                default:
                    isIntercept = false;
            }
        }
        return isIntercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Page i starts at i times the width, for example with 771 px pages the second spans
            // 771 to 1542.
            int childLeft = (getMeasuredWidth() * i);
            int childRight = childLeft + getMeasuredWidth();
            int childTop = origin;
            int childBottom = childTop + getMeasuredHeight();
            getChildAt(i).layout(childLeft, childTop, childRight, childBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored, so the pager is always a pageSize square.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(pageSize, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(pageSize, MeasureSpec.EXACTLY);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        setMeasuredDimension(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created at the first event of a gesture and recycled on up or cancel.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);
        final int action = ev.getAction();
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = x;
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta, which scrolls toward the next page;
                // scrollBy goes through the clamping scrollTo.
                int deltaX = (int) (lastX - x);
                lastX = x;
                if (deltaX != 0) {
                    scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000);
                // Pixels per second, because the velocity was computed over 1000 ms.
                int sliding = (int) velocityTracker.getXVelocity();
                finishFling(x, sliding);
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                touchState = 0;
                break;
        }
        // Returns true for every event so the whole gesture keeps arriving here after the down.
        return true;
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
        if (pagerSwitchListener != null) {
            pagerSwitchListener.onScrolled(getScrollX(), getScrollY());
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamping here covers drags, animation frames and direct jumps, since each of them ends
        // in this method.
        if ((boundsMode & 1) > 0) {
            if (x < 0) x = 0;
            if (y < 0) y = 0;
        }
        if ((boundsMode & 2) > 0) {
            if (getLimitX() != 0 && x > getLimitX()) x = getLimitX();
            if (getLimitY() != 0 && y > getLimitY()) y = getLimitY();
        }
        super.scrollTo(x, y);

        if (pagerSwitchListener != null) {
            pagerSwitchListener.onScrolled(getScrollX(), getScrollY());
        }
    }

    public void setPagerSwitchListener(PagerSwitchListener pagerSwitchListener) {
        this.pagerSwitchListener = pagerSwitchListener;
    }

    /**
     * Jumps to the page without animating and reports it as settled at once; onPageShown is not
     * called on this path.
     */
    public void setToScreen(int index) {
        currentPage = Math.max(0, Math.min(index, getChildCount() - 1));
        int newX = (getWidth() * currentPage);
        scrollTo(newX, 0);
        if (pagerSwitchListener != null) {
            pagerSwitchListener.onPageSettled(getChildAt(currentPage), currentPage);
        }
    }
}
