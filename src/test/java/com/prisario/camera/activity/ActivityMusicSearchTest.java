/*
 * Tests ActivityMusicSearch against the local content server that ContentServerRule runs.
 * openSearch grants the permissions, builds the activity and waits for the list to fill. The tests
 * then check keyword filtering with the matched text highlighted, collapsing a group header, and
 * how a failed track download is reported. Rows are laid out by hand so that view holders exist
 * before they are looked up.
 */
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import photo.selfie.sweet.effect.camera.R;
import server.ContentServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityMusicSearchTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /**
     * Polls done for up to 30 s of wall-clock time, idling the main looper between 20 ms sleeps so
     * that results posted from background work get delivered. The final idle runs anything posted
     * after the last check. A timeout does not fail here; the caller's assertions do.
     */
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
        // The permissions WelcomeActivity asks for are granted before the screen is built.
        shadowOf(app).grantPermissions(WelcomeActivity.getPermission());
        ActivityMusicSearch activity = Robolectric.buildActivity(ActivityMusicSearch.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Any row at all means the list has loaded.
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
        // The keyword is padded with spaces. The two rows, a header and one track, show that it is
        // matched after trimming.
        search.setText(" City ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // Without measure and layout no view holders exist, and findViewHolderForAdapterPosition
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_item_title);
        assertEquals("City Walk", title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, spanned.getSpanStart(spans[0]));
        // One span from 0 to 4 covers "City" in "City Walk", the four characters of the trimmed
        // keyword.
        assertEquals(4, spanned.getSpanEnd(spans[0]));

        // a tap on the group header collapses it
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the header row remains once the group is collapsed.
        assertEquals(1, list.getAdapter().getItemCount());
        // The empty view stays hidden because the header row still counts as a row.
        assertTrue(activity.findViewById(R.id.layout_list_empty).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void failedDownloadIsReportedAndItsRowStopsSpinning() throws Exception {
        ActivityMusicSearch activity = openSearch();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The group at index 1 is the one whose first track is checked next.
        SearchGroup online = ((SearchGroupAdapter) list.getAdapter()).getGroups().get(1);
        // the content server lacks the first online track's file
        assertEquals("Sunny Morning", ((MusicSearchItem) online.getItem(0)).getMusicItem().getTitle());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the first track row under the header at position 0.
        android.view.View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        list.layout(0, 0, 1080, 1920);
        // Waits until a toast appears, which marks the end of the download attempt.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // The row's progress view is GONE again after the failure.
        assertEquals(android.view.View.GONE, row.findViewById(R.id.music_item_progress).getVisibility());
    }
}
