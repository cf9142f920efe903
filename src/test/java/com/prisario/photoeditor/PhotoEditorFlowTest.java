/*
 * Drives the photo editor from start to finish under Robolectric, with native graphics so that
 * real pixels can be decoded and checked. setUp writes three solid-colour PNGs into a temporary
 * folder and adds them to the MediaStorePhotoSource handed to PhotoEditor.init. Each test calls
 * run, which opens the select screen from a bare activity, taps photos by their pixel size,
 * presses done, optionally taps a ratio, presses save, and collects the files that are new in
 * DCIM/Pictures. The tests then decode those files and check their bounds with assertSize and
 * sampled colours with assertColor. DataChangedEvents are gathered through EventBus between setUp
 * and tearDown, so that run can expect one event per saved file.
 */
package com.prisario.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppManager;
import com.prisario.camera.utils.PhotoSelectImp;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.BitmapUtil;
import com.prisario.photoeditor.utils.PhotoEditorPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.photo.bridge.MediaStorePhotoSource;
import event.DataChangedEvent;
import media.MediaManager;
import photo.selfie.sweet.effect.camera.R;

/**
 * Each editor kind as the home screen starts it: photos made here go through the select screen
 * and the editor screen to one saved image of the expected size (one per photo for multi-fit),
 * which is added to the media data with a DataChangedEvent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorFlowTest {
    /**
     * Gives each test a fresh folder for the source photos, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by onEvent and never cleared, so run compares the count before and after save rather
     * than the total size.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Save folder that run lists before and after save; every file whose name is new there counts
     * as this save's output.
     */
    private File saveDir;
    /**
     * Absolute paths in creation order; entry i has size sizes[i] and colour COLORS[i], which
     * pathOfSize relies on to find a photo by its bounds.
     */
    private final List<String> photos = new ArrayList<>();
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * Receives events only while this instance is registered, from setUp until tearDown.
     */
    @Subscribe
    public void onEvent(DataChangedEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
        // The same source object is kept after init, so the loop below can still add photos to it.
        MediaStorePhotoSource source = new MediaStorePhotoSource();
        PhotoEditor.init(app, () -> { }, source);
        // Photos 400x300 red, 200x100 green and 300x300 blue, older first, known to the media data.
        int[][] sizes = {{400, 300}, {200, 100}, {300, 300}};
        for (int i = 0; i < sizes.length; i++) {
            File file = new File(folder.getRoot(), "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(sizes[i][0], sizes[i][1], Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            // PNG is lossless, so the solid colours survive the file exactly and the colour checks
            // only have to allow for what the editor itself changes.
            BitmapUtil.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, true);
            source.addPhoto(new Photo(file.getAbsolutePath(), i));
            photos.add(file.getAbsolutePath());
        }
        // Uses the external storage folder that Robolectric provides; run reads saved files from
        // here.
        saveDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Pictures");
        // Registered after the photos exist, so events raised while setting up the photos are not
        // counted.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops later tests' events from reaching this finished instance.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void editorFitsThePhotoToTheChosenRatio() throws Exception {
        // 3:4 of the 400x300 photo: as wide as the photo.
        List<File> saved = run(0, 1, 2, 400, 300);
        // Mode 0 with one photo and ratio item 2: the width stays 400 and the height is 400 × 4 /
        // 3 = 533.33, expected as 533.
        assertSize(saved.get(0), 400, 533);
        // the photo in the middle, white above it
        assertColor(saved.get(0), 0.5f, 0.5f, Color.RED);
        // Row 0.1 × 533 = 53 lies above the photo, which spans about rows 116 to 416 when its 300
        // rows are centred in 533.
        assertColor(saved.get(0), 0.5f, 0.1f, Color.WHITE);
    }

    @Test
    public void editorSavesTheSettingsFormatAndExportSize() throws Exception {
        // WEBP at low export size: half of the 400x533 composed
        PhotoEditorPreferences.getInstance().setPictureFormat(2);
        // Format 2 gives WEBP and export size 0 halves the composed size.
        PhotoEditorPreferences.getInstance().setExportSize(0);
        // finally puts format 0 and size 1 back even when an assertion throws, so that a later
        // test does not start with WEBP at half size.
        try {
            File saved = run(0, 1, 2, 400, 300).get(0);
            assertTrue(saved.getName().endsWith(".webp"));
            // Expects 533 / 2 = 266.5 to come out as 267, and 400 / 2 as 200.
            assertSize(saved, 200, 267);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(saved.getAbsolutePath(), options);
            // outMimeType comes from the decoded header, so this checks the real encoding and not
            // only the file's extension.
            assertEquals("image/webp", options.outMimeType);
        } finally {
            PhotoEditorPreferences.getInstance().setPictureFormat(0);
            PhotoEditorPreferences.getInstance().setExportSize(1);
        }
    }

    @Test
    public void gridPutsThreePhotosInTwoByTwoCells() throws Exception {
        // Mode 1 with three photos, chosen in the order red, green, blue; -1 skips the ratio tap.
        List<File> saved = run(1, 3, -1, 400, 300, 200, 100, 300, 300);
        assertSize(saved.get(0), 1080, 1080);
        // in the order chosen, the fourth cell empty
        assertColor(saved.get(0), 0.25f, 0.25f, Color.RED);
        assertColor(saved.get(0), 0.75f, 0.25f, Color.GREEN);
        assertColor(saved.get(0), 0.25f, 0.75f, Color.BLUE);
        assertColor(saved.get(0), 0.75f, 0.75f, Color.WHITE);
    }

    @Test
    public void freestyleDrawsThePhotosOnOneCanvas() throws Exception {
        // Mode 2 with red chosen first and green second.
        List<File> saved = run(2, 2, -1, 400, 300, 200, 100);
        assertSize(saved.get(0), 1080, 1080);
        // the first at the top left, the last at the bottom right
        assertColor(saved.get(0), 0.25f, 0.25f, Color.RED);
        assertColor(saved.get(0), 0.75f, 0.75f, Color.GREEN);
        // The top-right quarter has no photo, so the canvas shows white there.
        assertColor(saved.get(0), 0.75f, 0.25f, Color.WHITE);
    }

    @Test
    public void picSewJoinsThePhotosTopToBottom() throws Exception {
        // 400x300 then 200x100 scaled to 400 wide (400x200).
        List<File> saved = run(3, 2, -1, 400, 300, 200, 100);
        // Height 300 + 200 = 500 at the first photo's width of 400.
        assertSize(saved.get(0), 400, 500);
        // Row 0.3 × 500 = 150 falls inside red's rows 0 to 300, and row 0.8 × 500 = 400 inside
        // green's rows 300 to 500.
        assertColor(saved.get(0), 0.5f, 0.3f, Color.RED);
        assertColor(saved.get(0), 0.5f, 0.8f, Color.GREEN);
    }

    @Test
    public void multiFitSavesEachPhotoInASquare() throws Exception {
        List<File> saved = run(4, 2, -1, 400, 300, 200, 100);
        // One file per chosen photo.
        assertEquals(2, saved.size());
        // The side of each square is the photo's longer edge: 400 for the 400x300 photo and 200
        // for the 200x100 one.
        assertSize(saved.get(0), 400, 400);
        assertSize(saved.get(1), 200, 200);
        // each photo in the middle of its own square, white above it
        assertColor(saved.get(0), 0.5f, 0.5f, Color.RED);
        assertColor(saved.get(1), 0.5f, 0.5f, Color.GREEN);
        // Row 0.05 × 200 = 10 lies above the green photo, whose 100 rows are centred at rows 50 to
        // 150.
        assertColor(saved.get(1), 0.5f, 0.05f, Color.WHITE);
    }

    /**
     * Opens select with the mode as the home screen does, chooses count photos of the given
     * sizes, picks ratio item ratioIndex (editor only), saves and returns the new files.
     */
    private List<File> run(int mode, int count, int ratioIndex, int... expectedInputSizes) throws Exception {
        // A bare activity is set up to be resumed, so its shadow records the intent that
        // startSelect launches.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoEditor.startSelect(home, 1, new PhotoSelectParams().setMode(mode).setListener(new PhotoSelectImp()).setSource(9));
        // Robolectric does not start the launched screen, so its intent is taken from the shadow
        // and started by hand with start.
        Intent selectIntent = shadowOf(home).getNextStartedActivity();
        PhotoSelectActivity select = start(PhotoSelectActivity.class, selectIntent);
        RecyclerView recycler = select.findViewById(R.id.select_recycler);
        List<String> listed = new ArrayList<>();
        // Positions are taken from the data source's order of getAllPhotos, and clicks below use
        // them as adapter positions, so they rely on the adapter listing photos in this same
        // order.
        for (Photo photo : PhotoEditor.getDataSource().getAllPhotos()) {
            listed.add(photo.getData());
        }
        // containsAll, because the source may also list photos besides the three made here.
        assertTrue(listed.containsAll(photos));
        // The adapter fills after the photos load; waitFor keeps idling the main looper until the
        // count matches.
        waitFor(() -> recycler.getAdapter().getItemCount() == listed.size());
        for (int i = 0; i < count; i++) {
            // The sizes come in pairs: pair i gives the width and height of the i-th photo to tap.
            // For example, 400,300,200,100 taps red and then green, and this order is the order of
            // choosing.
            clickItem(recycler, listed.indexOf(pathOfSize(expectedInputSizes[2 * i], expectedInputSizes[2 * i + 1])));
        }
        select.findViewById(R.id.select_done).performClick();
        // assertNotNull fails the test when done does not start the editor.
        Intent editorIntent = shadowOf(select).getNextStartedActivity();
        assertNotNull(editorIntent);
        PhotoEditorActivity editor = start(PhotoEditorActivity.class, editorIntent);
        android.widget.ImageView preview = editor.findViewById(R.id.editor_preview);
        // A drawable on the preview shows that the editor has loaded before ratio or save is
        // pressed.
        waitFor(() -> preview.getDrawable() != null);
        // Callers that pass a negative index skip this step; only the editor mode passes 0 or
        // more.
        if (ratioIndex >= 0) {
            android.view.ViewGroup ratios = editor.findViewById(R.id.editor_ratio_layout);
            ratios.getChildAt(ratioIndex).performClick();
        }
        int before = events.size();
        // Names already present in the folder, so files from earlier runs are not taken as this
        // save's output; a folder that does not exist yet counts as empty.
        List<String> old = saveDir.exists() ? java.util.Arrays.asList(saveDir.list()) : new ArrayList<>();
        editor.findViewById(R.id.editor_save).performClick();
        // Saving ends by finishing the editor; waitFor gives it up to about 30 seconds.
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File[] files = saveDir.listFiles();
        assertNotNull(files);
        List<File> saved = new ArrayList<>();
        for (File file : files) {
            if (!old.contains(file.getName())) {
                saved.add(file);
            }
        }
        // Sorting by name gives a fixed order; multiFit expects it to match the order the photos
        // were chosen in.
        saved.sort((a, b) -> a.getName().compareTo(b.getName()));
        // Exactly one DataChangedEvent for each new file.
        assertEquals(saved.size(), events.size() - before);
        List<String> known = new ArrayList<>();
        // Each saved file must also be in MediaManager's image list, not only on disk.
        for (com.prisario.gallery.entity.ImageEntity entity : MediaManager.getInstance().getAllImages()) {
            known.add(entity.getPath());
        }
        for (File file : saved) {
            assertTrue(known.contains(file.getAbsolutePath()));
        }
        // The select screen closes when the editor has saved.
        shadowOf(select).receiveResult(editorIntent, Activity.RESULT_OK, null);
        assertTrue(select.isFinishing());
        return saved;
    }

    /**
     * Decodes only the bounds of each source photo and returns the first one of that size; all
     * three sizes differ, so the match is unique, and a size that no photo has throws an
     * AssertionError.
     */
    private String pathOfSize(int width, int height) {
        for (String path : photos) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth == width && options.outHeight == height) {
                return path;
            }
        }
        throw new AssertionError("no photo " + width + "x" + height);
    }

    private static void clickItem(RecyclerView recycler, int position) {
        // findViewHolderForAdapterPosition only finds rows that have been laid out, so the list is
        // measured and laid out at 1080x1920 first; a position outside that area gives null here.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void assertSize(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Compares "WxH" strings, so a failure message shows both sizes under the file's name.
        assertEquals(file.getName(), width + "x" + height, options.outWidth + "x" + options.outHeight);
    }

    /** The saved image's colour at (x, y), fractions of its width and height, is about the given one. */
    static void assertColor(File file, float x, float y, int color) {
        Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Fractions are multiplied by the bitmap size and truncated to a pixel; for example, 0.5
        // of a 400-wide image samples column 200.
        int pixel = image.getPixel((int) (x * image.getWidth()), (int) (y * image.getHeight()));
        // Sums the absolute red, green and blue differences and ignores alpha. For example, pixel
        // F01010 against red gives 15 + 16 + 16 = 47, which passes the limit of 60.
        int diff = Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color));
        assertTrue(file.getName() + " at " + x + "," + y + ": " + Integer.toHexString(pixel), diff < 60);
    }

    /**
     * Starts the screen with the app's theme (the manifest's theme is not applied here).
     */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setTheme is called on the activity before setup, so the theme is already in place when
        // onCreate inflates its views.
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().visible().get();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 3000 rounds of 10 ms, about 30 seconds; each round idles the main looper so that
        // results posted there by background work get to run.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition that holds by the last round passes and
        // one that never held fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
