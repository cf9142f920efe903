/*
 * Keeps per-page state for a paged list of beauty items: the BeautyItem chosen on each page, and
 * the scroll spot of that page's RecyclerView. Call saveScrollPosition before a page's list is
 * reused, and restoreScrollPosition once the same page key is shown again. A page that was never
 * saved scrolls back to the start.
 */
package com.prisario.camera.overlay.bottom;

import android.graphics.Point;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.model.beauty.BeautyItem;

/**
 * Stores one beauty item and one list scroll position for each page.
 */
public class BeautyItemHolder {
    /**
     * Both maps are keyed by page number. getItem returns null for a page that was never given an
     * item.
     */
    private final SparseArray<BeautyItem> items = new SparseArray<>(3);
    private final SparseArray<Point> points = new SparseArray<>(3);

    public BeautyItem getItem(int page) {
        return items.get(page);
    }

    /**
     * The cast assumes a LinearLayoutManager. A list with no layout manager is left untouched.
     */
    public void restoreScrollPosition(RecyclerView recyclerView, int page) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        Point point = points.get(page);
        if (point != null) {
            linearLayoutManager.scrollToPositionWithOffset(point.x, point.y);
        } else {
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    public void saveScrollPosition(RecyclerView recyclerView, int page) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        int position = 0;
        int offset = 0;
        // Child 0 is the first laid-out view, and it may be partly scrolled off. Its left edge is
        // then negative, e.g. -40, and scrolling back to its position with offset -40 puts it at
        // the same pixel. A list with no children stores 0,0.
        View firstVisibleItemView = linearLayoutManager.getChildAt(0);
        if (firstVisibleItemView != null) {
            position = linearLayoutManager.getPosition(firstVisibleItemView);
            offset = firstVisibleItemView.getLeft();
        }
        // The page's Point is reused when it exists, so a page key keeps one Point.
        Point point = points.get(page);
        if (point == null) {
            point = new Point();
        }
        point.x = position;
        point.y = offset;
        points.put(page, point);
    }

    public void putItem(int page, BeautyItem beautyItem) {
        items.put(page, beautyItem);
    }
}
