/*
 * Tests the watermark panel against the content server from ContentServerRule. setUp clears the
 * download cache and the saved edited location, so each run downloads afresh. The test tries a
 * watermark the server lacks, then downloads and applies one that it has. It then edits the
 * location in EditLocationActivity, checks the text in the panel and on the preview layer, and
 * takes the watermark off with "none".
 */
package com.prisario.camera.overlay.bottom;

import static com.prisario.camera.overlay.bottom.BeautyBottomOverlayTest.openCamera;
import static com.prisario.camera.overlay.bottom.BeautyBottomOverlayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lb.library.FileUtil;
import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.EditLocationActivity;
import com.prisario.camera.overlay.adapter.WatermarkPagerAdapter;
import com.prisario.camera.watermarks.WaterMarkLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.config.CameraPreferences;
import photo.selfie.sweet.effect.camera.R;
import resource.ResourceDownloadManager;
import server.ContentServerRule;

/**
 * The watermark panel: a watermark is downloaded from the content server, unpacked and shown over
 * the preview, one the server lacks applies nothing; the edited location comes back to the panel;
 * "none" takes the watermark off.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkBottomOverlayTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    @Before
    public void setUp() {
        // Clearing the cache forces a fresh download and unpack; removing EDIT_LOCATION lets the
        // saved-address checks below see only this run's value.
        FileUtil.deleteFiles(new File(ResourceDownloadManager.getCacheDir()));
        CameraPreferences.getInstance().remove("EDIT_LOCATION");
    }

    private static RecyclerView page(ActivityTuCamera camera, int index) {
        ViewPager2 pager = camera.findViewById(R.id.watermark_view_pager);
        pager.setCurrentItem(index, false);
        waitFor(() -> true);
        // Here the page view itself is the RecyclerView of watermarks, unlike the sticker pages
        // that nest one.
        return (RecyclerView) ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * TextView is tested first, and EditText falls under it; group children are joined in order
     * with no separator, and any other view adds nothing.
     */
    private static String shownText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shownText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void downloadApplyEditLocationAndNone() {
        ActivityTuCamera camera = openCamera(ActivityTuCamera.START_FOR_WATERMARK);
        assertEquals(BaseBottomOverlay.OVERLAY_WATERMARK, camera.getCameraBottomController().getTopOverlayType());
        ViewPager2 pager = camera.findViewById(R.id.watermark_view_pager);
        // The test proceeds only once exactly 5 groups are listed.
        waitFor(() -> pager.getAdapter().getItemCount() == 5);
        WatermarkPagerAdapter groups = (WatermarkPagerAdapter) pager.getAdapter();
        WaterMarkLayout layer = camera.getWaterMarkLayout();
        View none = camera.findViewById(R.id.watermark_none);
        View editLocation = camera.findViewById(R.id.edit_location);

        // the server has no "Food" watermark: nothing is applied
        page(camera, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The failed download must leave state 0, no view on the layer and "none" disabled.
        waitFor(() -> ResourceDownloadManager.getDownloadState("watermark/food_1.zip", "watermark") == 0);
        assertEquals(0, layer.getChildCount());
        assertFalse(none.isEnabled());

        // The first watermark on page 0 must be unpacked into the cache, become the selected
        // watermark and show the edit-location button.
        page(camera, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> layer.getChildCount() > 0);
        assertTrue(new File(ResourceDownloadManager.getCacheDir(), "marktravel_1/travel_1.png").exists());
        assertEquals("watermark/travel_1.zip", groups.getSelectedWatermark().getId());
        assertTrue(none.isEnabled());
        assertEquals(View.VISIBLE, editLocation.getVisibility());

        // edit location: the address saved there comes back to the panel
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location permissions and an enabled GPS provider are set up before the click so the
        // edit-location path can start its activity.
        shadowOf((LocationManager) camera.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        editLocation.performClick();
        Intent edit = shadowOf(camera).getNextStartedActivity();
        assertEquals(EditLocationActivity.class.getName(), edit.getComponent().getClassName());
        EditLocationActivity editor = Robolectric.buildActivity(EditLocationActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_location_text)).setText(" Harbour Road 1 ");
        // Saving must trim the surrounding spaces, store the result under EDIT_LOCATION and finish
        // the editor.
        editor.findViewById(R.id.edit_location_save).performClick();
        waitFor(() -> true);
        assertTrue(editor.isFinishing());
        assertEquals("Harbour Road 1", CameraPreferences.getInstance().getString("EDIT_LOCATION", null));
        // The panel shows the current_location string followed directly by the saved text, and the
        // layer's joined text must contain it too.
        assertEquals(camera.getString(R.string.current_location) + "Harbour Road 1",
                ((TextView) camera.findViewById(R.id.current_location_text_view)).getText().toString());
        assertTrue(shownText(layer).contains("Harbour Road 1"));

        // "none" must empty the layer, disable itself and clear the selected watermark.
        none.performClick();
        waitFor(() -> true);
        assertEquals(0, layer.getChildCount());
        assertFalse(none.isEnabled());
        assertEquals(null, groups.getSelectedWatermark());
    }
}
