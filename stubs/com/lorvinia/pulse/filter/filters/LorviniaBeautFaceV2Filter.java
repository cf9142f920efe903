// Stand-in for the Lorvinia beauty-face filter parameters (filter.filters.LorviniaBeautFaceV2Filter).
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

public class LorviniaBeautFaceV2Filter {
    public static class PropertyBuilder {
        public float smoothing, whiten, sharpen;

        public Property makeProperty() {
            return Props.of(this);
        }
    }
}
