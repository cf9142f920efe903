/*
 * Robolectric tests that read the bundled sticker XML asset with StickerXmlParser, load the home
 * row's hot stickers, check the refresh expiry and app-version rules, and run a full LoaderTask
 * against a local content server. The server rule counts every request and, once remoteJson is
 * set, answers with that string or a one-group XML; otherwise it serves its own content. load()
 * points the group source and config loader at files in a cache folder, so a downloaded v.xml can
 * be checked on disk. The tests treat the "config_time" preference as the last refresh time: now
 * skips a refresh and 0 forces one. waitFor idles the main looper until a callback has arrived.
 */
package app.camera.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lb.library.AppManager;
import com.lb.library.StorageUtil;
import com.prisario.camera.model.sticker.StickerItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.CameraPreferences;
import app.loader.LoadResult;
import app.loader.LoaderTask;
import app.loader.RequestManager;
import server.ContentServer;
import server.ContentServerRule;
import sticker.StickerGroup;

/**
 * The bundled sticker config read into groups and items, the home row's hot stickers, and the
 * version / app-version / interval policy of the remote refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerConfigTest {
    private Application app;
    /**
     * Counts every read the server gets, whatever the path, so a test can prove that a later load
     * made no request at all.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /** A config version the folder lacks (with a list of its own), where a case needs one. */
    private volatile String remoteJson;
    @Rule
    public ContentServerRule server = new ContentServerRule(new ContentServer() {
        @Override
        protected byte[] read(String path) throws IOException {
            requests.incrementAndGet();
            // With no remoteJson the server answers from its own content, which is the config of
            // the bundled version.
            if (remoteJson == null) {
                return super.read(path);
            }
            // Paths ending in ".json" get the remoteJson manifest; any other path gets an XML
            // holding one "Remote" sticker group with item 7, which shows up next to the local
            // "My" group as "[My, Remote]".
            return (path.endsWith(".json") ? remoteJson
                    : "<root server=\"https://stickers.example/\"><group name=\"Remote\" type=\"sticker\"><item id=\"7\"/></group></root>")
                    .getBytes(StandardCharsets.UTF_8);
        }
    });
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
        // load() maps both local paths into this folder, so a config written by a refresh can be
        // asserted on disk.
        dir = new File(app.getCacheDir(), "remote");
        dir.mkdirs();
    }

    @Test
    public void bundledConfigIsReadIntoGroupsByCategory() throws Exception {
        List<StickerGroup> stickers;
        try (InputStream in = app.getAssets().open("camera/camera_sweet_version_v2.xml")) {
            // The category picks which groups are read: the same asset parsed with "cosmetic"
            // gives an entirely different list.
            stickers = StickerXmlParser.parse(in, "sticker");
        }
        assertEquals("[Hot, Sweet, Animal, Frame, Face warp]", names(stickers));
        assertEquals("hot", stickers.get(0).getSortOrder());
        assertEquals("none", stickers.get(1).getSortOrder());

        StickerItem first = stickers.get(0).getItems().get(0);
        assertEquals(101, first.getItemId());
        assertEquals("lsq_sticker_0_101", first.getBundleName());
        // Worked example: the image URL is the root server plus "sticker/image/" plus the bundle
        // name, the mask path uses "sticker/bundle/" plus ".gsce", and the local path sits under
        // the storage root in "tu_download/sticker/".
        assertEquals("https://stickers.example/sticker/image/lsq_sticker_0_101", first.getImageUrl());
        assertEquals("https://stickers.example/sticker/bundle/lsq_sticker_0_101.gsce", first.getMaskPath());
        assertEquals(StorageUtil.getRootPath() + "tu_download/sticker/lsq_sticker_0_101.gsce", first.getPath());
        assertEquals(-1, first.getPreviewRatio());
        assertEquals(0, stickers.get(0).getItems().get(1).getPreviewRatio());
        assertEquals(3, stickers.get(2).getItems().get(0).getPreviewRatio());
        // an item's own type carries over to the later items of its group
        for (StickerItem item : stickers.get(4).getItems()) {
            assertTrue(item.toString(), item.toString().contains("effectType=10"));
        }
        // The trailing comma makes the check match exactly 1, not a type that merely starts with 1
        // such as 10.
        assertTrue(stickers.get(1).getItems().get(0).toString().contains("effectType=1,"));

        List<StickerGroup> cosmetics;
        try (InputStream in = app.getAssets().open("camera/camera_sweet_version_v2.xml")) {
            cosmetics = StickerXmlParser.parse(in, "cosmetic");
        }
        assertEquals("[Blush, Eyebrow, Eyebrow, Eyeshadow, Eyeliner, Eyelash, Facial]", names(cosmetics));
        // The two groups both named "Eyebrow" stay separate and are told apart only by their sort
        // orders "mist" and "misty".
        assertEquals("mist", cosmetics.get(1).getSortOrder());
        assertEquals("misty", cosmetics.get(2).getSortOrder());
        // the group's imagePath wins over the root's
        assertEquals("https://stickers.example/cosmetic/image/lsq_sticker_0_2024", cosmetics.get(0).getItems().get(0).getImageUrl());
    }

    @Test
    public void homeRowGetsTheHotStickers() {
        // A refresh time of now is not expired, so this load uses the local config without asking
        // the server.
        CameraPreferences.getInstance().putLong("config_time", System.currentTimeMillis());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<LoadResult<List<StickerItem>>> results = new ArrayList<>();
        // The result arrives through the callback, so waitFor has to pump the main looper before
        // the list can be read.
        StickerLoader.loadStickers(activity, "sticker", results::add);
        waitFor(results);

        assertEquals(1, results.get(0).getStatus());
        List<StickerItem> hot = results.get(0).getData();
        // The hot group yields six items, and its first is the same item 101 that the parser
        // returned first.
        assertEquals(6, hot.size());
        assertEquals(101, hot.get(0).getItemId());
        // a category without a "hot" group has no hot stickers
        assertTrue(new StickerListSource("cosmetic").load(app).isEmpty());
    }

    @Test
    public void intervalAndAppVersionPolicy() {
        StickerConfigPolicy policy = new StickerConfigPolicy();
        StickerConfig config = new StickerConfig();
        config.setInterval(24);
        // With an interval of 24, 23 hours ago is still fresh and 25 hours ago is expired, so the
        // interval is counted in hours.
        policy.saveUpdateTime(System.currentTimeMillis() - 23 * 3600 * 1000L);
        assertFalse(policy.isExpired(config));
        policy.saveUpdateTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertTrue(policy.isExpired(config));

        // The filter accepts a minimum app version of 211 and rejects 212, so the boundary lies
        // between them for the app as it runs here.
        config.setMinAppVersion(211);
        assertTrue(new AppVersionFilter().isValid(config));
        config.setMinAppVersion(212);
        assertFalse(new AppVersionFilter().isValid(config));
    }

    @Test
    public void newerRemoteConfigReplacesTheStickersAndAsksForDownload() {
        // A refresh time of 0 is always expired, so the loader asks the server for the manifest.
        CameraPreferences.getInstance().putLong("config_time", 0L);
        // Code 101 is newer than the bundled config, and the interval of 24 makes the next load
        // within a day skip the server.
        remoteJson = "{\"code\":\"101\",\"interval\":\"24\"}";
        LoadResult<StickerResult> result = load();

        assertEquals(1, result.getStatus());
        assertTrue(result.needsDownload());
        assertEquals("[My, Remote]", names(result.getData().getGroups()));
        assertTrue(new File(dir, "v.xml").exists());
        assertTrue(System.currentTimeMillis() - CameraPreferences.getInstance().getLong("config_time", 0L) < 60000);
        // not expired any more: the next load asks the server nothing
        int asked = requests.get();
        assertFalse(load().needsDownload());
        assertEquals(asked, requests.get());
    }

    @Test
    public void remoteConfigForANewerAppOrOfTheSameVersionIsIgnored() {
        // null: the served config, of the bundled version
        for (String json : new String[]{"{\"code\":\"101\",\"minAppVersion\":\"999\"}", null}) {
            // Reset on each pass so that both cases reach the server instead of being skipped as
            // fresh.
            CameraPreferences.getInstance().putLong("config_time", 0L);
            remoteJson = json;
            LoadResult<StickerResult> result = load();

            assertFalse(json, result.needsDownload());
            assertEquals(json, "[My, Hot, Sweet, Animal, Frame, Face warp]", names(result.getData().getGroups()));
            assertFalse(json, new File(dir, "v.xml").exists());
        }
    }

    /**
     * Builds and runs one loader task on the real policy and filter; the anonymous sources
     * override only getLocalPath, so the XML and JSON they keep go to dir.
     */
    private LoadResult<StickerResult> load() {
        List<LoadResult<StickerResult>> results = new ArrayList<>();
        RequestManager.getInstance().execute(new LoaderTask.Builder<StickerResult>()
                .setSource(new StickerGroupSource("sticker") {
                    @Override
                    protected String getLocalPath() {
                        return new File(dir, "v.xml").getPath();
                    }
                })
                .setConfigLoader(new StickerConfigLoader() {
                    @Override
                    protected String getLocalPath() {
                        return new File(dir, "v.json").getPath();
                    }
                })
                .setCacheStrategy(new StickerConfigPolicy())
                .setValidityChecker(new AppVersionFilter())
                .setCallback(results::add)
                .setCacheFirst(false)
                .setTag("test")
                .build());
        waitFor(results);
        return results.get(0);
    }

    /**
     * Polls for up to 30 s. Each pass idles the main looper so that posted callbacks run, then
     * sleeps 10 ms so background threads can progress, and it fails with "nothing loaded" if no
     * result has arrived.
     */
    private static void waitFor(List<?> results) {
        long deadline = System.currentTimeMillis() + 30000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertFalse("nothing loaded", results.isEmpty());
    }

    /**
     * Joins the group names in order through List.toString, e.g. "[My, Remote]".
     */
    private static String names(List<StickerGroup> groups) {
        List<String> names = new ArrayList<>();
        for (StickerGroup group : groups) {
            names.add(group.getGroupName());
        }
        return names.toString();
    }
}
