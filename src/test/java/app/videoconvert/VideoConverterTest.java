/*
 * Tests VideoConverter.convert against clips whose tracks are faked through Robolectric's
 * ShadowMediaExtractor, and tests how ConvertListener handles progress and close events. videoFile
 * registers the tracks for a path, and convert is expected to return a pair: 1 with a filled item
 * when there is a video track, and 0 with no item when there is not. The listener tests call
 * onEvent directly and idle the main looper. They then check the progress values, the temporary
 * file being moved to the output path and the item's path being updated. When the token is already
 * cancelled, none of this happens.
 */
package app.videoconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import com.lb.library.CancelToken;
import com.lorvinia.pulse.VideoPreprocessor;
import com.prisario.camera.model.video.CameraVideoItem;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.util.ImageEntityFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app.util.ResultPair;

@RunWith(RobolectricTestRunner.class)
public class VideoConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates an empty clip.mp4 in the temporary folder and registers its tracks with the shadow
     * extractor under that path, so only the registered formats describe the clip. With withVideo,
     * an AVC 1280x720 track at 30 fps with rotation 90 is added first. The AAC track is added in
     * every case, so false gives an audio-only clip.
     */
    private String videoFile(boolean withVideo) throws Exception {
        String path = folder.newFile("clip.mp4").getAbsolutePath();
        if (withVideo) {
            MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
            // KEY_DURATION is in microseconds: 6,000,000 µs is the 6000 ms the item is expected to
            // report.
            video.setLong(MediaFormat.KEY_DURATION, 6_000_000L);
            video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            video.setInteger(MediaFormat.KEY_ROTATION, 90);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[0]);
        }
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, 6_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audio, new byte[0]);
        return path;
    }

    @Test
    public void aPlayableVideoConvertsToItsItem() throws Exception {
        String path = videoFile(true);
        ImageEntity entity = ImageEntityFactory.create(path, 3, 1280, 720, 6000);

        // The progress callback does nothing here; only the returned pair is checked.
        ResultPair<Integer, CameraVideoItem> result = new VideoConverter().convert(entity, p -> { });

        assertEquals(1, (int) result.getFirst());
        CameraVideoItem item = result.getSecond();
        assertEquals(path, item.getPath());
        assertEquals(1280, item.getWidth());
        assertEquals(720, item.getHeight());
        // Rotation 90 comes from KEY_ROTATION, duration 6000 from the 6,000,000 µs track, and
        // getHasAudio from the registered AAC track.
        assertEquals(90, item.getRotation());
        assertEquals(6000, item.getDuration());
        assertTrue(item.getHasAudio());
    }

    @Test
    public void aFileWithoutAVideoTrackFails() throws Exception {
        String path = videoFile(false);

        ResultPair<Integer, CameraVideoItem> result = new VideoConverter().convert(ImageEntityFactory.create(path, 3, 0, 0, 0), p -> { });

        // An audio-only clip yields 0 and a null item rather than an exception.
        assertEquals(0, (int) result.getFirst());
        assertNull(result.getSecond());
    }

    @Test
    public void progressReachesTheMainThreadAndCloseMovesTheOutputIntoPlace() throws Exception {
        File temp = folder.newFile("out.mp4.tmp");
        File output = new File(folder.getRoot(), "out.mp4");
        CameraVideoItem item = new CameraVideoItem();
        item.setPath("/source.mp4");
        List<Float> progress = new ArrayList<>();
        // The total of 6000 is the denominator for progress; the listener is to write to the temp
        // path and move the result to the output path.
        ConvertListener listener = new ConvertListener(new VideoConverter(), new CancelToken(), new AtomicLong(System.currentTimeMillis()),
                progress::add, 6000, temp.getPath(), output.getPath(), item);

        // 1500 of 6000 gives 0.25 and 6000 of 6000 gives 1, the two values expected at the end.
        listener.onEvent(VideoPreprocessor.Action.WRITTING, 1500);
        listener.onEvent(VideoPreprocessor.Action.WRITTING, 6000);
        // Progress is expected on the main thread, so the list is only filled once the main looper
        // runs what was posted.
        shadowOf(Looper.getMainLooper()).idle();
        // CLOSE is expected to move out.mp4.tmp to out.mp4 and set the item's path to it.
        listener.onEvent(VideoPreprocessor.Action.CLOSE, 6000);

        assertEquals(Arrays.asList(0.25f, 1f), progress);
        assertTrue(output.exists());
        assertEquals(output.getPath(), item.getPath());
    }

    @Test
    public void aCancelledConversionIgnoresLaterEvents() throws Exception {
        File temp = folder.newFile("out.mp4.tmp");
        File output = new File(folder.getRoot(), "out.mp4");
        CameraVideoItem item = new CameraVideoItem();
        item.setPath("/source.mp4");
        List<Float> progress = new ArrayList<>();
        CancelToken token = new CancelToken();
        // The token is cancelled before the listener exists, so every event it receives comes
        // after cancellation.
        token.cancel();
        ConvertListener listener = new ConvertListener(new VideoConverter(), token, new AtomicLong(System.currentTimeMillis()),
                progress::add, 6000, temp.getPath(), output.getPath(), item);

        listener.onEvent(VideoPreprocessor.Action.WRITTING, 1500);
        listener.onEvent(VideoPreprocessor.Action.CLOSE, 6000);
        // Idling after the events shows that nothing was posted for later either.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(progress.isEmpty());
        assertFalse(output.exists());
        // The item keeps its source path because CLOSE was ignored.
        assertEquals("/source.mp4", item.getPath());
    }
}
