/*
 * Shows video entries as rows with a thumbnail and duration, and keeps one selected entity. A tap
 * on an unselected row makes it the selection and sends the updateState payload to all rows. Each
 * row then just shows or hides its selection mark instead of reloading its thumbnail.
 */
package com.prisario.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.CollectionUtil;
import com.lb.library.ObjectEqualsUtil;
import app.config.FormatUtils;
import com.lb.library.ViewUtil;

import java.util.List;

import loader.ThumbnailLoader;

import photo.selfie.sweet.effect.camera.R;

public class VideoSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<ImageEntity> videos;
    /**
     * The single selected entity, compared with ObjectEqualsUtil.isEqual. It stays null until the
     * first tap, and setVideos does not reset it.
     */
    private ImageEntity selectedEntity;

    public VideoSelectAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(videos);
    }

    public ImageEntity getSelectedEntity() {
        return selectedEntity;
    }

    /**
     * Replaces the list and redraws every row. The previous selection is kept, so a row in the new
     * list equal to it still shows the mark.
     */
    public void setVideos(List<ImageEntity> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageEntity entity = videos.get(position);
        ((VideoSelectHolder) holder).bind(entity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The updateState payload only toggles the selection mark; other payloads fall back to the
        // full bind.
        if (payloads.contains("updateState")) {
            ((VideoSelectHolder) holder).updateState();
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoSelectHolder(inflater.inflate(R.layout.item_vdieo_select, parent, false));
    }

    private final class VideoSelectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView mTextView;
        private final ImageView mImageView;
        private final View mSelectView;
        private ImageEntity mImageEntity;

        public VideoSelectHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.item_image);
            mTextView = itemView.findViewById(R.id.item_text);
            mSelectView = itemView.findViewById(R.id.item_select);
            itemView.setOnClickListener(this);
        }

        void bind(ImageEntity imageEntity) {
            mImageEntity = imageEntity;
            ViewUtil.setGone(mSelectView, !ObjectEqualsUtil.isEqual(imageEntity, selectedEntity));
            mTextView.setText(FormatUtils.formatDuration(imageEntity.getDuration()));
            ThumbnailLoader.loadVideoThumbnail(mImageView, imageEntity);
        }

        /**
         * Tapping the row that is already selected does nothing, so a tap can change the selection
         * but never clear it. For example, with rows A and B and A selected, tapping B selects B
         * and both rows recheck, hiding A's mark and showing B's.
         */
        @Override
        public void onClick(View v) {
            if (!ObjectEqualsUtil.isEqual(mImageEntity, selectedEntity)) {
                selectedEntity = mImageEntity;
                notifyItemRangeChanged(0, getItemCount(), "updateState");
            }
        }

        public void updateState() {
            ViewUtil.setGone(mSelectView, !ObjectEqualsUtil.isEqual(mImageEntity, selectedEntity));
        }
    }
}
