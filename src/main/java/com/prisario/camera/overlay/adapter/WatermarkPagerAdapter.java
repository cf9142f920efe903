/*
 * Pages watermark categories, each page being a RecyclerView in a four-column grid backed by its
 * own WatermarkItemAdapter. It holds the selection shared by all pages: the selected watermark,
 * the page it was chosen on, and the last watermark a download was started for. Item adapters
 * write this state and call refreshBorder, which sends payload 1 to the old page and the new page.
 * A payload bind makes a page re-notify all its items with the same payload and recompute its top
 * spacing. The edit-location view is shown only while the page of the selected, downloaded
 * watermark is the one on screen.
 */
package com.prisario.camera.overlay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.overlay.bottom.WatermarkBottomOverlay;
import com.prisario.camera.watermarks.Watermark;
import com.prisario.camera.watermarks.WatermarkCategory;
import com.lb.library.AppManager;
import com.lb.library.DensityUtil;

import java.util.List;

import photo.selfie.sweet.effect.camera.R;

public class WatermarkPagerAdapter extends RecyclerView.Adapter<WatermarkPagerAdapter.WatermarkPagerHolder> {


    private List<WatermarkCategory> groups;
    /**
     * Page of the current selection; -1 means nothing is selected, and refreshBorder then skips
     * notifying it.
     */
    private int selectedPosition = -1;
    private final BaseActivity activity;
    /**
     * Both decorations are single instances shared by every page: rowDecoration adds 64dp below
     * the last row, and borderDecoration adds 48dp above the first row.
     */
    private final GridSpacingItemDecoration rowDecoration = new GridSpacingItemDecoration(true, DensityUtil.dp2px(AppManager.getInstance().getApplication(), 64f));
    private final GridSpacingItemDecoration borderDecoration = new GridSpacingItemDecoration(false, DensityUtil.dp2px(AppManager.getInstance().getApplication(), 48f));
    /**
     * Set by applyWatermark when a download starts, and kept apart from the selection.
     */
    private Watermark lastWatermark;
    private Watermark selectedWatermark;
    private final WatermarkBottomOverlay overlay;
    private final View editLocationView;

    public WatermarkPagerAdapter(BaseActivity activity, WatermarkBottomOverlay overlay, View editLocationView) {
        this.activity = activity;
        this.overlay = overlay;
        this.editLocationView = editLocationView;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public CharSequence getPageTitle(int position) {
        WatermarkCategory group = groups.get(position);
        String name = group.getName();
        // Five known category names map to localized titles; any other name, such as "Sports", is
        // returned as it is.
        if ("Travel".equals(name)) {
            return activity.getResources().getString(R.string.watermark_travel);
        }
        if ("Food".equals(name)) {
            return activity.getResources().getString(R.string.watermark_food);
        }
        if ("Daily".equals(name)) {
            return activity.getResources().getString(R.string.watermark_daily);
        }
        if ("Date".equals(name)) {
            return activity.getResources().getString(R.string.watermark_date);
        }
        if ("Work".equals(name)) {
            return activity.getResources().getString(R.string.watermark_work);
        }
        return name;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public Watermark getLastWatermark() {
        return lastWatermark;
    }

    public Watermark getSelectedWatermark() {
        return selectedWatermark;
    }

    public WatermarkBottomOverlay getOverlay() {
        return overlay;
    }

    public void refreshBorder(int oldPage) {
        if (oldPage >= 0) {
            // A non-empty payload sends the old page through bind(int), so it only redraws its
            // borders.
            notifyItemChanged(oldPage, 1);
        }
        boolean show = selectedWatermark != null && selectedWatermark.isDownloaded();
        // Shown only when the selected page is on screen and the selection is downloaded;
        // otherwise it is hidden but keeps its place in the layout.
        if (selectedPosition == overlay.getWatermarkViewPager().getCurrentItem()) {
            editLocationView.setVisibility(!show ? View.INVISIBLE : View.VISIBLE);
        } else {
            editLocationView.setVisibility(View.INVISIBLE);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition, 1);
        }
    }

    @Override
    public void onBindViewHolder(WatermarkPagerHolder holder, int position) {
        holder.bindGroup(groups.get(position), position);
    }

    @Override
    public void onBindViewHolder(WatermarkPagerHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.bind(position);
        }
    }

    @Override
    public WatermarkPagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new WatermarkPagerHolder(LayoutInflater.from(activity).inflate(R.layout.watermark_pager, parent, false));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setGroups(List<WatermarkCategory> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void applyWatermark(Watermark watermark, int page) {
        watermark.setPageIndex(page);
        lastWatermark = watermark;
    }

    public void setSelectedWatermark(Watermark watermark) {
        this.selectedWatermark = watermark;
    }

    class WatermarkPagerHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerView;

        public WatermarkPagerHolder(View itemView) {
            super(itemView);
            recyclerView = ((RecyclerView) itemView);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false));
            // With no item animator, the payload refreshes swap borders without change animations.
            recyclerView.setItemAnimator(null);
            recyclerView.addItemDecoration(rowDecoration);
        }

        public void bindGroup(WatermarkCategory group, int position) {
            // A new item adapter is made on each full bind, and the overlay receives the item
            // selections and unzip callbacks.
            WatermarkItemAdapter adapter = new WatermarkItemAdapter(group, activity, WatermarkPagerAdapter.this);
            adapter.setListener(overlay);
            recyclerView.setAdapter(adapter);
            updateDecoration(position);
        }

        public void bind(int position) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                // Payload 1 reaches the payload bind of WatermarkItemAdapter, so each item only
                // checks its border again.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
                updateDecoration(position);
            }
        }

        public void updateDecoration(int position) {
            // Removed first so the shared decoration is never added twice; it is added back only
            // on the selected page while the selection is downloaded.
            recyclerView.removeItemDecoration(borderDecoration);
            if (selectedWatermark != null && selectedWatermark.isDownloaded() && selectedPosition == position) {
                recyclerView.addItemDecoration(borderDecoration);
            }
        }
    }
}
