/*
 * Robolectric tests of the music search model. SearchGroup keeps the items whose title or artist
 * contains a keyword, ignoring case and keeping their order. SearchHighlighter colours the first
 * match. SearchGroupAdapter flattens the groups into rows: a header of view type 1 for each group
 * with matches, followed by child rows of type 2 only when the group is expanded.
 */
package com.prisario.camera.model.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.prisario.camera.model.audio.CameraMusicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.config.SearchHighlighter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchGroupTest {

    /**
     * Each item's file path is built from its title, so every item in these tests has a distinct
     * path.
     */
    private static CameraMusicItem music(String title, String artist) {
        CameraMusicItem item = new CameraMusicItem();
        item.setTitle(title);
        item.setArtist(artist);
        item.setFilePath("/music/" + title + ".mp3");
        return item;
    }

    @Test
    public void keywordFiltersByTitleOrArtistAndIsHighlighted() {
        SearchGroup group = new SearchGroup(0);
        group.setItems(Arrays.asList(music("City Walk", "Studio Band"), music("Happy Day", "Piano Trio"),
                music("Walking Home", "Piano Trio")));

        // "walk" matches "City Walk" and "Walking Home" despite the capital W, and the list order
        // is kept.
        group.filter("walk");
        assertEquals(2, group.getVisibleCount());
        assertEquals("City Walk", group.getItem(0).getName());
        assertEquals("Walking Home", group.getItem(1).getName());

        // "piano" matches on artist only, which gives the two Piano Trio tracks.
        group.filter("piano");
        assertEquals(2, group.getVisibleCount());
        assertEquals("Happy Day", group.getItem(0).getName());

        group.filter("jazz");
        assertEquals(0, group.getVisibleCount());

        // An empty keyword shows every item again.
        group.filter("");
        assertEquals(3, group.getVisibleCount());

        // the first match of the lower-case keyword is coloured, whatever the case of the text
        CharSequence title = SearchHighlighter.highlightMatch("City Walk", "walk", Color.RED);
        ForegroundColorSpan[] spans = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // In "City Walk", "Walk" starts at index 5 and ends before index 9.
        assertEquals(5, ((Spanned) title).getSpanStart(spans[0]));
        assertEquals(9, ((Spanned) title).getSpanEnd(spans[0]));
        assertEquals(Color.RED, spans[0].getForegroundColor());
        // With no match the same String instance comes back, not a spanned copy.
        assertSame("Happy Day", SearchHighlighter.highlightMatch("Happy Day", "walk", Color.RED));
        // An empty keyword also returns the text unchanged.
        assertSame("Happy Day", SearchHighlighter.highlightMatch("Happy Day", "", Color.RED));
    }

    @Test
    public void adapterListsHeadersAndChildrenOfGroupsWithMatches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchGroup library = new SearchGroup(1);
        library.setItems(Arrays.asList(music("City Walk", "Studio Band"), music("Happy Day", "Piano Trio")));
        library.setExpanded(true);
        SearchGroup online = new SearchGroup(2);
        online.setItems(Arrays.asList(music("Walking Home", "Piano Trio"), music("Sunny", "Studio Band")));
        SearchGroupAdapter adapter = new SearchGroupAdapter(activity);
        adapter.setGroups(Arrays.asList(library, online));

        // expanded library: header + 2 rows; collapsed online: header only
        assertEquals(4, adapter.getItemCount());
        // Position 0 is the library header, position 1 its first row, and position 3 the collapsed
        // online header.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(3));

        adapter.filter("band");
        // "band" matches City Walk in the expanded library (header plus one row) and Sunny in the
        // collapsed online group (header only), so 2 + 1 = 3.
        assertEquals(3, adapter.getItemCount());

        // a group left without matches loses its header too
        adapter.filter("home");
        // "home" leaves only Walking Home, in the collapsed online group, so a single header
        // remains.
        assertEquals(1, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));

        online.setExpanded(true);
        adapter.filter("walk");
        // With both groups expanded, "walk" gives a library header with City Walk and an online
        // header with Walking Home, so 4 entries with a row at position 3.
        assertEquals(4, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(3));
    }
}
