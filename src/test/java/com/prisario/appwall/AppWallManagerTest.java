package com.prisario.appwall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import callback.GiftListeners;

/**
 * The gift count reaches its listeners on the main thread when the wall (re)loads, and a removed
 * listener hears nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppWallManagerTest {

    @Test
    public void giftCountReachesListenerOnMainThread() throws Exception {
        AppWallManager manager = AppWallManager.getInstance();
        List<Integer> counts = new ArrayList<>();
        GiftListeners.DataChangeListener listener = () -> counts.add(manager.getGiftCount());
        GiftListeners.DataChangeListener removed = () -> counts.add(-1);
        manager.addDataChangeListener(listener);
        manager.addDataChangeListener(removed);
        manager.removeDataChangeListener(removed);

        Thread worker = new Thread(() -> manager.init(RuntimeEnvironment.getApplication(), new AppWallConfig()));
        worker.start();
        worker.join();
        assertEquals(0, counts.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0), counts);
        manager.removeDataChangeListener(listener);
    }
}
