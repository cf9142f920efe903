/*
 * Flattens a two-level list of groups into the single position range a RecyclerView expects, where
 * each group is a header row followed by its children. Subclasses supply the group and child
 * counts and create and bind the two row kinds. This class maps each flat position to a group
 * index and a child index, using -1 for the header, and routes creation and binding to match.
 * Mappings and the item total share one sparse-array cache, so any change to counts or expansion
 * must be followed by clearCache or refresh before the list is read again.
 */
package com.prisario.camera.model.search;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class GroupedListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Maps a flat position to its {group, child} pair; one extra entry under key -10 holds the
     * item total instead.
     */
    private final SparseArray<int[]> positionCache = new SparseArray<>();

    public abstract int getGroupCount();

    public abstract int getChildCount(int i);

    public abstract VH onCreateGroupViewHolder(@NonNull ViewGroup viewGroup);

    public abstract VH onCreateChildViewHolder(@NonNull ViewGroup viewGroup);

    public abstract void onBindGroupViewHolder(@NonNull VH holder, int groupPosition, List<Object> payloads);

    public abstract void onBindChildViewHolder(@NonNull VH holder, int groupPosition, int childPosition, List<Object> payloads);

    @Override
    public int getItemViewType(int position) {
        int[] info = getGroupAndChildIndex(position);
        // Headers get view type 1 and children type 2; onCreateViewHolder and both
        // onBindViewHolder overloads branch on these same two values.
        return info[1] == -1 ? 1 : 2;
    }

    protected void clearCache() {
        positionCache.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int[] indices = getGroupAndChildIndex(position);
        int type = holder.getItemViewType();
        if (type == 1) {
            onBindGroupViewHolder(holder, indices[0], null);
        } else {
            onBindChildViewHolder(holder, indices[0], indices[1], null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, List<Object> payloads) {
        int[] indices = getGroupAndChildIndex(position);
        int type = holder.getItemViewType();
        if (type == 1) {
            onBindGroupViewHolder(holder, indices[0], payloads);
        } else {
            onBindChildViewHolder(holder, indices[0], indices[1], payloads);
        }
    }

    /**
     * Walks the groups, moving a running start position forward by each child count plus one for
     * the header. With child counts 2, 0 and 3, the headers sit at 0, 3 and 4, so position 5
     * resolves to group 2, child 0. The returned array is the cached instance itself, so callers
     * must not modify it.
     */
    protected int[] getGroupAndChildIndex(int flatPosition) {
        int[] cached = positionCache.get(flatPosition);
        if (cached != null) {
            return cached;
        }

        int[] result = new int[2];
        int groupCount = getGroupCount();
        int startFlat = 0;

        for (int i = 0; i < groupCount; i++) {
            if (flatPosition == startFlat) {
                result[0] = i;
                result[1] = -1; // group header
                break;
            }
            int childCount = getChildCount(i);
            int childIndex = flatPosition - startFlat - 1;
            if (childIndex < childCount) {
                result[0] = i;
                result[1] = childIndex;
                break;
            }
            startFlat += childCount + 1; // +1 header
        }

        positionCache.put(flatPosition, result);
        return result;
    }

    @Override
    public int getItemCount() {
        // the total is cached under a key that no adapter position uses
        final int cacheKey = -10;
        int[] count = positionCache.get(cacheKey);
        if (count == null) {
            int groupCount = getGroupCount();
            int totalItems = 0;
            for (int i = 0; i < groupCount; i++) {
                totalItems += getChildCount(i);
            }
            totalItems += groupCount;
            count = new int[]{totalItems};
            positionCache.put(cacheKey, count);
        }
        return count[0];
    }

    /**
     * Adds child count plus one header for every group before groupIndex, which gives that group's
     * header position; with child counts 2, 0 and 3, group 2 starts at 4.
     */
    protected int getFlatPositionOfGroup(int groupIndex) {
        int groupCount = getGroupCount();
        int flatPos = 0;
        for (int i = 0; i < groupCount; i++) {
            if (i < groupIndex) {
                flatPos += getChildCount(i) + 1;
            }
        }
        return flatPos;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return onCreateGroupViewHolder(parent);
        } else {
            return onCreateChildViewHolder(parent);
        }
    }

    public void refresh() {
        clearCache();
        notifyDataSetChanged();
    }
}
