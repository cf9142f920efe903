/*
 * Shows music search results as collapsible sections on top of GroupedListAdapter. filter runs the
 * keyword through every group and keeps only groups that still have matches in displayGroups, then
 * rebuilds the whole list. A header tap inserts or removes that group's children with range
 * notifications. Child rows highlight the keyword in title and artist, show download and selection
 * state, start a download when a track that is not yet downloaded is tapped, and pass other clicks
 * to the listener. Partial rebinds that carry the "updateState" payload only refresh a child's
 * state and leave headers untouched.
 */
package com.prisario.camera.model.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.config.SearchHighlighter;

import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.audio.CameraMusicItem;
import com.prisario.camera.view.SelectBox;
import com.lb.library.ClickUtil;
import com.lb.library.CollectionUtil;
import com.lb.library.DimenUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import download.DownloadListener;
import download.Downloader;
import sticker2.StickerDownloads;
import image.ImageLoader;
import theme.ThemeManager;

import photo.selfie.sweet.effect.camera.R;

public class SearchGroupAdapter extends GroupedListAdapter<RecyclerView.ViewHolder> {
    private List<SearchGroup> groups;
    /**
     * Groups from the source list that have at least one match for the current keyword; every
     * group and child index in this adapter refers to this list.
     */
    private final List<SearchGroup> displayGroups;
    /**
     * Starts null, which the groups' filter treats as empty, so calling setGroups before any
     * filter shows everything.
     */
    private String keyword;
    private LayoutInflater inflater;
    private OnChildClickListener childClickListener;
    public int nameHighlightColor;
    public int descriptionHighlightColor;

    public SearchGroupAdapter(Activity activity) {
        nameHighlightColor = DimenUtil.getColor(activity, R.color.color_theme);
        // Description highlights use the name color at alpha 178 of 255, which is about 70 percent
        // opacity.
        descriptionHighlightColor = ColorUtils.setAlphaComponent(nameHighlightColor, 178);
        inflater = activity.getLayoutInflater();
        displayGroups = new ArrayList<>();
    }

    /**
     * The cache is cleared first because expansion changes child counts and so every later
     * mapping. Child rows start right after the header. For example, if group 0 is expanded with 2
     * items, expanding group 1 with 3 matches inserts 3 rows at position 4. Only earlier groups
     * affect getFlatPositionOfGroup, so setting this group's flag before the call does not shift
     * the position.
     */
    private void updateGroupChildren(int groupIndex, boolean added) {
        clearCache();
        SearchGroup group = displayGroups.get(groupIndex);
        int childCount = group.getVisibleCount();
        if (childCount > 0) {
            int position = getFlatPositionOfGroup(groupIndex) + 1;
            if (added) {
                notifyItemRangeInserted(position, childCount);
            } else {
                notifyItemRangeRemoved(position, childCount);
            }
        }
    }

    public void refreshAllStates() {
        // Every row is rebound with a payload; children treat this as a state-only refresh and
        // headers ignore it.
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    @Override
    public int getChildCount(int groupIndex) {
        // A collapsed group contributes only its header row.
        return displayGroups.get(groupIndex).isExpanded() ? displayGroups.get(groupIndex).getVisibleCount() : 0;
    }

    @Override
    public int getGroupCount() {
        return CollectionUtil.size(displayGroups);
    }

    @Override
    public void onBindChildViewHolder(@NonNull RecyclerView.ViewHolder holder, int groupIndex, int childIndex, List<Object> payloads) {
        ChildHolder childHolder = (ChildHolder) holder;
        SearchGroup group = displayGroups.get(groupIndex);
        // A payload means only download and selection state changed, so the text and cover are not
        // reloaded.
        if (CollectionUtil.size(payloads) > 0) {
            childHolder.updateState();
        } else {
            SearchItem item = group.getItem(childIndex);
            childHolder.bind(group, item, groupIndex, childIndex);
        }
    }

    @Override
    public void onBindGroupViewHolder(@NonNull RecyclerView.ViewHolder holder, int groupIndex, List<Object> payloads) {
        GroupHolder groupHolder = (GroupHolder) holder;
        if (CollectionUtil.size(payloads) <= 0) {
            groupHolder.bindGroup(displayGroups.get(groupIndex), groupIndex);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent) {
        return new ChildHolder(inflater.inflate(R.layout.item_activity_search, parent, false));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(@NonNull ViewGroup parent) {
        return new GroupHolder(inflater.inflate(R.layout.item_activity_search_head, parent, false));
    }

    public List<SearchGroup> getGroups() {
        return groups;
    }

    /**
     * Keeps the caller's list and reapplies the last keyword at once, so new data appears already
     * filtered.
     */
    public void setGroups(List<SearchGroup> groups) {
        this.groups = groups;
        filter(keyword);
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    /**
     * Each group's visible list is rebuilt before its count is checked, and refresh clears the
     * position cache before the full data-set notification.
     */
    public void filter(String keyword) {
        this.keyword = keyword;
        displayGroups.clear();
        if (groups != null) {
            for (SearchGroup group : groups) {
                group.filter(this.keyword);
                if (group.getVisibleCount() > 0) {
                    displayGroups.add(group);
                }
            }
        }
        refresh();
    }

    /**
     * Receives the tapped view, which is the row or its trim, favorite or info button, together
     * with the bound item.
     */
    public interface OnChildClickListener {
        void onChildClicked(View v, SearchItem item);
    }

    private class GroupHolder extends RecyclerView.ViewHolder implements SelectBox.SelectChangedListener {
        private SelectBox selectBox;
        private TextView titleView;
        private int groupPosition;
        private SearchGroup group;

        public GroupHolder(@NonNull View itemView) {
            super(itemView);
            selectBox = itemView.findViewById(R.id.music_item_expanded);
            titleView = itemView.findViewById(R.id.music_item_title);
            selectBox.setOnSelectChangedListener(this);
            // Tapping anywhere on the header forwards to the select box, so the row and the box
            // toggle the same way.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBox.onClick(selectBox);
                }
            });
        }

        @Override
        public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
            // Only changes marked fromUser expand or collapse the group; other selection changes
            // are ignored here.
            if (fromUser) {
                group.setExpanded(selected);
                updateGroupChildren(groupPosition, group.isExpanded());
            }
        }

        public void bindGroup(SearchGroup group, int groupPosition) {
            this.group = group;
            this.groupPosition = groupPosition;
            int childCount = group.getVisibleCount();
            // The box is checked only when the group has visible items and is expanded, and it is
            // disabled when the group has none.
            boolean enabled = childCount > 0;
            selectBox.setSelected(enabled && group.isExpanded());
            titleView.setText(group.getTitleRes());
            selectBox.setEnabled(enabled);
        }
    }

    private class ChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private final ImageView mFavoriteView;
        private final ImageView mInfoView;
        private final ProgressBar mProgressView;
        private final ImageView mTrimView;
        private ImageView mAlbumView;
        private TextView mTitleView;
        private TextView mArtistView;
        private int mGroupPosition;
        private int mChildPosition;
        /**
         * The status last read in updateState; onClick uses it to decide between starting a
         * download and passing the click on.
         */
        private int mDownloadState;
        private SearchItem mSearchItem;
        private SearchGroup mGroup;

        public ChildHolder(@NonNull View itemView) {
            super(itemView);

            mAlbumView = itemView.findViewById(R.id.music_item_image);
            mTitleView = itemView.findViewById(R.id.music_item_title);
            mArtistView = itemView.findViewById(R.id.music_item_artist);
            mProgressView = itemView.findViewById(R.id.music_item_progress);
            mTrimView = itemView.findViewById(R.id.music_item_trim);
            mFavoriteView = itemView.findViewById(R.id.music_item_favorite);
            mInfoView = itemView.findViewById(R.id.music_item_info);

            itemView.setOnClickListener(this);
            mTrimView.setOnClickListener(this);
            mFavoriteView.setOnClickListener(this);
            mInfoView.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        public void bind(SearchGroup group, SearchItem item, int groupPosition, int childPosition) {
            this.mGroupPosition = groupPosition;
            this.mChildPosition = childPosition;
            this.mGroup = group;
            this.mSearchItem = item;

            mTitleView.setText(SearchHighlighter.highlightMatch(item.getName(), keyword, nameHighlightColor));
            mArtistView.setText(SearchHighlighter.highlightMatch(item.getDescription(), keyword, descriptionHighlightColor));
            ImageLoader.loadMusicCover(mAlbumView, ((MusicSearchItem) mSearchItem).getMusicItem());
            updateState();
        }

        @Override
        public void onClick(View v) {
            // Row taps are not throttled by ClickUtil, while the trim, favorite and info buttons
            // are throttled and also need a listener.
            if (v == itemView) {
                // state 3: the music is available locally
                if (mDownloadState == Downloader.STATUS_DONE) {
                    if (childClickListener == null) {
                        return;
                    }
                } else {
                    // For a track not yet available, the track is stored as pending in
                    // BeautyManager and its download starts with this holder as listener. All rows
                    // are then refreshed so progress shows, and the click never reaches the
                    // listener.
                    CameraMusicItem item = ((MusicSearchItem) mSearchItem).getMusicItem();
                    BeautyManager.getInstance().setPendingMusic(item);
                    StickerDownloads.startDownload(item.getHttpPath(), "audio", this);
                    notifyItemRangeChanged(0, getItemCount(), "updateState");
                    return;
                }
            } else {
                if (!ClickUtil.isClickAllowed() || childClickListener == null) {
                    return;
                }
            }
            childClickListener.onChildClicked(v, mSearchItem);
        }

        @Override
        public void onDownloadStart(String tag) {
            CameraMusicItem item = ((MusicSearchItem) mSearchItem).getMusicItem();
            // Only an event whose tag ends with the bound item's HTTP path changes this row, since
            // the holder may have been rebound to another item.
            if (tag == null || item.getHttpPath() == null || !tag.endsWith(item.getHttpPath())) {
                return;
            }
            ViewUtil.setGone(mProgressView, false);
        }

        @Override
        public void onDownloadProgress(String tag, long progress, long total) {
        }

        @Override
        public void onDownloadEnd(String tag, int result) {
            CameraMusicItem item = ((MusicSearchItem) mSearchItem).getMusicItem();
            if (tag == null || item.getHttpPath() == null || !tag.endsWith(item.getHttpPath())) {
                return;
            }
            // An errCode of 0 means success. Either way the progress bar goes; on failure a toast
            // is shown.
            ViewUtil.setGone(mProgressView, true);
            if (result != Downloader.RESULT_SUCCESS) {
                ToastUtil.show(mAlbumView.getContext(), R.string.download_failed);
            }
        }

        public void updateState() {
            CameraMusicItem item = ((MusicSearchItem) mSearchItem).getMusicItem();
            // Tracks without an HTTP path count as done, so tapping them goes straight to the
            // listener.
            if (item.hasHttpPath()) {
                mDownloadState = StickerDownloads.getDownloadStatus(item.getHttpPath(), "audio");
                if (mDownloadState != Downloader.STATUS_WAITING && mDownloadState != Downloader.STATUS_LOADING) {
                    StickerDownloads.cancelDownload(item.getHttpPath(), "audio", this);
                }
            } else {
                mDownloadState = Downloader.STATUS_DONE;
            }
            // progress is shown only while the state is 1 or 2
            ViewUtil.setGone(mProgressView, mDownloadState != Downloader.STATUS_WAITING && mDownloadState != Downloader.STATUS_LOADING);
            // The track equal to BeautyManager's current music shows as selected with its trim and
            // favorite buttons; the info button also needs a local path.
            boolean currentItem = item.equals(BeautyManager.getInstance().getCurrentMusic());
            ViewUtil.setGone(mInfoView, !currentItem || !item.hasPath());
            ViewUtil.setGone(mFavoriteView, !currentItem);
            ViewUtil.setGone(mTrimView, !currentItem);
            mTitleView.setSelected(currentItem);
            mAlbumView.setSelected(currentItem);
            // The favorite icon's selected state follows the item's favorite flag even while the
            // button is hidden.
            mFavoriteView.setSelected(item.isFavorite());
        }
    }
}
