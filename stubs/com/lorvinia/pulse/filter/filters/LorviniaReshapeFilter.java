// Stand-in for the Lorvinia face-reshape filter parameters (filter.filters.LorviniaReshapeFilter).
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

public class LorviniaReshapeFilter {
    public static class PropertyBuilder {
        public float removePouchOpacity, removeWrinklesOpacity, eyelidOpacity, eyemazingOpacity, eyeDetailOpacity, whitenTeethOpacity;

        public Property makeProperty() {
            return Props.of(this);
        }
    }
}
