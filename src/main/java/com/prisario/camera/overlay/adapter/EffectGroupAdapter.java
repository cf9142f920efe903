/*
 * Shows sticker groups as pages, each page holding a five-column grid of that group's stickers.
 * setItems swaps the group list and rebinds all pages. A full bind hands a group's sticker list to
 * the page's own StickerItemAdapter. A bind with any payload leaves the list alone and only makes
 * that inner adapter rebind every sticker with the "BORDER" payload. The one StickerSelectListener
 * passed in at construction is given to every page's sticker adapter, so a sticker tap on any page
 * reaches the same receiver.
 */
package com.prisario.camera.overlay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.overlay.view.recycler.EmptyRecyclerView;
import com.lb.library.CollectionUtil;
import com.lb.library.DensityUtil;
import sticker.StickerGroup;

import java.util.List;

import photo.selfie.sweet.effect.camera.R;

public class EffectGroupAdapter extends RecyclerView.Adapter<EffectGroupAdapter.EffectGroupHolder> {

    private List<StickerGroup> items;
    private final LayoutInflater inflater;
    private final Activity activity;
    private final StickerItemAdapter.StickerSelectListener listener;
    /**
     * Extra bottom offset, 64dp turned into pixels once here, that each page's grid decoration
     * puts under the last row of stickers.
     */
    private final int lastRowSpacing;

    public EffectGroupAdapter(Activity activity, StickerItemAdapter.StickerSelectListener listener) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.listener = listener;
        this.lastRowSpacing = DensityUtil.dp2px(activity, 64f);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(items);
    }

    public CharSequence getPageTitle(int position) {
        // Positions that CollectionUtil reports as out of range get the fixed title "Unknown"
        // instead of a list lookup.
        if (CollectionUtil.isOutOfRange(items, position)) {
            return "Unknown";
        }
        return items.get(position).getDisplayName(activity);
    }

    public StickerGroup getItem(int position) {
        return items.get(position);
    }

    public List<StickerGroup> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(EffectGroupHolder holder, int position) {
        holder.bindGroup(items.get(position));
    }

    @Override
    public void onBindViewHolder(EffectGroupHolder holder, int position, List<Object> payloads) {
        // A bind with no payload rebuilds the page content; any payload means only the selection
        // look changed, so the sticker list stays in place.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.updateSelect();
        }
    }

    @Override
    public EffectGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectGroupHolder(inflater.inflate(R.layout.item_effect_group, parent, false));
    }

    public void setItems(List<StickerGroup> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class EffectGroupHolder extends RecyclerView.ViewHolder {

        private final EmptyRecyclerView stickerRecycler;
        private final StickerItemAdapter stickerAdapter;

        public EffectGroupHolder(View itemView) {
            super(itemView);
            stickerRecycler = itemView.findViewById(R.id.effect_item_recycler);
            // Five stickers per row: with 12 stickers the rows are 0 to 2, and positions 10 and 11
            // form the last row that gets the bottom spacing.
            stickerRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 5));
            stickerRecycler.addItemDecoration(new GridSpacingItemDecoration(true, lastRowSpacing));
            stickerRecycler.setEmptyView(itemView.findViewById(R.id.effect_item_empty));
            // Each holder keeps one sticker adapter for its whole life; rebinding it to another
            // group only replaces that adapter's item list.
            stickerAdapter = new StickerItemAdapter(inflater);
            stickerAdapter.setListener(listener);
            stickerRecycler.setAdapter(stickerAdapter);
        }

        public void bindGroup(StickerGroup group) {
            stickerAdapter.setItems(group.getItems());
        }

        public void updateSelect() {
            if (stickerAdapter != null) {
                // Asks the whole sticker grid of this page to rebind with the "BORDER" payload
                // rather than a full rebind.
                stickerAdapter.notifyItemRangeChanged(0, stickerAdapter.getItemCount(), "BORDER");
            }
        }
    }
}
