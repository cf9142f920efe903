/*
 * Robolectric tests of tapping a sticker that has not been downloaded in the sticker panel. The
 * content server's read blocks on a latch for up to 10 s, so each test can inspect the screen
 * before any bytes arrive and then release the response. A bare BaseActivity subclass hosts a
 * RecyclerView with one StickerItemAdapter row. Setup marks the app initialized so that
 * BaseActivity opens directly, and teardown clears the process-wide sticker state. One test
 * follows a successful download through the progress dialog to the applied sticker. The other
 * checks that a row bound again mid-download still reports a failed download with an alert.
 */
package com.prisario.camera.overlay.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppManager;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.dialog.DialogStickerDownload;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.sticker.StickerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import download.Downloader;
import photo.selfie.sweet.effect.camera.R;
import server.ContentServer;
import server.ContentServerRule;
import sticker.StickerItemFactory;
import sticker2.StickerDownloads;

/**
 * Tapping a sticker that is not downloaded yet in the sticker panel: it is downloaded with the
 * progress dialog, which closes 4 s after the download, and the sticker is applied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerItemAdapterTest {
    /** The server answers once the dialog is up, as a real network would be slower than a tap. */
    private final CountDownLatch answer = new CountDownLatch(1);
    @Rule
    public ContentServerRule server = new ContentServerRule(new ContentServer() {
        @Override
        protected byte[] read(String path) throws IOException {
            try {
                // The timeout keeps a test that never counts down from hanging forever: after 10 s
                // the file is served anyway.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the server thread can still see it.
                Thread.currentThread().interrupt();
            }
            return super.read(path);
        }
    });

    /**
     * This host gives the tests a BaseActivity with a fragment manager for the dialog. It inflates
     * no layout, and showRow sets its content instead.
     */
    public static class HostActivity extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected void bindView(View rootView, Bundle savedInstanceState) {
        }
    }

    @Before
    public void setUp() throws Exception {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Without the initialized flag, BaseActivity would redirect to the welcome screen instead
        // of opening.
        AppManager.getInstance().setInitialized(true);
    }

    @After
    public void tearDown() {
        // the camera's sticker state is process-wide: leave none selected for the next tests
        BeautyManager.getInstance().setSelectedSticker(null);
        // Both the selected and the applied sticker are reset, because the tests leave a sticker
        // active.
        BeautyManager.getInstance().setSticker(null, StickerItemFactory.NONE, false);
    }

    @Test
    public void tapDownloadsWithProgressDialogThenApplies() throws Exception {
        StickerItem item = new StickerItem();
        item.setBundleName("lsq_sticker_0_301");
        item.setMaskPath("https://stickers.example/sticker/bundle/lsq_sticker_0_301.gsce");
        // The local path comes from the item itself and is deleted, so the tap finds the sticker
        // not yet downloaded.
        item.setPath(StickerDownloads.getLocalPath(item));
        new File(item.getPath()).delete();

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        RecyclerView recycler = showRow(activity, item);

        // The single row is the RecyclerView's first child, which exists because showRow idled the
        // looper after setting the items.
        recycler.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogStickerDownload dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogStickerDownload) {
                dialog = (DialogStickerDownload) fragment;
            }
        }
        // The dialog must already be visible here, since the server has not answered yet.
        assertTrue("no download dialog", dialog != null && dialog.isVisible());
        View dialogView = dialog.getView();
        answer.countDown();

        // The test waits for sticker status 3 before checking the finished dialog and the applied
        // sticker.
        waitFor(() -> StickerDownloads.getStickerStatus(item) == 3);
        assertEquals(activity.getString(R.string.effect_downloaded), ((TextView) dialogView.findViewById(R.id.download_text_view)).getText().toString());
        assertEquals(100, ((ProgressBar) dialogView.findViewById(R.id.download_progress_bar)).getProgress());
        assertEquals(item, BeautyManager.getInstance().getActiveSticker());
        // The dialog stays up after the download, and only the 4 s of looper time below closes it.
        assertTrue(dialog.isVisible());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aRowReboundDuringItsDownloadStillReportsTheFailure() throws Exception {
        StickerItem item = new StickerItem();
        item.setBundleName("lsq_sticker_0_302");
        // This URL is one the test expects to fail, so the download ends without a file.
        item.setMaskPath("https://stickers.example/sticker/bundle/lsq_sticker_0_302_missing.gsce");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        RecyclerView recycler = showRow(activity, item);
        recycler.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the panel's data changes while the download runs: the row is bound again
        ((StickerItemAdapter) recycler.getAdapter()).setItems(Collections.singletonList(item));
        shadowOf(Looper.getMainLooper()).idle();
        // The failure is released only after the rebind, so the rebound row is the one that must
        // report it.
        answer.countDown();

        // A status back at STATUS_NONE marks the end of the failed download.
        waitFor(() -> StickerDownloads.getDownloadStatus(item.getMaskPath(), "sticker") == Downloader.STATUS_NONE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The adapter is attached and set as the activity's content before its items are set. The idle
     * then lets layout create the row views.
     */
    private static RecyclerView showRow(HostActivity activity, StickerItem item) {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        StickerItemAdapter adapter = new StickerItemAdapter(LayoutInflater.from(activity));
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        adapter.setItems(Collections.singletonList(item));
        shadowOf(Looper.getMainLooper()).idle();
        return recycler;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        // The condition is polled every 10 ms for up to 30 s of real time, idling the main looper
        // each round.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs callbacks posted by the finished work before the final check, which
        // fails the test on a timeout.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
