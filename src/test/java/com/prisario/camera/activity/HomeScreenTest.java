/*
 * Checks the home screen, MainActivity, using start and waitFor from PhotoEditorFlowTest and a
 * local started helper that polls for the next launched intent. Before each test freshProcess
 * clears AppManager's initialized flag, grants the permissions and points DownloadPaths.saveDir at
 * a temporary folder, while ContentServerRule serves template content. Camera-type entries are
 * expected to show the update dialog and start nothing. Editor, template, gallery and settings
 * buttons are expected to start their screens, and the photo, template and duet flows are followed
 * through selection, download and save. tearDown puts back the static saveDir and
 * CameraQuality.highTier from the copies taken when the test object was built.
 */
package com.prisario.camera.activity;

import static com.prisario.photoeditor.PhotoEditorFlowTest.start;
import static com.prisario.photoeditor.PhotoEditorFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppManager;
import com.prisario.camera.model.sticker.StickerItem;
import com.prisario.camera.model.video.CameraVideoItem;
import com.prisario.camera.view.HomeDownloadView;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.PosterListActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.utils.BitmapUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.beauty.CameraQuality;
import app.photo.bridge.MediaStorePhotoSource;
import photo.selfie.sweet.effect.camera.R;
import server.ContentServer;
import server.ContentServerRule;
import template.TemplateManager;

/**
 * The home screen's jobs, each from its button: the camera entries behind the licence check, the
 * hot sticker row, the editors, a template tile, gallery, settings, duet and back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public ContentServerRule server = new ContentServerRule();
    private Application app;
    /**
     * Both are static and changed by tests, so their values are captured here for tearDown to
     * restore.
     */
    private final String saveDir = DownloadPaths.saveDir;
    private final boolean highTier = CameraQuality.highTier;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Marked uninitialized so each test's home screen goes through initialization again.
        AppManager.getInstance().setInitialized(false);
        shadowOf(app).grantPermissions(WelcomeActivity.getPermission());
        // The trailing slash is needed because paths are built as saveDir plus a file name, as at
        // the list-file check in the template test.
        DownloadPaths.saveDir = folder.newFolder("template").getAbsolutePath() + "/";
    }

    @After
    public void tearDown() {
        CameraQuality.highTier = highTier;
        DownloadPaths.saveDir = saveDir;
    }

    private MainActivity home() {
        return start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    @Test
    public void cameraEntriesBannerAndStickerTilesMeetTheLicenceCheck() throws Exception {
        MainActivity home = home();
        View sticker = home.findViewById(R.id.sticker_btn1);
        // The first sticker tile gets its tag once stickers are loaded; it is one of the entries
        // clicked below.
        waitFor(() -> sticker.getTag() != null);
        int[] entries = {R.id.main_camera_btn, R.id.main_sticker_btn, R.id.main_beauty_btn, R.id.main_filter_btn,
                R.id.main_video_btn, R.id.main_makeup_btn, R.id.main_watermark_btn, R.id.main_banner_view, R.id.sticker_btn1};
        // Each entry gets a reset dialog shadow and a click, must show a dialog titled with the
        // update tip, and must start no screen; the resource name is the message, so a failure
        // names the button.
        for (int id : entries) {
            ShadowAlertDialog.reset();
            home.findViewById(id).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String name = app.getResources().getResourceEntryName(id);
            assertNotNull(name, dialog);
            assertEquals(name, app.getString(R.string.tips_update_app_title), shadowOf(dialog).getTitle().toString());
            assertNull(name, shadowOf(home).getNextStartedActivity());
        }
        // The dialog's button leads to the store page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void stickerRowShowsHotStickersAndNextReshufflesThem() throws Exception {
        MainActivity home = home();
        int[] tiles = {R.id.sticker_btn1, R.id.sticker_btn2, R.id.sticker_btn3, R.id.sticker_btn4};
        // Waiting on the last tile means all four are filled before their ids are read.
        waitFor(() -> home.findViewById(tiles[3]).getTag() != null);
        List<Long> first = stickerIds(home, tiles);
        List<Long> next = first;
        // Four of the six hot stickers in random order: a reshuffle may repeat one now and then.
        for (int i = 0; i < 10 && next.equals(first); i++) {
            home.findViewById(tiles[0]).setTag(null);
            home.findViewById(R.id.sticker_next_btn).performClick();
            waitFor(() -> home.findViewById(tiles[0]).getTag() != null);
            next = stickerIds(home, tiles);
        }
        assertNotEquals(first, next);
        for (List<Long> ids : Arrays.asList(first, next)) {
            // Each set of four must hold four different ids.
            assertEquals(4, ids.stream().distinct().count());
            for (long id : ids) {
                // the bundled list's hot group: 101..106
                assertTrue(ids.toString(), id >= 101 && id <= 106);
            }
        }
    }

    /**
     * Reads the StickerItem stored in each tile's tag, in tile order.
     */
    private static List<Long> stickerIds(Activity home, int[] tiles) {
        List<Long> ids = new ArrayList<>();
        for (int tile : tiles) {
            ids.add(((StickerItem) home.findViewById(tile).getTag()).getItemId());
        }
        return ids;
    }

    @Test
    public void editorButtonsOpenSelectAndTheSavedImageReachesTheGalleryThumbnail() throws Exception {
        // A blank 120×90 PNG is written and added to the photo source with the current time, so it
        // is a photo the select screen can list.
        File photo = new File(folder.getRoot(), "home-photo.png");
        BitmapUtil.saveBitmap(Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888), photo, Bitmap.CompressFormat.PNG, true);
        ((MediaStorePhotoSource) PhotoEditor.getDataSource()).addPhoto(new Photo(photo.getAbsolutePath(), System.currentTimeMillis()));
        MainActivity home = home();
        // Each pair is a button id and the select mode its intent must carry, 0 to 4.
        int[][] buttons = {{R.id.main_edit_btn, 0}, {R.id.main_grid_btn, 1}, {R.id.main_freestyle_btn, 2},
                {R.id.main_pic_sew_btn, 3}, {R.id.main_multi_fit_btn, 4}};
        Intent editSelect = null;
        for (int[] button : buttons) {
            home.findViewById(button[0]).performClick();
            Intent select = started(home);
            assertEquals(PhotoSelectActivity.class.getName(), select.getComponent().getClassName());
            PhotoSelectParams params = select.getParcelableExtra(PhotoEditor.EXTRA_PARAMS);
            assertEquals(button[1], params.getMode());
            // Only the first intent, from the edit button, is kept for the flow below.
            editSelect = editSelect == null ? select : editSelect;
        }

        PhotoSelectActivity select = start(PhotoSelectActivity.class, editSelect);
        RecyclerView photos = select.findViewById(R.id.select_recycler);
        int index = 0;
        // Finds the test photo's position in the data source's order, which the adapter position
        // below relies on.
        for (Photo item : PhotoEditor.getDataSource().getAllPhotos()) {
            if (item.getData().equals(photo.getAbsolutePath())) {
                break;
            }
            index++;
        }
        int position = index;
        // The adapter fills in the background, so the test waits until the row at that position
        // exists.
        waitFor(() -> photos.getAdapter().getItemCount() > position);
        // Done with no photo chosen does nothing.
        select.findViewById(R.id.select_done).performClick();
        // Done with no photo chosen starts nothing.
        assertNull(shadowOf(select).getNextStartedActivity());
        // The list is measured and laid out by hand at 1080×1920 so that a view holder exists for
        // the position.
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1080, 1920);
        photos.findViewHolderForAdapterPosition(position).itemView.performClick();
        select.findViewById(R.id.select_done).performClick();
        PhotoEditorActivity editor = start(PhotoEditorActivity.class, shadowOf(select).getNextStartedActivity());
        waitFor(() -> ((ImageView) editor.findViewById(R.id.editor_preview)).getDrawable() != null);

        ImageView thumb = home.findViewById(R.id.gallery_btn);
        Drawable before = thumb.getDrawable();
        editor.findViewById(R.id.editor_save).performClick();
        // Saving finishes the editor with RESULT_OK once its background work is done.
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The saved image is the newest: home shows it on the gallery button.
        String saved = media.MediaManager.getInstance().getLatestThumbPath();
        assertTrue(saved, saved.endsWith(".jpg") || saved.endsWith(".png"));
        // The saved image is a new file, not the source photo.
        assertNotEquals(photo.getAbsolutePath(), saved);
        // The home thumbnail is done only when Glide's request for that view names the saved path
        // and has completed.
        waitFor(() -> {
            Object request = thumb.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            return request != null && request.toString().contains("model=" + saved + ",") && ((com.bumptech.glide.request.Request) request).isComplete();
        });
        assertNotEquals(before, thumb.getDrawable());
    }

    @Test
    public void templateTileDownloadsUnzipsAndFillsAPoster() throws Exception {
        MainActivity home = home();
        int[] tiles = {R.id.template_banner1, R.id.template_banner2, R.id.template_banner3};
        // The served list (14 templates; the bundled one has 12) replaces the bundled one on the
        // tiles; "next" draws others until one whose zip the server has is on a tile.
        HomeDownloadView tile = null;
        // Up to 20 rounds: after the first, the first tile's tag is cleared and "next" is pressed
        // to draw other templates.
        for (int i = 0; i < 20 && tile == null; i++) {
            if (i > 0) {
                home.findViewById(tiles[0]).setTag(null);
                home.findViewById(R.id.template_next_btn).performClick();
            }
            // Waits until the served list has been saved, 14 templates are loaded, and the first
            // tile shows one of them.
            waitFor(() -> new File(DownloadPaths.saveDir + TemplateManager.LIST_NAME).exists()
                    && TemplateManager.getTemplateBean().getTemplates().size() == 14
                    && TemplateManager.getTemplateBean().getTemplates().contains(home.findViewById(tiles[0]).getTag()));
            for (int id : tiles) {
                HomeDownloadView view = home.findViewById(id);
                String zip = ((TemplateBean.Template) view.getTag()).getTemplate();
                // The first tile whose zip exists in the server's content folder is kept, since
                // only that one can be downloaded.
                if (tile == null && new File(ContentServer.CONTENT, "templates.example/camera/" + zip).exists()) {
                    tile = view;
                }
            }
        }
        // Final copy for use inside the lambdas.
        HomeDownloadView chosen = tile;
        TemplateBean.Template template = (TemplateBean.Template) chosen.getTag();
        // it shows the served preview
        waitFor(() -> {
            Object request = chosen.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            return request != null && request.toString().contains(template.getPreview()) && ((com.bumptech.glide.request.Request) request).isComplete();
        });
        // State 0 before the first click; the click downloads and unzips until state 3 and a frame
        // file exists in the unzip path.
        assertEquals(0, chosen.getState());
        chosen.performClick();
        waitFor(() -> chosen.getState() == 3 && new File(template.getUnzipPath(), "frame").exists());
        // Downloaded: the tile now lets the user choose the photo for the poster.
        chosen.performClick();
        Intent select = started(home);
        assertEquals(PhotoSelectActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(PhotoEditor.MODE_POSTER, ((PhotoSelectParams) select.getParcelableExtra(PhotoEditor.EXTRA_PARAMS)).getMode());
    }

    @Test
    public void templatesGallerySettingsOpenTheirScreensAndBackExits() throws Exception {
        MainActivity home = home();
        int[] buttons = {R.id.main_templates_btn, R.id.gallery_btn, R.id.main_setting_btn};
        Class<?>[] screens = {PosterListActivity.class, com.prisario.gallery.activity.MainActivity.class, SettingActivity.class};
        // Each button must start the screen at the same index.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
        }
        start(SettingActivity.class, new Intent(app, SettingActivity.class));
        // Back on the home screen finishes it.
        home.onBackPressed();
        waitFor(home::isFinishing);
    }

    @Test
    public void duetPicksAVideoAndTheCameraMeetsTheLicenceCheck() throws Exception {
        // A high-tier device shows the duet entry (a low-tier one hides it).
        CameraQuality.init(app);
        CameraQuality.highTier = true;
        MainActivity home = home();
        View duet = home.findViewById(R.id.main_duet_btn);
        assertEquals(View.VISIBLE, duet.getVisibility());
        duet.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ActivityVideoSelect.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_SELECT_VIDEO, pick.requestCode);
        // The same intent is also found on the plain started-activity queue.
        assertEquals(pick.intent, shadowOf(home).getNextStartedActivity());

        // No video chosen: nothing opens.
        ShadowAlertDialog.reset();
        // A cancelled pick shows no dialog.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        CameraVideoItem video = new CameraVideoItem();
        video.setPath("/sdcard/DCIM/clip.mp4");
        // A chosen video under "KEY_VIDEO_RESULT" leads to the update dialog and starts no camera
        // screen.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("KEY_VIDEO_RESULT", video));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.tips_update_app_title), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The screen the home screen starts (after its interstitial, which never fills). */
    private static Intent started(Activity home) throws InterruptedException {
        // Polls up to 3000 times with 10 ms sleeps, running the main looper each time, and returns
        // the first intent found.
        for (int i = 0; i < 3000; i++) {
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no screen started");
    }
}
