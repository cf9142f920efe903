/*
 * Keeps three lists of gift listeners: data change, bitmap loaded and load state. Each notify
 * method runs its listeners on the main thread. When it is called from another thread, it posts a
 * call to itself to the main handler and returns. Add ignores a listener already present, remove
 * drops one matching entry, and null entries are skipped when notifying.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;
import com.lb.library.MainHandler;

import listener.GiftBitmapListener;

import callback.GiftListeners;

import executor.AppDebug;

import java.util.ArrayList;
import java.util.List;

public class GiftNotifier {

    private final List<GiftListeners.DataChangeListener> dataListeners = new ArrayList<>();
    private final List<GiftListeners.LoadStateListener> loadListeners = new ArrayList<>();

    private final List<GiftBitmapListener> bitmapListeners = new ArrayList<>();

    /**
     * contains uses equals, so adding an equal listener twice keeps just one entry.
     */
    public void addDataListener(GiftListeners.DataChangeListener listener) {
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public void addBitmapListener(GiftBitmapListener listener) {
        if (!bitmapListeners.contains(listener)) {
            bitmapListeners.add(listener);
        }
    }

    public void addLoadListener(GiftListeners.LoadStateListener listener) {
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    // =========================
// 调用 listener
// =========================
    public void notifyDataChanged() {
        // On the main thread the listeners run at once; elsewhere the same method is re-posted, so
        // the check passes on the second run.
        if (AppDebug.isMainThread()) {
            // Iterates a copy, so a listener may add or remove data listeners from inside
            // onDataChanged.
            for (GiftListeners.DataChangeListener l : new ArrayList<>(dataListeners)) {
                if (l != null) {
                    l.onDataChanged();
                }
            }
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataChanged();
                }
            });
        }
    }

    /**
     * entity is captured by the posted Runnable, so the main-thread run delivers the same object.
     */
    public void notifyBitmapLoaded(GiftEntity entity) {
        if (AppDebug.isMainThread()) {
            for (GiftBitmapListener l : bitmapListeners) {
                if (l != null) {
                    l.onGiftBitmapLoaded(entity);
                }
            }
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyBitmapLoaded(entity);
                }
            });
        }
    }

    /**
     * Load-state listeners are called in the order they were added.
     */
    public void notifyLoadBegun() {
        if (AppDebug.isMainThread()) {
            for (GiftListeners.LoadStateListener l : loadListeners) {
                if (l != null) {
                    l.onLoadBegined();
                }
            }
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyLoadBegun();
                }
            });
        }
    }

    public void notifyLoadFinished() {
        if (AppDebug.isMainThread()) {
            for (GiftListeners.LoadStateListener l : loadListeners) {
                if (l != null) {
                    l.onLoadFinished();
                }
            }
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyLoadFinished();
                }
            });
        }
    }

    // =========================
// remove
// =========================
    public void removeDataListener(GiftListeners.DataChangeListener listener) {
        // Removes the first entry equal to listener; a listener not in the list leaves it
        // unchanged.
        dataListeners.remove(listener);
    }

    public void removeBitmapListener(GiftBitmapListener listener) {
        bitmapListeners.remove(listener);
    }

    public void removeLoadListener(GiftListeners.LoadStateListener listener) {
        loadListeners.remove(listener);
    }
}
