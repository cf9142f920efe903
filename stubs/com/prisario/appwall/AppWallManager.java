// Stand-in for the app-wall service (com.prisario.appwall.AppWallManager): no gifts; opening the wall does nothing.
package com.prisario.appwall;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.gift.GiftNotifier;
import callback.GiftListeners;

/**
 * The gift wall: the offered apps, their count for the badges, and the listeners of that count.
 * The project has no gift source (no list URL or bundled list), so the list stays empty: badges
 * stay hidden and the wall has nothing to open.
 */
public class AppWallManager {
    private static final AppWallManager INSTANCE = new AppWallManager();

    private final GiftNotifier notifier = new GiftNotifier();
    private final List<GiftEntity> gifts = new ArrayList<>();

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    /** Tells the listeners the (re)loaded list, on the main thread. */
    public void init(Context context, AppWallConfig config) {
        notifier.notifyDataChanged();
    }

    /** The number of gifts that are not hidden. */
    public int getGiftCount() {
        int count = 0;
        for (GiftEntity gift : gifts) {
            if (!gift.isHidden()) count++;
        }
        return count;
    }

    public void addDataChangeListener(GiftListeners.DataChangeListener listener) {
        notifier.addDataListener(listener);
    }

    public void removeDataChangeListener(GiftListeners.DataChangeListener listener) {
        notifier.removeDataListener(listener);
    }

    /** Opens the wall of gifts; with no gift loaded there is nothing to show. */
    public void openAppWall(Context context) {
    }
}
