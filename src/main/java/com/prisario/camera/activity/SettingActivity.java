/*
 * Shows the camera app's settings screen and writes each choice to CameraPreferences,
 * PhotoEditorPreferences or UpdateManager as soon as a row is toggled or picked. bindView starts
 * an asynchronous inflation; initView runs only once that content is attached, and it runs again
 * when the language switch re-inflates it. SD-card saving and location recording involve
 * permission flows that end in onActivityResult or onPermissionsGranted / onPermissionsDenied.
 * Several values are captured before the layout is built and compared again in onBackPressed,
 * which returns a SettingChangedValues result to the activity that opened this screen.
 */
package com.prisario.camera.activity;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import album.AlbumPathUtil;

import app.config.AdHelper;
import app.config.CameraPreferences;
import app.config.UpdateDialogHelper;
import app.storage.SdcardHelper;
import app.storage.StorageRegistry;

import media.MediaManager;

import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.appwall.AppWallManager;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.activity.base.RtlAlertDialogBuilder;
import com.prisario.camera.model.setting.SettingChangedValues;
import com.prisario.camera.model.setting.SettingSwitch;
import com.prisario.camera.model.setting.SettingTextView;
import com.prisario.photoeditor.utils.PhotoEditorPreferences;
import com.prisario.privacy.PolicyParams;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.update.UpdateManager;
import com.lb.library.StatusBarUtil;
import com.lb.library.StorageUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.SettingsDialog;

import callback.GiftListeners.DataChangeListener;

import language.LanguageHelper;

import executor.AppDebug;

import java.util.List;
import java.util.Locale;

import photo.selfie.sweet.effect.camera.R;

/**
 * Settings screen that acts as the click and check listener for its own rows; onClick and
 * onCheckedChanged dispatch on the view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for the location permission request; onPermissionsGranted and
     * onPermissionsDenied compare against it.
     */
    public static final int REQUEST_CODE_FOR_RECORD_LOCATION = 3;
    /**
     * Request code for the document-tree picker launched from grantSdcardPermission and handled in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_FOR_SD_CARD_PERMISSION = 4;
    /**
     * Request code for SelectFolderActivity; its result only triggers a refresh of the save-path
     * summary.
     */
    public static final int REQUEST_CODE_FOR_SELECT_FOLDER = 6;
    private LinearLayout mPictureFormatItem;
    private LinearLayout mDateFormatItem;
    private LinearLayout mLocationFormatItem;

    private LinearLayout mTimeFormatItem;
    private SettingTextView mSavePathItem;
    private LinearLayout mExportSizeItem;
    private TextView mNumText;
    /**
     * Snapshots taken in interceptBeforeSetContentView, before any toggle can change them;
     * onBackPressed compares them with the current preferences to fill SettingChangedValues.
     */
    private boolean oldVibrationFeedback;
    private boolean oldFloatingShutterButton;
    private boolean oldCaptureSound;
    private boolean oldContinuousShootingBtn;
    /**
     * Camera path at open time; onBackPressed compares it with the current path using equals.
     */
    private String oldPath;
    private LinearLayout mContinuousShootingCountItemView;
    private LinearLayout mContinuousShootingTimeItemView;
    private TextView mContinuousShootingCountSummaryView;
    private TextView mContinuousShootingTimeSummaryView;

    private Toolbar mToolbar;
    private ScrollView mContentScrollView;

    private SettingSwitch mDateWaterMarkSwitch;
    private SettingSwitch mLocationWaterMarkSwitch;
    private SettingSwitch mSdCardSwitch;
    private LinearLayout mHotApp;
    /**
     * Registered with StorageRegistry in bindView and removed in onDestroy.
     */
    private StorageStateListener settingActivityMediaMountedListener;
    /**
     * Filled in initView; each dialog position is an index into this array, and that same index is
     * stored as the picture format.
     */
    private String[] picFormatStrings;
    /**
     * String ids for export sizes 0, 1 and 2, in the order the stored export size is numbered;
     * initView and the export-size dialog both index it by that value.
     */
    private int[] exportSizeIds;
    /**
     * Set in onResume and read in initView, so the SD-card row can be refreshed however the async
     * inflation and onResume are ordered.
     */
    private boolean isResume = false;
    /**
     * Created once by the first initView and kept across re-inflations, so AppWallManager holds at
     * most one listener from this activity.
     */
    private DataChangeListener mGiftCountListener;
    class StorageStateListener implements StorageRegistry.StorageListener {

    }

    /**
     * Intent extra key under which onBackPressed returns the SettingChangedValues result.
     */
    public static final String SETTING_CHANGED_VALUES = "SETTING_CHANGED_VALUES";


    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Captured before the layout exists, so these values reflect the state when the screen
        // opened, not any change made here.
        oldPath = SdcardHelper.getCameraPath();
        oldVibrationFeedback = CameraPreferences.getInstance().isVibrationFeedback();
        oldFloatingShutterButton = CameraPreferences.getInstance().isFloatingShutterButton();
        oldCaptureSound = CameraPreferences.getInstance().isCaptureSound();
        // Same key and default as the continuous-shooting switch in initView and onCheckedChanged.
        oldContinuousShootingBtn = CameraPreferences.getInstance().getBoolean("continuous_shooting", false);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void bindView(View root, Bundle savedInstanceState) {
        // Makes the status bar transparent and pushes the toolbar down by the status bar height
        // through the margin view.
        StatusBarUtil.setTransparent(this, true);
        StatusBarUtil.adjustTopMargin(root.findViewById(R.id.action_bar_margin_top));
        changeNavigationBarColor(Color.WHITE, true);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(this);
        mContentScrollView = findViewById(R.id.content_scroll_view);
        // The settings rows are not available yet when this returns; they exist only after the
        // async inflation calls initView.
        loadLayout();
        // The listener is created after loadLayout is called, but that inflation finishes later,
        // so registration happens before initView runs.
        settingActivityMediaMountedListener = new StorageStateListener();
        StorageRegistry.getInstance().addListener(settingActivityMediaMountedListener);
    }

    public void loadLayout() {
        // Inflates the settings rows off the main thread into the scroll view; the callback runs
        // on the main thread with the inflated view.
        new AsyncLayoutInflater(this).inflate(R.layout.activity_setting_content, mContentScrollView, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                // If the inflater reports no parent, nothing is attached and initView is skipped,
                // so the row fields stay as they were.
                if (parent != null) {
                    parent.removeAllViews();
                    parent.addView(view);
                    // Must follow addView, because initView finds rows through the activity's
                    // findViewById, which only sees attached views. The layout transition is added
                    // only after initView has set the starting visibilities.
                    initView();
                    ((LinearLayoutCompat) findViewById(R.id.compat_linear_layout)).setLayoutTransition(new LayoutTransition());
                }
            }
        });
    }

    /**
     * Binds every settings row to its stored value and registers this activity as its listener. It
     * runs on each loadLayout, including after a language switch, so every row is rebound from
     * preferences and not from earlier view state.
     */
    private void initView() {
        SettingSwitch enterCameraItem = findViewById(R.id.enter_camera_item);
        enterCameraItem.setOnCheckedChangeListener(this);
        enterCameraItem.setChecked(CameraPreferences.getInstance().isEnterCameraEnabled());

        mExportSizeItem = findViewById(R.id.export_size_item);
        mExportSizeItem.setOnClickListener(this);

        // The stored export size is used directly as an index into exportSizeIds: 0 selects the
        // low text and 2 the high text.
        int exportSize = PhotoEditorPreferences.getInstance().getExportSize();
        exportSizeIds = new int[]{R.string.p_export_size_low, R.string.p_export_size_regular, R.string.p_export_size_high};
        ((TextView) findViewById(R.id.setting_export_size_summary)).setText(getString(exportSizeIds[exportSize]));

        mPictureFormatItem = findViewById(R.id.picture_format_item);
        mPictureFormatItem.setOnClickListener(this);
        int picFormat = PhotoEditorPreferences.getInstance().getPictureFormat();
        // The stored picture format indexes the string array directly; the dialog in setPicFormat
        // stores positions from this same array.
        picFormatStrings = getResources().getStringArray(R.array.output_pic_format_strings);
        ((TextView) findViewById(R.id.setting_picture_format_summary)).setText(picFormatStrings[picFormat]);


        mSavePathItem = findViewById(R.id.save_path_item);
        mSavePathItem.setOnClickListener(this);
        // Shows the primary label with the stored storage path as the summary; onActivityResult
        // updates only the summary after folder selection.
        mSavePathItem.setText(getString(R.string.setting_storage_path_primary_text), CameraPreferences.getInstance().getStoragePath());

        SettingSwitch floatingShutterButton = findViewById(R.id.setting_floating_shutter_button);
        floatingShutterButton.setChecked(CameraPreferences.getInstance().isFloatingShutterButton());
        floatingShutterButton.setOnCheckedChangeListener(this);


        SettingSwitch hdPreviewButton = findViewById(R.id.setting_item_hd_preview);
        hdPreviewButton.setOnCheckedChangeListener(this);
        hdPreviewButton.setText(getString(R.string.setting_hd_preview_primary_text), getString(R.string.setting_hd_preview_summary_text));
        hdPreviewButton.setChecked(CameraPreferences.getInstance().isHdPreviewEnabled());


        SettingSwitch captureSoundButton = findViewById(R.id.setting_item_capture_sound);
        captureSoundButton.setOnCheckedChangeListener(this);
        captureSoundButton.setChecked(CameraPreferences.getInstance().isCaptureSound());

        SettingSwitch frontMirrorButton = findViewById(R.id.setting_item_front_mirror);
        frontMirrorButton.setOnCheckedChangeListener(this);
        frontMirrorButton.setChecked(CameraPreferences.getInstance().isFrontCameraMirror());


        SettingSwitch countDownSoundButton = findViewById(R.id.setting_item_count_down_sound);
        countDownSoundButton.setOnCheckedChangeListener(this);
        countDownSoundButton.setChecked(CameraPreferences.getInstance().isCountDownSound());


        SettingSwitch focusBeepButton = findViewById(R.id.setting_item_focus_beep);
        focusBeepButton.setOnCheckedChangeListener(this);
        focusBeepButton.setChecked(CameraPreferences.getInstance().isDisableFocusBeep());


        SettingSwitch vibrationFeedback = findViewById(R.id.setting_vibration_feedback);
        vibrationFeedback.setOnCheckedChangeListener(this);
        vibrationFeedback.setChecked(CameraPreferences.getInstance().isVibrationFeedback());

        SettingSwitch volumeKeyCapture = findViewById(R.id.setting_item_capture_with_volume_keys);
        volumeKeyCapture.setOnCheckedChangeListener(this);
        volumeKeyCapture.setChecked(CameraPreferences.getInstance().isVolumeKeyCapture());

        mSdCardSwitch = findViewById(R.id.setting_item_sd_card);
        mSdCardSwitch.setOnCheckedChangeListener(this);

        // The SD-card switch is shown only on Lollipop and later; older versions hide it here, and
        // clickStorageSdcard also returns early on them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean sdCardState = CameraPreferences.getInstance().isSaveInSdcard();
            // Without scoped storage, when a permission request has been flagged, saving to the SD
            // card counts as on only if the preference is on and at least one persisted URI
            // permission exists. For example, a stored true with an empty list shows the switch as
            // off.
            if (!StorageUtil.isScopedStorage()) {
                if (CameraPreferences.getInstance().isPermissionRequestNeeded()) {
                    List<UriPermission> list = getContentResolver().getPersistedUriPermissions();
                    sdCardState = sdCardState && !list.isEmpty();
                }
            }
            mSdCardSwitch.setChecked(sdCardState);
            // When onResume ran before this inflation finished, its isSdcardEnable call found
            // mSdCardSwitch null and did nothing, so the SD-card row is refreshed here. Before the
            // first onResume, this is left to onResume.
            if (isResume) {
                isSdcardEnable(!TextUtils.isEmpty(SdcardHelper.sdcardRoot));
            }
        } else {
            // Below Lollipop the switch is hidden and its checked state is never set.
            mSdCardSwitch.setVisibility(View.GONE);
        }

        mContinuousShootingCountItemView = findViewById(R.id.setting_item_continuous_shooting_count);
        mContinuousShootingTimeItemView = findViewById(R.id.setting_item_continuous_shooting_time);
        mContinuousShootingCountSummaryView = mContinuousShootingCountItemView.findViewById(R.id.setting_summary_continuous_shooting_count);
        mContinuousShootingTimeSummaryView = mContinuousShootingTimeItemView.findViewById(R.id.setting_summary_continuous_shooting_time);
        mContinuousShootingCountItemView.setOnClickListener(this);
        mContinuousShootingTimeItemView.setOnClickListener(this);
        // Fills both summaries from the stored indices before their rows may be hidden below.
        onContinuousShootingCountChanged();
        onContinuousShootingTimeChanged();

        // The count and interval rows are visible only while continuous shooting is on;
        // onCheckedChanged keeps them in sync later.
        boolean isOpen = CameraPreferences.getInstance().getBoolean("continuous_shooting", false);
        SettingSwitch continuousShootingSwitch = findViewById(R.id.setting_item_continuous_shooting);
        continuousShootingSwitch.setChecked(isOpen);
        ViewUtil.setGone(mContinuousShootingCountItemView, !isOpen);
        ViewUtil.setGone(mContinuousShootingTimeItemView, !isOpen);
        continuousShootingSwitch.setOnCheckedChangeListener(this);

        SettingSwitch locationSwitch = findViewById(R.id.setting_item_record_location);
        locationSwitch.setOnCheckedChangeListener(this);
        locationSwitch.setText(getString(R.string.setting_record_location_primary_text), getString(R.string.setting_record_location_summary_text));
        locationSwitch.setChecked(CameraPreferences.getInstance().getBoolean("pref_camera_recordlocation_key", false));

        mLocationWaterMarkSwitch = findViewById(R.id.setting_item_location_water_mark);
        mLocationWaterMarkSwitch.setOnCheckedChangeListener(this);
        mLocationWaterMarkSwitch.setChecked(CameraPreferences.getInstance().getBoolean("write_location_watermark", false));

        mDateWaterMarkSwitch = findViewById(R.id.setting_item_date_water_mark);
        mDateWaterMarkSwitch.setOnCheckedChangeListener(this);
        mDateWaterMarkSwitch.setChecked(CameraPreferences.getInstance().getBoolean("write_date_watermark", false));

        mTimeFormatItem = findViewById(R.id.setting_item_time_format);
        mTimeFormatItem.setOnClickListener(this);
        // The stored index is reduced modulo the array length in setSummaryArrayText, so an index
        // past the end wraps around.
        setSummaryArrayText(R.id.setting_time_format_summary, R.array.setting_time_format, CameraPreferences.getInstance().getInt("time_format_2", 0));

        mDateFormatItem = findViewById(R.id.setting_item_date_format);
        mDateFormatItem.setOnClickListener(this);
        setSummaryArrayText(R.id.setting_date_format_summary, R.array.setting_date_format, CameraPreferences.getInstance().getInt("date_format_2", 0));

        mLocationFormatItem = findViewById(R.id.setting_item_location_format);
        mLocationFormatItem.setOnClickListener(this);
        setSummaryArrayText(R.id.setting_location_format_summary, R.array.setting_location_format, CameraPreferences.getInstance().getInt("location_format", 0));

        SettingSwitch languageSwitch = findViewById(R.id.setting_item_language);
        languageSwitch.setChecked(CameraPreferences.getInstance().isUseEnglish());
        languageSwitch.setOnCheckedChangeListener(this);

        mNumText = findViewById(R.id.main_gift_count);
        showNumText();
        // The null check keeps re-inflation from adding a second listener; the one listener is
        // removed in onDestroy.
        if (mGiftCountListener == null) {
            mGiftCountListener = new DataChangeListener() {
                @Override
                public void onDataChanged() {
                    showNumText();
                }
            };
            // Updates the gift badge whenever AppWallManager reports a data change.
            AppWallManager.getInstance().addDataChangeListener(mGiftCountListener);
        }

        mHotApp = findViewById(R.id.setting_hot_app);
        mHotApp.setOnClickListener(this);

        findViewById(R.id.setting_item_rate_for_us).setOnClickListener(this);
        findViewById(R.id.setting_item_privacy).setOnClickListener(this);
        findViewById(R.id.setting_item_new_version).setOnClickListener(this);


        SettingSwitch hideUpdateReminder = findViewById(R.id.setting_item_hide_update_reminder);
        hideUpdateReminder.setChecked(UpdateManager.getInstance().isReminderHidden());
        hideUpdateReminder.setOnCheckedChangeListener(this);

        // Asks UpdateManager whether a newer version exists and shows the new-version label only
        // when it does.
        UpdateManager.getInstance().checkNewVersion(this, updateInfo -> {
            boolean newVersion = updateInfo.hasNewVersion();
            findViewById(R.id.new_version_text).setVisibility(newVersion ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Single-choice dialog preselected with the stored format; a tap stores the position, closes
     * the dialog and updates the summary from picFormatStrings.
     */
    private void setPicFormat() {
        new RtlAlertDialogBuilder(this).setSingleChoiceItems(picFormatStrings, PhotoEditorPreferences.getInstance().getPictureFormat(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PhotoEditorPreferences.getInstance().setPictureFormat(which);
                dialog.dismiss();
                ((TextView) findViewById(R.id.setting_picture_format_summary)).setText(picFormatStrings[which]);
            }
        }).setTitle(R.string.p_setting_pic_format).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Builds a dialog from a layout of export-size options and preselects the one matching the
     * stored size. A stored value outside 0 to 2 leaves all of them unchecked.
     */
    private void setExportSize() {
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.export_size_layout, null);
        CheckedTextView exportSize1 = view.findViewById(R.id.export_size0);
        CheckedTextView exportSize2 = view.findViewById(R.id.export_size1);
        CheckedTextView exportSize3 = view.findViewById(R.id.export_size2);
        int exportSize = PhotoEditorPreferences.getInstance().getExportSize();
        switch (exportSize) {
            case 0:
                exportSize1.setChecked(true);
                break;
            case 1:
                exportSize2.setChecked(true);

                break;
            case 2:
                exportSize3.setChecked(true);
                break;
            default:
                break;
        }
        // The dialog is shown before the click handlers are attached so that alertDialog can be
        // captured by them.
        AlertDialog alertDialog = new RtlAlertDialogBuilder(this).setView(view).setTitle(R.string.p_setting_export_size).setNegativeButton(android.R.string.cancel, null).show();
        int childCount = view.getChildCount();
        // Each child's tag is its position, and that position is stored as the export size.
        // Tapping the second child stores 1 and shows exportSizeIds[1].
        for (int i = 0; i < childCount; i++) {
            View child = view.getChildAt(i);
            child.setTag(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer which = (Integer) v.getTag();
                    PhotoEditorPreferences.getInstance().setExportSize(which);
                    alertDialog.dismiss();
                    TextView sizeTextView = findViewById(R.id.setting_export_size_summary);
                    sizeTextView.setText(getString(exportSizeIds[which]));
                }
            });
        }

    }

    /**
     * Shows or hides the SD-card switch and the save-path row depending on whether an SD card root
     * exists. Does nothing until initView has bound mSdCardSwitch.
     */
    public void isSdcardEnable(boolean exist) {
        if (mSdCardSwitch != null) {
            if (exist) {
                mSdCardSwitch.setVisibility(View.VISIBLE);
                boolean sdCardState = CameraPreferences.getInstance().isSaveInSdcard();
                if (!StorageUtil.isScopedStorage()) {
                    if (CameraPreferences.getInstance().isPermissionRequestNeeded()) {
                        List<UriPermission> list = getContentResolver().getPersistedUriPermissions();
                        sdCardState = sdCardState && !list.isEmpty();
                    }
                    // Without scoped storage, the folder picker is hidden while saving to the SD
                    // card is effectively on, and shown otherwise.
                    mSavePathItem.setVisibility(sdCardState ? View.GONE : View.VISIBLE);
                } else {
                    // With scoped storage, the save-path row is always hidden when a card is
                    // present.
                    mSavePathItem.setVisibility(View.GONE);
                }
                mSdCardSwitch.setChecked(sdCardState);
            } else {
                // With no card, the switch is hidden; the path row reappears only without scoped
                // storage, so under scoped storage it keeps whatever visibility it already had.
                mSdCardSwitch.setVisibility(View.GONE);
                if (!StorageUtil.isScopedStorage()) {
                    mSavePathItem.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Empty override: calling recreate() on this activity does nothing.
     */
    @Override
    public void recreate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Refreshes the SD-card row on every resume, since a card may have been inserted or
        // removed while the screen was away. Requires a non-empty sdcardRoot and Lollipop or
        // later.
        isSdcardEnable(!TextUtils.isEmpty(SdcardHelper.sdcardRoot) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Sets a summary text from a string array. The index wraps with modulo: index 4 in a
     * three-item array shows item 1.
     */
    private void setSummaryArrayText(int id, int arrayResId, int index) {
        String[] texts = getResources().getStringArray(arrayResId);
        TextView textView = findViewById(id);
        textView.setText(texts[index % texts.length]);
    }

    /**
     * Hides the gift badge with INVISIBLE, so it keeps its space, when the count is 0; otherwise
     * it shows the number as text.
     */
    private void showNumText() {
        int num = AppWallManager.getInstance().getGiftCount();
        if (num == 0) {
            mNumText.setVisibility(View.INVISIBLE);
        } else {
            mNumText.setVisibility(View.VISIBLE);
            mNumText.setText("" + num);
        }
    }

    /**
     * Also called directly by the language switch; it writes the new configuration into this
     * activity's Resources with the current display metrics, so later getString calls use the
     * chosen locale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getResources().updateConfiguration(newConfig, metrics);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addListener calls in bindView; the registries would otherwise keep a
        // reference to this activity.
        StorageRegistry.getInstance().removeListener(settingActivityMediaMountedListener);
        // mGiftCountListener is still null here if the async inflation never reached initView.
        AppWallManager.getInstance().removeDataChangeListener(mGiftCountListener);
        super.onDestroy();
    }

    /**
     * Routes every switch to its preference by view id. Plain switches write the new state
     * directly. The SD-card and location switches go through helpers that may reject the change
     * and reset the switch.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ids are compared in if/else order; an id not listed here is ignored.
        int id = buttonView.getId();
        if (id == R.id.enter_camera_item) {
            CameraPreferences.getInstance().setEnterCameraEnabled(isChecked);
        } else if (id == R.id.setting_floating_shutter_button) {
            CameraPreferences.getInstance().setFloatingShutterButton(isChecked);
        } else if (id == R.id.setting_item_hd_preview) {
            CameraPreferences.getInstance().setHdPreviewEnabled(isChecked);
        } else if (id == R.id.setting_item_capture_sound) {
            CameraPreferences.getInstance().setCaptureSound(isChecked);
        } else if (id == R.id.setting_item_front_mirror) {
            CameraPreferences.getInstance().setFrontCameraMirror(isChecked);
        } else if (id == R.id.setting_item_count_down_sound) {
            CameraPreferences.getInstance().setCountDownSound(isChecked);
        } else if (id == R.id.setting_vibration_feedback) {
            CameraPreferences.getInstance().setVibrationFeedback(isChecked);
        } else if (id == R.id.setting_item_capture_with_volume_keys) {
            CameraPreferences.getInstance().setVolumeKeyCapture(isChecked);
        } else if (id == R.id.setting_item_focus_beep) {
            CameraPreferences.getInstance().setDisableFocusBeep(isChecked);
        } else if (id == R.id.setting_item_sd_card) {
            clickStorageSdcard(buttonView, isChecked);
        } else if (id == R.id.setting_item_record_location) {
            clickRecordLocation(buttonView, isChecked);
        } else if (id == R.id.setting_item_date_water_mark) {
            CameraPreferences.getInstance().setBoolean("write_date_watermark", isChecked);
        } else if (id == R.id.setting_item_location_water_mark) {
            CameraPreferences.getInstance().setBoolean("write_location_watermark", isChecked);
        } else if (id == R.id.setting_item_language) {
            CameraPreferences.getInstance().setUseEnglish(isChecked);// 保存语言
            // Applies the stored choice through LanguageHelper, then also forces the locale onto
            // this activity's configuration.
            LanguageHelper.applyLanguage(this);
            // When checked, English is applied; otherwise the device default locale is applied.
            Locale locale = isChecked ? new Locale("en", "") : Locale.getDefault();
            // Changes the current Configuration object and passes it to onConfigurationChanged,
            // which pushes it into Resources.
            Configuration currentConfig = getResources().getConfiguration();
            currentConfig.setLocale(locale);
            // LocaleList exists only from Android N; earlier versions rely on setLocale alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentConfig.setLocales(new LocaleList(locale));
            }
            onConfigurationChanged(currentConfig);
            LanguageHelper.refreshLanguage(this, null);
            // Re-inflates the settings content so every string is loaded again in the new locale,
            // and initView rebinds all rows.
            loadLayout();
            // The toolbar lies outside the re-inflated content, so its title and icon are set
            // again here to pick up the new resources.
            mToolbar.setTitle(R.string.camera_setting);
            mToolbar.setNavigationIcon(R.drawable.vector_back_black);
            AppWallAnimLayout appWallAnimLayout = mToolbar.findViewById(R.id.app_wall_layout);
            // Asks each child of the app-wall view to lay out again after the locale change.
            for (int j = 0; j < appWallAnimLayout.getChildCount(); j++) {
                View child = appWallAnimLayout.getChildAt(j);
                child.requestLayout();
            }
        } else if (R.id.setting_item_hide_update_reminder == id) {
            UpdateManager.getInstance().setReminderHidden(isChecked);
        } else if (R.id.setting_item_continuous_shooting == id) {
            // Stores the flag and shows or hides the count and interval rows to match;
            // onBackPressed reports this change.
            CameraPreferences.getInstance().setBoolean("continuous_shooting", isChecked);
            ViewUtil.setGone(mContinuousShootingCountItemView, !isChecked);
            ViewUtil.setGone(mContinuousShootingTimeItemView, !isChecked);
        }
    }

    /**
     * Stores the record-location preference only when both location permissions are held.
     * Otherwise it turns the switch off and asks for them, and onPermissionsGranted finishes the
     * flow.
     */
    private void clickRecordLocation(CompoundButton compoundButton, boolean isChecked) {
        if (PermissionHelper.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            CameraPreferences.getInstance().setBoolean("pref_camera_recordlocation_key", isChecked);
        } else {
            // The switch goes back to off until permission arrives, so it never shows on without a
            // stored value behind it.
            compoundButton.setChecked(false);
            CommenMaterialDialog.Builder builder = UpdateDialogHelper.createDialogBuilder(this);
            builder.message = getString(R.string.m_permissions_location_ask);
            // Requests fine and coarse location under REQUEST_CODE_FOR_RECORD_LOCATION with a
            // rationale dialog built by UpdateDialogHelper.
            PermissionRequest.Builder requestBuilder = new PermissionRequest.Builder(this, REQUEST_CODE_FOR_RECORD_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).setDialogBuilder(builder);
            PermissionHelper.requestPermissions(requestBuilder.build());
        }
    }

    /**
     * Handles the SD-card switch. Under scoped storage the choice is stored directly. Otherwise it
     * first checks that the card is writable; if not, it resets the switch and starts the
     * document-tree grant flow without storing the choice.
     */
    private void clickStorageSdcard(final CompoundButton compoundButton, boolean isChecked) {
        if (!StorageUtil.isScopedStorage()) {
            // Without scoped storage, versions below Lollipop return here and nothing is stored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            // The writability result is saved as the permission-request flag, which initView and
            // isSdcardEnable read to decide whether persisted URI permissions must also exist.
            boolean limit = !SdcardHelper.isSdcardWritable();
            CameraPreferences.getInstance().setPermissionRequestNeeded(limit);
            if (limit) {
                compoundButton.setChecked(false);
                grantSdcardPermission();
                return;
            }
            // Hides the folder picker while the card is the save target, matching the rule in
            // isSdcardEnable.
            mSavePathItem.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        }
        // updateAlbumHide runs after this write, so the camera path it reads is taken after the
        // change.
        CameraPreferences.getInstance().setSaveInSdcard(isChecked);
        updateAlbumHide();
    }


    /**
     * Shows a guide dialog; confirming opens the system document-tree picker with
     * REQUEST_CODE_FOR_SD_CARD_PERMISSION, and onActivityResult handles the chosen tree.
     * Cancelling only closes the dialog.
     */
    private void grantSdcardPermission() {
        View view = getLayoutInflater().inflate(R.layout.libfile_activity_accredit, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
        view.findViewById(R.id.libfile_guide_dialog_title).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        view.findViewById(R.id.libfile_guide_dialog_message1).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        view.findViewById(R.id.libfile_guide_dialog_message2).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        TextView confirmBtn = view.findViewById(R.id.libfile_dialog_button_confirm);
        confirmBtn.setTextColor(getResources().getColor(R.color.colorAccent));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent, REQUEST_CODE_FOR_SD_CARD_PERMISSION);
            }
        });
        TextView cancelBtn = view.findViewById(R.id.libfile_dialog_button_cancel);
        cancelBtn.setTextColor(getResources().getColor(R.color.colorAccent));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Dispatches row clicks by id. The format dialogs store the chosen position under the same key
     * that initView reads.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.export_size_item) {
            setExportSize();
        } else if (id == R.id.picture_format_item) {
            setPicFormat();
        } else if (id == R.id.save_path_item) {
            // The picked folder is not read from the result; onActivityResult re-reads the stored
            // path from CameraPreferences.
            Intent intent = new Intent(this, SelectFolderActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_FOLDER);
        } else if (id == R.id.setting_item_time_format) {
            // The time-format summary is set straight from the array by position, while the date
            // and location branches use setSummaryArrayText, which wraps the index.
            final String[] timeShowArray = getResources().getStringArray(R.array.setting_time_format);
            int type = CameraPreferences.getInstance().getInt("time_format_2", 0);
            new RtlAlertDialogBuilder(this).setTitle(R.string.setting_time_format_primary_text).setSingleChoiceItems(timeShowArray, type, (dialog, which) -> {
                CameraPreferences.getInstance().setInt("time_format_2", which);
                dialog.dismiss();
                TextView summaryView = findViewById(R.id.setting_time_format_summary);
                summaryView.setText(timeShowArray[which]);
            }).setPositiveButton(R.string.cancel, null).show();
        } else if (id == R.id.setting_item_date_format) {
            final String[] timeShowArray = getResources().getStringArray(R.array.setting_date_format);
            int type = CameraPreferences.getInstance().getInt("date_format_2", 0);
            new RtlAlertDialogBuilder(this).setTitle(R.string.setting_date_format_primary_text).setSingleChoiceItems(timeShowArray, type, (dialog, which) -> {
                CameraPreferences.getInstance().setInt("date_format_2", which);
                dialog.dismiss();
                setSummaryArrayText(R.id.setting_date_format_summary, R.array.setting_date_format, which);
            }).setPositiveButton(R.string.cancel, null).show();
        } else if (id == R.id.setting_item_location_format) {
            final String[] timeShowArray = getResources().getStringArray(R.array.setting_location_format);
            int type = CameraPreferences.getInstance().getInt("location_format", 0);
            new RtlAlertDialogBuilder(this).setTitle(R.string.setting_date_format_primary_text).setSingleChoiceItems(timeShowArray, type, (dialog, which) -> {
                CameraPreferences.getInstance().setInt("location_format", which);
                dialog.dismiss();
                setSummaryArrayText(R.id.setting_location_format_summary, R.array.setting_location_format, which);
            }).setPositiveButton(R.string.cancel, null).show();
        } else if (R.id.setting_hot_app == id) {
            AppWallManager.getInstance().openAppWall(this);
        } else if (id == R.id.setting_item_rate_for_us) {
            AdHelper.prepareAds(this);
        } else if (id == R.id.setting_item_privacy) {
            PrivacyPolicyActivity.open(this, new PolicyParams().setTitle(getString(R.string.privacy_policy_title)).setChineseUrl("https://privacy-pages.example/camera/AppPrivacy_cn.html")
                    .setUrl("https://privacy-pages.example/camera/AppPrivacy.html"));
        } else if (R.id.setting_item_new_version == id) {
            UpdateManager.getInstance().showUpdate(this);
        } else if (R.id.setting_item_continuous_shooting_count == id) {
            showContinuousShootingCountDialog();
        } else if (R.id.setting_item_continuous_shooting_time == id) {
            showContinuousShootingTimeDialog();
        } else {
            // any other view, e.g. the toolbar navigation button
            onBackPressed();
        }
    }

    /**
     * Stores the picked interval position under continuous_shooting_time, then refreshes the
     * summary from preferences.
     */
    private void showContinuousShootingTimeDialog() {
        int type = CameraPreferences.getInstance().getInt("continuous_shooting_time", 0);
        new RtlAlertDialogBuilder(this).setSingleChoiceItems(R.array.setting_continuous_shooting_time, type, (dialog, which) -> {
            CameraPreferences.getInstance().setInt("continuous_shooting_time", which);
            dialog.dismiss();
            onContinuousShootingTimeChanged();
        }).setTitle(R.string.setting_interval_primary_text).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Stores the picked count position under continuous_shooting_count, then refreshes the summary
     * from preferences.
     */
    private void showContinuousShootingCountDialog() {
        int type = CameraPreferences.getInstance().getInt("continuous_shooting_count", 0);
        new RtlAlertDialogBuilder(this).setSingleChoiceItems(R.array.setting_continuous_shooting_count, type, (dialog, which) -> {
            CameraPreferences.getInstance().setInt("continuous_shooting_count", which);
            dialog.dismiss();
            onContinuousShootingCountChanged();
        }).setTitle(R.string.setting_number_of_photo_primary_text).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Reads the stored index and shows that entry of the count array, without wrapping, unlike
     * setSummaryArrayText.
     */
    private void onContinuousShootingCountChanged() {
        int type = CameraPreferences.getInstance().getInt("continuous_shooting_count", 0);
        mContinuousShootingCountSummaryView.setText(getResources().getStringArray(R.array.setting_continuous_shooting_count)[type]);
    }

    private void onContinuousShootingTimeChanged() {
        int type = CameraPreferences.getInstance().getInt("continuous_shooting_time", 0);
        mContinuousShootingTimeSummaryView.setText(getResources().getStringArray(R.array.setting_continuous_shooting_time)[type]);
    }

    /**
     * Handles two requests. The folder picker refreshes the path summary for any result code. The
     * SD-card tree grant is processed only when data is present, so a cancelled picker is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_FOR_SELECT_FOLDER == requestCode) {
            mSavePathItem.setSummaryText(CameraPreferences.getInstance().getStoragePath());
        } else if (REQUEST_CODE_FOR_SD_CARD_PERMISSION == requestCode && data != null) {
            Uri treeUri = data.getData();
            try {
                // handleTreeUri decides whether the chosen tree is accepted; if it is not, only
                // the failed1 message is shown.
                if (SdcardHelper.handleTreeUri(treeUri)) {
                    // Persists read and write access to the tree so it survives restarts;
                    // getPersistedUriPermissions in initView and isSdcardEnable checks for it.
                    getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The switch is turned on only if the card is now writable; otherwise it stays
                    // off and a failure toast is shown.
                    if (SdcardHelper.isSdcardWritable()) {
                        CameraPreferences.getInstance().setSaveInSdcard(true);
                        mSdCardSwitch.setChecked(true);
                        updateAlbumHide();
                        ToastUtil.show(this, R.string.sdcard_path_tip_success);
                    } else {
                        mSdCardSwitch.setChecked(false);
                        ToastUtil.show(this, R.string.failed);
                    }
                } else {
                    ToastUtil.show(this, R.string.sdcard_path_tip_failed1);
                }
            } catch (Exception e) {
                ToastUtil.show(this, R.string.sdcard_path_tip_failed);
            }
        }
    }

    /**
     * On a background executor, computes the album path for the current camera path and marks that
     * album as not hidden in MediaManager.
     */
    private void updateAlbumHide() {
        AppDebug.getExecutor().execute(() -> {
            MediaManager manager = MediaManager.getInstance();
            String path = AlbumPathUtil.getAlbumPath(SdcardHelper.getCameraPath());
            manager.setAlbumHidden(path, false);
        });
    }


    /**
     * Both location permissions are checked again, so a partial grant is sent to the denied path.
     * With both granted, the switch is turned on and clickRecordLocation stores the preference.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_FOR_RECORD_LOCATION) {
            if (PermissionHelper.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                SettingSwitch switchView = findViewById(R.id.setting_item_record_location);
                switchView.setChecked(true);
                clickRecordLocation(switchView, true);
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        }
    }


    /**
     * Shows a dialog that points to system settings. The message depends on the request code: the
     * location code gets the location text and any other code gets the audio text.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        CommenMaterialDialog.Builder builder = UpdateDialogHelper.createDialogBuilder(this);
        int tip = requestCode == REQUEST_CODE_FOR_RECORD_LOCATION ? R.string.m_permissions_location_ask_again : R.string.m_permissions_audio_ask_again;
        builder.message = getString(tip);
        new SettingsDialog.Builder(this).setDialogBuilder(builder).setRequestCode(requestCode).build().show();
    }

    /**
     * Always returns RESULT_OK with a SettingChangedValues that marks each tracked setting that
     * differs from its snapshot. For example, vibration on at open and off now gives
     * vibrationFeedbackChanged true; preferenceChanged tracks only the capture sound.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        SettingChangedValues values = new SettingChangedValues();
        values.vibrationFeedbackChanged = oldVibrationFeedback != CameraPreferences.getInstance().isVibrationFeedback();
        // Path changes are detected by string equality between the camera path at open and now.
        values.cameraSettingChanged = !oldPath.equals(SdcardHelper.getCameraPath());
        values.floatingButtonChanged = oldFloatingShutterButton != CameraPreferences.getInstance().isFloatingShutterButton();
        values.preferenceChanged = oldCaptureSound != CameraPreferences.getInstance().isCaptureSound();
        values.continuousShootingChanged = oldContinuousShootingBtn != CameraPreferences.getInstance().getBoolean("continuous_shooting", false);
        intent.putExtra(SETTING_CHANGED_VALUES, values);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Starts this screen for a result under ActivityTuCamera.REQUEST_SETTING, so the caller
     * receives the SETTING_CHANGED_VALUES extra in its onActivityResult.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, ActivityTuCamera.REQUEST_SETTING);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionHelper with this activity, which implements
        // onPermissionsGranted and onPermissionsDenied above.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
