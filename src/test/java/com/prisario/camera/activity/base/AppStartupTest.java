/*
 * A Robolectric test that checks the app's startup work runs once per process, even though
 * activity setup and the camera starter can also reach it. DebugConfig.DEBUG serves as the marker:
 * App's onCreate has already turned it off, and the test then sets it to true. Two activity setups
 * and a startupCamera call follow. If any of them ran the startup work again, the flag would be
 * false again. The finally block restores the flag for later tests.
 */
package com.prisario.camera.activity.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lb.library.AppManager;

import app.photo.bridge.CameraStarter;
import com.lb.library.DebugConfig;
import com.prisario.camera.activity.SleepActivity;
import com.prisario.camera.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

    @Test
    public void startupWorkRunsOncePerProcessThoughReachedFromTheActivitiesToo() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // App's onCreate ran the startup work, which begins by turning debug off: a second run
        // (from an activity's hook) would turn it off again.
        DebugConfig.DEBUG = true;
        try {
            // Permission plus the initialized flag let SleepActivity open normally instead of
            // redirecting to the welcome screen, so its startup hook actually runs.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WelcomeActivity.getPermission());
            AppManager.getInstance().setInitialized(true);
            Robolectric.buildActivity(SleepActivity.class).setup();
            Robolectric.buildActivity(SleepActivity.class).setup();
            new CameraStarter().startupCamera();
            assertTrue(DebugConfig.DEBUG);
        } finally {
            DebugConfig.DEBUG = false;
        }
    }
}
