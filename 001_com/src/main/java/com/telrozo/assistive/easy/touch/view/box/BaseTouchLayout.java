/*
 * Lays out nine BoxItemView cells as a 3x3 grid that fills the padded area, and routes each tap to
 * onItemClick with that cell's index from 0 to 8 in row-major order. The constructor creates, adds
 * and wires the cells. onMeasure splits the available size into equal thirds and stores them in
 * itemWidth and itemHeight, which onLayout then reads, so layout depends on a measure pass having
 * run first. Subclasses override onItemClick and reach the cells through getItems, while labels
 * come in through setTexts.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telrozo.assistive.easy.touch.R;

import java.util.ArrayList;
import java.util.List;

public class BaseTouchLayout extends ViewGroup {
    private int itemWidth;
    private int itemHeight;
    private List<BoxItemView> items = new ArrayList<>(9);
    private String[] texts;

    public BaseTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItems();
    }

    private BoxItemView createItem(int index) {
        return new BoxItemView(getContext());
    }

    /**
     * Assumes texts holds one entry per cell; setTexts only accepts arrays of exactly nine.
     */
    private void refresh() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            BoxItemView v = items.get(i);
            v.setText(texts[i]);
        }
    }

    private void initItems() {
        int padding = getResources().getDimensionPixelOffset(R.dimen.et_touch_layout_padding);
        setPadding(padding, padding, padding, padding);
        for (int i = 0; i < 9; i++) {
            final BoxItemView item = createItem(i);
            items.add(item);
            addView(item);
            // A final copy of the loop counter for the click listener; it equals the cell's
            // position in items and therefore in the grid.
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, index);
                }
            });
        }
    }

    /**
     * Empty hook that subclasses override to react to a tap on a cell.
     */
    protected void onItemClick(View item, int index) {
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    protected List<BoxItemView> getItems() {
        return items;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int baseLeft = getPaddingLeft();
        int baseTop = getPaddingTop();
        int index = 0;
        // Row i and column j are placed in the same order the cells were added, so the cell at
        // index 3*i+j sits at that row and column.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int left = baseLeft + itemWidth * j;
                int top = baseTop + itemHeight * i;
                int right = left + itemWidth;
                int bottom = top + itemHeight;
                items.get(index++).layout(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int paddingLR = getPaddingLeft() + getPaddingRight();
        int paddingTB = getPaddingTop() + getPaddingBottom();

        // Integer division drops any remainder, for example a width of 300 with padding 10 on each
        // side gives (300-20)/3 = 93, leaving 1 px unused at the right.
        itemWidth = (width - paddingLR) / 3;
        itemHeight = (height - paddingTB) / 3;

        for (int i = 0, c = getChildCount(); i < c; i++) {
            View child = getChildAt(i);
            // Makes measureSpec with a size and a mode.
            child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }

        // Takes the full size offered by the parent whatever the measure mode, so a parent must
        // pass real sizes.
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setTexts(String[] texts) {
        // Ignores null, any length other than nine, and the same array instance, so changing the
        // current array in place and passing it again does not relabel the cells.
        if (texts != null && texts != this.texts && texts.length == 9) {
            this.texts = texts;
            refresh();
        }
    }
}
