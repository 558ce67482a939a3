/*
 * Reads the theme's list divider once, reserves room for it after every item in getItemOffsets,
 * and paints it into that room in onDraw. Both methods branch on the same orientation field, so
 * the reserved gap and the painted bounds use the same intrinsic height or width.
 */
package com.evravel.galleryapp.utils.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider below each row of a vertical list, or right of each column of a
 * horizontal one.
 */
public class RecyclerViewDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public RecyclerViewDividerDecoration(Context context, int orientation) {
        // The theme must define listDivider: the drawable read at index 0 is used unchecked in
        // onDraw and getItemOffsets. recycle hands the TypedArray back once the drawable is taken.
        TypedArray attrs = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attrs.getDrawable(0);
        attrs.recycle();
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Any orientation value other than VERTICAL is drawn as a horizontal list.
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts past the child's bottom margin, where getItemOffsets put the
                // gap: a child ending at 200 px with an 8 px margin and a 2 px divider gets bounds
                // 208 to 210, spanning the list's width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(),
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap, the last one included.
        if (orientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        else
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    }
}
