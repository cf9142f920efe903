/*
 * Process-wide list of StorageListener objects held by a lazily created singleton. getInstance
 * uses double-checked locking on a volatile field, so concurrent first calls build only one
 * instance.
 */
package app.storage;

import java.util.ArrayList;

public class StorageRegistry {
    private ArrayList<StorageListener> listeners = new ArrayList<>(3);
    private static volatile StorageRegistry instance;

    public static StorageRegistry getInstance() {
        if (instance == null) {
            synchronized (StorageRegistry.class) {
                if (instance == null) {
                    instance = new StorageRegistry();
                }
            }
        }
        return instance;
    }

    public void addListener(StorageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StorageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Declares no methods, so registered listeners carry no callbacks.
     */
    public interface StorageListener {

    }
}
