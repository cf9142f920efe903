// Stand-in for the Lorvinia makeup filter parameters (filter.filters.LorviniaCosmeticFilter).
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

public class LorviniaCosmeticFilter {
    public static class PropertyBuilder {
        public int lipEnable, blushEnable, browEnable, eyelashEnable, eyelineEnable, eyeshadowEnable, facialEnable;
        public float lipOpacity, blushOpacity, browOpacity, eyelashOpacity, eyelineOpacity, eyeshadowOpacity, facialOpacity;
        public long blushId, browId, eyelashId, eyelineId, eyeshadowId, facialId;
        public int lipColor, lipStyle;

        public Property makeProperty() {
            return Props.of(this);
        }
    }
}
