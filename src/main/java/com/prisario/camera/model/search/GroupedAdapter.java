/*
 * Flattens groups and their children into one RecyclerView position list, where each group takes a
 * header row followed by its child rows. Positions are turned into {group, child} pairs by linear
 * scans over the subclass's counts, and each result is memoized in a sparse cache shared by all
 * lookups. Subclasses supply the counts and the creation and binding of header and child holders.
 * After data changes, refresh clears the cache before notifying, so cached counts and positions
 * are recomputed.
 */
package com.prisario.camera.model.search;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class GroupedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Maps each adapter position to its {group, child} pair, plus the total row count under a
     * reserved key; entries stay until clearCache runs.
     */
    private final SparseArray<int[]> cache = new SparseArray<>();

    /**
     * Negative, so it never collides with a real adapter position, which is zero or more.
     */
    private static final int TOTAL_ITEM_COUNT = -10;


    public abstract int getChildCount(int group);

    public abstract int getGroupCount();

    @Override
    public int getItemCount() {
        int[] infos = cache.get(TOTAL_ITEM_COUNT);
        if (infos == null) {
            int sum = 0;
            int groupCount = getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                sum += getChildCount(i);
            }
            // One header row per group; groups with 2 and 3 children give 2 + 3 + 2 = 7 rows.
            sum += groupCount;
            infos = new int[2];
            infos[0] = sum;
            cache.put(TOTAL_ITEM_COUNT, infos);
        }
        return infos[0];
    }

    @Override
    public int getItemViewType(int position) {
        int[] infos = getPositionInfo(position);
        // Header rows use view type 1 and child rows use view type 2; onCreateViewHolder relies on
        // the same numbers.
        if (infos[1] == -1) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] info = getPositionInfo(position);
        if (holder.getItemViewType() == 1) {
            onBindGroupViewHolder(holder, info[0], null);
        } else {
            onBindChildViewHolder(holder, info[0], info[1], null);
        }
    }


    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        int[] info = getPositionInfo(position);
        if (holder.getItemViewType() == 1) {
            onBindGroupViewHolder(holder, info[0], payloads);
        } else {
            onBindChildViewHolder(holder, info[0], info[1], payloads);
        }
    }

    protected void clearCache() {
        cache.clear();
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return onCreateGroupViewHolder(parent);
        } else {
            return onCreateChildViewHolder(parent);
        }
    }

    /**
     * Returns {group index, child index} for an adapter position; the child index is -1 for a group header.
     */
    protected int[] getPositionInfo(int position) {
        int[] infos = cache.get(position);
        if (infos != null) {
            return infos;
        }
        infos = new int[2];
        int sum = 0;
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            // With child counts 2 and 3, position 5 misses header 0 (sum 0), gives 4 >= 2, then
            // misses header 1 (sum 3) and returns child 5 - 4 = 1 of group 1.
            if (position == sum) {
                infos[0] = i;
                infos[1] = -1;
                break;
            }
            sum += 1;
            int childCount = getChildCount(i);
            if (position - sum < childCount) {
                infos[0] = i;
                infos[1] = position - sum;
                break;
            }
            sum += childCount;
        }
        // A position past the last row matches nothing, keeps {0, 0}, and is cached as well.
        cache.put(position, infos);
        return infos;
    }

    protected int getGroupStartPosition(int group) {
        int sum = 0;
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            // Adds the header and children of every earlier group, so a group index at or past the
            // count yields the total row count.
            if (i < group) {
                sum += 1;
                sum += getChildCount(i);
            }
        }
        return sum;
    }

    public abstract VH onCreateChildViewHolder(ViewGroup parent);

    public abstract VH onCreateGroupViewHolder(ViewGroup parent);

    public abstract void onBindChildViewHolder(VH holder, int groupPosition, int childPosition, List<Object> payloads);

    public abstract void onBindGroupViewHolder(VH holder, int groupPosition, List<Object> payloads);


    public void refresh() {
        // Cleared first so the counts the RecyclerView asks for after the notify are recomputed
        // from current data.
        clearCache();
        notifyDataSetChanged();
    }
}
