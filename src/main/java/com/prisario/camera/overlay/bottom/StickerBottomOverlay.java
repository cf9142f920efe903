/*
 * Bottom overlay that shows sticker groups as ViewPager2 pages with a linked TabLayout. It applies
 * a chosen sticker through BeautyManager and keeps the "none" button enabled only while a sticker
 * is active. createRootView builds the views, stamps the creation time and requests the sticker
 * config. Each successful load fills the adapter and rebuilds the tabs through updateStrings.
 * EventBus events for sticker changes, group list changes and forced downloads either repaint
 * pages with a "BORDER" payload or reload the config, and registration lasts from
 * onActivityCreated to onActivityDestroyed. A StickerItem handed over through DataHolder is either
 * applied once the view queue runs or held until the first load starts its download.
 */
package com.prisario.camera.overlay.bottom;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.dialog.DialogStickerDownload;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.sticker.StickerItem;
import com.prisario.camera.overlay.adapter.EffectGroupAdapter;
import com.prisario.camera.overlay.adapter.StickerItemAdapter;
import com.lb.library.DensityUtil;
import com.lb.library.DimenUtil;
import com.lb.library.ColorStateUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.DataHolder;

import app.camera.sticker.StickerLoader;
import app.camera.sticker.StickerResult;

import event.PreviewRatioEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.loader.LoadResult;
import org.greenrobot.eventbus.EventBus;
import theme.PreviewOptions;
import sticker.FlagHolder;
import sticker.StickerGroup;
import sticker.StickerItemFactory;
import sticker.StickerItemHolder;
import sticker2.DownloadTask;
import sticker2.StickerDownloads;

import download.Downloader;

import java.util.List;

import photo.selfie.sweet.effect.camera.R;

public class StickerBottomOverlay extends BaseBottomOverlay implements StickerItemAdapter.StickerSelectListener, View.OnClickListener {
    private static final String TAG = "StickerBottomOverlay";
    /**
     * Main-thread handler used only for delayed config delivery; its pending callbacks are cleared
     * before each new delivery and on destroy, so an older waiting list gives way to the newest
     * one.
     */
    private final Handler mStickerHandler = new Handler(Looper.getMainLooper());
    private EffectGroupAdapter mStickerPagerAdapter;
    private com.google.android.material.tabs.TabLayoutMediator mTabLayoutMediator;
    private ViewPager2 mStickerViewPager;
    private View mEffectNoneView;
    private TabLayout mTabLayout;
    /**
     * Elapsed-realtime stamp taken in createRootView; loadStickerConfig measures its 300 ms
     * minimum from this value.
     */
    private long mAnimationStartTime;
    /**
     * Group name that only the first (init) load uses to pick the starting page, so
     * setStickerViewType matters only before that load is delivered.
     */
    private String mStickerViewType;
    /**
     * True only for a scroll that began as a user drag; onTabSelected passes it to setCurrentItem,
     * so a tab tap while the pager is idle jumps without animation.
     */
    private boolean mSmoothScroll;
    /**
     * Sticker handed in at attach whose mask is not yet downloaded; the first init load consumes
     * it and sets it back to null.
     */
    private StickerItem mRequestDownloadSticker;

    public StickerBottomOverlay(int startFor, BaseActivity baseActivity, CameraBottomController bottomOverlayController) {
        super(baseActivity, bottomOverlayController);
        // START_FOR_FRAME opens on the "frame" group and any other value opens on "hot". The name
        // is matched by indexOfGroup once the config first loads.
        mStickerViewType = startFor == ActivityTuCamera.START_FOR_FRAME ? "frame" : "hot";
    }

    @Override
    public void attachToWindow(FrameLayout rootLayout, boolean animate) {
        super.attachToWindow(rootLayout, animate);
        Object extra = DataHolder.get("KEY_START_FOR_EFFECT", false);
        if (extra instanceof StickerItem) {
            StickerItem stickerItem = (StickerItem) extra;
            DataHolder.get("KEY_START_FOR_EFFECT", true);
            // An item with no mask path counts as STATUS_DONE and is applied at once. Any other
            // status defers the item until the first config load, which starts the download and
            // shows the dialog.
            int status = TextUtils.isEmpty(stickerItem.getMaskPath()) ? Downloader.STATUS_DONE : StickerDownloads.getDownloadStatus(stickerItem.getMaskPath(), "sticker");
            if (status == Downloader.STATUS_DONE) {
                // Posting defers the selection until the view's queue runs after attach, and it
                // passes animate false, unlike taps from the adapter.
                mParentView.post(new Runnable() {
                    @Override
                    public void run() {
                        onStickerItemSelected(stickerItem, false);
                    }
                });
            } else {
                mRequestDownloadSticker = stickerItem;
            }
        }
    }

    @Override
    protected View createRootView() {
        View rootView = mActivity.getLayoutInflater().inflate(R.layout.layout_sticker_control, null);
        View stickerContainer = rootView.findViewById(R.id.sticker_container);
        ViewGroup.LayoutParams layoutParams = stickerContainer.getLayoutParams();
        // The container takes 60% of the screen height below the status bar, e.g. a 2400 px screen
        // with a 100 px status bar gives (2400 - 100) * 0.6 = 1380 px.
        layoutParams.height = (int) ((ScreenUtil.getScreenHeight(mActivity) - ScreenUtil.getStatusBarHeight(mActivity)) * 0.6f);
        stickerContainer.setLayoutParams(layoutParams);
        mStickerPagerAdapter = new EffectGroupAdapter(mActivity, this);
        mStickerViewPager = rootView.findViewById(R.id.effect_view_pager);
        mStickerViewPager.setAdapter(mStickerPagerAdapter);
        // The drag flag is set only when leaving IDLE, so a DRAGGING then SETTLING sequence keeps
        // it true, while a scroll started by setCurrentItem stays false; any return to IDLE clears
        // it.
        mStickerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            private int lastState = ViewPager2.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (lastState == ViewPager2.SCROLL_STATE_IDLE) {
                    mSmoothScroll = state == ViewPager2.SCROLL_STATE_DRAGGING;
                }
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    mSmoothScroll = false;
                }
                lastState = state;
            }
        });
        mTabLayout = rootView.findViewById(R.id.effect_tab_layout);
        mEffectNoneView = rootView.findViewById(R.id.effect_none);
        mEffectNoneView.setOnClickListener(this);
        // With no taken button, the space reserved for it is hidden.
        if (getTakenButton() == null) {
            rootView.findViewById(R.id.take_button_space).setVisibility(View.GONE);
        }
        // Sets the none button from whatever sticker is already active before any config arrives;
        // the timestamp must be taken before loadStickerConfig because a fast callback computes
        // its delay from it.
        resetRecoverState();
        mAnimationStartTime = SystemClock.elapsedRealtime();
        loadStickerConfig(true);
        return rootView;
    }

    @Override
    public void explainTag(PreviewOptions previewOptions, Object tag, View view) {
        super.explainTag(previewOptions, tag, view);
        if ("bottomBackground".equals(tag)) {
            view.setBackgroundColor(previewOptions.getBottomBackgroundColor());
        } else if ("effectNoneView".equals(tag)) {
            // Enabled state tints the none icon white and disabled state uses the second color, so
            // its look follows resetRecoverState.
            ColorStateList colorStateList = ColorStateUtil.createEnabledColorStateList(Color.WHITE, 0x4fffffff);
            androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
        } else if ("effectTabLayout".equals(tag)) {
            ColorStateList colorStateList = ColorStateUtil.createSelectedColorStateList(Color.WHITE, previewOptions.getAccentColor());
            TabLayout tabLayout = (TabLayout) view;
            tabLayout.setTabIconTint(colorStateList);
            tabLayout.setTabTextColors(Color.WHITE, previewOptions.getAccentColor());
        } else if ("expandedBackground".equals(tag)) {
            view.setBackgroundColor(0x66000000);
        } else if ("dividerView".equals(tag)) {
            view.setBackgroundColor(0x1affffff);
        }
    }

    @Override
    protected int getOverlayType() {
        return OVERLAY_STICKER;
    }

    @Override
    public int[] getTakeButtonLocation() {
        int size = DimenUtil.getDimensionPixelSize(mActivity, R.dimen.camera_taken_button_small_size);
        // Uses the small taken-button size for both dimensions and an offset of 8 dp plus the
        // navigation bar height.
        return new int[]{size, size, DensityUtil.dp2px(mActivity, 8f) + mNavigationHeight, 255};
    }

    @Override
    public boolean isIdleOverlay() {
        return true;
    }

    @Override
    public void onActivityCreated() {
        super.onActivityCreated();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        // Besides unregistering, drops any delivery queued on mStickerHandler and asks
        // StickerLoader to cancel the "sticker" request.
        EventBus.getDefault().unregister(this);
        mStickerHandler.removeCallbacksAndMessages(null);
        StickerLoader.cancelRequest(mActivity, "sticker");
    }

    @Override
    public void onClick(View v) {
        // Only the none view uses this listener: it clears the sticker, rechecks the none state
        // and sends the "BORDER" payload to every page so selection borders are redrawn.
        BeautyManager.getInstance().resetSticker();
        resetRecoverState();
        if (mStickerPagerAdapter != null) {
            mStickerPagerAdapter.notifyItemRangeChanged(0, mStickerPagerAdapter.getItemCount(), "BORDER");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentStickerChanged(StickerItemHolder stickerItemHolder) {
        resetRecoverState();
        if (mStickerPagerAdapter != null) {
            mStickerPagerAdapter.notifyItemRangeChanged(0, mStickerPagerAdapter.getItemCount(), "BORDER");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerGroupListChanged(FlagHolder flagHolder) {
        // A true flag reloads with init false, so the current page and any held download request
        // are left alone and only the none state is rechecked after the items are replaced.
        if (flagHolder.getFlag() && mStickerPagerAdapter != null) {
            loadStickerConfig(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerItemDownloaded(DownloadTask event) {
        // Only force-update downloads are handled; when injectMatchingSticker reports a change,
        // only page 0 is refreshed.
        if (!event.isForceUpdate() || mStickerPagerAdapter == null) {
            return;
        }
        if (StickerItemFactory.injectMatchingSticker(mStickerPagerAdapter.getItems(), event.getPath())) {
            if (mStickerPagerAdapter != null) {
                mStickerPagerAdapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void onStickerItemSelected(StickerItem stickerItem) {
        // Adapter taps animate the change, unlike the start-up path in attachToWindow.
        onStickerItemSelected(stickerItem, true);
    }

    public void setStickerViewType(String stickerViewType) {
        this.mStickerViewType = stickerViewType;
    }

    @Override
    public void updateStrings() {
        // The mediator is built with autoRefresh and smoothScroll both false, so it does not
        // follow adapter changes itself; it is detached and rebuilt on every call, which runs
        // after each setItems.
        if (mTabLayout != null) {
            if (mTabLayoutMediator != null) {
                mTabLayoutMediator.detach();
            }
            mTabLayoutMediator = new com.google.android.material.tabs.TabLayoutMediator(mTabLayout, mStickerViewPager, false, false, new com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(TabLayout.Tab tab, int position) {
                    AppCompatTextView textView = new AppCompatTextView(mActivity);
                    textView.setTextSize(14.0f);
                    textView.setTextColor(ColorStateUtil.createSelectedColorStateList(Color.WHITE, mActivity.getResources().getColor(R.color.color_theme)));
                    tab.setCustomView(textView);
                    textView.setText(mStickerPagerAdapter.getPageTitle(position));
                    // Groups with an icon get a 16 dp drawable at the text's start with 2 dp
                    // padding; groups without one show text only.
                    Drawable drawable = mStickerPagerAdapter.getItem(position).getIcon(mActivity);
                    if (drawable != null) {
                        textView.setCompoundDrawablePadding(DensityUtil.dp2px(mActivity, 2f));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        int drawableSize = DensityUtil.dp2px(mActivity, 16f);
                        drawable.setBounds(0, 0, drawableSize, drawableSize);
                        textView.setCompoundDrawablesRelative(drawable, null, null, null);
                    }
                }
            });
            mTabLayoutMediator.attach();
            // Clearing the listeners also removes the one the mediator just added, so the listener
            // below, which uses mSmoothScroll, is what moves the pager when a tab is selected.
            mTabLayout.clearOnTabSelectedListeners();
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mStickerViewPager.setCurrentItem(tab.getPosition(), mSmoothScroll);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    private void loadStickerConfig(boolean init) {
        StickerLoader.loadCosmetics(mActivity, "sticker", resource -> {
            // Only STATUS_SUCCESS carries groups; every other status is dropped silently.
            if (resource.getStatus() != LoadResult.STATUS_SUCCESS) {
                return;
            }
            List<StickerGroup> items = ((StickerResult) resource.getData()).getGroups();
            // Drops an earlier delivery still waiting, so only the newest group list is applied.
            mStickerHandler.removeCallbacksAndMessages(null);
            // Deliver no earlier than 300 ms after the root view was created
            long delay = Math.max(0, 300 - (SystemClock.elapsedRealtime() - mAnimationStartTime));
            // Example: a result at 120 ms waits 300 - 120 = 180 ms; one at 450 ms gives max(0,
            // -150) = 0 and is applied at once.
            if (delay > 0) {
                mStickerHandler.postDelayed(() -> onStickerConfigLoaded(init, items), delay);
            } else {
                onStickerConfigLoaded(init, items);
            }
        });
    }

    private void onStickerConfigLoaded(boolean init, List<StickerGroup> items) {
        // On the initial load only, the held sticker is selected, its mask download started and
        // the download dialog shown; clearing the field keeps this from repeating.
        if (init && mRequestDownloadSticker != null) {
            BeautyManager.getInstance().setSelectedSticker(mRequestDownloadSticker);
            StickerDownloads.startDownload(mRequestDownloadSticker.getMaskPath(), "sticker", null);
            DialogStickerDownload dialog = DialogStickerDownload.create(mRequestDownloadSticker);
            dialog.show(mActivity.getSupportFragmentManager(), null);
            mRequestDownloadSticker = null;
        }
        // Tabs are rebuilt after setItems because the mediator's strategy reads titles and icons
        // from the adapter.
        mStickerPagerAdapter.setItems(items);
        updateStrings();
        if (init) {
            int index = StickerItemFactory.indexOfGroup(items, mStickerViewType);
            // Posted so the page switch runs after the pager has taken the new items.
            mStickerViewPager.post(() -> mStickerViewPager.setCurrentItem(index, false));
        } else {
            resetRecoverState();
        }
    }

    /**
     * The UI is refreshed only when setSticker reports a change. A preview ratio of -1 posts no
     * PreviewRatioEvent.
     */
    private void onStickerItemSelected(StickerItem stickerItem, boolean animate) {
        if (BeautyManager.getInstance().setSticker(mActivity, stickerItem, animate)) {
            resetRecoverState();
            if (mStickerPagerAdapter != null) {
                mStickerPagerAdapter.notifyItemRangeChanged(0, mStickerPagerAdapter.getItemCount(), "BORDER");
            }
            if (stickerItem.getPreviewRatio() != -1) {
                EventBus.getDefault().post(new PreviewRatioEvent(stickerItem.getPreviewRatio()));
            }
        }
    }

    /**
     * Does nothing until createRootView has set the view; the button is enabled exactly when the
     * active sticker is not of the none type.
     */
    private void resetRecoverState() {
        if (mEffectNoneView != null) {
            boolean enable = !BeautyManager.getInstance().getActiveSticker().isEffectTypeNone();
            mEffectNoneView.setEnabled(enable);
        }
    }

}
