/*
 * Supplies static makeup configuration for the camera UI: the ordered list of makeup categories,
 * the lipstick sticker group with its colour swatches, per-item blend intensities, and lookups
 * from integer item codes to display-name strings. Category strings such as "Lipstick", "Eyebrow"
 * and "Facial" act as shared keys: createBeautyItems emits them, and getIconResId, getLabelResId,
 * supportsStickers and getIntensity branch on exact, case-sensitive matches of them. The icon and
 * label lookups read the current lipstick and eyebrow modes from the BeautyManager singleton on
 * every call, so their result follows whatever mode was last set there. The only static field is
 * the code-to-string map, filled once in a static initializer and read by getStringResForCode.
 */
package app.makeup;

import android.graphics.Color;

import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.beauty.BeautyItem;
import com.prisario.camera.model.sticker.StickerItem;

import sticker.StickerGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import photo.selfie.sweet.effect.camera.R;

public class MakeupConfig {


    /**
     * Builds a fresh list on each call with seven categories in a fixed order. The first argument
     * of each BeautyItem is the category key that the lookup methods below compare against, so
     * renaming one here without changing them makes those methods fall through to their defaults:
     * for example, a renamed "Lipstick" would get icon 0 and intensity 0.5.
     */
    public static List<BeautyItem> createBeautyItems() {
        ArrayList<BeautyItem> items = new ArrayList<>();
        items.add(new BeautyItem("Lipstick", R.drawable.vector_cosmetic_lipstick, R.string.lsq_cosmetic_lipstick));
        items.add(new BeautyItem("Blush", R.drawable.vector_cosmetic_blush, R.string.lsq_cosmetic_blush));
        items.add(new BeautyItem("Facial", R.drawable.vector_cosmetic_facial, R.string.lsq_cosmetic_facial));
        items.add(new BeautyItem("Eyelash", R.drawable.vector_cosmetic_eyelashes, R.string.lsq_cosmetic_eyelash));
        items.add(new BeautyItem("Eyeshadow", R.drawable.vector_cosmetic_eyeshadow, R.string.lsq_cosmetic_eyeshadow));
        items.add(new BeautyItem("Eyebrow", R.drawable.vector_cosmetic_eyebrow, R.string.lsq_cosmetic_eyebrow));
        items.add(new BeautyItem("Eyeliner", R.drawable.vector_cosmetic_eyeliner, R.string.lsq_cosmetic_eyeliner));
        return items;
    }

    /**
     * Wraps a newly built swatch list from createLipstickStickers in a group named "Lipstick", the
     * same key that supportsStickers and the icon and label lookups accept. Each call creates new
     * objects, so groups from separate calls share no items.
     */
    public static StickerGroup createLipstickGroup() {
        StickerGroup group = new StickerGroup();
        group.setGroupName("Lipstick");
        group.setItems(createLipstickStickers());
        group.setSortOrder("lipstick");
        return group;
    }

    /**
     * Returns a drawable resource id for a category's current mode, or 0 when there is none. Exact
     * string matches select the branch, and a null group matches neither branch because equals is
     * called on the literal.
     */
    public static int getIconResId(String itemGroup) {
        if ("Lipstick".equals(itemGroup)) {
            // The int from getLipstickColor is used here only as a mode switch: 0 gives matte, 1
            // gives water, and any other value, for example 2 or -1, gives moist.
            int mode = BeautyManager.getInstance().getLipstickColor();
            if (mode == 0) return R.drawable.vector_lipstick_matte;
            if (mode == 1) return R.drawable.vector_lipstick_water;
            return R.drawable.vector_lipstick_moist;
        }
        if ("Eyebrow".equals(itemGroup)) {
            // Only modes 0 and 1 match for eyebrows; any other output mode leaves this block
            // without returning and reaches the final return 0.
            int mode = BeautyManager.getInstance().getOutputMode();
            if (mode == 0) return R.drawable.vector_eyebrow_fog;
            if (mode == 1) return R.drawable.vector_eyebrow_root;
        }
        // Android resource ids are never 0, so callers can read 0 as no icon; this covers every
        // category other than Lipstick and Eyebrow, and eyebrow modes other than 0 or 1.
        return 0;
    }

    /**
     * Mirrors getIconResId branch for branch and reads the same two modes, so for a given mode the
     * label and icon describe the same choice. A mode added to one method must be added to the
     * other to keep them paired, and the same cases return 0.
     */
    public static int getLabelResId(String itemGroup) {
        if ("Lipstick".equals(itemGroup)) {
            int mode = BeautyManager.getInstance().getLipstickColor();
            if (mode == 0) return R.string.lsq_lipstick_matte;
            if (mode == 1) return R.string.lsq_lipstick_moisturizing;
            return R.string.lsq_lipstick_moisturize;
        }
        if ("Eyebrow".equals(itemGroup)) {
            int mode = BeautyManager.getInstance().getOutputMode();
            if (mode == 0) return R.string.lsq_eyebrow_fog;
            if (mode == 1) return R.string.lsq_eyebrow_root;
        }
        return 0;
    }

    /**
     * Builds thirteen lipstick swatches, each with the same first argument 11, an opaque colour
     * from Color.rgb, and a name that getIntensity keys on. The list keeps the order written here,
     * which does not follow the numeric suffix of the names: lipstick_5 comes first and lipstick_0
     * fifth.
     */
    public static List<StickerItem> createLipstickStickers() {
        List<StickerItem> items = new ArrayList<>();
        items.add(new StickerItem(11, Color.rgb(191, 27, 28), "lipstick_5"));
        items.add(new StickerItem(11, Color.rgb(255, 190, 181), "lipstick_11"));
        items.add(new StickerItem(11, Color.rgb(132, 40, 82), "lipstick_9"));
        items.add(new StickerItem(11, Color.rgb(194, 3, 13), "lipstick_1"));
        items.add(new StickerItem(11, Color.rgb(178, 48, 41), "lipstick_0"));
        items.add(new StickerItem(11, Color.rgb(160, 33, 18), "lipstick_3"));
        items.add(new StickerItem(11, Color.rgb(106, 18, 45), "lipstick_8"));
        items.add(new StickerItem(11, Color.rgb(183, 128, 115), "lipstick_12"));
        items.add(new StickerItem(11, Color.rgb(208, 10, 57), "lipstick_7"));
        items.add(new StickerItem(11, Color.rgb(106, 5, 0), "lipstick_2"));
        items.add(new StickerItem(11, Color.rgb(239, 93, 71), "lipstick_4"));
        items.add(new StickerItem(11, Color.rgb(229, 140, 122), "lipstick_10"));
        items.add(new StickerItem(11, Color.rgb(242, 112, 112), "lipstick_6"));
        return items;
    }

    /**
     * True only for the two categories that also have mode-dependent icons and labels above. The
     * comparison is exact and case-sensitive, so "lipstick" in lower case returns false, and so
     * does null.
     */
    public static boolean supportsStickers(String itemGroup) {
        return "Lipstick".equals(itemGroup) || "Eyebrow".equals(itemGroup);
    }

    /**
     * Chooses a default blend strength between 0.4 and 0.8. Eyebrow and Facial get 0.4 whatever
     * the item name, and the name is ignored for them.
     */
    public static float getIntensity(String itemGroup, String itemName) {
        if ("Eyebrow".equals(itemGroup) || "Facial".equals(itemGroup)) {
            return 0.4f;
        }
        // Lipstick names are sorted into buckets: lipstick_0, 2, 3, 6 and 8 give 0.6; lipstick_4
        // and 12 give 0.7; lipstick_9, 10 and 11 give 0.8. Names not listed, such as lipstick_1,
        // lipstick_5 and lipstick_7, drop out of this block.
        if ("Lipstick".equals(itemGroup)) {
            if ("lipstick_0".equals(itemName) || "lipstick_2".equals(itemName)
                    || "lipstick_3".equals(itemName) || "lipstick_6".equals(itemName)
                    || "lipstick_8".equals(itemName)) {
                return 0.6f;
            }
            if ("lipstick_4".equals(itemName) || "lipstick_12".equals(itemName)) {
                return 0.7f;
            }
            if ("lipstick_9".equals(itemName) || "lipstick_11".equals(itemName)
                    || "lipstick_10".equals(itemName)) {
                return 0.8f;
            }
        }
        // Every unmatched case ends here, including the unlisted lipstick names, the Blush,
        // Eyelash, Eyeshadow and Eyeliner categories, and null arguments; getIntensity("Lipstick",
        // "lipstick_5") therefore returns 0.5.
        return 0.5f;
    }
    // Maps makeup item codes to their display name string resources.
    static final private HashMap<Integer,Integer> stringResByCode = new HashMap<>();
    static {
        // Blush codes run from 2024 to 2043, but 2032, 2038, 2040 and 2042 have no entry, so the
        // sixteen blush strings cannot be found by subtracting a base code.
        stringResByCode.put(2024, R.string.lsq_blush_0);
        stringResByCode.put(2025, R.string.lsq_blush_1);
        stringResByCode.put(2026, R.string.lsq_blush_2);
        stringResByCode.put(2027, R.string.lsq_blush_3);
        stringResByCode.put(2028, R.string.lsq_blush_4);
        stringResByCode.put(2029, R.string.lsq_blush_5);
        stringResByCode.put(2030, R.string.lsq_blush_6);
        stringResByCode.put(2031, R.string.lsq_blush_7);
        stringResByCode.put(2033, R.string.lsq_blush_8);
        stringResByCode.put(2034, R.string.lsq_blush_9);
        stringResByCode.put(2035, R.string.lsq_blush_10);
        stringResByCode.put(2036, R.string.lsq_blush_11);
        stringResByCode.put(2037, R.string.lsq_blush_12);
        stringResByCode.put(2039, R.string.lsq_blush_13);
        stringResByCode.put(2041, R.string.lsq_blush_14);
        stringResByCode.put(2043, R.string.lsq_blush_15);
        // Eyebrow codes 1863 to 1946 are spread across two blocks of forty-two entries each.
        // Within a block the codes go through groups of three in a shuffled order (1863, 1865,
        // 1864, ...), so the string suffix does not follow code order.
        stringResByCode.put(1863, R.string.lsq_eyebrow_0);
        stringResByCode.put(1865, R.string.lsq_eyebrow_1);
        stringResByCode.put(1864, R.string.lsq_eyebrow_2);
        stringResByCode.put(1869, R.string.lsq_eyebrow_3);
        stringResByCode.put(1871, R.string.lsq_eyebrow_4);
        stringResByCode.put(1870, R.string.lsq_eyebrow_5);
        stringResByCode.put(1875, R.string.lsq_eyebrow_6);
        stringResByCode.put(1877, R.string.lsq_eyebrow_7);
        stringResByCode.put(1876, R.string.lsq_eyebrow_8);
        stringResByCode.put(1881, R.string.lsq_eyebrow_9);
        stringResByCode.put(1883, R.string.lsq_eyebrow_10);
        stringResByCode.put(1882, R.string.lsq_eyebrow_11);
        stringResByCode.put(1887, R.string.lsq_eyebrow_12);
        stringResByCode.put(1889, R.string.lsq_eyebrow_13);
        stringResByCode.put(1888, R.string.lsq_eyebrow_14);
        stringResByCode.put(1893, R.string.lsq_eyebrow_15);
        stringResByCode.put(1895, R.string.lsq_eyebrow_16);
        stringResByCode.put(1894, R.string.lsq_eyebrow_17);
        stringResByCode.put(1899, R.string.lsq_eyebrow_18);
        stringResByCode.put(1901, R.string.lsq_eyebrow_19);
        stringResByCode.put(1900, R.string.lsq_eyebrow_20);
        stringResByCode.put(1905, R.string.lsq_eyebrow_21);
        stringResByCode.put(1907, R.string.lsq_eyebrow_22);
        stringResByCode.put(1906, R.string.lsq_eyebrow_23);
        stringResByCode.put(1911, R.string.lsq_eyebrow_24);
        stringResByCode.put(1913, R.string.lsq_eyebrow_25);
        stringResByCode.put(1912, R.string.lsq_eyebrow_26);
        stringResByCode.put(1917, R.string.lsq_eyebrow_27);
        stringResByCode.put(1919, R.string.lsq_eyebrow_28);
        stringResByCode.put(1918, R.string.lsq_eyebrow_29);
        stringResByCode.put(1923, R.string.lsq_eyebrow_30);
        stringResByCode.put(1925, R.string.lsq_eyebrow_31);
        stringResByCode.put(1924, R.string.lsq_eyebrow_32);
        stringResByCode.put(1929, R.string.lsq_eyebrow_33);
        stringResByCode.put(1931, R.string.lsq_eyebrow_34);
        stringResByCode.put(1930, R.string.lsq_eyebrow_35);
        stringResByCode.put(1935, R.string.lsq_eyebrow_36);
        stringResByCode.put(1937, R.string.lsq_eyebrow_37);
        stringResByCode.put(1936, R.string.lsq_eyebrow_38);
        stringResByCode.put(1941, R.string.lsq_eyebrow_39);
        stringResByCode.put(1943, R.string.lsq_eyebrow_40);
        stringResByCode.put(1942, R.string.lsq_eyebrow_41);
        // This second block maps a different set of codes onto the same forty-two eyebrow strings
        // as the block above, so two codes resolve to each eyebrow name; for example both 1863 and
        // 1866 give lsq_eyebrow_0. Every key is distinct, so no put here overwrites an earlier
        // one.
        stringResByCode.put(1866, R.string.lsq_eyebrow_0);
        stringResByCode.put(1868, R.string.lsq_eyebrow_1);
        stringResByCode.put(1867, R.string.lsq_eyebrow_2);
        stringResByCode.put(1872, R.string.lsq_eyebrow_3);
        stringResByCode.put(1874, R.string.lsq_eyebrow_4);
        stringResByCode.put(1873, R.string.lsq_eyebrow_5);
        stringResByCode.put(1878, R.string.lsq_eyebrow_6);
        stringResByCode.put(1880, R.string.lsq_eyebrow_7);
        stringResByCode.put(1879, R.string.lsq_eyebrow_8);
        stringResByCode.put(1884, R.string.lsq_eyebrow_9);
        stringResByCode.put(1886, R.string.lsq_eyebrow_10);
        stringResByCode.put(1885, R.string.lsq_eyebrow_11);
        stringResByCode.put(1890, R.string.lsq_eyebrow_12);
        stringResByCode.put(1892, R.string.lsq_eyebrow_13);
        stringResByCode.put(1891, R.string.lsq_eyebrow_14);
        stringResByCode.put(1896, R.string.lsq_eyebrow_15);
        stringResByCode.put(1898, R.string.lsq_eyebrow_16);
        stringResByCode.put(1897, R.string.lsq_eyebrow_17);
        stringResByCode.put(1902, R.string.lsq_eyebrow_18);
        stringResByCode.put(1904, R.string.lsq_eyebrow_19);
        stringResByCode.put(1903, R.string.lsq_eyebrow_20);
        stringResByCode.put(1908, R.string.lsq_eyebrow_21);
        stringResByCode.put(1910, R.string.lsq_eyebrow_22);
        stringResByCode.put(1909, R.string.lsq_eyebrow_23);
        stringResByCode.put(1914, R.string.lsq_eyebrow_24);
        stringResByCode.put(1916, R.string.lsq_eyebrow_25);
        stringResByCode.put(1915, R.string.lsq_eyebrow_26);
        stringResByCode.put(1921, R.string.lsq_eyebrow_27);
        stringResByCode.put(1922, R.string.lsq_eyebrow_28);
        stringResByCode.put(1920, R.string.lsq_eyebrow_29);
        stringResByCode.put(1926, R.string.lsq_eyebrow_30);
        stringResByCode.put(1928, R.string.lsq_eyebrow_31);
        stringResByCode.put(1927, R.string.lsq_eyebrow_32);
        stringResByCode.put(1932, R.string.lsq_eyebrow_33);
        stringResByCode.put(1934, R.string.lsq_eyebrow_34);
        stringResByCode.put(1933, R.string.lsq_eyebrow_35);
        stringResByCode.put(1939, R.string.lsq_eyebrow_36);
        stringResByCode.put(1940, R.string.lsq_eyebrow_37);
        stringResByCode.put(1938, R.string.lsq_eyebrow_38);
        stringResByCode.put(1944, R.string.lsq_eyebrow_39);
        stringResByCode.put(1946, R.string.lsq_eyebrow_40);
        stringResByCode.put(1945, R.string.lsq_eyebrow_41);
        // Eyeshadow, eyeliner and eyelash codes each form a contiguous run in the same order as
        // their string suffixes: 1947 to 1969 for twenty-three eyeshadow names, 1974 to 1989 for
        // sixteen eyeliner names, and 1990 to 2018 for twenty-nine eyelash names.
        stringResByCode.put(1947, R.string.lsq_eyeshadow_0);
        stringResByCode.put(1948, R.string.lsq_eyeshadow_1);
        stringResByCode.put(1949, R.string.lsq_eyeshadow_2);
        stringResByCode.put(1950, R.string.lsq_eyeshadow_3);
        stringResByCode.put(1951, R.string.lsq_eyeshadow_4);
        stringResByCode.put(1952, R.string.lsq_eyeshadow_5);
        stringResByCode.put(1953, R.string.lsq_eyeshadow_6);
        stringResByCode.put(1954, R.string.lsq_eyeshadow_7);
        stringResByCode.put(1955, R.string.lsq_eyeshadow_8);
        stringResByCode.put(1956, R.string.lsq_eyeshadow_9);
        stringResByCode.put(1957, R.string.lsq_eyeshadow_10);
        stringResByCode.put(1958, R.string.lsq_eyeshadow_11);
        stringResByCode.put(1959, R.string.lsq_eyeshadow_12);
        stringResByCode.put(1960, R.string.lsq_eyeshadow_13);
        stringResByCode.put(1961, R.string.lsq_eyeshadow_14);
        stringResByCode.put(1962, R.string.lsq_eyeshadow_15);
        stringResByCode.put(1963, R.string.lsq_eyeshadow_16);
        stringResByCode.put(1964, R.string.lsq_eyeshadow_17);
        stringResByCode.put(1965, R.string.lsq_eyeshadow_18);
        stringResByCode.put(1966, R.string.lsq_eyeshadow_19);
        stringResByCode.put(1967, R.string.lsq_eyeshadow_20);
        stringResByCode.put(1968, R.string.lsq_eyeshadow_21);
        stringResByCode.put(1969, R.string.lsq_eyeshadow_22);
        stringResByCode.put(1974, R.string.lsq_eyeliner_0);
        stringResByCode.put(1975, R.string.lsq_eyeliner_1);
        stringResByCode.put(1976, R.string.lsq_eyeliner_2);
        stringResByCode.put(1977, R.string.lsq_eyeliner_3);
        stringResByCode.put(1978, R.string.lsq_eyeliner_4);
        stringResByCode.put(1979, R.string.lsq_eyeliner_5);
        stringResByCode.put(1980, R.string.lsq_eyeliner_6);
        stringResByCode.put(1981, R.string.lsq_eyeliner_7);
        stringResByCode.put(1982, R.string.lsq_eyeliner_8);
        stringResByCode.put(1983, R.string.lsq_eyeliner_9);
        stringResByCode.put(1984, R.string.lsq_eyeliner_10);
        stringResByCode.put(1985, R.string.lsq_eyeliner_11);
        stringResByCode.put(1986, R.string.lsq_eyeliner_12);
        stringResByCode.put(1987, R.string.lsq_eyeliner_13);
        stringResByCode.put(1988, R.string.lsq_eyeliner_14);
        stringResByCode.put(1989, R.string.lsq_eyeliner_15);
        stringResByCode.put(1990, R.string.lsq_eyelash_0);
        stringResByCode.put(1991, R.string.lsq_eyelash_1);
        stringResByCode.put(1992, R.string.lsq_eyelash_2);
        stringResByCode.put(1993, R.string.lsq_eyelash_3);
        stringResByCode.put(1994, R.string.lsq_eyelash_4);
        stringResByCode.put(1995, R.string.lsq_eyelash_5);
        stringResByCode.put(1996, R.string.lsq_eyelash_6);
        stringResByCode.put(1997, R.string.lsq_eyelash_7);
        stringResByCode.put(1998, R.string.lsq_eyelash_8);
        stringResByCode.put(1999, R.string.lsq_eyelash_9);
        stringResByCode.put(2000, R.string.lsq_eyelash_10);
        stringResByCode.put(2001, R.string.lsq_eyelash_11);
        stringResByCode.put(2002, R.string.lsq_eyelash_12);
        stringResByCode.put(2003, R.string.lsq_eyelash_13);
        stringResByCode.put(2004, R.string.lsq_eyelash_14);
        stringResByCode.put(2005, R.string.lsq_eyelash_15);
        stringResByCode.put(2006, R.string.lsq_eyelash_16);
        stringResByCode.put(2007, R.string.lsq_eyelash_17);
        stringResByCode.put(2008, R.string.lsq_eyelash_18);
        stringResByCode.put(2009, R.string.lsq_eyelash_19);
        stringResByCode.put(2010, R.string.lsq_eyelash_20);
        stringResByCode.put(2011, R.string.lsq_eyelash_21);
        stringResByCode.put(2012, R.string.lsq_eyelash_22);
        stringResByCode.put(2013, R.string.lsq_eyelash_23);
        stringResByCode.put(2014, R.string.lsq_eyelash_24);
        stringResByCode.put(2015, R.string.lsq_eyelash_25);
        stringResByCode.put(2016, R.string.lsq_eyelash_26);
        stringResByCode.put(2017, R.string.lsq_eyelash_27);
        stringResByCode.put(2018, R.string.lsq_eyelash_28);
        // Facial codes 2117 to 2128 map in order to twelve names. Codes between the blush run and
        // this one, 2044 to 2116, have no entry.
        stringResByCode.put(2117, R.string.lsq_facial_0);
        stringResByCode.put(2118, R.string.lsq_facial_1);
        stringResByCode.put(2119, R.string.lsq_facial_2);
        stringResByCode.put(2120, R.string.lsq_facial_3);
        stringResByCode.put(2121, R.string.lsq_facial_4);
        stringResByCode.put(2122, R.string.lsq_facial_5);
        stringResByCode.put(2123, R.string.lsq_facial_6);
        stringResByCode.put(2124, R.string.lsq_facial_7);
        stringResByCode.put(2125, R.string.lsq_facial_8);
        stringResByCode.put(2126, R.string.lsq_facial_9);
        stringResByCode.put(2127, R.string.lsq_facial_10);
        stringResByCode.put(2128, R.string.lsq_facial_11);
    }
    /**
     * Looks up the display-name string resource for an item code. The code must be one of the keys
     * put above: HashMap.get returns null for any other value, and unboxing that null to the int
     * return type throws NullPointerException. The static initializer fills the map once when the
     * class loads, and no shown method writes to it afterwards.
     */
    public static int getStringResForCode(int code){
        return stringResByCode.get(code);
    }
}
