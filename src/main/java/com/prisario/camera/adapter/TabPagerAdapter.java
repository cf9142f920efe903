/*
 * Shows a fixed list of prebuilt views as ViewPager pages, with a parallel list of tab titles.
 * Each page view is added to the pager when needed, removed when dropped, and used as its own key.
 */
package com.prisario.camera.adapter;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter {

    private final List<View> views;
    private final List<String> titles;

    public TabPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View v = views.get(position);
        ((ViewPager) container).removeView(v);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // A null view list gives zero pages. The titles list has no such check, so it needs an
        // entry for each view position.
        return views != null ? views.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // all pages are removed and added again.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View v = views.get(position);
        ((ViewPager) container).addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The keys returned by instantiateItem are the views themselves, so an identity match is
        // enough.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
