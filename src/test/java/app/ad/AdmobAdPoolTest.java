/*
 * Drives AdmobAdPool under Robolectric by advancing the main looper clock and counting failed
 * loads found in ShadowLog.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lb.library.AppManager;
import com.lb.library.LogUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The pool loads queued groups one at a time, 500 ms apart; a load that fails (no fill) frees its
 * slot and hands nothing out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdmobAdPoolTest {

    @After
    public void tearDown() {
        // The flag is static, so it is switched back off for the tests that follow.
        LogUtil.LOG_ENABLED = false;
    }

    private static List<String> failures() {
        List<String> result = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdmobAdPool")) {
            // Each AdmobAdPool log line ending in this suffix counts as one failed load, in logged
            // order.
            if (item.msg.endsWith("失败")) result.add(item.msg);
        }
        return result;
    }

    @Test
    public void queuedGroupsLoadOneAtATimeAndFail() {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Must be on before loads run, or no lines reach ShadowLog and failures() stays empty.
        LogUtil.LOG_ENABLED = true;
        AdmobAdPool pool = new AdmobAdPool();
        List<Object> handedOut = new ArrayList<>();
        pool.fetchAd("ADMOB_INTERSTITIAL_MAIN", false, handedOut::add);
        pool.fetchAd("ADMOB_BANNER", false, handedOut::add);

        // The first load starts once the interval since process start has passed.
        for (int ms = 0; ms < 500 && failures().isEmpty(); ms++) {
            // Stepping 1 ms and stopping at the first failure leaves the clock where the first
            // load failed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        assertEquals(1, failures().size());
        assertEquals(true, failures().get(0).contains("ADMOB_INTERSTITIAL_MAIN"));

        // After 499 ms the second group has not failed; the 500th ms brings it, pinning the gap at
        // 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(1, failures().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, failures().size());
        assertEquals(true, failures().get(1).contains("ADMOB_BANNER"));

        // A failed load never invokes the callback, not even with null.
        assertEquals(0, handedOut.size());
        assertFalse(pool.hasFreshAd("ADMOB_BANNER"));
        assertNull(pool.takeAd("ADMOB_INTERSTITIAL_MAIN"));
    }

    @Test
    public void groupWithoutIdsAnswersNullAtOnce() {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        AdmobAdPool pool = new AdmobAdPool();
        List<Object> handedOut = new ArrayList<>();
        pool.fetchAd("NO_SUCH_GROUP", false, handedOut::add);
        // Unlike a failed load, an unknown group calls back with null before any looper time
        // passes.
        assertEquals(1, handedOut.size());
        assertNull(handedOut.get(0));
    }
}
