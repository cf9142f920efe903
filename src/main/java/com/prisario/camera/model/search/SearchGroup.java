/*
 * Holds one titled section of search results: the full item list, the subset that currently passes
 * the keyword filter, and whether the section is expanded. Readers such as the adapter see only
 * the filtered subset, through getItem and getVisibleCount.
 */
package com.prisario.camera.model.search;

import android.text.TextUtils;

import com.prisario.camera.model.audio.CameraMusicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索分组数据模型，支持按关键字过滤子项
 */
public class SearchGroup {
    private final int titleRes;
    private final List<SearchItem> items;
    private final List<SearchItem> visibleItems;
    private boolean expanded;

    public SearchGroup(int titleRes) {
        this.titleRes = titleRes;
        this.items = new ArrayList<>();
        this.visibleItems = new ArrayList<>();
    }

    /**
     * 根据关键字过滤可见项
     */
    public void filter(String keyword) {
        visibleItems.clear();
        // A null or empty keyword leaves every item visible.
        if (TextUtils.isEmpty(keyword)) {
            visibleItems.addAll(items);
        } else {
            for (SearchItem item : items) {
                if (item.matches(keyword)) {
                    visibleItems.add(item);
                }
            }
        }
    }

    /**
     * Positions index the filtered list, not the full one.
     */
    public SearchItem getItem(int position) {
        return visibleItems.get(position);
    }

    public int getVisibleCount() {
        return visibleItems.size();
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean value) {
        this.expanded = value;
    }

    /**
     * 完全替换 items 集合
     *
     * @param newItems 音乐数据集合
     */
    public void setItems(List<CameraMusicItem> newItems) {
        items.clear();
        // The visible list is cleared as well, so the group reports no visible items until filter
        // runs again.
        visibleItems.clear();
        if (newItems != null) {
            for (CameraMusicItem songItem : newItems) {
                items.add(new MusicSearchItem(songItem));
            }
        }
    }
}
