package com.lb.library;

import java.util.HashMap;
import java.util.Map;

/** One in-memory store for handing objects between screens of the process. */
public class DataHolder {
    private static final Map<String, Object> STORE = new HashMap<>();

    public static void put(String key, Object value) {
        synchronized (STORE) {
            STORE.put(key, value);
        }
    }

    /** The stored object (null if none); remove takes it out of the store. */
    public static Object get(String key, boolean remove) {
        synchronized (STORE) {
            return remove ? STORE.remove(key) : STORE.get(key);
        }
    }
}
