/*
 * A Robolectric test that checks a music row downloads its track on the first tap. It uses a local
 * content server whose files live under ContentServer.CONTENT. The item's local path is resolved
 * from its URL into the tu_download/audio folder and deleted beforehand. A single row is then
 * bound and clicked, and bound again with the "UPDATE_STATE" payload to show the progress. The
 * test polls the main looper until the row hides its progress and the download status reads 3. It
 * then compares the saved file byte for byte with the served file.
 */
package com.prisario.camera.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppManager;
import com.lb.library.StorageUtil;
import com.prisario.camera.model.audio.CameraMusicItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.selfie.sweet.effect.camera.R;
import server.ContentServer;
import server.ContentServerRule;
import sticker2.StickerDownloads;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogMusicSelectAdapterTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    @Test
    public void firstTapDownloadsTheTrackIntoTheAudioFolder() throws Exception {
        // With the plain Application configured, AppManager is initialized by hand before anything
        // that depends on it runs.
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The expected bytes are read straight from the file the content server serves for this
        // URL.
        byte[] song = Files.readAllBytes(new File(ContentServer.CONTENT, "music.example.com/audio/happy_day.mp3").toPath());
        String url = "https://music.example.com/audio/happy_day.mp3";
        CameraMusicItem item = new CameraMusicItem();
        item.setTitle("Happy Day");
        item.setArtist("Piano Trio");
        item.setDuration(30000);
        item.setHttpPath(url);
        // resolvePath maps the URL and the "audio" type to the root path plus tu_download/audio
        // plus the URL's file name, as the next assertion pins down.
        item.setFilePath(StickerDownloads.resolvePath(url, "audio"));
        File file = new File(StorageUtil.getRootPath() + "tu_download/audio/happy_day.mp3");
        assertEquals(file.getPath(), item.getFilePath());
        // The old copy is removed, so the tap has to download it.
        file.delete();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogMusicSelectAdapter adapter = new DialogMusicSelectAdapter(activity.getLayoutInflater());
        List<CameraMusicItem> items = new ArrayList<>(Collections.singletonList(item));
        adapter.setItems(items);
        // The FrameLayout serves only as the parent for inflating the row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        View progress = holder.itemView.findViewById(R.id.item_progress);
        assertEquals(View.GONE, progress.getVisibility());

        holder.itemView.performClick();
        // rows are refreshed while the download runs; the row keeps listening to it
        adapter.onBindViewHolder(holder, 0, Collections.singletonList("UPDATE_STATE"));
        assertEquals(View.VISIBLE, progress.getVisibility());

        // The test polls for up to 30 s of real time, idling the main looper each round so that
        // callbacks posted by the download run. Both the hidden progress and status 3 are required
        // before the loop stops.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end
                && (progress.getVisibility() != View.GONE || StickerDownloads.getDownloadStatus(url, "audio") != 3)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(3, StickerDownloads.getDownloadStatus(url, "audio"));
        assertTrue(file.exists());
        // The file must match the served bytes exactly, not just exist.
        assertArrayEquals(song, Files.readAllBytes(file.toPath()));
        // the row heard the end of its download and hid its progress
        assertEquals(View.GONE, progress.getVisibility());
    }
}
