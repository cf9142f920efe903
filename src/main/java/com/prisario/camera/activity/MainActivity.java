/*
 * Runs the home screen. It wires buttons to camera modes and photo-editor flows, and several of
 * those launches wait behind a features interstitial. It shows four random sticker thumbnails,
 * three random template tiles with their download state, and the newest gallery thumbnail. Data is
 * fetched through the base class's loadData, loadDataInBackgroundThread and onDataLoaded, keyed by
 * two task strings, and event-bus handlers re-run those tasks. Each template tile gets a
 * TemplateDownloadListener registered with Downloader and kept in mTileListeners. These listeners
 * are cancelled before every refill and on destroy, and the ads flag is switched on or off before
 * other screens open.
 */
package com.prisario.camera.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.prisario.camera.activity.base.App;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.sticker.StickerItem;
import com.prisario.camera.model.video.CameraVideoItem;
import com.prisario.camera.utils.PhotoSelectImp;
import com.prisario.camera.view.HomeDownloadView;
import com.prisario.photoeditor.dialog.DialogTemplateDownload;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.ZipUtil;
import com.prisario.update.UpdateManager;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtil;
import com.lb.library.DensityUtil;
import com.lb.library.NetworkUtil;
import com.lb.library.ObjectEqualsUtil;
import com.lb.library.ToastUtil;

import media.MediaManager;

import event.DataChangedEvent;
import events.MediaChangedEvent;

import galleryevent.GalleryChangedEvent;

import org.greenrobot.eventbus.Subscribe;

import image.StickerImageLoader;

import app.loader.LoadCallback;
import app.loader.LoadResult;

import download.DownloadListener;
import download.Downloader;

import template.TemplateManager;

import templateevent.TemplateUpdateEvent;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.AdHelper;
import app.config.CameraPreferences;
import app.config.MainBannerHelper;
import app.config.RandomSampler;

import photo.selfie.sweet.effect.camera.R;

import app.beauty.CameraQuality;

import app.camera.sticker.StickerLoader;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for ActivityVideoSelect. onActivityResult matches it to start a duet recording
     * with the chosen video.
     */
    public static final int REQUEST_SELECT_VIDEO = 0xE4;
    /**
     * Task keys passed to loadData and compared with equals in both the background and result
     * handlers, so the two must stay distinct.
     */
    private static final String TASK_GALLERY_THUMB = "TASK_GALLERY_THUMB";
    private static final String TASK_RANDOM_TEMPLATE = "TASK_RANDOM_TEMPLATE";

    /**
     * The array lengths set the number of tiles. The view-lookup loops, RandomSampler counts and
     * onDataLoaded's get(i) all use these lengths, so the id arrays in bindView must have the same
     * sizes.
     */
    private final ImageView[] mStickerItemViews = new ImageView[4];
    private final HomeDownloadView[] mTemplateItemViews = new HomeDownloadView[3];
    private ImageView mGalleryBtn;
    private MainBannerHelper mBannerHelper;
    private DialogTemplateDownload dialogDownload;
    /**
     * Holds the listeners registered with Downloader for the current three template tiles;
     * removeTileListeners empties it before a new set is added.
     */
    private final List<TemplateDownloadListener> mTileListeners = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isBusNeeded() {
        return true;
    }

    @Override
    protected void bindView(View v, Bundle savedInstanceState) {
        CameraPreferences preferences = CameraPreferences.getInstance();
        // The privacy dialog is only shown on a fresh start (no saved state), so it does not
        // reappear after a recreation. The update check runs either way inside this branch.
        if (!preferences.isEnterCameraEnabled()) {
            if (savedInstanceState == null) {
                AdHelper.showPrivacyDialog(this);
            }
            UpdateManager.getInstance().checkUpdate(this, savedInstanceState);
        }
        changeNavigationBarColor(Color.WHITE, true);

        int[] stickerResIds = {
                R.id.sticker_btn1,
                R.id.sticker_btn2,
                R.id.sticker_btn3,
                R.id.sticker_btn4,
        };

        int[] templateResIds = {
                R.id.template_banner1,
                R.id.template_banner2,
                R.id.template_banner3,
        };

        // Indexes stickerResIds by the view array's length, so a shorter id array would throw
        // ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < mStickerItemViews.length; i++) {
            mStickerItemViews[i] = findViewById(stickerResIds[i]);
            mStickerItemViews[i].setOnClickListener(this);
        }
        for (int i = 0; i < mTemplateItemViews.length; i++) {
            mTemplateItemViews[i] = findViewById(templateResIds[i]);
            mTemplateItemViews[i].setOnClickListener(this);
        }

        // Inflates the tab row into its scroll container before its buttons are looked up inside
        // the same method.
        setupMainTabs();
        findViewById(R.id.main_camera_btn).setOnClickListener(this);
        findViewById(R.id.main_setting_btn).setOnClickListener(this);
        mGalleryBtn = findViewById(R.id.gallery_btn);
        mGalleryBtn.setOnClickListener(this);

        findViewById(R.id.main_edit_btn).setOnClickListener(this);
        findViewById(R.id.main_templates_btn).setOnClickListener(this);
        findViewById(R.id.main_freestyle_btn).setOnClickListener(this);
        findViewById(R.id.main_grid_btn).setOnClickListener(this);
        findViewById(R.id.main_multi_fit_btn).setOnClickListener(this);
        findViewById(R.id.main_pic_sew_btn).setOnClickListener(this);

        findViewById(R.id.sticker_next_btn).setOnClickListener(this);
        findViewById(R.id.template_next_btn).setOnClickListener(this);

        setupMainEditor();
        setupMainPoster();
        // Stickers come through a callback, while templates and the gallery thumbnail go through
        // the background loader. The template load is queued before TemplateManager.initTemplates,
        // and a later TemplateUpdateEvent triggers it again.
        loadRandomStickers();

        loadData(TASK_RANDOM_TEMPLATE);
        TemplateManager.initTemplates();
        loadData(TASK_GALLERY_THUMB);
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Initialised before the layout is set, so CameraQuality.highTier has its value when
        // setupMainTabs reads it during bindView.
        CameraQuality.init(getApplicationContext());
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    private void setupMainEditor() {
        HorizontalScrollView editorLayout = findViewById(R.id.editor_layout);
        LinearLayout editorRoot = (LinearLayout) editorLayout.getChildAt(0);
        // Posting defers the check until after layout, when both widths are measured. If the row
        // is wider than the scroller, each child gets a minimum width of a 4.5th of the screen
        // (1080 px gives 240). Otherwise the row is centred.
        editorLayout.post(() -> {
            boolean fullMode = editorRoot.getWidth() > editorLayout.getWidth();
            if (fullMode) {
                int count = editorRoot.getChildCount();
                for (int i = 0; i < count; i++) {
                    editorRoot.getChildAt(i).setMinimumWidth((int) (App.screenWidth / 4.5F));
                }
            } else {
                // The cast holds because HorizontalScrollView is a FrameLayout, so its child
                // carries FrameLayout.LayoutParams.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) editorRoot.getLayoutParams();
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                editorRoot.setLayoutParams(lp);
            }
        });
    }

    private void setupMainPoster() {
        ImageView bannerView = findViewById(R.id.main_banner_view);
        bannerView.setOnClickListener(this);
        mBannerHelper = new MainBannerHelper();
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bannerView.getLayoutParams();
        // The "w," prefix makes ConstraintLayout compute the width from the height. The helper
        // chooses between a 23:36 and a 50:72 shape.
        lp.dimensionRatio = mBannerHelper.isShortBanner() ? "w,23:36" : "w,50:72";
        bannerView.setLayoutParams(lp);
        int resId = mBannerHelper.nextBannerResId();
        bannerView.setImageResource(resId);
        // The drawable id is kept as the tag on the same view that mBannerHelper.onClick later
        // receives.
        bannerView.setTag(resId);
    }

    private void setupMainTabs() {
        HorizontalScrollView rootView = findViewById(R.id.layout_main_tabs);
        getLayoutInflater().inflate(R.layout.layout_main_tabs, rootView, true);
        // On lower tiers the duet tab is hidden and gets no listener, so its branch in onClick
        // cannot be reached.
        if (CameraQuality.highTier) {
            findViewById(R.id.main_duet_btn).setOnClickListener(this);
        } else {
            findViewById(R.id.main_duet_btn).setVisibility(View.GONE);
        }
        findViewById(R.id.main_sticker_btn).setOnClickListener(this);
        findViewById(R.id.main_beauty_btn).setOnClickListener(this);
        findViewById(R.id.main_filter_btn).setOnClickListener(this);
        findViewById(R.id.main_video_btn).setOnClickListener(this);
        findViewById(R.id.main_makeup_btn).setOnClickListener(this);
        findViewById(R.id.main_watermark_btn).setOnClickListener(this);
    }

    private void loadRandomStickers() {
        StickerLoader.loadStickers(this, "sticker", new LoadCallback<List<StickerItem>>() {
            @Override
            public void onResult(LoadResult<List<StickerItem>> result) {
                // Any status other than 1 leaves the tiles as they were.
                if (result.getStatus() != 1) {
                    return;
                }
                // A null sample also leaves the tiles unchanged. A non-null list must hold at
                // least four items, because the loop reads one per tile.
                List<StickerItem> stickers = RandomSampler.pickRandom(result.getData(), mStickerItemViews.length, 15);
                if (stickers == null) {
                    return;
                }
                for (int i = 0; i < mStickerItemViews.length; i++) {
                    // The StickerItem tag is what a tile click passes on to the camera.
                    mStickerItemViews[i].setTag(stickers.get(i));
                    StickerImageLoader.loadInto(mStickerItemViews[i], stickers.get(i), 3);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Fixed buttons are matched by id first. Sticker and template tiles are matched afterwards
        // by membership in their arrays, and the banner comes last.
        if (id == R.id.main_camera_btn) {
            // Ads are enabled before opening the camera; the duet path in onActivityResult
            // disables them instead.
            AdHelper.setAdsEnabled(true);
            ActivityTuCamera.open(this, ActivityTuCamera.START_FOR_NONE);
        } else if (id == R.id.main_setting_btn) {
            // The launch is passed as a callback to showFeaturesInterstitial rather than run
            // directly, and ads are re-enabled inside it.
            AdHelper.showFeaturesInterstitial(this, true, () -> {
                AdHelper.setAdsEnabled(true);
                AndroidUtil.start(this, SettingActivity.class);
            });
        } else if (id == R.id.main_beauty_btn) {
            ActivityTuCamera.open(this, ActivityTuCamera.START_FOR_BEAUTY);
        } else if (id == R.id.main_sticker_btn) {
            ActivityTuCamera.open(this, ActivityTuCamera.START_FOR_STICKER);
        } else if (id == R.id.main_filter_btn) {
            ActivityTuCamera.open(this, ActivityTuCamera.START_FOR_FILTER);
        } else if (id == R.id.main_video_btn) {
            ActivityTuCamera.open(this, ActivityTuCamera.START_FOR_VIDEO);
        } else if (id == R.id.main_duet_btn) {
            ActivityVideoSelect.open(this, REQUEST_SELECT_VIDEO);
        } else if (id == R.id.main_makeup_btn) {
            ActivityTuCamera.open(this, ActivityTuCamera.START_FOR_MAKEUP);
        } else if (id == R.id.main_watermark_btn) {
            ActivityTuCamera.open(this, ActivityTuCamera.START_FOR_WATERMARK);
        } else if (id == R.id.gallery_btn) {
            AdHelper.showFeaturesInterstitial(this, true, new Runnable() {
                @Override
                public void run() {
                    AdHelper.setAdsEnabled(true);
                    AndroidUtil.start(MainActivity.this, com.prisario.gallery.activity.MainActivity.class);
                }
            });
        } else if (id == R.id.main_edit_btn) {
            AdHelper.showFeaturesInterstitial(this, true, new Runnable() {
                @Override
                public void run() {
                    AdHelper.setAdsEnabled(true);
                    // The editor entries below differ only in the PhotoSelectParams mode and
                    // source values, plus the poster entry that uses startPoster.
                    PhotoEditor.startSelect(MainActivity.this, 1, new PhotoSelectParams().setMode(0).setListener(new PhotoSelectImp()).setSource(1));
                }
            });
        } else if (id == R.id.main_templates_btn) {
            AdHelper.showFeaturesInterstitial(this, true, new Runnable() {
                @Override
                public void run() {
                    AdHelper.setAdsEnabled(true);
                    PhotoEditor.startPoster(MainActivity.this, 1, new PosterParams());
                }
            });
        } else if (id == R.id.main_freestyle_btn) {
            AdHelper.showFeaturesInterstitial(this, true, new Runnable() {
                @Override
                public void run() {
                    AdHelper.setAdsEnabled(true);
                    PhotoEditor.startSelect(MainActivity.this, 1, new PhotoSelectParams().setMode(2).setListener(new PhotoSelectImp()).setSource(9));
                }
            });
        } else if (id == R.id.main_grid_btn) {
            AdHelper.showFeaturesInterstitial(this, true, new Runnable() {
                @Override
                public void run() {
                    AdHelper.setAdsEnabled(true);
                    PhotoEditor.startSelect(MainActivity.this, 1, new PhotoSelectParams().setMode(1).setListener(new PhotoSelectImp()).setSource(18));
                }
            });
        } else if (id == R.id.main_multi_fit_btn) {
            AdHelper.showFeaturesInterstitial(this, true, new Runnable() {
                @Override
                public void run() {
                    AdHelper.setAdsEnabled(true);
                    PhotoEditor.startSelect(MainActivity.this, 1, new PhotoSelectParams().setMode(4).setListener(new PhotoSelectImp()).setSource(9));
                }
            });
        } else if (id == R.id.main_pic_sew_btn) {
            AdHelper.showFeaturesInterstitial(this, true, new Runnable() {
                @Override
                public void run() {
                    AdHelper.setAdsEnabled(true);
                    PhotoEditor.startSelect(MainActivity.this, 1, new PhotoSelectParams().setMode(3).setListener(new PhotoSelectImp()).setSource(9));
                }
            });
        } else if (id == R.id.sticker_next_btn) {
            loadRandomStickers();
        } else if (id == R.id.template_next_btn) {
            // The flag is stored in preferences and nothing here clears it. After the first tap,
            // getTemplatePlaceHolder returns the loading_fail drawable on this and every later
            // load.
            CameraPreferences.getInstance().putBoolean("KEY_TEMPLATE_NEXT", true);
            loadData(TASK_RANDOM_TEMPLATE);
        } else if (CollectionUtil.contains(mStickerItemViews, v)) {
            // The tag is null if stickers have not loaded yet, and is passed on unchanged.
            ActivityTuCamera.open(this, ActivityTuCamera.START_FOR_STICKER, v.getTag());
        } else if (CollectionUtil.contains(mTemplateItemViews, v)) {
            // Tiles have no tag until onDataLoaded has filled them.
            if (v.getTag() == null) {
                return;
            }
            TemplateBean.Template template = (TemplateBean.Template) v.getTag();
            int state = DownloadHelper.getDownloadState(template.getDownloadPath(), template.getSavePath());
            // A download already queued or running is left alone, so repeated taps do not start a
            // second one.
            if (state == Downloader.STATUS_LOADING || state == Downloader.STATUS_WAITING) {
                return;
            }
            // With nothing downloaded, the network is checked first. The download is then started
            // and the dialog shown; the tile's listener forwards events to that dialog while it is
            // visible.
            if (state == Downloader.STATUS_NONE) {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.show(this, R.string.p_network_request_exception, 500);
                    return;
                }
                // The tile's listener, added when the tile was filled, follows this download.
                DownloadHelper.download(template.getDownloadPath(), template.getSavePath(), true, null);
                dialogDownload = DialogTemplateDownload.create(template);
                dialogDownload.show(getSupportFragmentManager(), dialogDownload.getTag());
            } else {
                // For any other state, the poster editor opens once the unzip directory exists.
                // Otherwise the archive is unzipped and the user must tap again. In both cases the
                // tile is set to the current state.
                if (FileUtil.exists(template.getUnzipPath())) {
                    PhotoEditor.startPosterWithTemplate(this, 1, new PosterParams().setTemplate(template));
                } else {
                    ZipUtil.unzip(template.getSavePath(), template.getUnzipPath());
                }
                ((HomeDownloadView) v).setState(state);
            }
        } else if (id == R.id.main_banner_view) {
            mBannerHelper.onClick(v);
        }
    }


    /**
     * Hands each listener to Downloader.cancel with its own template's URL, then clears the list
     * so the next fill starts from an empty set.
     */
    private void removeTileListeners() {
        for (TemplateDownloadListener listener : mTileListeners) {
            Downloader.cancel(listener.template.getDownloadPath(), listener);
        }
        mTileListeners.clear();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the listeners, which reference this activity's tiles and
        // dialog, are passed to Downloader.cancel when the activity ends.
        removeTileListeners();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit interstitial, and the activity is ended only from its callback.
        AdHelper.showExitInterstitial(this, () -> AndroidUtil.end(this));
    }

    @Subscribe
    public void onDataChanged(DataChangedEvent event) {
        // Database, media and gallery change events all refresh just the gallery thumbnail.
        loadData(TASK_GALLERY_THUMB);
    }

    @Subscribe
    public void onDataChanged(MediaChangedEvent event) {
        loadData(TASK_GALLERY_THUMB);
    }

    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent event) {
        // Re-samples the three template tiles from the updated template data.
        loadData(TASK_RANDOM_TEMPLATE);
    }

    @Subscribe
    public void onDataChanged(GalleryChangedEvent event) {
        loadData(TASK_GALLERY_THUMB);
    }

    @Override
    protected Object loadDataInBackgroundThread(Object identifier) {
        if (TASK_GALLERY_THUMB.equals(identifier)) {
            return MediaManager.getInstance().getLatestThumbPath();
        } else if (TASK_RANDOM_TEMPLATE.equals(identifier)) {
            TemplateBean templateBean = TemplateManager.getTemplateBean();
            if (templateBean != null) {
                List<TemplateBean.Template> list = templateBean.getTemplates();
                List<TemplateBean.Template> storyList = new ArrayList<>();
                List<TemplateBean.Template> lifeList = new ArrayList<>();
                List<TemplateBean.Template> loveList = new ArrayList<>();
                List<TemplateBean.Template> familyList = new ArrayList<>();
                List<TemplateBean.Template> birthdayList = new ArrayList<>();
                List<TemplateBean.Template> fashionList = new ArrayList<>();
                List<TemplateBean.Template> travelList = new ArrayList<>();
                for (TemplateBean.Template item : list) {
                    // The ratio is compared exactly. For example, 1200/900 and 4/3 round to the
                    // same float, but 1201/900 does not. A zero width gives Infinity or NaN, which
                    // never matches, so that template is skipped.
                    float ratio = (float) item.getHeight() / item.getWidth();
                    // only portrait 3:4 templates, a limited number per category
                    if (ratio == 4F / 3F) {
                        String type = item.getType();
                        // Each size check happens before the add, so "<= 4" admits five items. The
                        // caps are Story and Fashion 5, Life and Love 4, Family, Birthday and
                        // Travel 3, for at most 27 in total. Other types are dropped.
                        if (type.equals("Story")) {
                            if (storyList.size() <= 4) storyList.add(item);
                        } else if (type.equals("Life")) {
                            if (lifeList.size() <= 3) lifeList.add(item);
                        } else if (type.equals("Love")) {
                            if (loveList.size() <= 3) loveList.add(item);
                        } else if (type.equals("Family")) {
                            if (familyList.size() <= 2) familyList.add(item);
                        } else if (type.equals("Birthday")) {
                            if (birthdayList.size() <= 2) birthdayList.add(item);
                        } else if (type.equals("Fashion")) {
                            if (fashionList.size() <= 4) fashionList.add(item);
                        } else if (type.equals("Travel")) {
                            if (travelList.size() <= 2) travelList.add(item);
                        }
                    }
                }
                List<TemplateBean.Template> sampleList = new ArrayList<>();
                sampleList.addAll(storyList);
                sampleList.addAll(lifeList);
                sampleList.addAll(loveList);
                sampleList.addAll(familyList);
                sampleList.addAll(birthdayList);
                sampleList.addAll(fashionList);
                sampleList.addAll(travelList);
                // Asks for three items from the whole pool. onDataLoaded then reads indexes 0 to 2
                // of any non-null result.
                return RandomSampler.pickRandom(sampleList, mTemplateItemViews.length, sampleList.size());
            }
        }
        return super.loadDataInBackgroundThread(identifier);
    }

    @Override
    protected void onDataLoaded(Object identifier, Object result) {
        if (TASK_GALLERY_THUMB.equals(identifier)) {
            String thumbPath = (String) result;
            // An empty or null path shows the default album drawable instead of loading.
            if (TextUtils.isEmpty(thumbPath)) {
                mGalleryBtn.setImageResource(R.drawable.default_gallery_albums);
                return;
            }
            File file = new File(thumbPath);
            // The file's modification time is part of the cache key, so a changed file at the same
            // path is loaded again rather than served from Glide's cache.
            Glide.with(this).load(thumbPath).placeholder(R.drawable.default_gallery_albums).error(R.drawable.default_gallery_albums).dontAnimate()
                    .transform(new RoundedCorners(DensityUtil.dp2px(this, 20.0F)))
                    .signature(new ObjectKey(file.lastModified())).into(mGalleryBtn);
        } else if (TASK_RANDOM_TEMPLATE.equals(identifier)) {
            // A null result, for example when no list was sampled, leaves the current tiles and
            // listeners untouched.
            if (result == null) {
                return;
            }
            List<TemplateBean.Template> data = (List<TemplateBean.Template>) result;
            boolean isNext = CameraPreferences.getInstance().getBoolean("KEY_TEMPLATE_NEXT", false);
            // The previous listeners are removed before new ones are added, so each tile ends up
            // with exactly one.
            removeTileListeners();
            for (int i = 0; i < mTemplateItemViews.length; i++) {
                TemplateBean.Template item = data.get(i);
                // The download URL is the base URL plus the template name. The archive and unzip
                // paths both sit under saveDir and differ only in getFileName's boolean argument.
                String downPath = DownloadPaths.baseUrl + item.getTemplate();
                item.setDownloadPath(downPath);
                String saveDir = DownloadPaths.saveDir;
                item.setSavePath(saveDir + FileUtil.getFileName(downPath, true));
                item.setUnzipPath(saveDir + FileUtil.getFileName(downPath, false));
                mTemplateItemViews[i].setTag(item);
                int state = DownloadHelper.getDownloadState(item.getDownloadPath(), item.getSavePath());
                // A finished download shows its local preview once unzipped. Otherwise it shows
                // the remote preview and starts unzipping. Templates that are not finished always
                // show the remote preview with the placeholder.
                if (state == Downloader.STATUS_DONE) {
                    if (FileUtil.exists(item.getUnzipPath())) {
                        ImageLoader.loadLocalPreview(this, item.getUnzipPath().concat("/preview"), mTemplateItemViews[i], 0);
                    } else {
                        ImageLoader.loadRemote(this, DownloadPaths.baseUrl + item.getPreview(), mTemplateItemViews[i], getTemplatePlaceHolder(i, isNext), 0);
                        ZipUtil.unzip(item.getSavePath(), item.getUnzipPath());
                    }
                } else {
                    ImageLoader.loadRemote(this, DownloadPaths.baseUrl + item.getPreview(), mTemplateItemViews[i], getTemplatePlaceHolder(i, isNext), 0);
                }
                mTemplateItemViews[i].setState(state);
                // A listener is registered for every tile on each load, the previous load's being
                // removed above. Because each listener compares the URL with its own template,
                // callbacks for other tiles' downloads are ignored.
                TemplateDownloadListener listener = new TemplateDownloadListener(mTemplateItemViews[i], item);
                mTileListeners.add(listener);
                Downloader.addListener(item.getDownloadPath(), listener);
            }
        }
    }

    public int getTemplatePlaceHolder(int i, boolean isNext){
        // Once the template "next" flag is set, every tile gets loading_fail. Otherwise tiles 0
        // and 1 get their own thumbs, and every index from 2 up gets the third.
        if (isNext) return R.drawable.loading_fail;
        if (i == 0) return R.drawable.main_template_thumb1;
        else if (i == 1) return R.drawable.main_template_thumb2;
        else return R.drawable.main_template_thumb3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying a video item starts the duet. The item is stored in
        // BeautyManager, and ads are turned off, before the camera opens.
        if (requestCode == REQUEST_SELECT_VIDEO && data != null) {
            CameraVideoItem item = data.getParcelableExtra(ActivityVideoSelect.KEY_VIDEO_RESULT);
            if (item != null) {
                AdHelper.setAdsEnabled(false);
                BeautyManager.getInstance().setVideo(item);
                ActivityTuCamera.open(this, ActivityTuCamera.START_FOR_VIDEO_DUET);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The activity is started first, and then the ads flag is adjusted.
        super.startActivityForResult(intent, requestCode, options);
        ComponentName componentName = intent.getComponent();
        // Ads are re-enabled only for explicit intents whose class is a BaseActivity
        // (ObjectEqualsUtil.isSameClass). Implicit intents have no component and skip this.
        if (componentName != null && ObjectEqualsUtil.isSameClass(componentName.getClassName(), BaseActivity.class))
            AdHelper.setAdsEnabled(true);
    }


    /**
     * Tracks one tile's template download. It drives the tile's state and progress, and mirrors
     * each event to the download dialog while that dialog is visible.
     */
    private class TemplateDownloadListener implements DownloadListener {
        private final HomeDownloadView view;
        private final TemplateBean.Template template;

        public TemplateDownloadListener(HomeDownloadView view, TemplateBean.Template template) {
            this.view = view;
            this.template = template;
        }

        @Override
        public void onDownloadStart(String url) {
            // Events for any other URL, or for a template with no URL set, are ignored.
            if (template.getDownloadPath() == null || !template.getDownloadPath().equals(url))
                return;
            // Start uses the same state value 2 as progress and resets the bar to 0.
            view.setState(2);
            view.setProgress(0.0F);
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadStart(url);
            }
        }

        @Override
        public void onDownloadProgress(String url, long downloaded, long total) {
            if (template.getDownloadPath() == null || !template.getDownloadPath().equals(url))
                return;
            view.setState(2);
            // The cast makes this a float division, so 512 of 2048 gives 0.25. A total of 0 yields
            // Infinity or NaN rather than throwing.
            view.setProgress((float) downloaded / total);
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadProgress(url, downloaded, total);
            }
        }

        @Override
        public void onDownloadEnd(String url, int code) {
            if (template.getDownloadPath() == null || !template.getDownloadPath().equals(url))
                return;
            // A failure resets the tile and shows the failure notice. Success marks the tile and
            // unzips the archive. Any other code only resets the tile, and the dialog is told in
            // every case.
            if (code == Downloader.RESULT_FAILED) {
                view.setState(0);
                DownloadHelper.showDownloadFailed(MainActivity.this);
            } else if (code == Downloader.RESULT_SUCCESS) {
                view.setState(3);
                ZipUtil.unzip(template.getSavePath(), template.getUnzipPath());
            } else {
                view.setState(0);
            }
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadEnd(url, code);
            }
        }
    }

}
