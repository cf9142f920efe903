/*
 * A Robolectric test that opens the music selection dialog over ActivityMusicSearch and finds it
 * among the host's fragments. It then waits up to 30 s for the first pager page to be laid out and
 * filled. The test checks three tabs named Online, Library and Favorite, and three tracks on the
 * online page. Finally it taps the volume icon and checks that the DialogMusicVolume sheet shows
 * the music volume from BeautyManager as a whole percentage.
 */
package com.prisario.camera.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.AppManager;
import com.prisario.camera.activity.ActivityMusicSearch;
import com.prisario.camera.activity.WelcomeActivity;
import com.prisario.camera.adapter.MusicPagerAdapter;
import com.prisario.camera.model.BeautyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import photo.selfie.sweet.effect.camera.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogMusicSelectTest {

    /**
     * A ViewPager2's first child is its internal RecyclerView, and this returns that view's holder
     * for a page. It returns null until the page has been laid out, which is why the wait loop
     * checks for null first.
     */
    private static MusicPagerAdapter.MusicPageHolder page(ViewPager2 pager, int position) {
        return (MusicPagerAdapter.MusicPageHolder) ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void pickerListsTheThreeSourcesAndOpensTheVolumeSheet() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
        shadowOf(app).grantPermissions(WelcomeActivity.getPermission());
        ActivityMusicSearch host = Robolectric.buildActivity(ActivityMusicSearch.class).setup().get();
        // No tag is given, so the dialog is found by type in the fragment list below.
        DialogMusicSelect.create().show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogMusicSelect dialog = null;
        // Every fragment is scanned, and the last DialogMusicSelect found is used.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogMusicSelect) {
                dialog = (DialogMusicSelect) fragment;
            }
        }
        assertNotNull(dialog);
        View view = dialog.getView();
        ViewPager2 pager = view.findViewById(R.id.dialog_view_pager);
        long end = System.currentTimeMillis() + 30000;
        // A page that is bound but still has no tracks counts as not ready.
        while (System.currentTimeMillis() < end && (page(pager, 0) == null || page(pager, 0).getMusicCount() == 0)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        TabLayout tabs = view.findViewById(R.id.dialog_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Online", tabs.getTabAt(0).getText().toString());
        assertEquals("Library", tabs.getTabAt(1).getText().toString());
        assertEquals("Favorite", tabs.getTabAt(2).getText().toString());
        // the bundled online list fills the first page
        assertEquals(3, page(pager, 0).getMusicCount());

        view.findViewById(R.id.dialog_volume_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogMusicVolume volume = null;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogMusicVolume) {
                volume = (DialogMusicVolume) fragment;
            }
        }
        assertNotNull(volume);
        TextView percent = volume.getView().findViewById(R.id.dialog_volume_music_percent);
        // The percentage is the volume times 100, truncated by the int cast. For example, a volume
        // of 0.5 shows "(50%)" and 0.337 shows "(33%)".
        assertEquals("(" + (int) (BeautyManager.getInstance().getMusicVolume() * 100) + "%)", percent.getText().toString());
    }
}
