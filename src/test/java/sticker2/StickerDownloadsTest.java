/*
 * Runs sticker downloads against the local content server that ContentServerRule starts. Each test
 * builds a StickerItem from a bundle URL, starts its download with a RecordingListener, and uses
 * waitForEnd to idle the main looper until an "end" callback arrives. The test then checks the
 * callback sequence, the local file, the status that getStickerStatus reports, the DownloadTask
 * events collected from EventBus, and the sticker that BeautyManager has applied. The cancel test
 * checks that a listener added with addListener still receives the end after the per-call listener
 * has been cancelled.
 */
package sticker2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lb.library.AppManager;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.sticker.StickerItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import download.DownloadListener;
import server.ContentServer;
import server.ContentServerRule;
import sticker.StickerItemFactory;

/**
 * A sticker tapped in the panel is downloaded from the content server through the one download
 * engine, reported done and applied; a failed download is reported as such.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerDownloadsTest {
    /**
     * The expected bundle bytes are read from ContentServer.CONTENT under this same host and path.
     */
    private static final String BASE = "https://stickers.example/sticker/bundle/";

    @Rule
    public ContentServerRule server = new ContentServerRule();
    /**
     * Collected by onDownloaded while this instance is registered on EventBus.
     */
    private final List<DownloadTask> downloadedEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // the camera's sticker state is process-wide: leave none selected for the next tests
        BeautyManager.getInstance().setSelectedSticker(null);
        BeautyManager.getInstance().setSticker(null, StickerItemFactory.NONE, false);
    }

    @Subscribe
    public void onDownloaded(DownloadTask task) {
        downloadedEvents.add(task);
    }

    @Test
    public void stickerIsDownloadedReportedDoneAndApplied() throws Exception {
        // Bundle 101 is on the server, and its bytes are read straight from the server's folder to
        // compare later.
        StickerItem item = sticker(BASE + "lsq_sticker_0_101.gsce");
        byte[] bundle = Files.readAllBytes(new File(ContentServer.CONTENT, "stickers.example/sticker/bundle/lsq_sticker_0_101.gsce").toPath());
        File file = new File(StickerDownloads.getLocalPath(item));
        // Deleted first so that the status starts at 0.
        file.delete();
        assertEquals(0, StickerDownloads.getStickerStatus(item));

        RecordingListener listener = new RecordingListener();
        BeautyManager.getInstance().setSelectedSticker(item);
        StickerDownloads.startDownload(item.getMaskPath(), "sticker", listener);
        // The status changes as soon as startDownload returns, before any waiting.
        assertNotEquals(0, StickerDownloads.getStickerStatus(item));
        waitForEnd(listener);

        assertEquals("start", listener.events.get(0));
        // At least one progress callback reports the full length as both downloaded and total.
        assertTrue(listener.events.contains("progress " + bundle.length + "/" + bundle.length));
        assertEquals("end 0", listener.events.get(listener.events.size() - 1));
        assertArrayEquals(bundle, Files.readAllBytes(file.toPath()));
        // Status 3 once the file is complete; 0 before and after a failure.
        assertEquals(3, StickerDownloads.getStickerStatus(item));
        assertEquals(1, downloadedEvents.size());
        assertTrue(StickerDownloads.matchesItem(downloadedEvents.get(0).getPath(), item));
        // The sticker was selected before the download, so completion makes it the active one.
        assertEquals(item, BeautyManager.getInstance().getActiveSticker());
    }

    @Test
    public void failedDownloadIsReportedAndLeavesNoFile() {
        // Bundle 999 does not exist on the server.
        StickerItem item = sticker(BASE + "lsq_sticker_0_999.gsce");
        RecordingListener listener = new RecordingListener();
        BeautyManager.getInstance().setSelectedSticker(item);
        StickerDownloads.startDownload(item.getMaskPath(), "sticker", listener);
        waitForEnd(listener);

        // A failed download ends with result 2.
        assertEquals("end 2", listener.events.get(listener.events.size() - 1));
        assertFalse(new File(StickerDownloads.getLocalPath(item)).exists());
        assertEquals(0, StickerDownloads.getStickerStatus(item));
        assertTrue(downloadedEvents.isEmpty());
        assertNotEquals(item, BeautyManager.getInstance().getActiveSticker());
    }

    @Test
    public void cancelDetachesTheListenerButTheDownloadGoesOn() {
        StickerItem item = sticker(BASE + "lsq_sticker_0_101.gsce");
        new File(StickerDownloads.getLocalPath(item)).delete();
        RecordingListener detached = new RecordingListener();
        RecordingListener global = new RecordingListener();
        // Registered before the download, so it hears every download, including one whose own
        // listener was cancelled.
        StickerDownloads.addListener(global);
        try {
            StickerDownloads.startDownload(item.getMaskPath(), "sticker", detached);
            // what every rebind of the row does (StickerItemAdapter.bind)
            StickerDownloads.cancelDownload(item.getMaskPath(), "sticker", detached);
            // Waits on the global listener because the cancelled one is expected to hear nothing.
            waitForEnd(global);
        } finally {
            // Removed in finally so the global listener does not stay attached for later tests.
            StickerDownloads.removeListener(global);
        }
        assertEquals("end 0", global.events.get(global.events.size() - 1));
        // The cancel comes right after start, and the detached listener must not have received
        // even "start".
        assertTrue(detached.events.isEmpty());
        assertEquals(3, StickerDownloads.getStickerStatus(item));
    }

    /**
     * The bundle name is the text after the last '/' of the URL, for example
     * "lsq_sticker_0_101.gsce"; name and mask path are set before the local path is derived from
     * the item.
     */
    private static StickerItem sticker(String maskPath) {
        StickerItem item = new StickerItem();
        item.setBundleName(maskPath.substring(maskPath.lastIndexOf('/') + 1));
        item.setMaskPath(maskPath);
        item.setPath(StickerDownloads.getLocalPath(item));
        return item;
    }

    /**
     * Idles the main looper every 10 ms for up to 30 seconds, so callbacks posted there run; an
     * interrupt becomes an AssertionError because the method declares no checked exception.
     */
    private static void waitForEnd(RecordingListener listener) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!listener.ended() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("download did not end", listener.ended());
    }

    /**
     * Records each callback as a short string, so tests can check both the order and the values.
     */
    private static class RecordingListener implements DownloadListener {
        final List<String> events = new ArrayList<>();

        boolean ended() {
            // Done once the latest entry starts with "end"; an empty list means not done.
            return !events.isEmpty() && events.get(events.size() - 1).startsWith("end");
        }

        @Override
        public void onDownloadStart(String key) {
            events.add("start");
        }

        @Override
        public void onDownloadProgress(String key, long downloaded, long total) {
            events.add("progress " + downloaded + "/" + total);
        }

        @Override
        public void onDownloadEnd(String key, int result) {
            events.add("end " + result);
        }
    }
}
