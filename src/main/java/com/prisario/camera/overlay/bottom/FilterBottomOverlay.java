/*
 * Runs a camera bottom panel with two tab pages that share one BeautyAdapter: page 0 lists beauty
 * items (type 3) and page 1 lists makeup groups (type 4). Opening a makeup group swaps the group
 * row for a row of that group's sticker items, which come from the "cosmetic" config loaded in the
 * background. The seek bar then edits the chosen sticker's intensity; on page 0 it edits the
 * selected beauty level. Every choice is written to the BeautyManager singleton, and after most
 * changes resetSeekBarState and resetRestoreState recompute the seek bar and whether restore is
 * enabled. BeautyItemHolder keeps each page's selection and scroll position across tab switches,
 * and StickerSelection events from EventBus keep the sticker selection in sync.
 */
package com.prisario.camera.overlay.bottom;

import android.content.DialogInterface;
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
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.beauty.BeautyItem;
import com.prisario.camera.model.sticker.StickerItem;
import com.prisario.camera.overlay.adapter.BeautyAdapter;
import com.prisario.camera.overlay.adapter.CosmeticItemAdapter;
import com.prisario.camera.overlay.view.OperationItemView;
import com.prisario.camera.overlay.view.SingleSelectGroup;
import com.prisario.camera.overlay.view.seek.BeautySeekBar;
import com.prisario.photoeditor.view.recycler.CenterLayoutManager;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.DimenUtil;
import com.lb.library.DensityUtil;
import com.lb.library.ObjectEqualsUtil;
import com.lb.library.ColorStateUtil;
import com.lb.library.DataHolder;

import theme.PreviewOptions;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.config.UpdateDialogHelper;

import photo.selfie.sweet.effect.camera.R;

import org.greenrobot.eventbus.EventBus;

import app.camera.sticker.StickerLoader;
import app.camera.sticker.StickerResult;

import app.makeup.MakeupConfig;
import app.makeup.StickerSelection;

import sticker.StickerGroup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.loader.LoadCallback;
import app.loader.LoadResult;

public class FilterBottomOverlay extends SeekBarBottomOverlay implements BeautyAdapter.BeautySelectListener, View.OnClickListener, CosmeticItemAdapter.CosmeticSelectListener, SingleSelectGroup.OnSingleSelectListener {
    private BeautyAdapter mBeautyAdapter;
    /**
     * Makeup group whose sticker row was opened last. onBeautySelected compares against it to
     * decide whether to build a new CosmeticItemAdapter, and a makeup restore sets it back to
     * null.
     */
    private BeautyItem mCurrentCosmeticGroup;
    private View mGroupLayout;
    private View mItemLayout;
    private RecyclerView mRecyclerView;
    private SingleSelectGroup mSingleSelectGroup;
    /**
     * Per-page memory of the selected item and scroll offset, keyed by page index (0 or 1),
     * written when leaving a page and read when returning.
     */
    private final BeautyItemHolder mPageItems;
    private RecyclerView mCosmeticRecyclerView;
    /**
     * Created only when a makeup group is first opened, so it is null until then; theme and
     * restore code check for null before using it.
     */
    private CosmeticItemAdapter makeupItemAdapter;
    /**
     * Page index 0 or 1; getBeautyTypeAtIndex turns it into the adapter type (3 or 4).
     */
    private int mCurrentPage = 0;
    /**
     * Stays null until the cosmetic config loads successfully. Makeup taps are ignored and restore
     * is disabled on the makeup page while it is null.
     */
    private List<StickerGroup> cosmeticGroupList;
    private OperationItemView mRecoverView;
    private OperationItemView mMakeupStateView;

    public FilterBottomOverlay(int startFor, BaseActivity baseActivity, CameraBottomController controller) {
        super(baseActivity, controller);
        // START_FOR_FILTER opens on page 0 (beauty items, type 3); any other value opens page 1
        // (makeup groups, type 4).
        if (startFor == ActivityTuCamera.START_FOR_FILTER) {
            this.mCurrentPage = 0;
        } else {
            this.mCurrentPage = 1;
        }
        this.mPageItems = new BeautyItemHolder();
    }
    
    /**
     * Loads the "cosmetic" groups through StickerLoader and delivers them to the callback. On
     * success it stores them and refreshes both the seek bar and the restore button, because the
     * makeup page's restore state depends on this list.
     */
    private void loadCosmeticConfig() {
        StickerLoader.loadCosmetics(mActivity, "cosmetic", new LoadCallback() {
            @Override
            public void onResult(LoadResult loadResult) {
                // On any status other than STATUS_SUCCESS the group list stays null, so makeup
                // groups cannot be opened and restore stays disabled on the makeup page.
                if (loadResult.getStatus() != LoadResult.STATUS_SUCCESS) {
                    return;
                }
                cosmeticGroupList = ((StickerResult) loadResult.getData()).getGroups();
                resetSeekBarState();
                resetRestoreState();
            }
        });
    }

    @Override
    public void attachToWindow(FrameLayout parent, boolean animated) {
        // Before attaching, drops a beauty (type 3) selection that no longer matches
        // BeautyManager's selected beauty, so the row and seek bar don't show a stale choice.
        if (mBeautyAdapter != null) {
            BeautyItem item = mBeautyAdapter.getSelectedItem();
            if (item != null && 3 == item.getType()) {
                if (!item.equals(BeautyManager.getInstance().getSelectedBeauty())) {
                    mBeautyAdapter.setSelectedItem(null);
                    mBeautyAdapter.notifyStateChanged();
                }
                resetSeekBarState();
                resetRestoreState();
            }
        }
        super.attachToWindow(parent, animated);
        // A BeautyItem handed in under KEY_START_FOR_EFFECT is selected as if tapped and scrolled
        // into view. The second get with true runs only when the stored value is a BeautyItem.
        Object extra = DataHolder.get("KEY_START_FOR_EFFECT", false);
        if (extra instanceof BeautyItem) {
            BeautyItem startItem = (BeautyItem) extra;
            DataHolder.get("KEY_START_FOR_EFFECT", true);
            int index = mBeautyAdapter.getItems().indexOf(startItem);
            onBeautySelected(index, startItem);
            mBeautyAdapter.notifyStateChanged();
            mRecyclerView.scrollToPosition(index);
        }
        // Final seek-bar visibility, applied only when the adapter's selection is enabled. On page
        // 1 it shows only when the sticker row is open and a sticker is picked. On page 0 it shows
        // only when the selection equals BeautyManager's current beauty.
        BeautyItem selectedItem = mBeautyAdapter.getSelectedItem();
        if (selectedItem != null && selectedItem.isEnabled()) {
            if (mCurrentPage == 1) {
                if (mItemLayout.getVisibility() == View.GONE || makeupItemAdapter.getSelectedItem() == null) {
                    setSeekBarVisible(false);
                } else {
                    setSeekBarVisible(true);
                }
            } else {
                setSeekBarVisible(selectedItem.equals(BeautyManager.getInstance().getSelectedBeauty()));
            }
        }
    }

    /**
     * While the sticker row is open, back returns to the group row and returns false instead of
     * deferring to super.
     */
    @Override
    public boolean canBack() {
        if (mItemLayout.getVisibility() == View.VISIBLE) {
            backToGroup();
            return false;
        }
        return super.canBack();
    }

    /**
     * Shows the group row again, then refreshes the seek bar (hidden on the makeup page, since the
     * item row is now GONE) and the restore state. It also redraws the group list.
     */
    private void backToGroup() {
        mGroupLayout.setVisibility(View.VISIBLE);
        mItemLayout.setVisibility(View.GONE);
        resetSeekBarState();
        resetRestoreState();
        mBeautyAdapter.notifyDataSetChanged();
    }

    @Override 
    protected int getOverlayType() {
        return OVERLAY_FILTER;
    }

    @Override
    protected View createExpendedView() {
        // Builds the panel. The adapter type comes from mCurrentPage before any selection is
        // applied, and BeautyManager's selected beauty is preselected only when it is a type 3
        // item.
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_filter_control, null);
        mRecoverView = view.findViewById(R.id.beauty_recover);
        mRecoverView.setOnClickListener(this);
        mRecyclerView = view.findViewById(R.id.beauty_recycler);
        mRecyclerView.setLayoutManager(new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mBeautyAdapter = new BeautyAdapter(inflater);
        mBeautyAdapter.setType(getBeautyTypeAtIndex(mCurrentPage));
        mBeautyAdapter.setListener(this);
        mRecyclerView.setAdapter(mBeautyAdapter);
        BeautyItem selectedBeauty = BeautyManager.getInstance().getSelectedBeauty();
        if (selectedBeauty.getType() == 3) {
            mBeautyAdapter.setSelectedItem(selectedBeauty);
        }
        mSingleSelectGroup = view.findViewById(R.id.beauty_select_group);
        mSingleSelectGroup.setSelectIndex(mCurrentPage);
        mSingleSelectGroup.setOnSingleSelectListener(this);
        // The spacer reserved for the take button is removed when this overlay has no take button.
        if (getTakenButton() == null) {
            view.findViewById(R.id.take_button_space).setVisibility(View.GONE);
        }
        mCosmeticRecyclerView = view.findViewById(R.id.makeup_item_recycler);
        mCosmeticRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        this.mGroupLayout = view.findViewById(R.id.beauty_group_layout);
        this.mItemLayout = view.findViewById(R.id.makeup_item_layout);
        mMakeupStateView = view.findViewById(R.id.makeup_state);
        mMakeupStateView.setOnClickListener(this);
        view.findViewById(R.id.makeup_back).setOnClickListener(this);
        // Called last because its callback runs resetSeekBarState and resetRestoreState, which use
        // mItemLayout, mRecoverView and mBeautyAdapter; all of them are assigned above.
        loadCosmeticConfig();
        return view;
    }

    @Override 
    public int[] getTakeButtonLocation() {
        // Elements 0 and 1 both get the small take-button size, element 2 is 8dp plus the
        // navigation bar height, and element 3 is fixed at 255. For example, at density 3.0 with a
        // 126px navigation bar, element 2 is 24 + 126 = 150.
        int[] location = new int[4];
        location[0] = DimenUtil.getDimensionPixelSize(mActivity, R.dimen.camera_taken_button_small_size);
        location[1] = location[0];
        location[2] = DensityUtil.dp2px(mActivity, 8.0f) + mNavigationHeight;
        location[3] = 255;
        return location;
    }

    @Override 
    public void explainTag(PreviewOptions skin, Object tag, View view) {
        // Maps skin tags to colors. Most tags end in a background color; recoverView and
        // selectItem get color state lists and return early. Unknown tags are left untouched.
        int color;
        if ("bottomBackground".equals(tag)) {
            color = skin.getBottomBackgroundColor();
        } else if ("expandedBackground".equals(tag)) {
            color = skin.getExpandedBackgroundColor();
        } else if ("recoverView".equals(tag)) {
            boolean isDark = skin.isDark();
            int textColor = skin.getContentColor(isDark);
            // The disabled restore color is the content color at alpha 102 on dark skins and 128
            // on light skins, paired with the full color for the enabled state.
            int disabledColor = ColorUtils.setAlphaComponent(textColor, isDark ? 102 : 128);
            OperationItemView operationItemView = (OperationItemView) view;
            ImageViewCompat.setImageTintList(operationItemView.getImageView(), ColorStateUtil.createEnabledColorStateList(textColor, disabledColor));
            operationItemView.getTextView().setTextColor(ColorStateUtil.createEnabledColorStateList(textColor, disabledColor));
            return;
        } else if ("selectItem".equals(tag)) {
            ((TextView) view).setTextColor(ColorStateUtil.createSelectedColorStateList(skin.getContentColor(skin.isDark()), skin.getAccentColor()));
            return;
        } else if ("dividerView".equals(tag)) {
            color = skin.getDividerColor(skin.isDark());
        } else if ("beautyDivider".equals(tag)) {
            // This tag passes the inverted dark flag to getBeautyDividerColor, unlike dividerView.
            color = skin.getBeautyDividerColor(!skin.isDark());
        } else {
            return;
        }
        view.setBackgroundColor(color);
    }

    @Override 
    protected void onThemeChanged() {
        super.onThemeChanged();
        mBeautyAdapter.setSkin(mTheme);
        // The makeup adapter exists only after a group has been opened, so it is skinned only when
        // present.
        if (makeupItemAdapter != null) {
            makeupItemAdapter.setSkin(mTheme);
        }
    }

    @Override
    public void onActivityCreated() {
        super.onActivityCreated();
        // Registration here and unregistration on destroy bound the window in which
        // onCurrentCosmeticChanged receives StickerSelection events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        EventBus.getDefault().unregister(this);
    }

    @Override 
    public void onBeautySelected(int position, BeautyItem selected) {
        // Captured before any change, so the toggle check below compares against the previous
        // selection.
        BeautyItem selectedItem = mBeautyAdapter.getSelectedItem();
        // Makeup group tap: records the group for this page, opens its sticker row and shows the
        // style button only for groups MakeupConfig marks as supporting stickers. The adapter is
        // rebuilt only for a different group, so reopening the same group keeps its sticker
        // selection.
        if (selected.getType() == 4) {
            if (cosmeticGroupList != null) {
                // Compared before mCurrentCosmeticGroup is overwritten on the next line.
                boolean isEquals = selected.equals(mCurrentCosmeticGroup);
                mCurrentCosmeticGroup = selected;
                mPageItems.putItem(mCurrentPage, selected);
                mBeautyAdapter.setSelectedItem(selected);
                String groupKey = mCurrentCosmeticGroup.getFuKey();
                StickerGroup stickerGroup = getCurrentGroup(groupKey);
                boolean hasState = MakeupConfig.supportsStickers(groupKey);
                mMakeupStateView.setVisibility(hasState ? View.VISIBLE : View.GONE);
                if (hasState) {
                    mMakeupStateView.getImageView().setImageResource(MakeupConfig.getIconResId(groupKey));
                    mMakeupStateView.getTextView().setText(MakeupConfig.getLabelResId(groupKey));
                }
                mGroupLayout.setVisibility(View.GONE);
                mItemLayout.setVisibility(View.VISIBLE);
                if (!isEquals) {
                    makeupItemAdapter = new CosmeticItemAdapter(mActivity.getLayoutInflater(), mTheme, stickerGroup);
                    mCosmeticRecyclerView.setAdapter(makeupItemAdapter);
                    makeupItemAdapter.setListener(this);
                }
            }
        } else {
            // Selecting the already selected beauty item clears it
            if (selectedItem != null && ObjectEqualsUtil.isEqual(selectedItem, selected)) {
                selected = null;
            }
            mPageItems.putItem(mCurrentPage, selected);
            mBeautyAdapter.setSelectedItem(selected);
            // A cleared selection sets the style to an empty key. For example, tapping the already
            // selected item A sets selected to null, stores null for the page and calls
            // setBeautyStyle with "".
            BeautyManager.getInstance().setBeautyStyle(selected == null ? "" : selected.getFuKey());
        }
        resetSeekBarState();
        resetRestoreState();
    }

    /**
     * Returns the group whose name equals the key. Eyebrow has several groups with that name, told
     * apart by sort order: "mist" for output mode 0 and "misty" for mode 1. When nothing matches,
     * it returns the first loaded group, so the list must be loaded and non-empty.
     */
    public StickerGroup getCurrentGroup(String categoryKey) {
        for (StickerGroup stickerGroup : cosmeticGroupList) {
            if (stickerGroup.getGroupName().equals(categoryKey)) {
                // Eyebrow groups are picked by the current eyebrow style
                if ("Eyebrow".equals(categoryKey)) {
                    if (BeautyManager.getInstance().getOutputMode() == 0 && stickerGroup.getSortOrder().equals("mist")) {
                        return stickerGroup;
                    }
                    if (BeautyManager.getInstance().getOutputMode() == 1 && stickerGroup.getSortOrder().equals("misty")) {
                        return stickerGroup;
                    }
                } else {
                    return stickerGroup;
                }
            }
        }
        return cosmeticGroupList.get(0);
    }

    @Override 
    public void onProgressChanged(BeautySeekBar beautySeekBar, int progress, boolean fromUser) {
        // Only user drags are applied. Programmatic progress set by resetSeekBarState does not
        // write back into BeautyManager.
        if (fromUser) {
            BeautyItem selectedItem = mBeautyAdapter.getSelectedItem();
            if (selectedItem != null) {
                if (selectedItem.getType() == 4) {
                    String categoryKey = mCurrentCosmeticGroup.getFuKey();
                    // Progress is stored as a fraction, so 65 becomes 0.65. That value goes to the
                    // sticker's scale, the group intensity keyed by the group name and the bundle
                    // value of the sticker.
                    float value = progress / 100.0f;
                    // No null check here: on the makeup page resetSeekBarState shows the bar only
                    // when a sticker is selected.
                    StickerItem selectedSticker = makeupItemAdapter.getSelectedItem();
                    selectedSticker.setScale(value);
                    BeautyManager.getInstance().setMakeupIntensity(categoryKey, value);
                    BeautyManager.getInstance().setBeautyValue(selectedSticker.getBundleName(), value);
                } else {
                    BeautyManager.getInstance().setBeautyLevel(selectedItem.getFuKey(), beautySeekBar.getProgressF());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.beauty_recover) {
            // Restore asks for confirmation first; the reset below runs only from the positive
            // button.
            CommenMaterialDialog.Builder dialogBuilder = UpdateDialogHelper.createDialogBuilder(mActivity);
            dialogBuilder.message = mActivity.getString(R.string.recover_tip);
            dialogBuilder.title = mActivity.getString(R.string.recover);
            dialogBuilder.positiveText = mActivity.getString(R.string.confirm);
            dialogBuilder.negativeText = mActivity.getString(R.string.cancel);
            dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommenBaseDialog.dismissAll();
                    int type = getBeautyTypeAtIndex(mCurrentPage);
                    if (type != 4) {
                        // Beauty page: BeautyManager resets the category, the page's remembered
                        // selection is cleared and the adapter type is re-applied for that page.
                        BeautyManager.getInstance().applyBeautyCategory(type);
                        mPageItems.putItem(FilterBottomOverlay.this.mCurrentPage, null);
                        FilterBottomOverlay.this.mBeautyAdapter.setSelectedItem(null);
                        FilterBottomOverlay.this.mBeautyAdapter.setType(type);
                    } else {
                        // Restore every makeup item to its preset intensity
                        for (StickerGroup stickerGroup : FilterBottomOverlay.this.cosmeticGroupList) {
                            // The group intensity takes the last item's preset (getOffsetY), or
                            // 0.0 when a group has no items. For example, items with presets 0.3
                            // and 0.5 leave the group intensity at 0.5.
                            float value = 0.0f;
                            for (StickerItem stickerItem : stickerGroup.getItems()) {
                                value = stickerItem.getOffsetY();
                                stickerItem.setScale(value);
                                BeautyManager.getInstance().setBeautyValue(stickerItem.getBundleName(), value);
                            }
                            BeautyManager.getInstance().setMakeupIntensity(stickerGroup.getGroupName(), value);
                        }
                        // Output mode 0 and lipstick color 2 are the same defaults
                        // resetRestoreState compares against, so restore can disable the button.
                        BeautyManager.getInstance().setOutputMode(0);
                        BeautyManager.getInstance().setLipstickColor(2);
                        if (makeupItemAdapter != null) {
                            makeupItemAdapter.setSelectedItem(null);
                        }
                        mCurrentCosmeticGroup = null;
                        mPageItems.putItem(mCurrentPage, null);
                        mBeautyAdapter.setSelectedItem(null);
                        BeautyManager.getInstance().clearMakeup();
                        mBeautyAdapter.notifyDataSetChanged();
                    }
                    resetSeekBarState();
                    resetRestoreState();
                }
            };
            CommenMaterialDialog.showCommenDialog(mActivity, dialogBuilder);
            return;
        }
        if (id == R.id.makeup_back) {
            backToGroup();
            return;
        }
        if (id == R.id.makeup_state) {
            String groupKey = mCurrentCosmeticGroup.getFuKey();
            // Cycle through the lipstick (3) or eyebrow (2) styles
            if ("Lipstick".equals(groupKey)) {
                // For example, color 2 + 1 = 3 reaches the limit and wraps to 0. The selected
                // sticker is re-sent afterwards so the new style takes effect on it.
                int lipstickColor = BeautyManager.getInstance().getLipstickColor() + 1;
                if (lipstickColor >= 3) {
                    lipstickColor = 0;
                }
                BeautyManager.getInstance().setLipstickColor(lipstickColor);
                BeautyManager.getInstance().setLipstickSticker(makeupItemAdapter.getSelectedItem());
            } else if ("Eyebrow".equals(groupKey)) {
                int outputMode = BeautyManager.getInstance().getOutputMode() + 1;
                if (outputMode >= 2) {
                    outputMode = 0;
                }
                BeautyManager.getInstance().setOutputMode(outputMode);
                BeautyManager.getInstance().setEyebrowSticker(makeupItemAdapter.getSelectedItem());
            }
            mMakeupStateView.getImageView().setImageResource(MakeupConfig.getIconResId(groupKey));
            mMakeupStateView.getTextView().setText(MakeupConfig.getLabelResId(groupKey));
            // Reloads the sticker row. For Eyebrow the new output mode makes getCurrentGroup pick
            // the other sort-order group.
            if (makeupItemAdapter != null) {
                makeupItemAdapter.setSource(getCurrentGroup(groupKey));
            }
        }
    }

    private int getBeautyTypeAtIndex(int index) {
        // Index 0 maps to beauty type 3; any other index maps to makeup type 4.
        return index == 0 ? 3 : 4;
    }

    /**
     * Recomputes the seek bar from the current state and always ends by setting its visibility, so
     * it is hidden unless a branch below sets visible.
     */
    private void resetSeekBarState() {
        boolean visible = false;
        float progress;
        BeautyItem selectedItem = mBeautyAdapter.getSelectedItem();
        // The view type of the first adapter row tells which page the adapter is showing; 4 means
        // makeup groups.
        if (mBeautyAdapter.getItemViewType(0) == 4) {
            // The sticker row is visible only after a group was opened, which created
            // makeupItemAdapter.
            if (mItemLayout.getVisibility() != View.GONE) {
                StickerItem selectedSticker = makeupItemAdapter.getSelectedItem();
                if (selectedSticker != null) {
                    visible = true;
                } else {
                    visible = false;
                }
                if (visible) {
                    setSeekBarRange(0, 100);
                    // Makeup sliders take their preset marker from the sticker's getOffsetY and
                    // their position from its stored scale.
                    setSeekBarPresetValue(selectedSticker.getOffsetY());
                    progress = selectedSticker.getScale();
                    setSeekBarProgress(progress);
                }
            }
        } else {
            // Beauty sliders appear only for an enabled selection and use the item's preset value
            // and current value.
            if (selectedItem != null && selectedItem.isEnabled()) {
                visible = true;
            }
            if (visible) {
                setSeekBarRange(0, 100);
                setSeekBarPresetValue(selectedItem.getPresetValue());
                progress = selectedItem.getValue();
                setSeekBarProgress(progress);
            }
        }
        setSeekBarVisible(visible);
    }

    private void resetRestoreState() {
        BeautyItem curBeauty;
        boolean recoverState;
        // Works out whether restore would change anything and enables the button only then.
        int type = getBeautyTypeAtIndex(mCurrentPage);
        if (type == 4) {
            if (cosmeticGroupList == null) {
                ViewUtil.setEnabled(mRecoverView, false);
                return;
            }
            recoverState = false;
            // Makeup restore is enabled if BeautyManager holds any sticker, the lipstick color or
            // output mode differs from its default (2 and 0), or any sticker in any group is not
            // within its Y bounds.
            for (Map.Entry<String, StickerItem> entry : BeautyManager.getInstance().getStickerEntries()) {
                if (!(entry.getValue() == null)) {
                    recoverState = true;
                    break;
                }
            }
            if (BeautyManager.getInstance().getLipstickColor() != 2) {
                recoverState = true;
            }
            if (BeautyManager.getInstance().getOutputMode() != 0) {
                recoverState = true;
            }
            for (StickerGroup stickerGroup : cosmeticGroupList) {
                Iterator<StickerItem> it = stickerGroup.getItems().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    StickerItem item = it.next();
                    if (item != null && !item.isWithinBoundsY()) {
                        recoverState = true;
                        // Ends only this group's scan; later groups are still checked, but the
                        // flag can only stay true.
                        break;
                    }
                }
            }
        } else {
            // With no adapter or an empty list the button is disabled. Otherwise it is enabled if
            // BeautyManager's selected beauty is a type 3 item with a non-empty key, or if any
            // type 3 item is not at its preset.
            if (mBeautyAdapter != null && mBeautyAdapter.getItemCount() > 0) {
                BeautyItem selectedBeauty = BeautyManager.getInstance().getSelectedBeauty();
                recoverState = false;
                if (selectedBeauty.getType() == 3 && !"".equals(selectedBeauty.getFuKey())) {
                    recoverState = true;
                }
                if (!recoverState) {
                    Iterator<BeautyItem> it2 = mBeautyAdapter.getItems().iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            curBeauty = it2.next();
                            if (curBeauty.getType() == 3 && !curBeauty.isPreset()) {
                                recoverState = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            } else {
                ViewUtil.setEnabled(mRecoverView, false);
                return;
            }
        }
        ViewUtil.setEnabled(mRecoverView, recoverState);
    }

    /**
     * Always returns false from this callback.
     */
    @Override
    public boolean onInterceptSelected(ViewGroup parent, View view, int position) {
        return false;
    }

    /**
     * Refreshes the seek bar for the new sticker, then writes the sticker to BeautyManager under
     * the open group's key.
     */
    @Override
    public void onItemSelected(StickerItem stickerItem) {
        resetSeekBarState();
        updateCosmeticItem(mCurrentCosmeticGroup.getFuKey(), stickerItem);
    }

    /**
     * Sends the sticker to the BeautyManager setter for the group key. An unknown key sets
     * nothing, but the seek bar is still refreshed.
     */
    public void updateCosmeticItem(String categoryKey, StickerItem stickerItem) {
        if ("Lipstick".equals(categoryKey)) {
            BeautyManager.getInstance().setLipstickSticker(stickerItem);
        } else if ("Blush".equals(categoryKey)) {
            BeautyManager.getInstance().setBlushSticker(stickerItem);
        } else if ("Eyebrow".equals(categoryKey)) {
            BeautyManager.getInstance().setEyebrowSticker(stickerItem);
        } else if ("Eyeshadow".equals(categoryKey)) {
            BeautyManager.getInstance().setEyeshadowSticker(stickerItem);
        } else if ("Eyeliner".equals(categoryKey)) {
            BeautyManager.getInstance().setEyelinerSticker(stickerItem);
        } else if ("Eyelash".equals(categoryKey)) {
            BeautyManager.getInstance().setEyelashSticker(stickerItem);
        } else if ("Facial".equals(categoryKey)) {
            BeautyManager.getInstance().setFacialSticker(stickerItem);
        }
        resetSeekBarState();
    }

    /**
     * Delivered on the main thread. It acts only if the event's group name matches the key of an
     * item in the adapter's current list, and it stops at the first match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentCosmeticChanged(StickerSelection event) {
        StickerItem sticker = event.getSticker();
        String groupName = event.getGroup().getGroupName();
        Iterator<BeautyItem> it = mBeautyAdapter.getItems().iterator();
        while (true) {
            if (it.hasNext()) {
                if (groupName.equals(it.next().getFuKey())) {
                    // The makeup adapter holds whichever group was opened last, and it may not
                    // exist yet.
                    if (makeupItemAdapter != null) {
                        makeupItemAdapter.setSelectedItem(sticker);
                        makeupItemAdapter.notifyDataSetChanged();
                    }
                    updateCosmeticItem(groupName, sticker);
                    break;
                }
            } else {
                break;
            }
        }
    }

    @Override
    public void onSingleSelected(ViewGroup viewGroup, View view, int selectIndex) {
        // Saves the outgoing page's selection and scroll before switching the adapter type, then
        // restores the incoming page's. mCurrentPage is updated before the resets because
        // resetRestoreState reads it.
        mPageItems.putItem(mCurrentPage, mBeautyAdapter.getSelectedItem());
        mPageItems.saveScrollPosition(mRecyclerView, mCurrentPage);
        mBeautyAdapter.setType(getBeautyTypeAtIndex(selectIndex));
        mBeautyAdapter.setSelectedItem(mPageItems.getItem(selectIndex));
        mPageItems.restoreScrollPosition(mRecyclerView, selectIndex);
        mCurrentPage = selectIndex;
        resetSeekBarState();
        resetRestoreState();
        // Switching tabs always closes an open sticker row.
        if (this.mGroupLayout.getVisibility() == View.GONE) {
            this.mGroupLayout.setVisibility(View.VISIBLE);
            this.mItemLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateStrings() {
        // The adapter exists only after the expanded view is built, so the current page's type is
        // re-applied only when mRootView is set.
        if (mRootView != null) {
            mBeautyAdapter.setType(getBeautyTypeAtIndex(mCurrentPage));
        }
    }

    @Override 
    public boolean isIdleOverlay() {
        return true;
    }
}
