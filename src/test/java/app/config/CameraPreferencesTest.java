/*
 * Tests the key migration that CameraPreferences runs when its singleton is built. restart()
 * clears the static instance by reflection, so the next getInstance() builds it again, as a new
 * process would. Each test writes old keys straight into the SharedPreferences, restarts, and then
 * reads the results from the same preferences object.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.SharedPreferences;

import com.lb.library.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraPreferencesTest {
    private SharedPreferences prefs;

    /** A new process: the singleton is built again, which runs the migration. */
    private static CameraPreferences restart() throws Exception {
        Field instance = CameraPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so null is passed as the target, and the instance becomes null
        // again so that getInstance() rebuilds it.
        instance.set(null, null);
        return CameraPreferences.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Later asserts keep reading this object after each restart, so the migration has to write
        // to these same preferences.
        prefs = restart().getPreferences();
    }

    @Test
    public void oldKeysAreMigratedAndRetiredKeysDropped() throws Exception {
        prefs.edit().putInt("time_format", 24).putString("date_format", "dd/MM/yyyy")
                .putString("screen_w_h", "1080x1920").putBoolean("location", true)
                .putBoolean("location_watermark", true).commit();
        restart();
        // Worked example: an hour format of 24 becomes 2, and "dd/MM/yyyy" becomes date format 2.
        assertEquals(2, prefs.getInt("time_format_2", -1));
        assertEquals(2, prefs.getInt("date_format_2", -1));
        for (String key : new String[]{"time_format", "date_format", "screen_w_h", "location", "location_watermark"}) {
            assertFalse(key, prefs.contains(key));
        }
    }

    @Test
    public void otherHourFormatsBecomeOneAndDatePatternsMapByTheirStart() throws Exception {
        String[] patterns = {"yyyy-MM-dd", "MM/dd/yyyy", "EEE d MMM"};
        // Worked example: "yyyy-MM-dd" maps to 1 and "MM/dd/yyyy" to 3; "EEE d MMM" writes no new
        // key, so the default of -1 is read, yet the old key is still removed.
        int[] expected = {1, 3, -1};
        for (int i = 0; i < patterns.length; i++) {
            // clear() drops the keys migrated on the previous pass, so each pattern starts from
            // only the old keys.
            prefs.edit().clear().putInt("time_format", 12).putString("date_format", patterns[i]).commit();
            restart();
            assertEquals(1, prefs.getInt("time_format_2", -1));
            assertEquals(patterns[i], expected[i], prefs.getInt("date_format_2", -1));
            assertFalse(prefs.contains("date_format"));
        }
    }
}
