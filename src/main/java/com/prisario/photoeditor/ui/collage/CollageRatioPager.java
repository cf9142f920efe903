/*
 * Builds the collage aspect-ratio picker, a set of icon-and-label items that each use this pager
 * as click listener. A click maps the item's id to a width/height ratio, fits a frame of that
 * ratio into the screen width and the activity's collage space height, and passes the size to the
 * activity. mSelectedView tracks the highlighted item, so updateBtn recolors only the old and new
 * items, and a repeat tap on the selected item is ignored. IG 1:1 starts highlighted.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import photo.editor.res.Colors;
import photo.editor.res.Drawables;
import photo.editor.res.Ids;
import photo.editor.res.Layouts;
import photo.editor.res.Strings;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.lb.library.ScreenUtil;

public class CollageRatioPager extends BasePager implements View.OnClickListener {
    /**
     * Item whose icon and label carry the highlight color; onClick compares against it by
     * identity.
     */
    private ViewGroup mSelectedView;
    private CollageActivity mActivity;
    private CollageParentView mCollageParent;

    public CollageRatioPager(CollageActivity activity) {
        super(activity);
        this.mActivity = activity;
        this.mCollageParent = activity.findViewById(Ids.collage_parent);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root view's XML layout params are not applied here.
        mContentView = mActivity.getLayoutInflater().inflate(Layouts.layout_collage_ratio, null);
        // This item is hidden and is never given a click listener.
        mContentView.findViewById(Ids.hidden_ratio_item).setVisibility(View.GONE);

        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_3_4), Drawables.ic_ratio_3_4, "3:4", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_4_3), Drawables.ic_ratio_4_3, "4:3", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_5_4), Drawables.ic_ratio_5_4, "5:4", this);
        // Kept in a local because it is the item highlighted at startup.
        LinearLayout linearLayout = mContentView.findViewById(Ids.ratio_ig_1_1);
        ViewUtils.initItem(linearLayout, Drawables.ic_ratio_ig_1_1, "IG 1:1", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_ig_4_5), Drawables.ic_ratio_ig_4_5, "IG 4:5", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_ins_story), Drawables.ic_ratio_ins_story, "Ins Story", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_movie), Drawables.ic_ratio_movie, "Movie", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_1_2), Drawables.ic_ratio_1_2, "1:2", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_2_3), Drawables.ic_ratio_2_3, "2:3", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_3_2), Drawables.ic_ratio_3_2, "3:2", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_9_16), Drawables.ic_ratio_9_16, "9:16", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_16_9), Drawables.ic_ratio_16_9, "16:9", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_post_1), Drawables.ic_ratio_post_1, "Post", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_cover_1), Drawables.ic_ratio_cover_1, "Cover", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_post_2), Drawables.ic_ratio_post_2, "Post", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_a4), Drawables.ic_ratio_a4, "A4", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_a5), Drawables.ic_ratio_a5, "A5", this);
        // The only item whose label comes from a string resource instead of a literal.
        ViewUtils.initItemWithTextRes((LinearLayout) mContentView.findViewById(Ids.ratio_screen),Drawables.ic_ratio_screen, Strings.ratio_screen, this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_cover_2), Drawables.ic_ratio_cover_2, "Cover", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_post_3), Drawables.ic_ratio_post_3, "Post", this);
        ViewUtils.initItem((LinearLayout) mContentView.findViewById(Ids.ratio_header), Drawables.ic_ratio_header, "Header", this);
        // Only recolors; setCollageViewRatio is not called, so the collage keeps its current size
        // until a click.
        updateBtn(null, linearLayout);
    }

    // Fits the given width/height ratio into the available collage space
    private void setCollageViewRatio( float ratio) {
        int width;
        int height;
        if (ratio > (float) ScreenUtil.getScreenWidth(this.mActivity) / this.mActivity.getCollageSpaceHeight()) {
            width = ScreenUtil.getScreenWidth(this.mActivity);
            height = (int) ((((float) ScreenUtil.getScreenWidth(this.mActivity)) / ratio) + 0.5f);
        } else {
            width = (int) ((((float) this.mActivity.getCollageSpaceHeight()) * ratio) + 0.5f);
            height = this.mActivity.getCollageSpaceHeight();
        }
        this.mActivity.setCollageViewSize(width, height, false);
    }

    /**
     * Assumes each item's child 0 is an AppCompatImageView and child 1 a TextView. The old item
     * gets a fixed color and the new one the highlight color. Either may be null and is then
     * skipped, and newItem becomes the selection even when null.
     */
    private void updateBtn(ViewGroup oldItem, ViewGroup newItem) {
        if (oldItem != null) {
            ((AppCompatImageView) oldItem.getChildAt(0)).setColorFilter(-7434610);
            ((TextView) oldItem.getChildAt(1)).setTextColor(-7434610);
        }
        if (newItem != null) {
            int color = this.mActivity.getResources().getColor(Colors.highlight);
            ((AppCompatImageView) newItem.getChildAt(0)).setColorFilter(color);
            ((TextView) newItem.getChildAt(1)).setTextColor(color);
        }
        this.mSelectedView = newItem;
    }

    @Override
    public void onClick(View view) {
        // A repeat click on the selected item neither resizes nor recolors.
        if (view != this.mSelectedView) {
            float ratio;
            int id = view.getId();
            // Each id maps to width divided by height, e.g. 3:4 gives 0.75 and 16:9 gives
            // 1.7777778; some items share a value, such as Post and 4:3.
            if (id == Ids.ratio_3_4) {
                ratio = 0.75f;
            } else if (id == Ids.ratio_4_3) {
                ratio = 1.3333334f;
            } else if (id == Ids.ratio_5_4) {
                ratio = 1.25f;
            } else if (id == Ids.ratio_ig_1_1) {
                ratio = 1.0f;
            } else if (id == Ids.ratio_ig_4_5) {
                ratio = 0.8f;
            } else if (id == Ids.ratio_ins_story) {
                ratio = 0.56296295f;
            } else if (id == Ids.ratio_movie) {
                ratio = 2.3529413f;
            } else if (id == Ids.ratio_1_2) {
                ratio = 0.5f;
            } else if (id == Ids.ratio_2_3) {
                ratio = 0.6666667f;
            } else if (id == Ids.ratio_3_2) {
                ratio = 1.5f;
            } else if (id == Ids.ratio_9_16) {
                ratio = 0.5625f;
            } else if (id == Ids.ratio_16_9) {
                ratio = 1.7777778f;
            } else if (id == Ids.ratio_post_1) {
                ratio = 1.3333334f;
            } else if (id == Ids.ratio_cover_1) {
                ratio = 2.6470587f;
            } else if (id == Ids.ratio_post_2) {
                ratio = 0.6666667f;
            } else if (id == Ids.ratio_a4) {
                ratio = 0.7070707f;
            } else if (id == Ids.ratio_a5) {
                ratio = 0.7047619f;
            } else if (id == Ids.ratio_screen) {
                // Follows the device display's own proportions rather than a constant.
                ratio = ((float) ScreenUtil.getDisplayWidth(this.mActivity, true)) / ((float) ScreenUtil.getDisplayHeight(this.mActivity, true));
            } else if (id == Ids.ratio_cover_2) {
                ratio = 1.7763158f;
            } else if (id == Ids.ratio_post_3) {
                ratio = 2.0f;
            } else if (id == Ids.ratio_header) {
                ratio = 3.0f;
            } else {
                // An unmatched id still moves the highlight but leaves the collage size unchanged.
                updateBtn(this.mSelectedView, (ViewGroup) view);
                return;
            }
            // Resize first, then move the highlight, passing the previous selection so its colors
            // are reset.
            setCollageViewRatio(ratio);
            updateBtn(this.mSelectedView, (ViewGroup) view);
        }
    }
}
