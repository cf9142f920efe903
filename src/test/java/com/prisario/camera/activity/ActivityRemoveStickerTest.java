/*
 * The test instance subscribes to the default EventBus to collect FlagHolder events. setUp
 * initialises AppManager and marks it initialised, and tearDown unregisters after each test. Two
 * empty files stand in for stickers. ActivityRemoveSticker.open only starts an intent on a host
 * activity, so the test builds the screen from that intent, selects all, confirms and waits for
 * the reload event.
 */
package com.prisario.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppManager;
import com.prisario.camera.model.sticker.StickerItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.selfie.sweet.effect.camera.R;
import sticker.FlagHolder;

/**
 * "My" stickers: the selected ones are deleted from storage after the confirmation, and the
 * sticker panel is told to reload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityRemoveStickerTest {
    /**
     * FlagHolder events received from the bus, in order of arrival.
     */
    private final List<FlagHolder> reloads = new ArrayList<>();

    @Before
    public void setUp() {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        // AppManager is marked initialised as well as initialised with the application.
        AppManager.getInstance().setInitialized(true);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops events from later tests reaching this instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onReload(FlagHolder flagHolder) {
        reloads.add(flagHolder);
    }

    @Test
    public void selectedStickersAreDeletedAfterConfirmation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<StickerItem> stickers = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            File file = new File(app.getCacheDir(), "lsq_sticker_0_" + i + ".gsce");
            assertTrue(file.createNewFile());
            StickerItem item = new StickerItem();
            item.setBundleName(file.getName());
            item.setPath(file.getPath());
            stickers.add(item);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // open starts an intent on the host; that intent is then built into the screen so it
        // receives the two items.
        ActivityRemoveSticker.open(host, stickers);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityRemoveSticker activity = Robolectric.buildActivity(ActivityRemoveSticker.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.sticker_recycler_view);
        TextView delete = activity.findViewById(R.id.delete_btn);

        activity.findViewById(R.id.select_all).performClick();
        // Selecting all sets the label to the delete string with the count, here (2).
        assertEquals(activity.getString(R.string.delete) + "(2)", delete.getText().toString());
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The deletion finishes asynchronously, so the main looper is idled every 10 ms until a
        // reload arrives or 30 s pass.
        long deadline = System.currentTimeMillis() + 30000;
        while (reloads.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one reload event arrives, and its flag is true.
        assertEquals(1, reloads.size());
        assertTrue(reloads.get(0).getFlag());
        for (StickerItem item : stickers) {
            assertFalse(new File(item.getPath()).exists());
        }
        // The list ends empty and the label drops its count.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.delete), delete.getText().toString());
    }
}
