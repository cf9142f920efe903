package com.prisario.camera.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;

import androidx.exifinterface.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import app.beauty.BeautyFilterController;
import app.beauty.LipstickColors;
import app.beauty.PipeMediator;
import app.beauty.SegmentProgress;
import com.lorvinia.pulse.Property;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;
import com.prisario.camera.model.sticker.StickerItem;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import app.config.CameraPreferences;
import app.storage.SdcardHelper;
import camera.CameraSaveData;
import camera.CameraShotHelper;
import camera.preview.PreviewLayout;
import event.DataChangedEvent;

/**
 * The camera session as the camera screen drives it: the stand-in camera feeds frames, the
 * project's pipeline turns them into photos and videos, CameraShotHelper saves them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TuCameraHelperTest {
    private Activity activity;
    private FrameLayout container;
    private final List<CameraSaveData> processed = new ArrayList<>();
    private final List<CameraSaveData> captured = new ArrayList<>();
    private final List<DataChangedEvent> dataChanged = new ArrayList<>();
    private boolean continueBurst;

    private final TuCameraHelper.CameraListener listener = new TuCameraHelper.CameraListener() {
        @Override
        public void onPhotoCaptured(CameraSaveData photo) {
            captured.add(photo);
        }

        @Override
        public void onPhotoProcessed(CameraSaveData photo) {
            processed.add(photo);
            // the burst overlay asks for the next shot after its countdown
            if (continueBurst && photo.isMultiShoot() && photo.getCurrentCount() < photo.getTotalCount()) {
                TuCameraHelper.getInstance().takePhotoWithWatermark(null);
            }
        }

        @Override
        public void onDataReady(SegmentProgress progress) {
        }

        @Override
        public void onConfigChanged(PreviewLayout previewLayout) {
        }

        @Override
        public void onStatusChanged(CameraConfigs.CameraState state, TuCamera camera) {
        }
    };

    @Subscribe
    public void onDataChanged(DataChangedEvent event) {
        dataChanged.add(event);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        EventBus.getDefault().register(this);
        for (File old : savedFiles("", "")) {
            old.delete();
        }
        TuCameraHelper.getInstance().open(container, new View(activity), listener);
        TuCameraHelper.getInstance().onResume(container);
        waitUntil(() -> PipeMediator.instance().isInitialized());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        TuCameraHelper.getInstance().onPause(container);
        TuCameraHelper.getInstance().detach(container);
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static File[] savedFiles(String prefix, String suffix) {
        File[] files = new File(SdcardHelper.getCameraPath()).listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    @Test
    public void photoIsSavedAsJpegInCameraFolderAndAnnounced() throws Exception {
        assertTrue(TuCameraHelper.getInstance().isPreviewing());
        TuCameraHelper.getInstance().takePhoto(null);
        waitUntil(() -> !processed.isEmpty());

        CameraSaveData photo = processed.get(0);
        assertNotNull(photo);
        assertTrue(photo.isPhoto());
        assertTrue(CameraShotHelper.saveBitmap(photo));

        File[] saved = savedFiles("IMG_", ".jpg");
        assertEquals(1, saved.length);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            assertEquals(2, in.read(head));
        }
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        assertEquals(Build.MODEL, new ExifInterface(saved[0].getPath()).getAttribute(ExifInterface.TAG_MODEL));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertEquals(1, dataChanged.size());
    }

    @Test
    public void burstStopsAtItsCount() {
        CameraPreferences.getInstance().putInt("continuous_shooting_count", 1); // 3 shots
        continueBurst = true;
        TuCameraHelper.getInstance().takePhotoWithWatermark(null);
        waitUntil(() -> processed.size() > 1 && processed.get(processed.size() - 1).getCurrentCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        CameraSaveData burst = processed.get(processed.size() - 1);
        assertEquals(3, burst.getTotalCount());
        assertEquals(3, burst.getCurrentCount());
        assertEquals(3, savedFiles("IMG_", ".jpg").length);
        assertEquals(3, dataChanged.size());
    }

    @Test
    public void recordingStopsAtDurationLimitAndIsSaved() {
        CameraPreferences.getInstance().setVideoDuration(1);
        VideoRecordManager recorder = TuCameraHelper.getInstance().getCaptureProcessor();
        assertTrue(recorder.startRecording(720, 1280));
        waitUntil(() -> !captured.isEmpty());

        CameraSaveData video = captured.get(0);
        assertNotNull(video);
        assertEquals(1000, recorder.getCurrentDuration());
        assertEquals(1, recorder.getFrameRate());
        assertTrue(CameraShotHelper.saveVideo(video));
        File[] saved = savedFiles("VID_", ".mp4");
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(saved[0].getPath(), video.getVideoEntity().getPath());
    }

    @Test
    public void filterBeautyMakeupAndStickerReachTheFilterChain() throws Exception {
        BeautyManager beauty = BeautyManager.getInstance();
        beauty.setBeautyStyle("Portrait_Cream_1");
        beauty.setBeautyLevel("smoothLevel", 0.6f);
        beauty.setLipstickColor(0);
        beauty.setLipstickSticker(new StickerItem(11, 5, "lipstick_5"));
        File bundle = new File(activity.getCacheDir(), "sticker_42.bundle");
        new FileOutputStream(bundle).close();
        StickerItem sticker = new StickerItem();
        sticker.setEffectType(1);
        sticker.setItemId(42);
        sticker.setPath(bundle.getPath());
        sticker.setMaster("sticker_42");
        assertTrue(beauty.setSticker(activity, sticker, false));

        BeautyFilterController controller = PipeMediator.instance().getVideoJoiner();
        ((app.beauty.GlContextHolder) field(controller, "renderHost")).getQueue().runSync(() -> {
        });
        FilterPipe pipe = (FilterPipe) field(controller, "filterPipe");

        Filter style = pipe.getFilter(19);
        assertEquals("Portrait_Cream_1", style.getConfig().get("name"));
        assertEquals(beauty.getSelectedBeauty().getProgress(), style.getProperty("parameters").getFloat("strength"), 1e-4);
        float smoothing = 0;
        for (com.prisario.camera.model.beauty.BeautyItem item : beauty.getSkinItems()) {
            if ("smoothLevel".equals(item.getFuKey())) smoothing = item.getProgress();
        }
        assertTrue(smoothing > 0);
        assertEquals(smoothing, pipe.getFilter(18).getProperty("parameters").getFloat("smoothing"), 1e-4);
        Property lip = pipe.getFilter(14).getProperty("parameters");
        assertEquals(1, lip.get("lipEnable"));
        assertEquals(5, lip.get("lipColor"));
        assertEquals(LipstickColors.MATTE.styleId, lip.get("lipStyle"));
        assertEquals(42.0, pipe.getFilter(17).getConfig().get("group"));

        // a new session re-applies the stored levels: pouch removal takes its own level
        beauty.setBeautyLevel("RemovePouch", 0.3f);
        beauty.setBeautyLevel("SharpenLevel", 0.8f);
        beauty.attachRenderEngine(PipeMediator.instance());
        ((app.beauty.GlContextHolder) field(controller, "renderHost")).getQueue().runSync(() -> {
        });
        assertEquals(0.3f, pipe.getFilter(13).getProperty("parameters").getFloat("removePouchOpacity"), 1e-4);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
