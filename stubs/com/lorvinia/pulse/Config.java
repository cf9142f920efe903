// Stand-in for the Lorvinia filter configuration (com.lorvinia.pulse.Config): named values.
package com.lorvinia.pulse;

import java.util.LinkedHashMap;
import java.util.Map;

public class Config {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Config setNumber(String key, double value) {
        values.put(key, value);
        return this;
    }

    public Config setString(String key, String value) {
        values.put(key, value);
        return this;
    }

    public Config setBoolean(String key, boolean value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }
}
