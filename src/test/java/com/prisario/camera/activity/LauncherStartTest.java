/*
 * Robolectric tests that start the welcome screen with a launcher intent. In one test the welcome
 * permissions are already granted; in the other they are refused. The granted test follows the
 * hand-off to the home screen and checks that the process-wide AppManager flag becomes
 * initialized. The refused test feeds a refusal into the permission callback, clicks through the
 * settings dialog, and returns from the settings page cancelled. Each test clears the shared flag
 * first, and the value captured when the instance was created is written back afterwards, so the
 * order of tests in the JVM does not matter.
 */
package com.prisario.camera.activity;

import static com.prisario.photoeditor.PhotoEditorFlowTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.lb.library.AppManager;
import com.prisario.camera.activity.base.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import photo.selfie.sweet.effect.camera.R;

/**
 * The start as the launcher makes it, with the manifest's App: the welcome screen goes home when
 * the permissions are granted, and offers the settings page when they are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {
    private Application app;
    private final boolean initialized = AppManager.getInstance().isInitialized();

    @After
    public void restore() {
        AppManager.getInstance().setInitialized(initialized);
    }

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // Static state of earlier tests in this JVM: not initialized yet.
        AppManager.getInstance().setInitialized(false);
    }

    @Test
    public void launcherWithPermissionsGoesHome() throws Exception {
        assertTrue(app instanceof App);
        // With the permissions already held, the welcome screen has nothing to ask for and can
        // move on.
        shadowOf(app).grantPermissions(WelcomeActivity.getPermission());

        WelcomeActivity welcome = start(WelcomeActivity.class, launcher());
        // The hand-off to home may be posted or done in the background, so the started intent is
        // polled for rather than read once.
        Intent next = nextStarted(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The welcome screen finishing and the flag being set both show that initialization
        // happens on the granted path.
        assertTrue(welcome.isFinishing());
        assertTrue(AppManager.getInstance().isInitialized());
        // The intent that welcome sent builds the home screen, which must stay open now that the
        // flag is set.
        MainActivity home = start(MainActivity.class, next);
        assertFalse(home.isFinishing());
    }

    @Test
    public void refusedPermissionsOfferTheSettingsPageAndEndWithoutThem() throws Exception {
        // Denying makes the welcome screen ask; the shadow records the request instead of showing
        // a system prompt.
        shadowOf(app).denyPermissions(WelcomeActivity.getPermission());
        WelcomeActivity welcome = start(WelcomeActivity.class, launcher());
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(WelcomeActivity.REQUEST_PERMISSION, request.requestCode);
        // One PERMISSION_DENIED for each requested permission, so the result array has the same
        // length as the names passed back.
        int[] refused = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);

        // The refusal reaches the screen once: one dialog.
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.lb_permission_settings_title), shadowOf(dialog).getTitle().toString());
        // After the positive click the main looper is idled so that any start the click posted is
        // recorded.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(welcome).getNextStartedActivityForResult();
        // Entries are popped from the for-result queue in order, so one extra pop reaches the
        // settings start when something else is ahead of it.
        if (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction())) {
            // the system's permission request came first
            settings = shadowOf(welcome).getNextStartedActivityForResult();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The refusal path must leave the app uninitialized.
        assertFalse(AppManager.getInstance().isInitialized());
        // Back from the settings page with the permissions still refused: the app ends.
        shadowOf(welcome).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(welcome.isFinishing());
        // Drains every started intent that is left; each must lack an explicit component, so none
        // of the app's own screens was opened, while implicit intents still pass.
        for (Intent started; (started = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            assertNull("no screen of the app", started.getComponent());
        }
    }

    private Intent launcher() {
        // ACTION_MAIN with CATEGORY_LAUNCHER and an explicit class matches the intent the launcher
        // sends.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class);
    }

    /** Runs the main looper (its clock too) and background work until the screen starts another. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Up to 1000 rounds. Each sleeps 10 ms of real time for background threads and moves the
        // looper clock on by 50 ms, so it gives up after about 10 s of wall time or 50 s of looper
        // time.
        for (int i = 0; i < 1000; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("no screen started");
    }
}
