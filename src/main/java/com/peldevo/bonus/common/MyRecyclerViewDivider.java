/*
 * Each instance draws lines in one direction: hasLine picks the items that get one, getItemOffsets
 * reserves space on their right or bottom, and onDraw paints a rectangle of that thickness into
 * the space. The constructor's height is used as the thickness in both directions.
 */
package com.peldevo.bonus.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws lines of a given thickness and colour between the items of a list or grid. Add one
 * instance per orientation to get both row and column lines.
 */
public class MyRecyclerViewDivider extends RecyclerView.ItemDecoration {

    // orientation 1 draws vertical lines between columns (right offset); 0 draws horizontal lines
    // between rows (bottom offset).
    private final int mOrientation;
    private final int mSize;
    private final Paint mPaint = new Paint();

    public MyRecyclerViewDivider(Context context, int orientation, int height, int color) {
        this.mOrientation = orientation;
        this.mSize = height;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Worked example, 3 spans and 7 items: for column lines, positions 2 and 5 (position % 3 == 2)
     * get none, position 6 gets one. For row lines the last row is (7 - 1) / 3 = 2, so only
     * position 6 gets none. Outside a grid the span is 1, so column lines never show and row lines
     * go under all but the last item.
     */
    private boolean hasLine(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) return false;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int span = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        if (mOrientation == 1) {
            return position % span != span - 1;
        }
        return position / span != (parent.getAdapter().getItemCount() - 1) / span;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reset first so a recycled view that no longer needs a line keeps no old offset.
        outRect.set(0, 0, 0, 0);
        if (!hasLine(parent.getChildAdapterPosition(view), parent)) return;
        if (mOrientation == 1) {
            outRect.right = mSize;
        } else {
            outRect.bottom = mSize;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(parent.getChildAdapterPosition(child), parent)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == 1) {
                int left = child.getRight() + lp.rightMargin;
                // Extends mSize past the bottom to fill the corner where it crosses a row line.
                c.drawRect(left, child.getTop() - lp.topMargin, left + mSize,
                        child.getBottom() + lp.bottomMargin + mSize, mPaint);
            } else {
                int top = child.getBottom() + lp.bottomMargin;
                // Extends mSize past the right edge to fill the corner where it meets a column
                // line.
                c.drawRect(child.getLeft() - lp.leftMargin, top,
                        child.getRight() + lp.rightMargin + mSize, top + mSize, mPaint);
            }
        }
    }
}
