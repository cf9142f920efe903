// Stand-in for the Lorvinia face-shape filter parameters (filter.filters.LorviniaFacePlasticFilter).
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

public class LorviniaFacePlasticFilter {
    public static class PropertyBuilder {
        public float cheekThin, cheekLowBoneNarrow, cheekNarrow, faceSmall, eyeEnlarge, chinThickness, cheekBoneNarrow,
                noseWidth, noseHeight, mouthWidth, lipsThickness, browThickness, browHeight, eyeInnerConer, eyeOuterConer,
                eyeHeight, foreheadHeight, eyeDistance, eyeAngle, philterumThickness;

        public Property makeProperty() {
            return Props.of(this);
        }
    }
}
