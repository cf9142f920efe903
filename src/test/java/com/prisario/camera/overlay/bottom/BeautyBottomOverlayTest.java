/*
 * Drives the camera screen under Robolectric to check the beauty panel end to end, and holds the
 * helpers the other panel tests import statically. openCamera grants permissions, builds the
 * activity and returns once the pipe mediator is initialised. waitFor polls a condition while
 * advancing the main looper, then idles further so posted work settles. chainFilter empties the
 * render queue before reading a filter, so assertions see what the UI sent. tapItem, drag and
 * confirmDialog stand in for a user's tap, seek-bar drag and dialog confirmation.
 */
package com.prisario.camera.overlay.bottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.WelcomeActivity;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.beauty.BeautyItem;
import com.prisario.camera.overlay.adapter.BeautyAdapter;
import com.prisario.camera.overlay.view.seek.BeautySeekBar;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.beauty.BeautyFilterController;
import app.beauty.GlContextHolder;
import app.beauty.PipeMediator;
import photo.selfie.sweet.effect.camera.R;

/**
 * The beauty panel: its tabs, an item's level dragged on the seek bar down to the filter chain,
 * the compare button and the recover dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyBottomOverlayTest {

    /** Starts the camera screen behind its licence check, on the given panel, with the camera running. */
    public static ActivityTuCamera openCamera(int startFor) {
        // Permissions are granted before the activity is built, so the checks run during setup
        // find them already granted.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WelcomeActivity.getPermission());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, ActivityTuCamera.class).putExtra(ActivityTuCamera.KEY_START_FOR, startFor);
        // setup() takes the activity through create, start and resume; visible() attaches its
        // window so views get laid out and can take clicks.
        ActivityTuCamera camera = Robolectric.buildActivity(ActivityTuCamera.class, intent).setup().visible().get();
        // Callers may read the filter chain right after this returns; if the mediator never
        // initialises, waitFor fails the test after 30 seconds.
        waitFor(() -> PipeMediator.instance().isInitialized());
        return camera;
    }

    /**
     * Each round advances the main looper's clock by 50 ms and sleeps 10 ms of real time so
     * background threads can progress; if the condition is still false after 30 s of wall time,
     * the test fails. waitFor(() -> true) returns at once yet still runs the final idle, which is
     * how these tests let posted UI work run.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // These 400 ms of looper time run delayed callbacks posted after the condition turned
        // true, which the condition itself does not cover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A filter of the running chain, once the render queue has taken every change sent so far. */
    public static Filter chainFilter(int id) throws Exception {
        // The controller's private fields are reached by reflection, so renaming renderHost or
        // filterPipe breaks these tests at run time with NoSuchFieldException.
        BeautyFilterController controller = PipeMediator.instance().getVideoJoiner();
        ((GlContextHolder) field(controller, "renderHost")).getQueue().runSync(() -> {
        });
        // The filter is read only after the empty task passed to runSync has returned.
        return ((FilterPipe) field(controller, "filterPipe")).getFilter(id);
    }

    /**
     * getDeclaredField looks only at the runtime class, so a field declared in a superclass is not
     * found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Taps the list row showing the item with the given key. */
    public static BeautyItem tapItem(RecyclerView list, String key) {
        // Searches the adapter's backing list by getFuKey rather than the visible rows; the first
        // matching item is the one tapped.
        List<BeautyItem> items = ((BeautyAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (key.equals(items.get(i).getFuKey())) {
                // Scrolling and idling first lets the RecyclerView bind a holder for row i;
                // findViewHolderForAdapterPosition returns null for rows that are not laid out.
                list.scrollToPosition(i);
                waitFor(() -> true);
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                waitFor(() -> true);
                return items.get(i);
            }
        }
        // A key missing from the current tab's items fails the test here.
        throw new AssertionError("no item " + key);
    }

    /** Drags the panel's seek bar to the given position as a user would. */
    public static void drag(ActivityTuCamera camera, int progress) {
        // Stands in for a user's drag of the panel's seek bar to the given progress.
        BeautySeekBar seekBar = camera.findViewById(R.id.fu_seek_bar);
        seekBar.setProgress(progress);
        // setProgress alone does not report fromUser = true, so the listener is called directly
        // with true and the overlay handles it as a user drag; the tests expect progress 30 to
        // arrive as 0.3.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, progress, true);
    }

    /**
     * Presses the positive button of the most recent dialog; the cast fails if that dialog is not
     * an AlertDialog.
     */
    public static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void levelReachesTheChainAndCompareAndRecoverUndoIt() throws Exception {
        ActivityTuCamera camera = openCamera(ActivityTuCamera.START_FOR_BEAUTY);
        assertEquals(BaseBottomOverlay.OVERLAY_BEAUTY, camera.getCameraBottomController().getTopOverlayType());
        RecyclerView list = camera.findViewById(R.id.beauty_recycler);
        View seekBarLayout = camera.findViewById(R.id.fu_seek_bar_layout);
        View recover = camera.findViewById(R.id.beauty_recover);
        // BeautyManager is one shared instance, so category 0 is applied explicitly before the
        // panel's state is checked.
        BeautyManager.getInstance().applyBeautyCategory(0);
        waitFor(() -> true);
        // no item chosen yet: no seek bar
        assertEquals(View.INVISIBLE, seekBarLayout.getVisibility());

        BeautyItem smoothing = tapItem(list, "smoothLevel");
        assertEquals(View.VISIBLE, seekBarLayout.getVisibility());
        assertFalse(recover.isEnabled());
        // Dragging to 30 must set both the item's progress and the smoothing parameter of chain
        // filter 18 to 0.3, and enable recover, which stays disabled until a level changes.
        drag(camera, 30);
        assertEquals(0.3f, smoothing.getProgress(), 1e-4);
        assertEquals(0.3f, chainFilter(18).getProperty("parameters").getFloat("smoothing"), 1e-4);
        assertTrue(recover.isEnabled());

        // compare: beauty is off while the button is held
        View compare = camera.findViewById(R.id.fu_compare);
        // Both events use the same time base and point, so only the action differs: down disables
        // filter 18, up enables it again.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(chainFilter(18).isEnable());
        compare.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(chainFilter(18).isEnable());

        // Recover acts only after its dialog is confirmed; then the item is back at its preset
        // value, the chain reads 0.8 and recover is disabled again.
        recover.performClick();
        confirmDialog();
        assertEquals(smoothing.getPresetValue(), smoothing.getValue(), 1e-4);
        assertEquals(0.8f, chainFilter(18).getProperty("parameters").getFloat("smoothing"), 1e-4);
        assertFalse(recover.isEnabled());

        // tapping the chosen item again drops the choice and the seek bar
        tapItem(list, "smoothLevel");
        assertNull(((BeautyAdapter) list.getAdapter()).getSelectedItem());
        assertEquals(View.INVISIBLE, seekBarLayout.getVisibility());
    }

    @Test
    public void tabsShowReshapeAndLightMakeupItems() throws Exception {
        ActivityTuCamera camera = openCamera(ActivityTuCamera.START_FOR_BEAUTY);
        RecyclerView list = camera.findViewById(R.id.beauty_recycler);

        // The reshape tab must fill the list with exactly getBodyItems, compared by list equality.
        camera.findViewById(R.id.reshape_tab).performClick();
        waitFor(() -> true);
        assertEquals(BeautyManager.getInstance().getBodyItems(), ((BeautyAdapter) list.getAdapter()).getItems());
        BeautyItem cheek = tapItem(list, "CheekThin");
        // 70 arrives as 0.7 both on the item and as cheekThin in chain filter 16.
        drag(camera, 70);
        assertEquals(0.7f, cheek.getProgress(), 1e-4);
        assertEquals(0.7f, chainFilter(16).getProperty("parameters").getFloat("cheekThin"), 1e-4);

        // On the light makeup tab nothing is chosen yet, so the seek bar layout is hidden.
        camera.findViewById(R.id.light_makeup_tab).performClick();
        waitFor(() -> true);
        assertEquals(BeautyManager.getInstance().getFaceItems(), ((BeautyAdapter) list.getAdapter()).getItems());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.fu_seek_bar_layout).getVisibility());
        // back on the reshape tab the chosen item is kept
        camera.findViewById(R.id.reshape_tab).performClick();
        waitFor(() -> true);
        // The selected item must equal the same cheek item returned by tapItem earlier.
        assertEquals(cheek, ((BeautyAdapter) list.getAdapter()).getSelectedItem());
    }
}
