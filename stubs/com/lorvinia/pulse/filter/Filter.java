// Stand-in for a Lorvinia filter (com.lorvinia.pulse.filter.Filter): no shader; keeps its type, config, properties and state.
package com.lorvinia.pulse.filter;

import com.lorvinia.pulse.Config;
import com.lorvinia.pulse.Property;

import java.util.HashMap;
import java.util.Map;

public class Filter {
    private final String type;
    private Config config;
    private final Map<String, Property> properties = new HashMap<>();
    private boolean enabled = true;

    public Filter(Object context, String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean setConfig(Config config) {
        this.config = config;
        return true;
    }

    public Config getConfig() {
        return config;
    }

    public boolean setProperty(String name, Property property) {
        properties.put(name, property);
        return true;
    }

    public Property getProperty(String name) {
        return properties.get(name);
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public boolean isEnable() {
        return enabled;
    }
}
