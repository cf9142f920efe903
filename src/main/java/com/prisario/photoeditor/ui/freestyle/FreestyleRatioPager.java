/*
 * Builds a panel of aspect-ratio buttons and, on each tap, passes a width/height ratio to
 * FreestyleActivity.setCollageViewRatio, using -1 for the free ratio. The ratios are width divided
 * by height, as the screen case computes them, so 3:4 gives 0.75. mSelectedView tracks the
 * highlighted button. The free button is highlighted at start without calling the activity.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.photoeditor.R;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.ViewUtils;
import com.lb.library.ScreenUtil;

public class FreestyleRatioPager extends BasePager implements View.OnClickListener {

  /**
   * Hides the base pager's activity field with the FreestyleActivity type, so setCollageViewRatio
   * can be called without a cast.
   */
  private FreestyleActivity mActivity;
  private ViewGroup mSelectedView;

  public FreestyleRatioPager(FreestyleActivity mActivity) {
    super(mActivity);
    this.mActivity = mActivity;
    initView();
  }

  private void initView() {
    // Each item view gets its icon, its label and this pager as its click listener.
    mContentView = mActivity.getLayoutInflater().inflate(R.layout.collage_ratio_collection, null);

    LinearLayout free = mContentView.findViewById(R.id.collage_ratio_free);
    ViewUtils.initItemByTextRes(free, R.mipmap.ic_ratio_free, R.string.ratio_free, this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_3_4),
        R.mipmap.ic_ratio_3_4, "3:4", this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_4_3),
        R.mipmap.ic_ratio_4_3, "4:3", this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_5_4),
        R.mipmap.ic_ratio_5_4, "5:4", this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_ins_1_1),
        R.mipmap.ic_ratio_ins_1_1, "IG 1:1", this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_ins_4_5),
        R.mipmap.ic_ratio_ins_4_5, "IG 4:5", this);
    ViewUtils
        .initItemByText(mContentView.findViewById(R.id.collage_ratio_ins_story),
            R.mipmap.ic_ratio_ins_story, "Ins Story", this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_movie),
        R.mipmap.ic_ratio_movie, "Movie", this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_1_2),
        R.mipmap.ic_ratio_1_2, "1:2", this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_2_3),
        R.mipmap.ic_ratio_2_3, "2:3", this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_3_2),
        R.mipmap.ic_ratio_3_2, "3:2", this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_9_16),
        R.mipmap.ic_ratio_9_16, "9:16", this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_16_9),
        R.mipmap.ic_ratio_16_9, "16:9", this);
    ViewUtils
        .initItemByText(mContentView.findViewById(R.id.collage_ratio_facebook_post),
            R.mipmap.ic_ratio_facebook_post, "Post", this);
    ViewUtils
        .initItemByText(mContentView.findViewById(R.id.collage_ratio_facebook_cover),
            R.mipmap.ic_ratio_facebook_cover, "Cover", this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_twitter_post),
        R.mipmap.ic_ratio_twitter_post, "Post", this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_a4),
        R.mipmap.ic_ratio_a4, "A4", this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_a5),
        R.mipmap.ic_ratio_a5, "A5", this);
    ViewUtils.initItemByTextRes(mContentView.findViewById(R.id.collage_ratio_screen),
        R.mipmap.ic_ratio_screen, R.string.ratio_screen,
        this);

    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_linkedin_cover),
        R.mipmap.ic_ratio_linkedin_cover, "Cover",
        this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_pinterest_post),
        R.mipmap.ic_ratio_pinterest_post, "Post",
        this);
    ViewUtils.initItemByText(mContentView.findViewById(R.id.collage_ratio_wechat_headline),
        R.mipmap.ic_ratio_wechat_headline, "Header",
        this);
    // A null former means there is no earlier highlight to clear.
    updateBtn(null, free);
  }

  /**
   * Expects each item to hold its icon at child 0 and its label at child 1; the former item gets
   * the fixed unselected color and the target gets the theme color.
   */
  private void updateBtn(ViewGroup former, ViewGroup target) {
    if (former != null) {
      ((AppCompatImageView) former.getChildAt(0)).setColorFilter(0xFF8E8E8E);
      ((TextView) former.getChildAt(1)).setTextColor(0xFF8E8E8E);
    }
    if (target != null) {
      int selectedColor = mActivity.getResources().getColor(R.color.theme_color);
      ((AppCompatImageView) target.getChildAt(0)).setColorFilter(selectedColor);
      ((TextView) target.getChildAt(1)).setTextColor(selectedColor);
    }
    mSelectedView = target;
  }

  @Override
  public void onClick(View v) {
    // A tap on the highlighted item is ignored, so the same ratio is not applied twice.
    if (v == mSelectedView) {
      return;
    }

    int viewId = v.getId();
    if (viewId == R.id.collage_ratio_free) {
      mActivity.setCollageViewRatio(-1);
    } else if (viewId == R.id.collage_ratio_3_4) {
      mActivity.setCollageViewRatio(0.75f);
    } else if (viewId == R.id.collage_ratio_4_3) {
      // For example, 4.0f / 3.0f is about 1.333, which is wider than tall.
      mActivity.setCollageViewRatio(4.0f / 3.0f);
    } else if (viewId == R.id.collage_ratio_5_4) {
      mActivity.setCollageViewRatio(1.25f);
    } else if (viewId == R.id.collage_ratio_ins_1_1) {
      mActivity.setCollageViewRatio(1);
    } else if (viewId == R.id.collage_ratio_ins_4_5) {
      mActivity.setCollageViewRatio(0.8f);
    } else if (viewId == R.id.collage_ratio_ins_story) {
      mActivity.setCollageViewRatio(0.56296295f);
    } else if (viewId == R.id.collage_ratio_movie) {
      mActivity.setCollageViewRatio(2.3529413f);
    } else if (viewId == R.id.collage_ratio_1_2) {
      mActivity.setCollageViewRatio(0.5f);
    } else if (viewId == R.id.collage_ratio_2_3) {
      mActivity.setCollageViewRatio((float) (2.0 / 3.0));
    } else if (viewId == R.id.collage_ratio_3_2) {
      mActivity.setCollageViewRatio(1.5f);
    } else if (viewId == R.id.collage_ratio_9_16) {
      mActivity.setCollageViewRatio((float) (9.0 / 16.0));
    } else if (viewId == R.id.collage_ratio_16_9) {
      mActivity.setCollageViewRatio((float) (16.0 / 9.0));
    } else if (viewId == R.id.collage_ratio_facebook_post) {
      // This uses the same ratio as the 4:3 item.
      mActivity.setCollageViewRatio(4.0f / 3.0f);
    } else if (viewId == R.id.collage_ratio_facebook_cover) {
      mActivity.setCollageViewRatio(2.6470587f);
    } else if (viewId == R.id.collage_ratio_twitter_post) {
      // This uses the same ratio as the 2:3 item.
      mActivity.setCollageViewRatio((float) (2.0 / 3.0));
    } else if (viewId == R.id.collage_ratio_a4) {
      mActivity.setCollageViewRatio(0.7070707f);
    } else if (viewId == R.id.collage_ratio_a5) {
      mActivity.setCollageViewRatio((float) (148.0 / 210.0));
    } else if (viewId == R.id.collage_ratio_screen) {
      // The ratio follows the device, for example 1080 / 2340 gives about 0.4615.
      float ratio = (float) ScreenUtil.getScreenWidth(mActivity, true) / (float) ScreenUtil
          .getScreenHeight(mActivity, true);
      mActivity.setCollageViewRatio(ratio);
    } else if (viewId == R.id.collage_ratio_linkedin_cover) {
      mActivity.setCollageViewRatio(1.7763158f);
    } else if (viewId == R.id.collage_ratio_pinterest_post) {
      mActivity.setCollageViewRatio(2f);
    } else if (viewId == R.id.collage_ratio_wechat_headline) {
      mActivity.setCollageViewRatio((float) (3.0 / 1.0));
    }
    // Assumes every clicked item is a ViewGroup; an ID not matched above still moves the highlight
    // without changing the ratio.
    updateBtn(mSelectedView, (ViewGroup) v);
  }
}
