package app.beauty;

/**
 * Lipstick finish, indexed as BeautyManager.lipstickColor: 0 matte, 1 water (moisturizing), 2 moist.
 * styleId is the finish id the cosmetic filter takes.
 */
public enum LipstickColors {
    MATTE(1), WATER(2), MOIST(3);

    public final int styleId;

    LipstickColors(int styleId) {
        this.styleId = styleId;
    }

    /** Any index other than 0 or 1 is the moist finish, as in MakeupConfig. */
    public static LipstickColors getColor(int index) {
        if (index == 0) return MATTE;
        if (index == 1) return WATER;
        return MOIST;
    }
}
