/*
 * Page adapter that asks subclasses for a PageHolder per position, adds its view to the container,
 * and records the holder by position until ViewPager destroys that page.
 */
package com.prisario.camera.overlay.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public abstract class SparseViewPagerAdapter extends PagerAdapter {

    /**
     * Holds only pages that are currently instantiated; a repeated position replaces the earlier
     * entry.
     */
    protected final SparseArray<PageHolder> holders = new SparseArray<>();

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the holder returned by instantiateItem, so this cast matches it.
        container.removeView(((PageHolder) object).view);
        this.holders.remove(position);
    }

    public abstract PageHolder createPageHolder(ViewGroup container, int position);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageHolder holder = createPageHolder(container, position);
        container.addView(holder.view);
        this.holders.put(position, holder);
        // Returning the holder rather than the view makes it the key that isViewFromObject and
        // destroyItem receive.
        return holder;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == ((PageHolder) object).view;
    }


    public static class PageHolder {
        public View view;

        public PageHolder(View view) {
            this.view = view;
        }
    }
}
