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
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.selfie.sweet.effect.camera.R;
import sticker2.StickerDownloads;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogMusicSelectAdapterTest {

    @Test
    public void firstTapDownloadsTheTrackIntoTheAudioFolder() throws Exception {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        byte[] song = new byte[20000];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) i;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/audio/", exchange -> {
            exchange.sendResponseHeaders(200, song.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(song);
            }
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/audio/tap_song.mp3";
            CameraMusicItem item = new CameraMusicItem();
            item.setTitle("Tap Song");
            item.setArtist("Band");
            item.setDuration(30000);
            item.setHttpPath(url);
            item.setFilePath(StickerDownloads.resolvePath(url, "audio"));
            File file = new File(StorageUtil.getRootPath() + "tu_download/audio/tap_song.mp3");
            assertEquals(file.getPath(), item.getFilePath());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            DialogMusicSelectAdapter adapter = new DialogMusicSelectAdapter(activity.getLayoutInflater());
            List<CameraMusicItem> items = new ArrayList<>(Collections.singletonList(item));
            adapter.setItems(items);
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(holder, 0);
            View progress = holder.itemView.findViewById(R.id.item_progress);
            assertEquals(View.GONE, progress.getVisibility());

            holder.itemView.performClick();
            // rows are refreshed while the download runs; the row keeps listening to it
            adapter.onBindViewHolder(holder, 0, Collections.singletonList("UPDATE_STATE"));
            assertEquals(View.VISIBLE, progress.getVisibility());

            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end
                    && (progress.getVisibility() != View.GONE || StickerDownloads.getDownloadStatus(url, "audio") != 3)) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(3, StickerDownloads.getDownloadStatus(url, "audio"));
            assertTrue(file.exists());
            assertArrayEquals(song, Files.readAllBytes(file.toPath()));
            // the row heard the end of its download and hid its progress
            assertEquals(View.GONE, progress.getVisibility());
        } finally {
            server.stop(0);
        }
    }
}
