/*
 * One Robolectric test of the sleep screen, started with the welcome permissions granted and
 * AppManager marked initialized. It checks that the single content child is a text view showing
 * the sleep tip with keep-screen-on set, and that any user interaction finishes the screen.
 */
package com.prisario.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.library.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.selfie.sweet.effect.camera.R;

@RunWith(RobolectricTestRunner.class)
public class SleepActivityTest {

    @Test
    public void showsTheTipKeepsTheScreenOnAndClosesOnTouch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WelcomeActivity.getPermission());
        // Sets the process-wide flag directly rather than calling init; the flag stays true after
        // the test.
        AppManager.getInstance().setInitialized(true);
        SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
        TextView tip = (TextView) ((ViewGroup) sleep.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(sleep.getString(R.string.sleep_tip_text), tip.getText().toString());
        assertTrue(tip.getKeepScreenOn());
        assertFalse(sleep.isFinishing());
        sleep.onUserInteraction();
        assertTrue(sleep.isFinishing());
    }
}
