/*
 * Robolectric tests that drive the settings screen the way the camera opens it, for a result.
 * Before each test the welcome permissions are granted, AppManager is initialized and
 * CameraPreferences are cleared. Each test opens the screen through open, which waits until the
 * rows built in the background exist. The tests then tap rows with tap and choose entries in the
 * latest dialog with pick. They check the stored preferences, the summaries shown, and the
 * SettingChangedValues handed back when the screen closes. The preference singletons outlive a
 * test, so restoreDefaults clears them again afterwards.
 */
package com.prisario.camera.activity;

import static com.prisario.photoeditor.PhotoEditorFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lb.library.AppManager;
import com.prisario.camera.model.CameraUtils;
import com.prisario.camera.model.setting.SettingChangedValues;
import com.prisario.photoeditor.utils.PhotoEditorPreferences;
import com.prisario.privacy.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.config.CameraPreferences;
import photo.selfie.sweet.effect.camera.R;

/**
 * The settings screen's jobs: switches that persist and report back to the camera, the choice
 * dialogs, the save folder picked in Select folder, the privacy page and the new-version row.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Both location permissions are granted together before the record-location callback, so any
     * check the screen makes against the real permission state also passes.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private Application app;
    private CameraPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted permissions and an initialized AppManager let the screen start as it would after
        // a completed launch.
        shadowOf(app).grantPermissions(WelcomeActivity.getPermission());
        AppManager.getInstance().init(app);
        prefs = CameraPreferences.getInstance();
        // commit writes synchronously, so the cleared state is in place before the screen reads
        // it.
        prefs.getPreferences().edit().clear().commit();
    }

    /** The preference singletons outlive a test: later tests start from the defaults again. */
    @After
    public void restoreDefaults() {
        prefs.getPreferences().edit().clear().commit();
        // Puts back 0 and 1, the values the choice test changes to 1 for PNG and 2 for the high
        // export size.
        PhotoEditorPreferences.getInstance().setPictureFormat(0);
        PhotoEditorPreferences.getInstance().setExportSize(1);
    }

    /** Opened by the camera for its result, as its More popup does; the rows are inflated off the main thread. */
    private SettingActivity open(Activity caller) throws Exception {
        SettingActivity.open(caller);
        // The screen must be started for result with REQUEST_SETTING. The next line checks that
        // the plain start queue holds the same intent and drains it.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ActivityTuCamera.REQUEST_SETTING, started.requestCode);
        assertEquals(started.intent, shadowOf(caller).getNextStartedActivity());
        // Built from the recorded intent, so the screen gets exactly what the caller sent.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started.intent).setup().get();
        // The new-version row serves as the sign that the rows are in place, and every test that
        // taps other rows depends on this wait.
        waitFor(() -> settings.findViewById(R.id.setting_item_new_version) != null);
        return settings;
    }

    private SettingActivity open() throws Exception {
        // A plain Activity is the caller; only the starts recorded on it are read.
        return open(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, such as showing a dialog or storing a value,
        // before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item with this label in the choice dialog shown last. */
    private static void pick(String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their string form, so the label must equal exactly what
            // String.valueOf gives for the adapter item.
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // Both position and id are given as i, and the row view is null, so the item
                // handler must work without the row view.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                // Each pick must dismiss its dialog.
                assertFalse(dialog.isShowing());
                return;
            }
        }
        fail("no item " + label);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesPersistAndTheChangesGoBackToTheCamera() throws Exception {
        SettingActivity settings = open();
        // The clear leaves capture sound on, so one tap turns it off.
        assertTrue(prefs.isCaptureSound());
        // Each switch is tapped once from its default; capture sound, front mirror, HD preview and
        // countdown sound go from on to off, and the others from off to on.
        tap(settings, R.id.setting_item_capture_sound);
        tap(settings, R.id.setting_vibration_feedback);
        tap(settings, R.id.setting_item_front_mirror);
        tap(settings, R.id.setting_item_focus_beep);
        tap(settings, R.id.setting_item_date_water_mark);
        tap(settings, R.id.setting_item_location_water_mark);
        tap(settings, R.id.setting_item_capture_with_volume_keys);
        tap(settings, R.id.setting_item_hd_preview);
        tap(settings, R.id.setting_item_count_down_sound);
        tap(settings, R.id.enter_camera_item);
        assertFalse(prefs.isCaptureSound());
        assertTrue(prefs.isVibrationFeedback());
        assertFalse(prefs.isFrontCameraMirror());
        assertTrue(prefs.isDisableFocusBeep());
        assertTrue(prefs.getBoolean("write_date_watermark", false));
        assertTrue(prefs.getBoolean("write_location_watermark", false));
        assertTrue(prefs.isVolumeKeyCapture());
        assertFalse(prefs.isHdPreviewEnabled());
        assertFalse(prefs.isCountDownSound());
        assertTrue(prefs.isEnterCameraEnabled());

        // Recording the location without the location permission: the switch springs back, the
        // system is asked, and the grant turns it on.
        CompoundButton location = settings.findViewById(R.id.setting_item_record_location);
        tap(settings, R.id.setting_item_record_location);
        // Without the location permission the tap leaves the switch unchecked and stores nothing,
        // and a request goes out with the screen's record-location code.
        assertFalse(location.isChecked());
        assertFalse(prefs.getBoolean("pref_camera_recordlocation_key", false));
        assertEquals(SettingActivity.REQUEST_CODE_FOR_RECORD_LOCATION, shadowOf(settings).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(LOCATION);
        // The callback is invoked directly with both permissions granted, after the real grant, so
        // the switch turns on and the value is stored.
        settings.onRequestPermissionsResult(SettingActivity.REQUEST_CODE_FOR_RECORD_LOCATION, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(location.isChecked());
        assertTrue(prefs.getBoolean("pref_camera_recordlocation_key", false));

        // The language switch rebuilds the rows, which show the stored values again.
        View languageRow = settings.findViewById(R.id.setting_item_language);
        // The tap stores English, and the rows are then built again; the wait ends when a
        // different view object carries the row id.
        tap(settings, R.id.setting_item_language);
        assertTrue(prefs.isUseEnglish());
        waitFor(() -> settings.findViewById(R.id.setting_item_language) != languageRow);
        assertTrue(((CompoundButton) settings.findViewById(R.id.setting_item_language)).isChecked());
        // Capture sound still reads off, so the new rows take their state from the stored values.
        assertFalse(((CompoundButton) settings.findViewById(R.id.setting_item_capture_sound)).isChecked());

        // The floating button switched on and off again is no change.
        tap(settings, R.id.setting_floating_shutter_button);
        // The second tap undoes the first, which is why floatingButtonChanged is expected to be
        // false.
        tap(settings, R.id.setting_floating_shutter_button);

        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Vibration feedback and preference changes are reported; the camera-setting and
        // continuous-shooting flags stay false because this test touches neither.
        SettingChangedValues changed = shadowOf(settings).getResultIntent().getParcelableExtra(SettingActivity.SETTING_CHANGED_VALUES);
        assertTrue(changed.vibrationFeedbackChanged);
        assertTrue(changed.preferenceChanged);
        assertFalse(changed.floatingButtonChanged);
        assertFalse(changed.cameraSettingChanged);
        assertFalse(changed.continuousShootingChanged);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void choiceDialogsStoreThePickedItemAndShowIt() throws Exception {
        // A stored index past the list (left by an older version) wraps round in the summary.
        prefs.setInt("date_format_2", 6);
        SettingActivity settings = open();
        assertEquals("dd/MM/yyyy", text(settings, R.id.setting_date_format_summary));

        tap(settings, R.id.setting_item_time_format);
        pick("24-hour");
        // Stored values are item indices: 2 for "24-hour" here, 3 for "MM/dd/yyyy", 2 for "Address
        // and degrees", 1 for PNG.
        assertEquals(2, prefs.getInt("time_format_2", 0));
        assertEquals("24-hour", text(settings, R.id.setting_time_format_summary));
        tap(settings, R.id.setting_item_date_format);
        pick("MM/dd/yyyy");
        assertEquals(3, prefs.getInt("date_format_2", 0));
        assertEquals("MM/dd/yyyy", text(settings, R.id.setting_date_format_summary));
        tap(settings, R.id.setting_item_location_format);
        pick("Address and degrees");
        assertEquals(2, prefs.getInt("location_format", 0));
        assertEquals("Address and degrees", text(settings, R.id.setting_location_format_summary));
        tap(settings, R.id.picture_format_item);
        pick("PNG");
        // The picture format is kept in PhotoEditorPreferences, not CameraPreferences.
        assertEquals(1, PhotoEditorPreferences.getInstance().getPictureFormat());
        assertEquals("PNG", text(settings, R.id.setting_picture_format_summary));

        tap(settings, R.id.export_size_item);
        // The export-size dialog uses its own layout rather than a list, so its options are
        // reached through the parent of export_size2.
        ViewGroup sizes = (ViewGroup) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.export_size2).getParent();
        // The click is checked without idling the looper, so the size is stored as the option is
        // clicked.
        sizes.findViewById(R.id.export_size2).performClick();
        // The value 2 shows as the high export size label.
        assertEquals(2, PhotoEditorPreferences.getInstance().getExportSize());
        assertEquals(settings.getString(R.string.p_export_size_high), text(settings, R.id.setting_export_size_summary));

        // Burst count and interval show with continuous shooting on, and their picks reach the camera.
        View count = settings.findViewById(R.id.setting_item_continuous_shooting_count);
        // The count row stays hidden until continuous shooting is turned on, and the tap shows it
        // at once.
        assertEquals(View.GONE, count.getVisibility());
        tap(settings, R.id.setting_item_continuous_shooting);
        assertEquals(View.VISIBLE, count.getVisibility());
        tap(settings, R.id.setting_item_continuous_shooting_count);
        pick("10");
        assertEquals(10, CameraUtils.getContinuousShootingCount());
        assertEquals("10", text(settings, R.id.setting_summary_continuous_shooting_count));
        tap(settings, R.id.setting_item_continuous_shooting_time);
        pick("2 s");
        // "2 s" is stored as 2000 milliseconds.
        assertEquals(2000, CameraUtils.getContinuousShootingTime());
        assertEquals("2 s", text(settings, R.id.setting_summary_continuous_shooting_time));
    }

    @Test
    public void theFolderPickedInSelectFolderBecomesTheSavePath() throws Exception {
        // external storage is mounted, as on a device in use
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        File trips = new File(root, "DCIM/Trips");
        // Creates DCIM/Trips, DCIM/Camera and Music so the lists have known contents; DCIM then
        // has exactly two children, as checked below.
        assertTrue(trips.mkdirs() && new File(root, "DCIM/Camera").mkdirs() && new File(root, "Music").mkdirs());
        SettingActivity settings = open();
        tap(settings, R.id.save_path_item);
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SettingActivity.REQUEST_CODE_FOR_SELECT_FOLDER, started.requestCode);
        // visible() attaches the window, so the list and its dialogs behave as they do on screen.
        SelectFolderActivity folders = Robolectric.buildActivity(SelectFolderActivity.class, started.intent).setup().visible().get();
        ListView list = folders.findViewById(R.id.folder_select_list);

        // Clicking DCIM descends into it, leaving Trips and Camera in the list.
        list.performItemClick(null, indexOf(list, "DCIM"), 0);
        assertEquals(2, list.getAdapter().getCount());
        // Ticking a folder and then cancelling keeps the old path; back goes up a folder, not out.
        View tripsBox = rowOf(list, "Trips").findViewById(R.id.folder_select_item_box);
        // Ticking a folder's box asks for confirmation in a dialog.
        tripsBox.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CompoundButton) tripsBox).isChecked());
        // Back from DCIM lists the root again, where Music appears, and keeps the activity open.
        folders.onBackPressed();
        assertFalse(folders.isFinishing());
        assertTrue(indexOf(list, "Music") >= 0);

        list.performItemClick(null, indexOf(list, "DCIM"), 0);
        rowOf(list, "Trips").findViewById(R.id.folder_select_item_box).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming stores the ticked folder as the save path and finishes the picker.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(folders.isFinishing());
        assertEquals(trips.getAbsolutePath(), prefs.getStoragePath());

        // With no real activity stack, the picker's result code is handed back by hand; the path
        // row then ends with the chosen absolute path.
        shadowOf(settings).receiveResult(started.intent, shadowOf(folders).getResultCode(), null);
        assertTrue(text(settings, R.id.save_path_item).endsWith(trips.getAbsolutePath()));
        settings.onBackPressed();
        SettingChangedValues changed = shadowOf(settings).getResultIntent().getParcelableExtra(SettingActivity.SETTING_CHANGED_VALUES);
        // A new save path is reported to the camera as a camera-setting change.
        assertTrue(changed.cameraSettingChanged);
    }

    /**
     * Adapter items are File objects compared by getName; returns -1 when no item matches.
     */
    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((File) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static View rowOf(ListView list, String name) {
        int i = indexOf(list, name);
        assertTrue(name, i >= 0);
        // getView with a null convertView builds a new row for position i, whose box carries the
        // adapter's click handling.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void privacyRowOpensThePolicyPageAndNewVersionRowFindsNone() throws Exception {
        SettingActivity settings = open();
        tap(settings, R.id.setting_item_privacy);
        Intent started = shadowOf(settings).getNextStartedActivity();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, started).setup().get();
        // The policy page's content has a WebView as its first child.
        WebView page = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://privacy-pages.example/camera/AppPrivacy.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(settings.getString(R.string.privacy_policy_title), policy.getTitle().toString());

        // No newer version: the "new" mark stays hidden, and the row says so, opening and closing nothing.
        assertEquals(View.GONE, settings.findViewById(R.id.new_version_text).getVisibility());
        // Clears the recorded dialogs so that the null check below only sees dialogs from this
        // tap.
        ShadowDialog.reset();
        tap(settings, R.id.setting_item_new_version);
        // With no newer version, the tap starts nothing and shows no dialog; only a toast with the
        // no-new-version text appears, and the screen stays open.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(settings.getString(R.string.update_no_new_version), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertNotNull(settings.findViewById(R.id.setting_item_privacy));
    }
}
