// Stand-in for the Lorvinia image filter parameters (filter.filters.LorviniaImageFilter): skin and filter-strength builders.
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

public class LorviniaImageFilter {
    public static class SkinNaturalPropertyBuilder {
        public float smoothing, fair, ruddy;

        public Property makeProperty() {
            return Props.of(this);
        }
    }

    public static class SkinHazyPropertyBuilder {
        public float smoothing, fair, ruddy;

        public Property makeProperty() {
            return Props.of(this);
        }
    }

    public static class MixedPropertyBuilder {
        public float strength;

        public Property makeProperty() {
            return Props.of(this);
        }
    }
}
