/*
 * Checks the filter and makeup panel through the helpers of the beauty panel test. The test picks
 * a filter and drags its strength, drops it by tapping again, then switches groups and opens the
 * lipstick list. There it picks a lipstick, drags its opacity, steps the colour style, chooses the
 * "none" row and presses back. Each chain value is read through chainFilter, so it reflects
 * changes already sent to the render queue.
 */
package com.prisario.camera.overlay.bottom;

import static com.prisario.camera.overlay.bottom.BeautyBottomOverlayTest.chainFilter;
import static com.prisario.camera.overlay.bottom.BeautyBottomOverlayTest.drag;
import static com.prisario.camera.overlay.bottom.BeautyBottomOverlayTest.openCamera;
import static com.prisario.camera.overlay.bottom.BeautyBottomOverlayTest.tapItem;
import static com.prisario.camera.overlay.bottom.BeautyBottomOverlayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinia.pulse.Property;
import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.beauty.BeautyItem;
import com.prisario.camera.model.sticker.StickerItem;
import com.prisario.camera.overlay.adapter.BeautyAdapter;
import com.prisario.camera.overlay.adapter.CosmeticItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.beauty.LipstickColors;
import photo.selfie.sweet.effect.camera.R;

/**
 * The filter / makeup panel: a filter and its intensity reach the filter chain; a lipstick is
 * chosen, its intensity dragged and its colour style switched.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterBottomOverlayTest {

    /**
     * Unlike tapItem, this waits until the row's view holder exists before clicking, then idles so
     * the click's posted work runs.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> true);
    }

    @Test
    public void filterWithIntensityThenLipstickWithIntensityAndColour() throws Exception {
        ActivityTuCamera camera = openCamera(ActivityTuCamera.START_FOR_FILTER);
        assertEquals(BaseBottomOverlay.OVERLAY_FILTER, camera.getCameraBottomController().getTopOverlayType());
        RecyclerView list = camera.findViewById(R.id.beauty_recycler);
        View seekBarLayout = camera.findViewById(R.id.fu_seek_bar_layout);

        // Picks the third filter in the list; its key must then be the selected beauty and the
        // "name" in chain filter 19's config.
        BeautyItem filter = ((BeautyAdapter) list.getAdapter()).getItems().get(2);
        tapItem(list, filter.getFuKey());
        assertEquals(filter, BeautyManager.getInstance().getSelectedBeauty());
        assertEquals(filter.getFuKey(), chainFilter(19).getConfig().get("name"));
        assertEquals(View.VISIBLE, seekBarLayout.getVisibility());
        // Progress 40 must arrive as strength 0.4 on filter 19.
        drag(camera, 40);
        assertEquals(0.4f, chainFilter(19).getProperty("parameters").getFloat("strength"), 1e-4);
        // the chosen filter tapped again is dropped
        tapItem(list, filter.getFuKey());
        assertEquals("", BeautyManager.getInstance().getSelectedBeauty().getFuKey());
        assertEquals(View.INVISIBLE, seekBarLayout.getVisibility());

        ((ViewGroup) camera.findViewById(R.id.beauty_select_group)).getChildAt(1).performClick();
        // Clicking child 1 of beauty_select_group switches group; tapping the lipstick item must
        // then show makeup_item_layout.
        waitFor(() -> true);
        tapItem(list, "Lipstick");
        assertEquals(View.VISIBLE, camera.findViewById(R.id.makeup_item_layout).getVisibility());
        RecyclerView lipsticks = camera.findViewById(R.id.makeup_item_recycler);
        // Row 2 is picked; the adapter's selected lipstick must be the one BeautyManager holds
        // under "Lipstick", with lipEnable 1 and its item id, cast to int, as lipColor in chain
        // filter 14.
        clickRow(lipsticks, 2);
        StickerItem lipstick = ((CosmeticItemAdapter) lipsticks.getAdapter()).getSelectedItem();
        assertEquals(lipstick, BeautyManager.getInstance().getStickerByKey("Lipstick"));
        Property lip = chainFilter(14).getProperty("parameters");
        assertEquals(1, lip.get("lipEnable"));
        assertEquals((int) lipstick.getItemId(), lip.get("lipColor"));
        assertEquals(View.VISIBLE, seekBarLayout.getVisibility());
        // 60 arrives as lipOpacity 0.6.
        drag(camera, 60);
        assertEquals(0.6f, chainFilter(14).getProperty("parameters").getFloat("lipOpacity"), 1e-4);

        // the style button steps the lipstick colour style: 2 -> 0 (matte)
        BeautyManager.getInstance().setLipstickColor(2);
        // No waitFor follows this click, so the style step and the chain's lipStyle must already
        // hold when the next lines read them.
        camera.findViewById(R.id.makeup_state).performClick();
        assertEquals(0, BeautyManager.getInstance().getLipstickColor());
        assertEquals(LipstickColors.MATTE.styleId, chainFilter(14).getProperty("parameters").get("lipStyle"));

        // the "none" row takes the lipstick off; back returns to the groups
        clickRow(lipsticks, 0);
        // Choosing row 0 must clear the stored lipstick and set lipEnable to 0.
        assertNull(BeautyManager.getInstance().getStickerByKey("Lipstick"));
        assertEquals(0, chainFilter(14).getProperty("parameters").get("lipEnable"));
        // Back hides the lipstick list with GONE, not INVISIBLE, and the filter overlay stays on
        // top.
        camera.onBackPressed();
        assertEquals(View.GONE, camera.findViewById(R.id.makeup_item_layout).getVisibility());
        assertEquals(BaseBottomOverlay.OVERLAY_FILTER, camera.getCameraBottomController().getTopOverlayType());
    }
}
