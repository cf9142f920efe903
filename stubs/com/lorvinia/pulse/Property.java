// Stand-in for the Lorvinia filter property set (com.lorvinia.pulse.Property): named values a filter receives.
package com.lorvinia.pulse;

import java.util.LinkedHashMap;
import java.util.Map;

public class Property {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Property put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public float getFloat(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : 0f;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
