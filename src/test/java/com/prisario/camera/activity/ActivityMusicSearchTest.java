package com.prisario.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppManager;
import com.prisario.camera.model.search.MusicSearchItem;
import com.prisario.camera.model.search.SearchGroup;
import com.prisario.camera.model.search.SearchGroupAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import photo.selfie.sweet.effect.camera.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityMusicSearchTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityMusicSearch openSearch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
        shadowOf(app).grantPermissions(WelcomeActivity.getPermission());
        ActivityMusicSearch activity = Robolectric.buildActivity(ActivityMusicSearch.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void keywordShowsMatchingRowsHighlightedAndHeadersCollapse() throws InterruptedException {
        ActivityMusicSearch activity = openSearch();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // no device music here: the online group of the bundled list, expanded
        assertEquals(4, list.getAdapter().getItemCount());

        EditText search = activity.findViewById(R.id.search_src_text);
        search.setText(" City ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_item_title);
        assertEquals("City Walk", title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, spanned.getSpanStart(spans[0]));
        assertEquals(4, spanned.getSpanEnd(spans[0]));

        // a tap on the group header collapses it
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.layout_list_empty).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void failedDownloadIsReportedAndItsRowStopsSpinning() throws Exception {
        ActivityMusicSearch activity = openSearch();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SearchGroupAdapter adapter = (SearchGroupAdapter) list.getAdapter();
        SearchGroup online = adapter.getGroups().get(1);
        // the first online track's file lies behind a port nothing listens on
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ((MusicSearchItem) online.getItem(0)).getMusicItem().setHttpPath("http://127.0.0.1:" + port + "/audio/none.mp3");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        android.view.View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        list.layout(0, 0, 1080, 1920);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.GONE, row.findViewById(R.id.music_item_progress).getVisibility());
    }
}
