/*
 * Tests PermissionHelper's dispatch of request results to callbacks, the explanation dialog shown
 * when a rationale is due, and SettingsDialog opening the app's details page. Recorder is both an
 * Activity and the callback, and it logs each call as text, so the order and contents of calls can
 * be compared as one list.
 */
package com.lb.library.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.lb.library.dialog.CommenMaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionHelperTest {

    /**
     * Being an Activity lets Robolectric build it with a window for dialogs. Each callback appends
     * "granted" or "denied", the request code and the permission list.
     */
    static class Recorder extends Activity implements PermissionHelper.PermissionCallbacks {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            calls.add("granted " + requestCode + " " + perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            calls.add("denied " + requestCode + " " + perms);
        }
    }

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    /**
     * G and D keep the result arrays short.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED;
    private static final int D = PackageManager.PERMISSION_DENIED;

    @Test
    public void eachResultReachesEachCallbackOnce() {
        Recorder r = new Recorder();
        String[] perms = {CAMERA, AUDIO};
        // The extra String is not a callback and is passed among the receivers. The single
        // "granted 1" entry shows that it is skipped and that the Recorder is called only once.
        PermissionHelper.onRequestPermissionsResult(1, perms, new int[]{G, G}, r, "not a callback");
        // One granted and one denied permission produce only a "denied" call listing AUDIO; no
        // "granted" call is made for CAMERA.
        PermissionHelper.onRequestPermissionsResult(2, perms, new int[]{G, D}, r);
        // An interrupted request (no permissions in the result) reports nothing.
        PermissionHelper.onRequestPermissionsResult(3, new String[0], new int[0], r);
        assertEquals(List.of("granted 1 [" + CAMERA + ", " + AUDIO + "]", "denied 2 [" + AUDIO + "]"), r.calls);
    }

    @Test
    public void decliningTheExplanationReportsDeniedOnceAndAsksNothing() {
        Recorder activity = Robolectric.buildActivity(Recorder.class).setup().get();
        // A rationale being due makes the request show the explanation dialog, built from the
        // builder with the message "why", before asking the system.
        Shadows.shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        CommenMaterialDialog.Builder builder = CommenMaterialDialog.Builder.create(activity);
        builder.message = "why";
        PermissionHelper.requestPermissions(new PermissionRequest.Builder(activity, 7, CAMERA).setDialogBuilder(builder).build());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs whatever the button click posted so that the denied callback is delivered.
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("denied 7 [" + CAMERA + "]"), activity.calls);
        // Declining means the system permission request is never made.
        assertEquals(null, Shadows.shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void settingsDialogOpensTheAppSettingsForResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code 12 must come back on the intent started for a result.
        new SettingsDialog.Builder(activity).setRequestCode(12).build().show();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(12, started.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        // The data URI "package:" plus this app's package name points the settings screen at this
        // app.
        assertEquals("package:" + activity.getPackageName(), started.intent.getData().toString());
    }
}
