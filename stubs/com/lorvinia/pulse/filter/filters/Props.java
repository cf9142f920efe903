// Part of the Lorvinia filter stand-ins: turns a property builder's public fields into a Property.
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

final class Props {
    static Property of(Object builder) {
        Property p = new Property();
        for (Field f : builder.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                p.put(f.getName(), f.get(builder));
            } catch (IllegalAccessException ignored) {
            }
        }
        return p;
    }
}
