/*
 * Tests the sticker panel against the content server that ContentServerRule provides. setUp
 * deletes earlier downloads of two bundles and writes a patched copy of the sticker list into
 * storage; tearDown deletes that copy. The test resets the active sticker and opens the camera on
 * the sticker panel. It then tries a sticker the server lacks, downloads and applies one it has,
 * and takes it off with "none". Last, it deletes the download through the remove-stickers screen
 * reached from the "My" page.
 */
package com.prisario.camera.overlay.bottom;

import static com.prisario.camera.overlay.bottom.BeautyBottomOverlayTest.confirmDialog;
import static com.prisario.camera.overlay.bottom.BeautyBottomOverlayTest.openCamera;
import static com.prisario.camera.overlay.bottom.BeautyBottomOverlayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lb.library.IoUtil;
import com.lb.library.StorageUtil;
import com.prisario.camera.activity.ActivityRemoveSticker;
import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.sticker.StickerItem;
import com.prisario.camera.overlay.adapter.EffectGroupAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import photo.selfie.sweet.effect.camera.R;
import server.ContentServer;
import server.ContentServerRule;
import sticker.StickerItemFactory;
import sticker2.StickerDownloads;

/**
 * The sticker panel: a sticker is downloaded from the content server and applied (its master key
 * from the sticker list's local copy), one the server lacks is not; "none" takes it off; the "My" page opens
 * the remove-stickers screen, whose deletion reloads the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerBottomOverlayTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();
    private File config;

    @Before
    public void setUp() throws Exception {
        // not downloaded before (other tests' files share the download folder)
        new File(StickerDownloads.resolvePath("lsq_sticker_0_101.gsce", "sticker")).delete();
        new File(StickerDownloads.resolvePath("lsq_sticker_0_102.gsce", "sticker")).delete();
        // the sticker list's local copy (a newer list from the server replaces it) adds the
        // bundles' master key, which the served list lacks
        String xml = IoUtil.readText(RuntimeEnvironment.getApplication(), "camera/camera_sweet_version_v2.xml")
                .replace("server=", "master=\"test\" server=");
        // Kept in a field so tearDown can delete the copy after each test.
        config = new File(StorageUtil.getRootPath() + "camera/camera_sweet_version_v2.xml");
        config.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(config)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    @After
    public void tearDown() {
        config.delete();
    }

    /**
     * Pages without smooth scrolling, idles, then takes ViewPager2's first child, its inner
     * RecyclerView; if the page's holder is not bound, this throws a NullPointerException.
     */
    private static RecyclerView page(ActivityTuCamera camera, int index) {
        ViewPager2 pager = camera.findViewById(R.id.effect_view_pager);
        pager.setCurrentItem(index, false);
        waitFor(() -> true);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return pages.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.effect_item_recycler);
    }

    @Test
    public void downloadApplyNoneAndRemove() throws Exception {
        // Reset before the activity opens, so the panel starts with no applied sticker.
        BeautyManager.getInstance().resetSticker();
        ActivityTuCamera camera = openCamera(ActivityTuCamera.START_FOR_STICKER);
        assertEquals(BaseBottomOverlay.OVERLAY_STICKER, camera.getCameraBottomController().getTopOverlayType());
        ViewPager2 pager = camera.findViewById(R.id.effect_view_pager);
        // The groups are read only once the pager adapter holds more than one.
        waitFor(() -> pager.getAdapter().getItemCount() > 1);
        EffectGroupAdapter groups = (EffectGroupAdapter) pager.getAdapter();
        int hot = StickerItemFactory.indexOfGroup(groups.getItems(), "hot");
        assertEquals(hot, pager.getCurrentItem());
        StickerItem good = groups.getItem(hot).getItems().get(0);
        StickerItem missing = groups.getItem(hot).getItems().get(1);
        View none = camera.findViewById(R.id.effect_none);

        // a sticker the server does not have is not applied
        RecyclerView hotList = page(camera, hot);
        // Row 1 is the sticker the server lacks; once its download status reads 0, it must not be
        // active and "none" must still be disabled.
        hotList.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> StickerDownloads.getStickerStatus(missing) == 0);
        assertNotEquals(missing, BeautyManager.getInstance().getActiveSticker());
        assertFalse(none.isEnabled());

        // Row 0 downloads; the saved file must match the served bundle's length, and chain filter
        // 17's "group" must equal the item id, widened to double because the config holds it as a
        // Double.
        hotList.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> good.equals(BeautyManager.getInstance().getActiveSticker()));
        assertEquals(new File(ContentServer.CONTENT, "stickers.example/sticker/bundle/lsq_sticker_0_101.gsce").length(),
                new File(StickerDownloads.getLocalPath(good)).length());
        assertEquals((double) good.getItemId(), BeautyBottomOverlayTest.chainFilter(17).getConfig().get("group"));
        assertTrue(none.isEnabled());

        // "none" sets a none-type sticker as active and disables itself.
        none.performClick();
        assertTrue(BeautyManager.getInstance().getActiveSticker().isEffectTypeNone());
        assertFalse(none.isEnabled());

        // "My" holds the downloaded sticker after the remove row
        int my = 0;
        // On group 0, row 0 is the remove row and the downloaded sticker follows at row 1.
        assertEquals(good, groups.getItem(my).getItems().get(1));
        page(camera, my).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click only records the intent; the test builds the remove screen from it itself.
        Intent remove = shadowOf(camera).getNextStartedActivity();
        assertEquals(ActivityRemoveSticker.class.getName(), remove.getComponent().getClassName());
        ActivityRemoveSticker screen = Robolectric.buildActivity(ActivityRemoveSticker.class, remove).setup().get();
        screen.findViewById(R.id.select_all).performClick();
        screen.findViewById(R.id.delete_btn).performClick();
        confirmDialog();
        // Deletion must remove both the local file and the sticker from the "My" group's items,
        // which is how the panel's reload is observed.
        waitFor(() -> !new File(StickerDownloads.getLocalPath(good)).exists() && !groups.getItem(0).getItems().contains(good));
    }
}
