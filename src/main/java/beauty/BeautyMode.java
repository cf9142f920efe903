package beauty;

/**
 * Skin smoothing style: the natural and moist skin filters, or the beauty-face filter.
 */
public enum BeautyMode {
    SkinNatural, SkinMoist, Beauty
}
