/*
 * Adds vertical space around either the first or the last row of a grid-laid-out RecyclerView,
 * using the layout's span lookup to find the row each child sits in.
 */
package com.prisario.camera.overlay.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The constructor sets only one of the two spaces and the other stays 0, so one instance pads
     * either the last row's bottom or the first row's top.
     */
    private int bottomSpace;
    private int topSpace;

    public GridSpacingItemDecoration(boolean isBottom, int space) {
        if (isBottom) {
            bottomSpace = space;
        } else {
            topSpace = space;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Other layout managers get no offsets beyond the superclass default.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();

            // With 4 columns and 9 items, position 8 is row 2. Row 2 is also the last row, so that
            // item gets bottomSpace.
            int rowIndex = spanSizeLookup.getSpanGroupIndex(parent.getChildAdapterPosition(view), gridLayoutManager.getSpanCount());
            int lastRowIndex = spanSizeLookup.getSpanGroupIndex(parent.getAdapter().getItemCount() - 1, gridLayoutManager.getSpanCount());

            // last row gets the bottom space, first row the top space
            if (rowIndex == lastRowIndex) {
                outRect.bottom = bottomSpace;
            } else if (rowIndex == 0) {
                // A grid with only one row never reaches this line, because that row is also the
                // last row, so topSpace is not applied to it.
                outRect.top = topSpace;
            }
        }
    }
}
