/*
 * Robolectric tests of the startup gate, which is the AppManager initialized flag together with
 * the runtime permissions. A later activity that opens before initialization and without
 * permission finishes at once. It starts the welcome screen instead and names itself in the
 * KEY_TARGET_CLASS_NAME extra. The welcome screen sets the flag, asks for any missing permission,
 * and after its load and a delay starts the named target. The tests also check that back during
 * the splash starts nothing and that a granted permission result starts the target only once. A
 * welcome intent built directly with a target extra, as another app could send it, opens the main
 * screen instead.
 */
package com.prisario.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lb.library.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppManager is a process-wide singleton, so the flag is cleared to stop one test's
        // initialization leaking into the next.
        AppManager.getInstance().setInitialized(false);
    }

    /** Lets the data load finish and the 1.5 s delay pass; returns the activity started, if any. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Each round advances the main looper by 100 ms, so 250 rounds give 25 s of looper time,
        // well past the 1.5 s delay. The real 20 ms sleep gives the background data load time to
        // post its result. The method returns null if nothing is started in that time.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void laterActivityStartedBeforeInitWithoutPermissionGoesThroughWelcomeAndBack() throws Exception {
        // Permission is denied so that the gate redirects instead of opening the activity.
        shadowOf(app).denyPermissions(WelcomeActivity.getPermission());
        SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class).setup().get();
        assertTrue(sleep.isFinishing());
        Intent toWelcome = shadowOf(sleep).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());
        assertEquals(SleepActivity.class.getName(), toWelcome.getStringExtra("KEY_TARGET_CLASS_NAME"));

        // Permission is granted before the welcome screen is built, so it goes straight to loading
        // without a request.
        shadowOf(app).grantPermissions(WelcomeActivity.getPermission());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, toWelcome).setup().get();
        // Welcome sets the one flag BaseActivity reads.
        assertTrue(AppManager.getInstance().isInitialized());
        Intent forward = awaitStarted(welcome);
        assertEquals(SleepActivity.class.getName(), forward.getComponent().getClassName());

        // Once initialized, a later activity opens even without the permission.
        shadowOf(app).denyPermissions(WelcomeActivity.getPermission());
        // After initialization the permission is no longer checked, so the activity stays open.
        assertFalse(Robolectric.buildActivity(SleepActivity.class).setup().get().isFinishing());
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        shadowOf(app).grantPermissions(WelcomeActivity.getPermission());
        // The flag is set in advance, so the test covers only the splash and its delay.
        AppManager.getInstance().setInitialized(true);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        controller.get().onBackPressed();
        // The activity is destroyed before the looper runs, so any pending delayed start would
        // fire on a finished screen.
        controller.pause().stop().destroy();
        assertNull(awaitStarted(controller.get()));
    }

    @Test
    public void grantedPermissionResultStartsTheTargetOnce() throws Exception {
        String[] permissions = WelcomeActivity.getPermission();
        shadowOf(app).denyPermissions(permissions);
        Intent intent = shadowOf(Robolectric.buildActivity(SleepActivity.class).setup().get()).getNextStartedActivity();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        assertFalse(AppManager.getInstance().isInitialized());
        // Without permission the welcome screen starts the system permission request and leaves
        // the flag unset.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(permissions);
        // A new int array holds all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so this
        // reports every permission as granted.
        welcome.onRequestPermissionsResult(WelcomeActivity.REQUEST_PERMISSION, permissions, new int[permissions.length]);
        Intent forward = awaitStarted(welcome);
        assertEquals(SleepActivity.class.getName(), forward.getComponent().getClassName());
        // Three more seconds pass to show that no second start of the target is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aTargetThatAnotherAppNamesOpensTheMainScreenInstead() throws Exception {
        shadowOf(app).grantPermissions(WelcomeActivity.getPermission());
        Intent intent = new Intent(app, WelcomeActivity.class)
                .putExtra("KEY_TARGET_CLASS_NAME", SleepActivity.class.getName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        assertEquals(MainActivity.class.getName(), awaitStarted(welcome).getComponent().getClassName());
    }
}
