/*
 * Lists the beauty options of one category in a RecyclerView and marks the current choice. setType
 * picks the item list and also the single view type that decides every row's layout, so it has to
 * run before rows bind. A row is bound in full once; after that, notifyStateChanged refreshes only
 * selection state through the "state" payload. Clicks go out through BeautySelectListener, and the
 * caller records a choice with setSelectedItem, which triggers that refresh.
 */
package com.prisario.camera.overlay.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.beauty.BeautyItem;
import com.prisario.camera.model.sticker.StickerItem;
import com.lb.library.ViewUtil;
import com.lb.library.CollectionUtil;
import com.lb.library.ColorStateUtil;

import java.util.List;

import app.makeup.MakeupConfig;
import photo.selfie.sweet.effect.camera.R;
import theme.PreviewOptions;
import theme.ThemeHelper;
import theme.ThemeTagExplainer;

public class BeautyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<BeautyItem> items;
    private int type;
    private BeautySelectListener listener;
    private BeautyItem selectedItem;
    private PreviewOptions skin;

    public BeautyAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(items);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share the adapter's type, so one setType call switches the layout of the whole
        // list.
        return type;
    }

    public List<BeautyItem> getItems() {
        return items;
    }

    public BeautyItem getSelectedItem() {
        return selectedItem;
    }

    public void notifyStateChanged() {
        if (getItemCount() > 0) {
            // A non-empty payload makes onBindViewHolder call onStateChanged instead of rebinding
            // the item.
            notifyItemRangeChanged(0, getItemCount(), "state");
        }
    }

    public void setType(int type) {
        this.type = type;
        // 0 loads skin items, 1 body items, 2 face items and 4 the items built by MakeupConfig. 3
        // and any other value load the manager's makeup items.
        if (type == 0) {
            items = BeautyManager.getInstance().getSkinItems();
        } else if (1 == type) {
            items = BeautyManager.getInstance().getBodyItems();
        } else if (2 == type) {
            items = BeautyManager.getInstance().getFaceItems();
        } else if (4 == type) {
            items = MakeupConfig.createBeautyItems();
        } else {
            items = BeautyManager.getInstance().getMakeupItems();
        }
        notifyDataSetChanged();
    }

    /**
     * Left empty because the payload overload below is overridden and handles both full binds and
     * state refreshes.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            BeautyItem item = items.get(position);
            ((BeautyHolder) holder).setBeautyItem(item);
        } else {
            ((BeautyHolder) holder).onStateChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 2 and 3 share the filter layout and 4 uses the cosmetic layout. Every other type,
        // including the skin, body and face lists, uses the plain beauty layout.
        if (viewType == 2) {
            return new BeautyHolder(inflater.inflate(R.layout.item_beauty_filter, parent, false));
        } else if (viewType == 3) {
            return new BeautyHolder(inflater.inflate(R.layout.item_beauty_filter, parent, false));
        } else if (viewType == 4) {
            return new BeautyHolder(inflater.inflate(R.layout.item_cosmetic, parent, false));
        }
        return new BeautyHolder(inflater.inflate(R.layout.item_beauty, parent, false));
    }

    public void setSelectedItem(BeautyItem selectedItem) {
        this.selectedItem = selectedItem;
        notifyStateChanged();
    }

    public void setListener(BeautySelectListener listener) {
        this.listener = listener;
    }

    public void setSkin(PreviewOptions skin) {
        this.skin = skin;
        notifyDataSetChanged();
    }

    public interface BeautySelectListener {
        void onBeautySelected(int position, BeautyItem item);
    }

    private class BeautyHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ThemeTagExplainer {

        private View mSelectView;
        private ImageView mImageView;
        private TextView mTextView;
        protected BeautyItem mBeautyItem;

        public BeautyHolder(View itemView) {
            super(itemView);
            mSelectView = itemView.findViewById(R.id.beauty_item_select);
            mImageView = itemView.findViewById(R.id.beauty_item_image);
            mTextView = itemView.findViewById(R.id.beauty_item_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void explainTag(PreviewOptions options, Object tag, View v) {
            if ("beautyItemImage".equals(tag)) {
                int accentColor = options.getAccentColor();
                ColorStateList imageColor = ColorStateUtil.createSelectedColorStateList(options.getContentColor(options.isLightBackground()), accentColor);
                ImageViewCompat.setImageTintList((ImageView) v, imageColor);
            } else if ("beautyItemText".equals(tag)) {
                int accentColor = options.getAccentColor();
                ColorStateList textColor = ColorStateUtil.createSelectedColorStateList(options.getContentColor(options.isLightBackground()), accentColor);
                ((TextView) v).setTextColor(textColor);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onBeautySelected(getAdapterPosition(), mBeautyItem);
            }
        }

        /**
         * The cases are checked in order. Group items are selected when they equal the manager's
         * selected beauty, and they show the indicator only then. Type 4 items show the indicator
         * only when their sticker, found by getFuKey, exists and is not isWithinBoundsX. Other
         * items are selected when they equal selectedItem and are not a beauty style; they hide
         * the indicator when off or a beauty style, whatever the selection.
         */
        public void onStateChanged() {
            if (mBeautyItem.isGroupType()) {
                boolean selected = BeautyManager.getInstance().getSelectedBeauty().equals(mBeautyItem);
                ViewUtil.setSelected(itemView, selected);
                ViewUtil.setGone(mSelectView, !selected);
            } else if (mBeautyItem.getType() == 4) {
                StickerItem stickerItem = BeautyManager.getInstance().getStickerByKey(mBeautyItem.getFuKey());
                if (stickerItem != null) {
                    mSelectView.setVisibility(stickerItem.isWithinBoundsX() ? View.GONE : View.VISIBLE);
                } else {
                    mSelectView.setVisibility(View.GONE);
                }
            } else {
                boolean selected = !mBeautyItem.isBeautyStyle() && mBeautyItem.equals(selectedItem);
                ViewUtil.setSelected(itemView, selected);
                ViewUtil.setGone(mSelectView, mBeautyItem.isOff() || mBeautyItem.isBeautyStyle());
            }
        }

        public void setBeautyItem(BeautyItem mBeautyItem) {
            this.mBeautyItem = mBeautyItem;
            // An icon id of 0 clears the image, so a reused row does not keep the previous item's
            // icon.
            if (mBeautyItem.getIconId() != 0) {
                mImageView.setImageResource(mBeautyItem.getIconId());
            } else {
                mImageView.setImageDrawable(null);
            }
            mTextView.setText(mBeautyItem.getNameId());
            onStateChanged();
            // Colours are applied on each bind only once setSkin has run. setSkin rebinds every
            // row, so existing rows pick up the new colours.
            if (skin != null) {
                ThemeHelper.apply(itemView, skin, this);
            }
        }
    }
}
