/*
 * Robolectric tests that drive the camera screen in video mode through its music features and
 * check the results on screen, in preferences and in the process-wide BeautyManager. Setup forces
 * the music button on by raising the mid-tier flag, clears the chosen track, drops the cached
 * MusicStore instance, installs a fake media provider and registers audio tracks for the device
 * files with the media extractor shadow. Teardown clears the music and duet video and restores the
 * saved tier flags. The helpers only work after openPicker has shown the picker: they find the
 * shown dialog fragment, reach each tab's page through the ViewPager2, and lay rows out before
 * tapping them.
 */
package com.prisario.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.camera.adapter.DialogMusicSelectAdapter;
import com.prisario.camera.adapter.MusicPagerAdapter;
import com.prisario.camera.dialog.DialogMusicInfo;
import com.prisario.camera.dialog.DialogMusicSelect;
import com.prisario.camera.dialog.DialogMusicTrim;
import com.prisario.camera.dialog.DialogMusicVolume;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.audio.CameraMusicItem;
import com.prisario.camera.model.video.CameraVideoItem;
import com.prisario.music.view.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import app.beauty.CameraQuality;
import app.config.CameraPreferences;
import app.music.MusicStore;
import media.FakeMediaStore;
import photo.selfie.sweet.effect.camera.R;
import server.ContentServer;
import server.ContentServerRule;

/**
 * The music jobs as the user reaches them from the camera screen in video mode: the picker's three
 * tabs, choosing and clearing a track, downloading an online one (from the content server), the music
 * and original-sound toggles, the volume sheet of the duet More popup, trim, info, the favourite
 * star and the search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTuCameraMusicTest extends CameraScreenTestBase {
    /** Device tracks of the fake media provider that the library tab lists. */
    private static final String BEACH = "/sdcard/Music/beach.mp3";
    /**
     * This is a video file path, but the fake provider lists it as an audio row, and readable
     * registers an audio track for it, so the camera accepts it as music.
     */
    private static final String VIDEO = "/sdcard/Movies/video.mp4";

    /**
     * Values the static tier flags had before the test; CameraQuality keeps them in static fields
     * that outlive a test, so teardown writes these back.
     */
    private boolean midTier, highTier;
    /**
     * Serves the online tracks' files; the download test compares a fetched file with the one
     * stored under ContentServer.CONTENT.
     */
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /**
     * Runs before each test, so every test starts with no chosen track, an empty favourites list
     * and the same three device audio rows.
     */
    @Before
    public void noMusic() throws Exception {
        // the music button is offered from mid-tier devices up
        CameraQuality.init(app);
        // Saved after init and before the override below, so teardown restores the detected values
        // rather than the forced one.
        midTier = CameraQuality.midTier;
        highTier = CameraQuality.highTier;
        CameraQuality.midTier = true;
        // BeautyManager is a singleton, so a track chosen by an earlier test would otherwise still
        // be the current music here.
        BeautyManager.getInstance().playMusic(null);
        // the favourites store is process-wide: open it on this test's application
        Field store = MusicStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        // Setting the static field to null removes the instance an earlier test opened on its own
        // application.
        store.set(null, null);
        // Registers DeviceMusic under the MediaStore authority, so the app's audio queries in
        // these tests are answered by its fixed rows.
        Robolectric.setupContentProvider(DeviceMusic.class, MediaStore.AUTHORITY);
        // the device tracks hold one audio track each, so the camera accepts them
        readable(BEACH);
        readable(VIDEO);
    }

    @After
    public void dropMusic() {
        // neither a chosen nor a put-aside track stays for the next tests
        BeautyManager.getInstance().playMusic(null);
        BeautyManager.getInstance().toggleSavedMusic(false);
        // The duet volume test sets a video on the shared manager; clearing it keeps later tests
        // out of duet.
        BeautyManager.getInstance().setVideo(null);
        CameraQuality.midTier = midTier;
        CameraQuality.highTier = highTier;
    }

    /** The device's media: three audio files, of which the camera offers the two long enough and of its types. */
    public static class DeviceMusic extends FakeMediaStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Values are placed by position, so each row's five entries line up with the requested
            // columns in the order the caller asks for them.
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[0] : projection);
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{7L, "Beach", "Waves", BEACH, 185000});
                // The 1.5-second entry with no registered extractor track;
                // pickerTabsChooseSwitchAndClear expects 2 library rows, so this one is left out.
                cursor.addRow(new Object[]{8L, "Clip", "Band", "/sdcard/Music/clip.aac", 1500});
                cursor.addRow(new Object[]{11L, "Video", "Crew", VIDEO, 40000});
            }
            return cursor;
        }
    }

    /**
     * Gives the extractor shadow one stereo 44100 Hz MPEG audio track for the path, 30000000 µs
     * (30 s) long with 16 bytes of sample data, so the app finds an audio track when it opens the
     * file.
     */
    private static void readable(String path) {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, 30000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
    }

    /**
     * Returns the last added fragment of the given type, or null when none is added; after a
     * dismiss the tests expect null here.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(Class<T> type) {
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                found = (T) fragment;
            }
        }
        return found;
    }

    /**
     * The page's holder from the ViewPager2's internal RecyclerView, its first child; it is null
     * until that page is bound, which is why openPicker polls it.
     */
    private static MusicPagerAdapter.MusicPageHolder page(View picker, int position) {
        ViewPager2 pager = picker.findViewById(R.id.dialog_view_pager);
        return (MusicPagerAdapter.MusicPageHolder) ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
    }

    /**
     * Each page holder's item view is itself the RecyclerView that lists that tab's tracks.
     */
    private static RecyclerView list(View picker, int position) {
        return (RecyclerView) page(picker, position).itemView;
    }

    /** The row of a page, laid out so that its views can be tapped. */
    private static View row(View picker, int position, int index) {
        // The root is measured 1080 wide with at most 1920 high and laid out; the list then gets
        // an exact 1080×1400 so its holders are bound before the lookup.
        View root = picker.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        RecyclerView list = list(picker, position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1400);
        // Tests call row again after each tap instead of keeping an old view, because a rebind
        // after a change can put a different holder at that position.
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    /** The camera in video mode, with the picker opened from its "select music" button. */
    private View openPicker() {
        // Video mode is the screen's music mode; the half-second idle lets its start-up work
        // finish before the button is checked.
        start(ActivityTuCamera.START_FOR_VIDEO);
        idle(500);
        View button = activity.findViewById(R.id.select_music_view);
        // Visible only because setup raised the mid-tier flag.
        assertEquals(View.VISIBLE, button.getVisibility());
        tap(button);
        idle(100);
        DialogMusicSelect picker = shown(DialogMusicSelect.class);
        assertNotNull(picker);
        View view = picker.getView();
        // Waits for the online and library tabs to hold rows; the favourites tab starts empty, so
        // it is not waited for.
        waitUntil(() -> page(view, 0) != null && page(view, 0).getMusicCount() > 0
                && page(view, 1) != null && page(view, 1).getMusicCount() > 0);
        return view;
    }

    private String cameraMusicTitle() {
        return ((TextView) activity.findViewById(R.id.select_music_text_view)).getText().toString();
    }

    private String currentPath() {
        CameraMusicItem music = BeautyManager.getInstance().getCurrentMusic();
        // Null when nothing is chosen, so tests can assert a cleared choice with assertNull.
        return music == null ? null : music.getFilePath();
    }

    @Test
    public void pickerTabsChooseSwitchAndClear() {
        View picker = openPicker();
        TabLayout tabs = picker.findViewById(R.id.dialog_tab_layout);
        assertEquals(3, tabs.getTabCount());
        // online: the bundled list; library: the device's playable tracks; favourite: none yet
        assertEquals(3, page(picker, 0).getMusicCount());
        // Three device rows are offered, but the short clip is left out, which gives two.
        assertEquals(2, page(picker, 1).getMusicCount());
        assertEquals(0, page(picker, 2).getMusicCount());
        tabs.getTabAt(2).select();
        idle(500);
        // With no favourites, selecting that tab shows the empty tip; going back to the library
        // tab hides it again.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.no_music_tips).getVisibility());
        tabs.getTabAt(1).select();
        idle(500);
        assertEquals(View.GONE, picker.findViewById(R.id.no_music_tips).getVisibility());

        // a device track is chosen: the camera's button shows it with its clear mark
        tap(row(picker, 1, 0));
        assertEquals(BEACH, currentPath());
        assertEquals("Beach", cameraMusicTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_music_clear_view).getVisibility());
        // only the chosen row offers trim
        assertEquals(View.VISIBLE, row(picker, 1, 0).findViewById(R.id.item_trim).getVisibility());
        assertEquals(View.GONE, row(picker, 1, 1).findViewById(R.id.item_trim).getVisibility());

        // another one replaces it; tapping the chosen one again clears it
        tap(row(picker, 1, 1));
        assertEquals(VIDEO, currentPath());
        assertEquals("Video", cameraMusicTitle());
        // A second tap on the chosen row clears the choice, and the camera button goes back to its
        // default label.
        tap(row(picker, 1, 1));
        assertNull(currentPath());
        assertEquals("Select music", cameraMusicTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.select_music_clear_view).getVisibility());

        // chosen again, then cleared with the camera button's clear mark
        tap(row(picker, 1, 0));
        assertEquals(BEACH, currentPath());
        // The picker is dismissed here so the clear mark on the camera screen, not a picker row,
        // does the clearing.
        shown(DialogMusicSelect.class).dismiss();
        idle(500);
        tap(R.id.select_music_clear_view);
        assertNull(currentPath());
        assertEquals("Select music", cameraMusicTitle());
    }

    /**
     * The adapter behind one tab, used to read its items or make it rebind.
     */
    private static DialogMusicSelectAdapter rows(View picker, int position) {
        return (DialogMusicSelectAdapter) list(picker, position).getAdapter();
    }

    @Test
    public void onlineTrackIsDownloadedOnFirstTapAndAFailedOneIsReported() throws Exception {
        View picker = openPicker();
        // the bundled online list, its files served by the content server
        List<CameraMusicItem> online = rows(picker, 0).getItems();
        // Deletes any local copies left by an earlier run, so each tap below has to download.
        for (CameraMusicItem item : online) {
            new File(item.getFilePath()).delete();
        }
        // Rebinds the online rows so they show the files as missing.
        rows(picker, 0).notifyDataSetChanged();
        CameraMusicItem missing = online.get(0);
        CameraMusicItem walk = online.get(1);
        assertEquals("City Walk", walk.getTitle());
        // Registered before the download so the file, once fetched to that path, passes the
        // camera's audio track check.
        readable(walk.getFilePath());

        // the server has no file for the first: the row reports the failure, nothing is chosen
        tap(row(picker, 0, 0));
        // The download runs in the background, so the test waits for the failure toast instead of
        // checking straight away.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no file behind at the item's path.
        assertFalse(new File(missing.getFilePath()).exists());
        assertNull(currentPath());

        // the second is fetched into the audio folder and then becomes the camera's music
        tap(row(picker, 0, 1));
        waitUntil(() -> walk.getFilePath().equals(currentPath()));
        // A byte-length match between the served file and the local file shows the whole file was
        // written.
        assertEquals(new File(ContentServer.CONTENT, "music.example.com/audio/city_walk.mp3").length(), new File(walk.getFilePath()).length());
        assertEquals("City Walk", cameraMusicTitle());
        View walkRow = row(picker, 0, 1);
        assertEquals(View.GONE, walkRow.findViewById(R.id.item_progress).getVisibility());
        assertEquals(View.VISIBLE, walkRow.findViewById(R.id.item_info).getVisibility());

        // its info names the track's page and licence
        tap(walkRow.findViewById(R.id.item_info));
        idle(100);
        DialogMusicInfo info = shown(DialogMusicInfo.class);
        // An online track's info has four lines, title, musician, page URL and licence, joined by
        // newlines.
        assertEquals("Music: City Walk\nMusician: Studio Band\nURL: https://music.example.com/track/city_walk"
                + "\nLicense: https://music.example.com/license",
                ((TextView) info.getView().findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void musicAndOriginalSoundToggles() {
        View picker = openPicker();
        tap(row(picker, 1, 0));
        View musicBox = picker.findViewById(R.id.dialog_choice_music_image);
        // Choosing a track turns the music switch on.
        assertTrue(musicBox.isSelected());

        // music off puts the track aside, music on brings it back
        tap(musicBox);
        assertNull(currentPath());
        assertFalse(musicBox.isSelected());
        assertEquals("Select music", cameraMusicTitle());
        // The label works like the switch image, so tapping it brings back the track that was put
        // aside.
        tap(picker.findViewById(R.id.dialog_choice_music_text));
        assertEquals(BEACH, currentPath());
        assertTrue(musicBox.isSelected());
        assertEquals("Beach", cameraMusicTitle());

        // the original sound (the microphone) is switched off and on, and remembered
        View originalBox = picker.findViewById(R.id.dialog_choice_original_image);
        assertTrue(originalBox.isSelected());
        tap(originalBox);
        assertFalse(originalBox.isSelected());
        // The default is true, so this fails both when the key is missing and when it is still on.
        assertFalse(CameraPreferences.getInstance().getBoolean("mic_enable", true));
        tap(picker.findViewById(R.id.dialog_choice_original_text));
        assertTrue(originalBox.isSelected());
        assertTrue(BeautyManager.getInstance().isMicEnabled());
    }

    /**
     * Lays the window out so the bar has a real width, then presses at its middle, moves to the
     * given fraction of its width and lifts; for an 800 px bar, 0.25 moves to x = 200.
     */
    private static void drag(SeekBar bar, float fraction) {
        View root = bar.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        float y = bar.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        float x = fraction * bar.getWidth();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void duetVolumeSheetFromTheMorePopupSetsBothVolumes() throws Exception {
        CameraVideoItem video = new CameraVideoItem();
        video.setPath("/sdcard/DCIM/clip.mp4");
        video.setWidth(720);
        video.setHeight(1280);
        video.setDuration(10000);
        // The duet video is set before start, and the high-tier flag allows duet, so the screen
        // opens straight into duet model 2 with no picker.
        BeautyManager.getInstance().setVideo(video);
        CameraQuality.highTier = true;
        start(ActivityTuCamera.START_FOR_VIDEO_DUET);
        idle(500);
        assertEquals(2, activity.getCameraModel());

        tap(R.id.camera_more);
        tap(latestPopupView().findViewById(R.id.camera_duet_volume));
        idle(100);
        DialogMusicVolume sheet = shown(DialogMusicVolume.class);
        assertNotNull(sheet);
        SeekBar music = sheet.getView().findViewById(R.id.dialog_volume_music_seek);
        SeekBar original = sheet.getView().findViewById(R.id.dialog_volume_original_seek);
        TextView musicPercent = sheet.getView().findViewById(R.id.dialog_volume_music_percent);
        TextView originalPercent = sheet.getView().findViewById(R.id.dialog_volume_original_percent);
        // Music volume starts at full.
        assertEquals("(100%)", musicPercent.getText().toString());

        drag(music, 0.5f);
        drag(original, 0.25f);
        // The label is integer progress × 100 ÷ max; progress 50 of 100 reads "(50%)".
        assertEquals("(" + music.getProgress() * 100 / music.getMax() + "%)", musicPercent.getText().toString());
        // The 0.02 tolerance allows for the touch position mapping onto whole progress steps.
        assertEquals(0.5f, CameraPreferences.getInstance().getFloat("bgm_volume", 1f), 0.02f);
        assertEquals(0.25f, CameraPreferences.getInstance().getFloat("mic_volume", 1f), 0.02f);
        tap(sheet.getView().findViewById(R.id.dialog_volume_back));
        idle(500);
        assertNull(shown(DialogMusicVolume.class));

        // opened again, the sheet shows what was set
        tap(R.id.camera_more);
        tap(latestPopupView().findViewById(R.id.camera_duet_volume));
        idle(100);
        sheet = shown(DialogMusicVolume.class);
        // Compares with the first sheet's label as it was last set, so a reopened sheet must show
        // the stored mic volume.
        assertEquals(originalPercent.getText().toString(),
                ((TextView) sheet.getView().findViewById(R.id.dialog_volume_original_percent)).getText().toString());
    }

    @Test
    public void chosenRowInfoFavouriteStarAndTrim() {
        // A 30-second recording length becomes the trim window, which shows below as "30s" and an
        // end time of "00:30".
        CameraPreferences.getInstance().setVideoDuration(30);
        View picker = openPicker();
        tap(row(picker, 1, 0));

        // info: a device track has no page or licence to name; its text is copied
        tap(row(picker, 1, 0).findViewById(R.id.item_info));
        idle(100);
        DialogMusicInfo info = shown(DialogMusicInfo.class);
        assertEquals("Beach", ((TextView) info.getView().findViewById(R.id.dialog_title)).getText().toString());
        // A device track has only title and musician, so its info has two lines and no URL or
        // licence.
        String message = "Music: Beach\nMusician: Waves";
        assertEquals(message, ((TextView) info.getView().findViewById(R.id.dialog_message)).getText().toString());
        tap(info.getView().findViewById(R.id.dialog_button_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Succeeded", ShadowToast.getTextOfLatestToast());
        tap(info.getView().findViewById(R.id.dialog_button_close));
        idle(500);
        assertNull(shown(DialogMusicInfo.class));

        // the star makes it a favourite, listed on the favourite tab; a second tap takes it off
        tap(row(picker, 1, 0).findViewById(R.id.item_favorite));
        // Adding a favourite is not immediate, so the test waits for the favourites tab's count to
        // change.
        waitUntil(() -> page(picker, 2).getMusicCount() == 1);
        assertEquals(BEACH, rows(picker, 2).getItems().get(0).getFilePath());
        assertTrue(row(picker, 1, 0).findViewById(R.id.item_favorite).isSelected());
        tap(row(picker, 1, 0).findViewById(R.id.item_favorite));
        waitUntil(() -> page(picker, 2).getMusicCount() == 0);
        assertFalse(row(picker, 1, 0).findViewById(R.id.item_favorite).isSelected());

        // trim closes the picker for the trim sheet, whose window is the video's length
        tap(row(picker, 1, 0).findViewById(R.id.item_trim));
        idle(500);
        // Opening trim dismisses the picker, so only the trim sheet is shown.
        assertNull(shown(DialogMusicSelect.class));
        DialogMusicTrim trim = shown(DialogMusicTrim.class);
        View sheet = trim.getView();
        assertEquals("Beach", ((TextView) sheet.findViewById(R.id.dialog_trim_title)).getText().toString());
        assertTrue(((TextView) sheet.findViewById(R.id.dialog_trim_tip_text)).getText().toString().contains("30s"));
        assertEquals("00:30", ((TextView) sheet.findViewById(R.id.dialog_trim_end_time)).getText().toString());
        tap(sheet.findViewById(R.id.dialog_trim_save));
        idle(500);
        assertNull(shown(DialogMusicTrim.class));
        // Saving the trim keeps the same track chosen and its title on the camera button.
        assertEquals(BEACH, currentPath());
        assertEquals("Beach", cameraMusicTitle());
    }

    @Test
    public void searchFromThePickerChoosesATrackAndAnEmptySearchShowsNothing() {
        View picker = openPicker();
        tap(picker.findViewById(R.id.dialog_music_search));
        // The picker starts the search screen with a plain start, not for a result.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMusicSearch.class.getName(), open.getComponent().getClassName());
        // Built from the captured intent, so the search screen gets the extras the picker put in
        // it.
        ActivityController<ActivityMusicSearch> searchScreen = Robolectric.buildActivity(ActivityMusicSearch.class, open).setup();
        try {
            searchFor(searchScreen.get());
        } finally {
            // Tears the search screen down even when an assertion inside fails, so it does not
            // stay alive into later tests.
            searchScreen.pause().stop().destroy();
        }
    }

    private void searchFor(ActivityMusicSearch search) {
        RecyclerView list = search.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // library (2) and online (3), each under its header
        assertEquals(7, list.getAdapter().getItemCount());

        // no match: the empty view instead of the list
        EditText text = search.findViewById(R.id.search_src_text);
        text.setText("zzz");
        idle(100);
        // With no match the adapter holds no rows, headers included.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_list_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // "video" finds the device's video track; a tap makes it the camera's music
        text.setText("video");
        idle(100);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One header plus the single matching device row, so the track sits at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        // The list must be measured and laid out before a holder exists at the position to be
        // tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(VIDEO, currentPath());
        idle(100);
        // The camera's title is read after an idle, because it only changes once queued work has
        // run.
        assertEquals("Video", cameraMusicTitle());
        // Laid out again because the tap rebinds the row, and only the rebound chosen row shows
        // the trim button.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View chosen = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.music_item_trim).getVisibility());

        // its trim sheet saves and leaves the search for the camera
        tap(chosen.findViewById(R.id.music_item_trim));
        idle(100);
        DialogMusicTrim trim = null;
        // The trim sheet is a fragment of the search screen, not the camera, so it is looked up in
        // the search screen's fragment manager.
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogMusicTrim) {
                trim = (DialogMusicTrim) fragment;
            }
        }
        assertNotNull(trim);
        tap(trim.getView().findViewById(R.id.dialog_trim_save));
        // Saving finishes the search screen, and the searched track stays as the camera's music.
        assertTrue(search.isFinishing());
        assertEquals(VIDEO, currentPath());
    }
}
