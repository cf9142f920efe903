/*
 * Bottom overlay for choosing a camera watermark. It shows category pages in a ViewPager2 with
 * matching tabs, a button that removes the watermark, and, for watermarks that need a location, an
 * edit-location button and a current-address line. createRootView builds these views and starts
 * WatermarkLoader. The loader callback fills the pager and, when a watermark was handed over
 * through DataHolder, moves to its page and then applies it, downloads its file, or starts a
 * resource download. Every selection goes through onWatermarkItemSelected, which applies the
 * watermark to the activity's watermark layout. The overlay is registered on EventBus between
 * onActivityCreated and onActivityDestroyed, so WatermarkEvent posts refresh the address.
 */
package com.prisario.camera.overlay.bottom;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ImageViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.EditLocationActivity;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.overlay.adapter.WatermarkItemAdapter;
import com.prisario.camera.overlay.adapter.WatermarkPagerAdapter;
import com.prisario.camera.watermarks.Watermark;
import com.prisario.camera.watermarks.WatermarkCategory;
import com.prisario.camera.watermarks.WatermarkDownloader;
import com.prisario.camera.watermarks.WatermarkEvent;
import com.prisario.camera.watermarks.WatermarkHelper;
import app.config.UpdateDialogHelper;
import com.lb.library.ColorStateUtil;
import com.lb.library.DensityUtil;
import com.lb.library.DimenUtil;
import com.lb.library.FileUtil;
import com.lb.library.NetworkUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.DataHolder;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequest;

import theme.PreviewOptions;

import config.WatermarkLoader;

import resource.ResourceDownloadManager;

import download.Downloader;

import app.loader.LoadCallback;
import app.loader.LoadResult;

import photo.selfie.sweet.effect.camera.R;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import location.LocationHelper;

import app.config.CameraPreferences;

import java.util.List;

public class WatermarkBottomOverlay extends BaseBottomOverlay
        implements WatermarkItemAdapter.WatermarkSelectListener, View.OnClickListener {

    /**
     * The adapter holds the selected watermark, its page, and the last watermark touched. Both
     * onUnzipped and the loader callback read these values.
     */
    private WatermarkPagerAdapter mWatermarkPagerAdapter;
    private ViewPager2 mWatermarkViewPager;
    private TabLayout mTabLayout;
    private View mWatermarkNoneView;
    /**
     * Null until createRootView runs, which is why onDataChanged checks it before updating.
     */
    private TextView currentLocationTextView;

    public WatermarkBottomOverlay(BaseActivity activity, CameraBottomController controller) {
        super(activity, controller);
    }

    @Override
    public void attachToWindow(FrameLayout parent, boolean withAnimation) {
        super.attachToWindow(parent, withAnimation);
    }

    @Override
    protected View createRootView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.layout_watermark_control, null);

        View watermarkContainer = view.findViewById(R.id.watermark_container);
        ViewGroup.LayoutParams layoutParams = watermarkContainer.getLayoutParams();
        // Worked example: a 2400 px screen with a 100 px status bar gives (2400 - 100) * 0.60 =
        // 1380 px for the container.
        layoutParams.height = (int) ((ScreenUtil.getScreenHeight(mActivity) -
                ScreenUtil.getStatusBarHeight(mActivity)) * 0.60f);
        watermarkContainer.setLayoutParams(layoutParams);
        currentLocationTextView = view.findViewById(R.id.current_location_text_view);
        View editLocationView = view.findViewById(R.id.edit_location);
        editLocationView.setOnClickListener(this);
        mWatermarkPagerAdapter = new WatermarkPagerAdapter(mActivity, this, editLocationView);
        mWatermarkViewPager = view.findViewById(R.id.watermark_view_pager);
        mWatermarkViewPager.setAdapter(mWatermarkPagerAdapter);
        // 仅在选中水印所在页且该水印需要定位时显示编辑地址按钮
        mWatermarkViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position == mWatermarkPagerAdapter.getSelectedPosition()) {
                    Watermark watermark = mWatermarkPagerAdapter.getSelectedWatermark();
                    if (watermark != null && watermark.needsLocation()) {
                        editLocationView.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE, unlike GONE, keeps the button's space, so the layout does not
                        // shift between pages.
                        editLocationView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    editLocationView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Fills the address line now that its TextView exists. The null event means the watermark
        // is not applied again.
        onDataChanged(null);
        mTabLayout = view.findViewById(R.id.watermark_tab_layout);
        // Runs after the pager has its adapter and the tab layout is found.
        // TabLayoutMediator.attach throws if the ViewPager2 has no adapter.
        updateStrings();
        mWatermarkNoneView = view.findViewById(R.id.watermark_none);
        mWatermarkNoneView.setOnClickListener(this);
        // Starts disabled because no watermark is applied yet. onWatermarkItemSelected turns it on
        // or off afterwards.
        mWatermarkNoneView.setEnabled(false);
        if (getTakenButton() == null) {
            view.findViewById(R.id.take_button_space).setVisibility(View.GONE);
        }

        // Started last, so the callback finds the adapter and pager already in place whenever it
        // runs.
        WatermarkLoader.load(mActivity, mOnConfigResultListener);

        return view;
    }

    @Override
    public void explainTag(PreviewOptions previewOptions, Object tag, View view) {
        super.explainTag(previewOptions, tag, view);
        if ("bottomBackground".equals(tag)) {
            view.setBackgroundColor(previewOptions.getBottomBackgroundColor());
        } else if ("effectNoneView".equals(tag)) {
            ColorStateList colorStateList = ColorStateUtil.createEnabledColorStateList(Color.WHITE, 0x4FFFFFFF);
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
        } else if ("effectTabLayout".equals(tag)) {
            ColorStateList colorStateList = ColorStateUtil.createSelectedColorStateList(Color.WHITE, previewOptions.getAccentColor());
            TabLayout tabLayout = (TabLayout) view;
            tabLayout.setTabIconTint(colorStateList);
            tabLayout.setTabTextColors(Color.WHITE, previewOptions.getAccentColor());
        } else if ("expandedBackground".equals(tag)) {
            view.setBackgroundColor(0x66000000);
        } else if ("dividerView".equals(tag)) {
            view.setBackgroundColor(0x1AFFFFFF);
        }
    }

    @Override
    protected int getOverlayType() {
        return OVERLAY_WATERMARK;
    }

    @Override
    public int[] getTakeButtonLocation() {
        int[] location = new int[4];
        location[0] = DimenUtil.getDimensionPixelSize(mActivity, R.dimen.camera_taken_button_small_size);
        location[1] = location[0];
        location[2] = DensityUtil.dp2px(mActivity, 8.0f) + mNavigationHeight;
        location[3] = 255;
        return location;
    }

    public ViewPager2 getWatermarkViewPager() {
        return mWatermarkViewPager;
    }

    @Override
    public boolean isIdleOverlay() {
        return true;
    }

    @Override
    public void onActivityCreated() {
        super.onActivityCreated();
        // Paired with the unregister in onActivityDestroyed. onDataChanged only receives events
        // between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        EventBus.getDefault().unregister(this);
        // The loader is released for this activity when the activity is destroyed.
        WatermarkLoader.release(mActivity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.watermark_none) {
            // 取消应用水印
            mWatermarkPagerAdapter.setSelectedWatermark(null);
            onWatermarkItemSelected(null);
            mWatermarkPagerAdapter.refreshBorder(mWatermarkPagerAdapter.getSelectedPosition());
        } else if (id == R.id.edit_location) {
            // With permission but location services turned off, the system location settings page
            // opens. A missing settings activity is only logged.
            if (LocationHelper.getInstance().hasPermission(mActivity)) {
                // 点击编辑地址
                LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
                if (LocationHelper.isLocationEnabled(manager)) {
                    // 跳转到编辑地址页面
                    Intent intent = new Intent(mActivity, EditLocationActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    // 跳转到系统定位系统设置页
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // 申请权限
                CommenMaterialDialog.Builder dialogBuilder = UpdateDialogHelper.createDialogBuilder(mActivity);
                dialogBuilder.message = mActivity.getString(R.string.m_permissions_location_ask);
                // The cast requires the host to be ActivityTuCamera, and the result comes back to
                // it under REQUEST_PERMISSION_LOCATION.
                PermissionHelper.requestPermissions(new PermissionRequest.Builder((ActivityTuCamera) mActivity, ActivityTuCamera.REQUEST_PERMISSION_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .setDialogBuilder(dialogBuilder)
                        .build());
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(WatermarkEvent watermarkEvent) {
        if (currentLocationTextView != null) {
            String address = CameraPreferences.getInstance().getString("EDIT_LOCATION", null);
            if (TextUtils.isEmpty(address)) {
                address = LocationHelper.getInstance().getAddress();
                if (address == null) {
                    currentLocationTextView.setText(mActivity.getString(R.string.current_location));
                } else {
                    currentLocationTextView.setText(mActivity.getString(R.string.current_location) + address);
                }
            } else {
                currentLocationTextView.setText(mActivity.getString(R.string.current_location) + address);
            }
            // A posted change also redraws the shown watermark with the new address.
            if (watermarkEvent != null) {
                onWatermarkItemSelected(mWatermarkPagerAdapter.getSelectedWatermark());
            }
        }
    }


    @Override
    public void onWatermarkItemSelected(Watermark watermark) {
        // The remove button is enabled exactly when a watermark is applied. The cast assumes the
        // host is ActivityTuCamera.
        mWatermarkNoneView.setEnabled(watermark != null);
        WatermarkHelper.apply(watermark, ((ActivityTuCamera) mActivity).getWaterMarkLayout());
    }

    @Override
    public void onUnzipped(String url, int previousPage) {
        Watermark watermark = mWatermarkPagerAdapter.getLastWatermark();
        if (url.equals(ResourceDownloadManager.getDownloadPath(watermark))) {
            mWatermarkPagerAdapter.setSelectedWatermark(watermark);
            mWatermarkPagerAdapter.setSelectedPosition(watermark.getPosition());
            onWatermarkItemSelected(watermark);
            if (watermark.getPosition() != previousPage) {
                mWatermarkPagerAdapter.refreshBorder(watermark.getPosition());
            }
            mWatermarkPagerAdapter.refreshBorder(previousPage);
        }
    }

    @Override
    public void updateStrings() {
        if (mTabLayout != null) {
            new TabLayoutMediator(mTabLayout, mWatermarkViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(TabLayout.Tab tab, int position) {
                    // Each tab title comes from the adapter's page title for that position.
                    tab.setText(mWatermarkPagerAdapter.getPageTitle(position));
                }
            }).attach();
        }
    }


    /**
     * Receives the watermark categories from WatermarkLoader. On success it fills the pager, then
     * handles a watermark handed over through DataHolder.
     */
    private final LoadCallback<List<WatermarkCategory>> mOnConfigResultListener = new LoadCallback<List<WatermarkCategory>>() {
        @Override
        public void onResult(LoadResult<List<WatermarkCategory>> loadResult) {
            // Only STATUS_SUCCESS is handled; any other status is ignored.
            if (loadResult.getStatus() == LoadResult.STATUS_SUCCESS) {
                List<WatermarkCategory> data = loadResult.getData();
                mWatermarkPagerAdapter.setGroups(data);
                // Read with false to check the type, then read again with true once it is known to
                // be a Watermark.
                Object obj = DataHolder.get("KEY_START_FOR_EFFECT", false);
                if (obj instanceof Watermark) {
                    Watermark start = (Watermark) obj;
                    DataHolder.get("KEY_START_FOR_EFFECT", true);
                    String id = start.getId();
                    String filePath;
                    // An empty key gives STATUS_DONE without any store lookup, so such a watermark
                    // goes down the local-file branch.
                    int effectStatus = TextUtils.isEmpty(id) ? Downloader.STATUS_DONE : ResourceDownloadManager.getDownloadState(id, "watermark");
                    int position = 0;
                    // Picks the first category whose list contains start, by equals. Worked
                    // example: if start is found in category 2, the pager opens page 2. If it is
                    // not found, page 0 is used.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getWatermarks().contains(start)) {
                            position = i;
                            break;
                        }
                    }
                    // Taken before setCurrentItem. It is the adapter's selected page, and it is
                    // handed on so the old page's border can be redrawn.
                    int lastPosition = mWatermarkPagerAdapter.getSelectedPosition();
                    mWatermarkViewPager.setCurrentItem(position, false);
                    if (effectStatus == Downloader.STATUS_NONE) {
                        // A watermark that needs downloading requires a network connection.
                        // Without one, a toast is shown and the method returns before
                        // onDataChanged.
                        if (NetworkUtil.isNetworkAvailable(mActivity)) {
                            mWatermarkPagerAdapter.applyWatermark(start, position);
                            // Saves lastPosition under the watermark id before the download
                            // starts.
                            ResourceDownloadManager.savePage(id, lastPosition);
                            ResourceDownloadManager.startDownload(id, "watermark", null);
                        } else {
                            ToastUtil.show(mActivity, R.string.p_network_request_exception, Toast.LENGTH_SHORT);
                            return;
                        }
                    } else {
                        mWatermarkPagerAdapter.setSelectedWatermark(start);
                        mWatermarkPagerAdapter.setSelectedPosition(position);
                        // Worked example: a watermark named "sun" maps to the cache directory plus
                        // "/marksun".
                        filePath = ResourceDownloadManager.getCacheDir() + "/mark" + start.getName();
                        if (!FileUtil.exists(filePath)) {
                            // The position is stored on the watermark because onUnzipped reads it
                            // back through getPosition() after the download.
                            start.setPageIndex(position);
                            WatermarkDownloader.download(ResourceDownloadManager.getDownloadPath(start), filePath, WatermarkBottomOverlay.this, lastPosition);
                        } else {
                            onWatermarkItemSelected(start);
                            // The file is already there, so the watermark is applied at once and
                            // the old page's border is redrawn.
                            mWatermarkPagerAdapter.refreshBorder(lastPosition);
                        }
                    }
                    // Refreshes the address line after the selection changes.
                    onDataChanged(null);
                }
            }
        }
    };
}
