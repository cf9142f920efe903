/*
 * Adds bottom spacing under the last row of a grid RecyclerView, so only items in the same span
 * group (row) as the adapter's last item get a bottom offset. Non-grid layout managers get no
 * offset from this class.
 */
package com.prisario.camera.overlay.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public BottomSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // The span group index is the item's row. For example, with 3 spans, span size 1 and 8
            // items, positions 6 and 7 fall in group 2, the same group as the last item, so only
            // they get the spacing.
            int spanIndex = spanSizeLookup.getSpanGroupIndex(parent.getChildAdapterPosition(view), gridLayoutManager.getSpanCount());
            int lastSpanIndex = spanSizeLookup.getSpanGroupIndex(parent.getAdapter().getItemCount() - 1, gridLayoutManager.getSpanCount());
            // Items in other rows keep the offsets left by the super call.
            if (spanIndex == lastSpanIndex) {
                outRect.bottom = spacing;
            }
        }
    }
}
