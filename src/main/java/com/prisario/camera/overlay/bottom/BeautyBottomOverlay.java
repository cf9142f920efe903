/*
 * Beauty panel whose tab group picks one of three pages, each mapped to an adapter type. Choosing
 * an item shows the inherited seek bar, and drags or taps write levels to the BeautyManager
 * singleton. The recover button asks for confirmation, then resets the current page's category.
 * attachToWindow reconciles the remembered makeup choice with the manager's selected beauty, which
 * may have changed while the panel was detached.
 */
package com.prisario.camera.overlay.bottom;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.beauty.BeautyItem;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.overlay.adapter.BeautyAdapter;
import com.prisario.camera.overlay.view.OperationItemView;
import com.prisario.camera.overlay.view.SingleSelectGroup;
import com.prisario.camera.overlay.view.seek.BeautySeekBar;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.DimenUtil;
import com.lb.library.DensityUtil;
import com.lb.library.ObjectEqualsUtil;
import com.lb.library.ColorStateUtil;

import theme.PreviewOptions;

import app.config.FloatUtil;
import app.config.UpdateDialogHelper;

import photo.selfie.sweet.effect.camera.R;

/**
 * Beauty panel with three pages: 0, 1 and PAGE_MAKEUP (2). The selected item and the scroll
 * position of each page are kept in mPageItems while you switch pages.
 */
public class BeautyBottomOverlay extends SeekBarBottomOverlay implements SingleSelectGroup.OnSingleSelectListener, BeautyAdapter.BeautySelectListener,
        View.OnClickListener {
    private static final int PAGE_MAKEUP = 2;
    /**
     * Remembered selection and scroll position for each page, written when leaving a page and read
     * when returning.
     */
    private final BeautyItemHolder mPageItems;
    private OperationItemView mRecoverView;
    private RecyclerView mRecyclerView;
    private BeautyAdapter mBeautyAdapter;
    private SingleSelectGroup mSingleSelectGroup;
    private int mCurrentPage = 0;

    public BeautyBottomOverlay(final int startFor, BaseActivity activity, CameraBottomController cameraBottomController) {
        super(activity, cameraBottomController);
        if (startFor == ActivityTuCamera.START_FOR_RESHAPE) mCurrentPage = 1;
        mPageItems = new BeautyItemHolder();
    }

    @Override
    public boolean onInterceptSelected(ViewGroup group, View view, int index) {
        return false;
    }

    @Override
    public void onSingleSelected(ViewGroup group, View view, int index) {
        // The outgoing page's selection and scroll are saved while mCurrentPage still names that
        // page, before setType switches the adapter.
        mPageItems.putItem(mCurrentPage, mBeautyAdapter.getSelectedItem());
        mPageItems.saveScrollPosition(mRecyclerView, mCurrentPage);

        mBeautyAdapter.setType(getBeautyTypeAtIndex(index));
        BeautyItem beauty = mPageItems.getItem(index);
        // With no remembered makeup item, the manager's selected beauty is shown as selected if it
        // is type 2 with a non-empty key.
        if (beauty == null && index == PAGE_MAKEUP) {
            BeautyItem item = BeautyManager.getInstance().getSelectedBeauty();
            if (item.getType() == 2 && !TextUtils.isEmpty(item.getFuKey())) {
                beauty = item;
            }
        }
        mBeautyAdapter.setSelectedItem(beauty);

        // Scroll is restored after the new type is set. mCurrentPage changes before the resets so
        // the seek bar and recover button read the new page.
        mPageItems.restoreScrollPosition(mRecyclerView, index);
        mCurrentPage = index;
        resetSeekBarState();
        resetRestoreState();
    }

    @Override
    protected View createExpendedView() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_beauty_control, null);

        mRecoverView = view.findViewById(R.id.beauty_recover);
        mRecoverView.setOnClickListener(this);

        mRecyclerView = view.findViewById(R.id.beauty_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mBeautyAdapter = new BeautyAdapter(inflater);
        // The adapter and the tab group start on mCurrentPage, which is page 1 for
        // START_FOR_RESHAPE.
        mBeautyAdapter.setType(getBeautyTypeAtIndex(mCurrentPage));
        mBeautyAdapter.setListener(this);
        mRecyclerView.setAdapter(mBeautyAdapter);

        mSingleSelectGroup = view.findViewById(R.id.beauty_select_group);
        mSingleSelectGroup.setSelectIndex(mCurrentPage);
        mSingleSelectGroup.setOnSingleSelectListener(this);
        // Without a capture button, the space kept for it is removed.
        if (getTakenButton() == null) {
            view.findViewById(R.id.take_button_space).setVisibility(View.GONE);
        }
        // mRecoverView exists at this point, so its enabled state can be set from the adapter's
        // first items.
        resetRestoreState();
        return view;
    }

    /**
     * Page 2 maps to type 2, page 1 to type 1, and any other index to type 0.
     */
    private int getBeautyTypeAtIndex(int index) {
        if (index == PAGE_MAKEUP) {
            return 2;
        } else if (index == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public void explainTag(PreviewOptions theme, Object tag, View view) {
        int color = 0;
        if ("bottomBackground".equals(tag)) {
            color = theme.getBottomBackgroundColor();
        } else if ("recoverView".equals(tag)) {
            int iconEnableColor = theme.getContentColor(theme.isDark());
            int iconDisableColor = ColorUtils.setAlphaComponent(iconEnableColor, theme.isDark() ? 102 : 128);
            OperationItemView recoverView = (OperationItemView) view;
            ImageViewCompat.setImageTintList(recoverView.getImageView(), ColorStateUtil.createEnabledColorStateList(iconEnableColor, iconDisableColor));
            recoverView.getTextView().setTextColor(ColorStateUtil.createEnabledColorStateList(iconEnableColor, iconDisableColor));
            return;
        } else if ("selectItem".equals(tag)) {
            ((TextView) view).setTextColor(ColorStateUtil.createSelectedColorStateList(theme.getContentColor(theme.isDark()), theme.getAccentColor()));
            return;
        } else if ("dividerView".equals(tag)) {
            view.setBackgroundColor(theme.getDividerColor(theme.isDark()));
            return;
        } else if ("beautyDivider".equals(tag)) {
            view.setBackgroundColor(theme.getBeautyDividerColor(!theme.isDark()));
            return;
        } else if ("expandedBackground".equals(tag)) {
            view.setBackgroundColor(theme.getExpandedBackgroundColor());
            return;
        } else {
            return;
        }
        view.setBackgroundColor(color);
    }

    @Override
    protected int getOverlayType() {
        return OVERLAY_BEAUTY;
    }

    @Override
    public int[] getTakeButtonLocation() {
        int[] location = new int[4];
        location[0] = DimenUtil.getDimensionPixelSize(mActivity, R.dimen.camera_taken_button_small_size);
        location[1] = location[0];
        location[2] = DensityUtil.dp2px(mActivity, 8) + mNavigationHeight;
        location[3] = 255;
        return location;
    }

    @Override
    public boolean isIdleOverlay() {
        return true;
    }

    @Override
    protected void onThemeChanged() {
        super.onThemeChanged();
        // The theme is also handed to the adapter as its skin.
        mBeautyAdapter.setSkin(this.mTheme);
    }

    @Override
    public void updateStrings() {
        // Does nothing before the view is built. setType(mCurrentPage) gives the same type as
        // getBeautyTypeAtIndex for pages 0 to 2.
        if (mRootView != null) {
            mRecoverView.getTextView().setText(R.string.recover);
            mBeautyAdapter.setType(mCurrentPage);
            TextView textView = mRootView.findViewById(R.id.skin_tab);
            textView.setText(R.string.beauty_radio_skin_beauty);
            textView = mRootView.findViewById(R.id.reshape_tab);
            textView.setText(R.string.beauty_radio_face_shape);
            textView = mRootView.findViewById(R.id.light_makeup_tab);
            textView.setText(R.string.filter_radio_effect);
        }
    }

    @Override
    public void onBeautySelected(int index, BeautyItem item) {
        BeautyItem selectedItem = mBeautyAdapter.getSelectedItem();
        // Selecting the already selected item clears the selection
        BeautyItem newItem = item;
        if (selectedItem != null && ObjectEqualsUtil.isEqual(selectedItem, item)) newItem = null;

        mPageItems.putItem(mCurrentPage, newItem);

        mBeautyAdapter.setSelectedItem(newItem);

        resetSeekBarState();
        if (item.isGroupType()) {
            BeautyManager.getInstance().setBeautyStyle(newItem == null ? "" : newItem.getFuKey());
        } else if (item.isBeautyStyle()) {
            // Cycles the level 0 -> 0.5 -> 1 -> 0
            float progress = item.getProgress();
            if (FloatUtil.isNearlyEqual(progress, 0)) {
                item.setValue(0.5f);
            } else if (FloatUtil.isNearlyEqual(progress, 0.5f)) {
                item.setValue(1);
            } else {
                item.setValue(0);
            }
            BeautyManager.getInstance().setBeautyLevel(item.getFuKey(), item.getProgress());
            mBeautyAdapter.setType(0);
        }
        resetRestoreState();
    }

    /**
     * The seek bar shows only for an enabled selected item. An off value of 0.5 gives a centered
     * range of -50 to 50; any other gives 0 to 100.
     */
    protected void resetSeekBarState() {
        BeautyItem item = mBeautyAdapter.getSelectedItem();
        boolean visible = item != null && item.isEnabled();
        setSeekBarVisible(visible);
        if (!visible) return;
        int min, max;
        if (FloatUtil.isNearlyEqual(item.getOffValue(), 0.5f)) {
            min = -50;
            max = 50;
        } else {
            min = 0;
            max = 100;
        }
        setSeekBarRange(min, max);
        setSeekBarPresetValue(item.getPresetValue());
        setSeekBarProgress(item.getValue());
    }

    @Override
    public void onProgressChanged(BeautySeekBar beautySeekBar, int progress, boolean fromUser) {
        if (fromUser) {
            BeautyItem item = mBeautyAdapter.getSelectedItem();
            if (item != null) {
                BeautyManager.getInstance().setBeautyLevel(item.getFuKey(), beautySeekBar.getProgressF());
                mBeautyAdapter.notifyStateChanged();
                resetRestoreState();
            }
        }
    }

    @Override
    public void attachToWindow(FrameLayout parent, boolean animated) {
        BeautyItem item = mPageItems.getItem(PAGE_MAKEUP);
        if (item != null && !item.equals(BeautyManager.getInstance().getSelectedBeauty())) {
            if (mCurrentPage == PAGE_MAKEUP) {
                mBeautyAdapter.setSelectedItem(null);
                resetSeekBarState();
                resetRestoreState();
            }
            mPageItems.putItem(PAGE_MAKEUP, null);
            mBeautyAdapter.notifyStateChanged();
        }
        super.attachToWindow(parent, animated);

        // After attaching, an enabled selection shows the seek bar. On the makeup page it shows
        // only while the item still matches the manager; otherwise the selection is dropped.
        item = mBeautyAdapter.getSelectedItem();
        if (item == null || !item.isEnabled()) return;
        if (mCurrentPage == PAGE_MAKEUP) {
            boolean visible = item.equals(BeautyManager.getInstance().getSelectedBeauty());
            setSeekBarVisible(visible);
            if (!visible) {
                mBeautyAdapter.setSelectedItem(null);
                mBeautyAdapter.notifyStateChanged();
            }
        } else {
            setSeekBarVisible(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.beauty_recover) {
            CommenMaterialDialog.Builder build = UpdateDialogHelper.createDialogBuilder(mActivity);
            build.message = mActivity.getString(R.string.recover_tip);
            build.title = mActivity.getString(R.string.recover);
            build.positiveText = mActivity.getString(R.string.confirm);
            build.negativeText = mActivity.getString(R.string.cancel);
            build.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommenBaseDialog.dismissAll();
                    int type = getBeautyTypeAtIndex(mCurrentPage);
                    BeautyManager.getInstance().applyBeautyCategory(type);
                    if (type == 2) {
                        mPageItems.putItem(mCurrentPage, null);
                        mBeautyAdapter.setSelectedItem(null);
                    } else {
                        mBeautyAdapter.notifyStateChanged();
                    }
                    mBeautyAdapter.setType(type);
                    resetSeekBarState();
                    resetRestoreState();
                }
            };
            CommenMaterialDialog.showCommenDialog(mActivity, build);
        }
    }

    // The recover button is enabled only when something differs from the preset values
    private void resetRestoreState() {
        // Disabled while the adapter is missing or empty. On the makeup page it is enabled by any
        // non-preset type-2 item, or failing that when the manager's selected beauty is type 2.
        // Other pages need any non-preset item.
        if (mBeautyAdapter == null || mBeautyAdapter.getItemCount() <= 0) {
            ViewUtil.setEnabled(mRecoverView, false);
            return;
        }
        if (getBeautyTypeAtIndex(mCurrentPage) == 2) {
            boolean currentMakeup = BeautyManager.getInstance().getSelectedBeauty().getType() == 2;
            for (BeautyItem item : mBeautyAdapter.getItems()) {
                if (item.getType() == 2 && !item.isPreset()) {
                    ViewUtil.setEnabled(mRecoverView, true);
                    return;
                }
            }
            ViewUtil.setEnabled(mRecoverView, currentMakeup);
        } else {
            for (BeautyItem item : mBeautyAdapter.getItems()) {
                if (!item.isPreset()) {
                    ViewUtil.setEnabled(mRecoverView, true);
                    return;
                }
            }
            ViewUtil.setEnabled(mRecoverView, false);
        }
    }
}
