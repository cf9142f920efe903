package com.prisario.photoeditor;

import static com.prisario.photoeditor.PhotoEditorFlowTest.start;
import static com.prisario.photoeditor.PhotoEditorFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppManager;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.PosterListActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.utils.BitmapUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.photo.bridge.MediaStorePhotoSource;
import photo.selfie.sweet.effect.camera.R;

/**
 * The template list comes from a local server; a tap downloads and unpacks a template, a second
 * tap lets the user choose a photo, and the poster saves it under the template's frame at the
 * template's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplatePosterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();
    private String photo;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
        MediaStorePhotoSource source = new MediaStorePhotoSource();
        PhotoEditor.init(app, () -> { }, source);
        File photoFile = new File(folder.getRoot(), "photo.png");
        BitmapUtil.saveBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), photoFile, Bitmap.CompressFormat.PNG, true);
        photo = photoFile.getAbsolutePath();
        source.addPhoto(new Photo(photo, System.currentTimeMillis()));

        files.put("/templates.json", ("{\"templates\":[{\"type\":\"Story\",\"width\":300,\"height\":400,"
                + "\"template\":\"template/story_test.zip\",\"preview\":\"preview/story_test.png\"}]}").getBytes(StandardCharsets.UTF_8));
        files.put("/template/story_test.zip", zip("preview", png(30, 40), "frame", png(300, 400)));
        files.put("/preview/story_test.png", png(30, 40));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        DownloadPaths.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        DownloadPaths.saveDir = folder.newFolder("template").getAbsolutePath() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void templateIsDownloadedUnzippedAndFilledWithAPhoto() throws Exception {
        PosterListActivity list = start(PosterListActivity.class, new Intent());
        RecyclerView recycler = list.findViewById(R.id.poster_recycler);
        // The remote list (one template) replaces the bundled one.
        waitFor(() -> recycler.getAdapter().getItemCount() == 1);
        clickItem(recycler, 0);
        File unzipped = new File(DownloadPaths.saveDir + "story_test");
        waitFor(() -> new File(unzipped, "frame").exists() && new File(unzipped, "preview").exists());
        assertTrue(new File(DownloadPaths.saveDir + "story_test.zip").exists());

        clickItem(recycler, 0);
        PhotoSelectActivity select = start(PhotoSelectActivity.class, shadowOf(list).getNextStartedActivity());
        RecyclerView photos = select.findViewById(R.id.select_recycler);
        waitFor(() -> photos.getAdapter().getItemCount() > 0);
        int index = 0;
        for (Photo item : PhotoEditor.getDataSource().getAllPhotos()) {
            if (item.getData().equals(photo)) {
                break;
            }
            index++;
        }
        // One photo may be chosen, so the tap confirms it.
        clickItem(photos, index);
        Intent posterIntent = shadowOf(select).getNextStartedActivity();
        PhotoEditorActivity poster = start(PhotoEditorActivity.class, posterIntent);
        File saveDir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Pictures");
        java.util.List<String> old = saveDir.exists() ? java.util.Arrays.asList(saveDir.list()) : new java.util.ArrayList<>();
        waitFor(() -> ((android.widget.ImageView) poster.findViewById(R.id.editor_preview)).getDrawable() != null);
        poster.findViewById(R.id.editor_save).performClick();
        waitFor(poster::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(poster).getResultCode());
        File saved = null;
        for (File file : saveDir.listFiles()) {
            if (!old.contains(file.getName())) {
                saved = file;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getAbsolutePath(), options);
        assertEquals("300x400", options.outWidth + "x" + options.outHeight);
    }

    @Test
    public void missingTemplateFailsAndLeavesNoFile() throws Exception {
        files.remove("/template/story_test.zip");
        PosterListActivity list = start(PosterListActivity.class, new Intent());
        RecyclerView recycler = list.findViewById(R.id.poster_recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 1);
        clickItem(recycler, 0);
        // The failed download ends (404): state back to 0, no file left behind.
        String url = DownloadPaths.baseUrl + "template/story_test.zip";
        String zip = DownloadPaths.saveDir + "story_test.zip";
        waitFor(() -> com.prisario.photoeditor.model.download.DownloadHelper.getDownloadState(url, zip) == 0);
        // the download dialog, though the download ended before it was shown, has closed over the
        // failure alert
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(list.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()));
        assertTrue(!new File(zip).exists() && !new File(DownloadPaths.saveDir + "story_test").exists());
    }

    private static void clickItem(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    public static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] zip(Object... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                out.write((byte[]) entries[i + 1]);
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
