/*
 * Builds the fit-ratio picker panel. The constructor inflates one layout, hides one item, and
 * binds every other ratio item's icon and label with this object as click handler. A click maps
 * the item's view id to a width-to-height ratio and passes it to the FitFragment, then moves the
 * highlight from the previous item to the clicked one; mSelectedView carries the highlighted item
 * from one click to the next. The host calls attach to put the panel into a FrameLayout and
 * bringToFront to raise it over siblings. The IG 1:1 item starts highlighted.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import core.app.res.Colors;
import core.app.res.Drawables;
import core.app.res.Ids;
import core.app.res.Layouts;
import core.app.res.Strings;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.utils.ViewUtils;
import com.lb.library.ScreenUtils;

public class FitRatioView implements View.OnClickListener {

	/**
	 * Supplies the layout inflater, the selected color resource and the screen size used by the
	 * screen ratio.
	 */
	private PhotoEditorActivity mActivity;
	/**
	 * Inflated with no parent, so it stays off screen until attach adds it.
	 */
	private View mLayoutRatio;
	/**
	 * Item currently highlighted; updateBtn resets it to the unselected color on the next click.
	 */
	private ViewGroup mSelectedView;
	/**
	 * Receives every ratio chosen in onClick.
	 */
	private FitFragment fitFragment;

	public FitRatioView(PhotoEditorActivity activity, FitFragment fitFragment) {
		this.mActivity = activity;
		this.fitFragment = fitFragment;
		mLayoutRatio = activity.getLayoutInflater().inflate(Layouts.layout_fit_ratio, null);

		// The ratio_hidden item is removed from the layout and gets no click binding, so it can
		// never be selected.
		mLayoutRatio.findViewById(Ids.ratio_hidden).setVisibility(View.GONE);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_3_4), Drawables.ic_ratio_3_4, "3:4", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_4_3), Drawables.ic_ratio_4_3, "4:3", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_5_4), Drawables.ic_ratio_5_4, "5:4", this);
		// Kept in a local so the constructor can mark it as the initial selection below.
		LinearLayout igView = mLayoutRatio.findViewById(Ids.ratio_ig_1_1);
		ViewUtils.bindRatioItem(igView, Drawables.ic_ratio_ig_1_1, "IG 1:1", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_ig_4_5), Drawables.ic_ratio_ig_4_5, "IG 4:5", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_ins_story), Drawables.ic_ratio_ins_story, "Ins Story", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_movie), Drawables.ic_ratio_movie, "Movie", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_1_2), Drawables.ic_ratio_1_2, "1:2", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_2_3), Drawables.ic_ratio_2_3, "2:3", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_3_2), Drawables.ic_ratio_3_2, "3:2", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_9_16), Drawables.ic_ratio_9_16, "9:16", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_16_9), Drawables.ic_ratio_16_9, "16:9", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_post_4_3), Drawables.ic_ratio_post_4_3, "Post", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_cover_45_17), Drawables.ic_ratio_cover_45_17, "Cover", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_post_2_3), Drawables.ic_ratio_post_2_3, "Post", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_a4), Drawables.ic_ratio_a4, "A4", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_a5), Drawables.ic_ratio_a5, "A5", this);
		// Unlike the others, this item takes its label from a string resource and is bound through
		// bindIconRatioItem.
		ViewUtils.bindIconRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_screen), Drawables.ic_ratio_screen, Strings.ratio_screen_label, this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_cover_135_76), Drawables.ic_ratio_cover_135_76, "Cover", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_post_2_1), Drawables.ic_ratio_post_2_1, "Post", this);
		ViewUtils.bindRatioItem((LinearLayout) mLayoutRatio.findViewById(Ids.ratio_header_3_1), Drawables.ic_ratio_header_3_1, "Header", this);
		// There is no previous item yet, so passing null skips the reset branch and only IG 1:1 is
		// colored.
		updateBtn(null, igView);

	}

	/**
	 * Each item must hold its icon as child 0 and its label as child 1, or the casts below fail.
	 * The old item is tinted back to a fixed unselected color and the new one to color_selected;
	 * either argument may be null to skip that half.
	 */
	private void updateBtn(ViewGroup lastView, ViewGroup newView) {
		if (lastView != null) {
			((AppCompatImageView) lastView.getChildAt(0)).setColorFilter(-7434610);
			((TextView) lastView.getChildAt(1)).setTextColor(-7434610);
		}
		if (newView != null) {
			int color = mActivity.getResources().getColor(Colors.color_selected);
			((AppCompatImageView) newView.getChildAt(0)).setColorFilter(color);
			((TextView) newView.getChildAt(1)).setTextColor(color);
		}
		// Stored even when null, which leaves no item highlighted.
		mSelectedView = newView;
	}

	/**
	 * Call once, since ViewGroup.addView throws if the panel already has a parent.
	 */
	public void attach(FrameLayout parent) {
		parent.addView(mLayoutRatio);
	}

	public void bringToFront(FrameLayout parent) {
		parent.bringChildToFront(mLayoutRatio);
	}

	@Override
	public void onClick(View v) {
		// Ratios are width divided by height: 3:4 gives 3 / 4 = 0.75 and 16:9 gives 16 / 9 ≈
		// 1.7777778. Two items can send the same value, as 4:3 and the first Post item both do.
		int id = v.getId();
		if (id == Ids.ratio_3_4) {
			fitFragment.setFitViewRatio(0.75F);
		} else if (id == Ids.ratio_4_3) {
			fitFragment.setFitViewRatio(1.3333334F);
		} else if (id == Ids.ratio_5_4) {
			fitFragment.setFitViewRatio(1.25F);
		} else if (id == Ids.ratio_ig_1_1) {
			fitFragment.setFitViewRatio(1.0F);
		} else if (id == Ids.ratio_ig_4_5) {
			fitFragment.setFitViewRatio(0.8F);
		} else if (id == Ids.ratio_ins_story) {
			fitFragment.setFitViewRatio(0.56296295F);
		} else if (id == Ids.ratio_movie) {
			fitFragment.setFitViewRatio(2.3529413F);
		} else if (id == Ids.ratio_1_2) {
			fitFragment.setFitViewRatio(0.5F);
		} else if (id == Ids.ratio_2_3) {
			fitFragment.setFitViewRatio(0.6666667F);
		} else if (id == Ids.ratio_3_2) {
			fitFragment.setFitViewRatio(1.5F);
		} else if (id == Ids.ratio_9_16) {
			fitFragment.setFitViewRatio(0.5625F);
		} else if (id == Ids.ratio_16_9) {
			fitFragment.setFitViewRatio(1.7777778F);
		} else if (id == Ids.ratio_post_4_3) {
			fitFragment.setFitViewRatio(1.3333334F);
		} else if (id == Ids.ratio_cover_45_17) {
			fitFragment.setFitViewRatio(2.6470587F);
		} else if (id == Ids.ratio_post_2_3) {
			fitFragment.setFitViewRatio(0.6666667F);
		} else if (id == Ids.ratio_a4) {
			fitFragment.setFitViewRatio(0.7070707F);
		} else if (id == Ids.ratio_a5) {
			fitFragment.setFitViewRatio(0.7047619F);
		} else if (id == Ids.ratio_screen) {
			// Computed at click time from the current screen size; a 1080 by 2400 screen gives
			// 1080 / 2400 = 0.45.
			fitFragment.setFitViewRatio((float) ScreenUtils.getScreenWidth(mActivity, true) / (float) ScreenUtils.getScreenHeight(mActivity, true));
		} else if (id == Ids.ratio_cover_135_76) {
			fitFragment.setFitViewRatio(1.7763158F);
		} else if (id == Ids.ratio_post_2_1) {
			fitFragment.setFitViewRatio(2.0F);
		} else if (id == Ids.ratio_header_3_1) {
			fitFragment.setFitViewRatio(3.0F);
		}
		// Runs for every click and casts the clicked view to ViewGroup; an id that matches no
		// branch still moves the highlight without changing the ratio.
		updateBtn(mSelectedView, (ViewGroup) v);
	}
}
