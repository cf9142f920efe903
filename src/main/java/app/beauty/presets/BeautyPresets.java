/*
 * Builds the fixed catalogue of beauty adjustments and filters that the camera shows, as a list of
 * BeautyItem objects grouped by an integer type: 0 skin, 1 face shape, 2 makeup and 3 filters.
 * Each entry goes through one of three private factories, which all end in createAdjustedPreset,
 * so every item gets the same fields set in the same way. buildPresetList adds the groups in type
 * order, and their position in the list is part of the contract. In debug builds, a running size
 * check after each group throws if an entry is added or removed without updating the expected
 * count.
 */
package app.beauty.presets;

import com.prisario.camera.model.beauty.BeautyItem;
import com.lb.library.DebugConfig;

import java.util.ArrayList;
import java.util.List;

import photo.selfie.sweet.effect.camera.R;

/**
 * Stateless holder: every call to buildPresetList creates fresh BeautyItem objects, so callers can
 * change values on the returned items without affecting later calls.
 */
public class BeautyPresets {
    /**
     * Shortcut for the common one-sided slider whose minimum is 0. The argument order is max, off,
     * preset, with no min. For example, createPreset(0, "whiteningLevel", ..., 1.0f, 0.0f, 0.3f)
     * gives min 0, max 1, off 0 and preset 0.3.
     */
    private static BeautyItem createPreset(int type, String fuKey, int iconId, int nameId, float maxValue, float offValue, float presetValue) {
        return createAdjustedPreset(type, fuKey, iconId, nameId, 0f, maxValue, offValue, presetValue);
    }

    /**
     * Central factory that copies every argument onto a new BeautyItem. The enabled flag is left
     * untouched here, so it keeps whatever default BeautyItem itself has.
     */
    private static BeautyItem createAdjustedPreset(int type, String fuKey, int iconId, int nameId, float minValue, float maxValue, float offValue, float presetValue) {
        BeautyItem beautyItem = new BeautyItem();
        beautyItem.setType(type);
        beautyItem.setIconId(iconId);
        beautyItem.setNameId(nameId);
        beautyItem.setFuKey(fuKey);
        beautyItem.setMinValue(minValue);
        beautyItem.setMaxValue(maxValue);
        beautyItem.setOffValue(offValue);
        beautyItem.setPresetValue(presetValue);
        // The current value starts at the preset, not at the off value, so a freshly built item
        // already applies its default strength. offValue is kept separately as the value that
        // means "not applied".
        beautyItem.setValue(presetValue);
        return beautyItem;
    }

    /**
     * Same as createAdjustedPreset but also sets the enabled flag from the last argument. In this
     * class it is only ever called with false.
     */
    private static BeautyItem createPresetWithFlag(int type, String fuKey, int iconId, int nameId, float minValue, float maxValue, float offValue, float presetValue, boolean added) {
        BeautyItem beautyItem = createAdjustedPreset(type, fuKey, iconId, nameId, minValue, maxValue, offValue, presetValue);
        beautyItem.setEnabled(added);
        return beautyItem;
    }

    /**
     * Returns a new mutable ArrayList on each call. Items are appended strictly in group order, so
     * skin entries fill indices 0 to 8, shape 9 to 30, makeup 31 to 36 and filters 37 to 83.
     */
    public static List<BeautyItem> buildPresetList() {
        // The initial capacity matches the final count checked at the end (84), so the list never
        // needs to grow while it is being filled.
        List<BeautyItem> presets = new ArrayList<>(84);

        // Type 0: skin
        presets.add(createPresetWithFlag(0, "beautyStyle", R.drawable.vector_skin_extreme, R.string.lsq_beauty_skin_extreme, 0.0f, 1.0f, 1.0f, 1.0f, false));
        // One-sided skin sliders: range 0 to 1, off at 0, with differing preset strengths (here
        // 0.3, then 0.8, 0.4 and 0.6). The last four skin entries have preset 0, so they start
        // switched off.
        presets.add(createPreset(0, "whiteningLevel", R.drawable.vector_color_level, R.string.lsq_beauty_whitening, 1.0f, 0.0f, 0.3f));
        presets.add(createPreset(0, "smoothLevel", R.drawable.vector_blur_level, R.string.lsq_beauty_smoothing, 1.0f, 0.0f, 0.8f));
        presets.add(createPreset(0, "RuddyLevel", R.drawable.vector_red_level, R.string.lsq_beauty_ruddy, 1.0f, 0.0f, 0.4f));
        presets.add(createPreset(0, "SharpenLevel", R.drawable.vector_sharpen, R.string.lsq_beauty_sharpen, 1.0f, 0.0f, 0.6f));
        presets.add(createPreset(0, "RemoveWrinkles", R.drawable.vector_nasolabial, R.string.lsq_beauty_removewrinklesalpha, 1.0f, 0.0f, 0.0f));
        presets.add(createPreset(0, "EyeDetail", R.drawable.vector_eye_bright, R.string.lsq_beauty_eyedetailalpha, 1.0f, 0.0f, 0.0f));
        presets.add(createPreset(0, "RemovePouch", R.drawable.vector_pouch, R.string.lsq_beauty_removepouchalpha, 1.0f, 0.0f, 0.0f));
        presets.add(createPreset(0, "WhitenTeeth", R.drawable.vector_tooth_whiten, R.string.lsq_beauty_whitenteethalpha, 1.0f, 0.0f, 0.0f));
        // The size checks are cumulative, not per group: 9 is the total after the skin block. They
        // run only when DebugConfig.DEBUG is true. Release builds skip them and return whatever
        // was added.
        if (DebugConfig.DEBUG && presets.size() != 9)
            throw new IllegalArgumentException("Beauty Skin size is error!");

        // Type 1: face shape
        presets.add(createPreset(1, "CheekThin", R.drawable.vector_cheek_thinning, R.string.lsq_beauty_chinsize, 1.0f, 0.0f, 0.5f));
        presets.add(createPreset(1, "CheekNarrow", R.drawable.vector_cheek_narrow, R.string.lsq_beauty_cheeknarrow, 1.0f, 0.0f, 0.0f));
        // Two-sided shape sliders use the range -1 to 1, with both off and preset at 0.5, so the
        // item starts at its off value. The same pattern repeats for every createAdjustedPreset
        // call in this block.
        presets.add(createAdjustedPreset(1, "ChinThickness", R.drawable.vector_jaw_size, R.string.lsq_beauty_jawsize, -1.0f, 1.0f, 0.5f, 0.5f));
        presets.add(createPreset(1, "EyeEnlarge", R.drawable.vector_eye_enlarge, R.string.lsq_beauty_eyesize, 1.0f, 0.0f, 0.3f));
        presets.add(createPreset(1, "NoseWidth", R.drawable.vector_intensity_nose, R.string.lsq_beauty_nosesize, 1.0f, 0.0f, 0.2f));
        presets.add(createPreset(1, "FaceSmall", R.drawable.vector_cheek_small, R.string.lsq_beauty_smallface, 1.0f, 0.0f, 0.0f));
        presets.add(createPreset(1, "CheekLowBoneNarrow", R.drawable.vector_cheek_low_bonen_arrow, R.string.lsq_beauty_cheeklowbonenarrow, 1.0f, 0.0f, 0.0f));
        presets.add(createAdjustedPreset(1, "CheekBoneNarrow", R.drawable.vector_cheek_bone_narrow, R.string.lsq_beauty_cheekbonenarrow, -1.0f, 1.0f, 0.5f, 0.5f));
        presets.add(createAdjustedPreset(1, "MouthWidth", R.drawable.vector_mouth_width, R.string.lsq_beauty_mouthwidth, -1.0f, 1.0f, 0.5f, 0.5f));
        presets.add(createAdjustedPreset(1, "LipsThickness", R.drawable.vector_lips_thickness, R.string.lsq_beauty_lips, -1.0f, 1.0f, 0.5f, 0.5f));
        presets.add(createAdjustedPreset(1, "ForeheadHeight", R.drawable.vector_forehead_height, R.string.lsq_beauty_forehead, -1.0f, 1.0f, 0.5f, 0.5f));
        presets.add(createAdjustedPreset(1, "EyeDistance", R.drawable.vector_eye_space, R.string.lsq_beauty_eyedis, -1.0f, 1.0f, 0.5f, 0.5f));
        presets.add(createPreset(1, "EyeInnerConer", R.drawable.vector_eye_inner_coner, R.string.lsq_beauty_eyeinnerconer, 1.0f, 0.0f, 0.0f));
        presets.add(createPreset(1, "EyeOuterConer", R.drawable.vector_eye_outer_coner, R.string.lsq_beauty_eyeouterconer, 1.0f, 0.0f, 0.0f));
        presets.add(createPreset(1, "EyeAngle", R.drawable.vector_eye_rotate, R.string.lsq_beauty_eyeangle, 1.0f, 0.0f, 0.0f));
        presets.add(createAdjustedPreset(1, "EyeHeight", R.drawable.vector_eye_height, R.string.lsq_beauty_eyeheight, -1.0f, 1.0f, 0.5f, 0.5f));
        presets.add(createPreset(1, "Eyelid", R.drawable.vector_eyelid, R.string.lsq_beauty_eyelidalpha, 1.0f, 0.0f, 0.0f));
        presets.add(createPreset(1, "Eyemazing", R.drawable.vector_eyemazing, R.string.lsq_beauty_eyemazingalpha, 1.0f, 0.0f, 0.0f));
        // Unlike the other createPreset shape entries, this one has its off and preset values at
        // 0.5 inside a 0 to 1 range, rather than off at 0.
        presets.add(createPreset(1, "NoseHeight", R.drawable.vector_nose_length, R.string.lsq_beauty_noseheight, 1.0f, 0.5f, 0.5f));
        presets.add(createAdjustedPreset(1, "PhilterumThickness", R.drawable.vector_philterum, R.string.lsq_beauty_philterum, -1.0f, 1.0f, 0.5f, 0.5f));
        presets.add(createAdjustedPreset(1, "BrowThickness", R.drawable.vector_brow_thickness, R.string.lsq_beauty_archeyebrow, -1.0f, 1.0f, 0.5f, 0.5f));
        presets.add(createAdjustedPreset(1, "BrowHeight", R.drawable.vector_brow_height, R.string.lsq_beauty_browposition, -1.0f, 1.0f, 0.5f, 0.5f));
        // 31 is the 9 skin entries plus the 22 shape entries added since the previous check.
        if (DebugConfig.DEBUG && presets.size() != 31)
            throw new IllegalArgumentException("Beauty Shape size is error!");

        // Type 2: makeup
        presets.add(createPreset(2, "Portrait_Cream_1", R.drawable.lsq_filter_portrait_cream_1, R.string.lsq_filter_Portrait_Cream_1, 1.0f, 0.0f, 0.7f));
        // Every makeup entry has the same range 0 to 1, off 0 and preset 0.7. They differ only in
        // key, icon and name.
        presets.add(createPreset(2, "Portrait_Bellflower_1", R.drawable.lsq_filter_portrait_bellflower_1, R.string.lsq_filter_Portrait_Bellflower_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(2, "Sharp_Contrast_1", R.drawable.lsq_filter_sharp_contrast_1, R.string.lsq_filter_Sharp_Contrast_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(2, "Scenery_Rain_1", R.drawable.lsq_filter_scenery_rain_1, R.string.lsq_filter_Scenery_Rain_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(2, "Sharp_Dream_1", R.drawable.lsq_filter_sharp_dream_1, R.string.lsq_filter_Sharp_Dream_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(2, "Portrait_Texture_1", R.drawable.lsq_filter_portrait_texture_1, R.string.lsq_filter_Portrait_Texture_1, 1.0f, 0.0f, 0.7f));
        // 6 makeup entries bring the running total from 31 to 37.
        if (DebugConfig.DEBUG && presets.size() != 37)
            throw new IllegalArgumentException("Beauty Makeup size is error!");

        // Type 3: filters
        presets.add(createPresetWithFlag(3, "", R.drawable.lsq_filter_origin, R.string.lsq_filter_origin, 0.0f, 1.0f, 0.0f, 0.7f, false));
        presets.add(createPreset(3, "Portrait_Pure_1", R.drawable.lsq_filter_portrait_pure_1, R.string.lsq_filter_Portrait_Pure_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Rosy_1", R.drawable.lsq_filter_portrait_rosy_1, R.string.lsq_filter_Portrait_Rosy_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Ruddy_1", R.drawable.lsq_filter_portrait_ruddy_1, R.string.lsq_filter_Portrait_Ruddy_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Sweet_1", R.drawable.lsq_filter_portrait_sweet_1, R.string.lsq_filter_Portrait_Sweet_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Icream_1", R.drawable.lsq_filter_portrait_icream_1, R.string.lsq_filter_Portrait_Icream_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Soda_1", R.drawable.lsq_filter_portrait_soda_1, R.string.lsq_filter_Portrait_Soda_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Pale_1", R.drawable.lsq_filter_portrait_pale_1, R.string.lsq_filter_Portrait_Pale_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_First_1", R.drawable.lsq_filter_portrait_first_1, R.string.lsq_filter_Portrait_First_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Cherry_1", R.drawable.lsq_filter_portrait_cherry_1, R.string.lsq_filter_Portrait_Cherry_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Spring_1", R.drawable.lsq_filter_portrait_spring_1, R.string.lsq_filter_Portrait_Spring_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Indifference_1", R.drawable.lsq_filter_portrait_indifference_1, R.string.lsq_filter_Portrait_Indifference_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Scenery_Lautumn_1", R.drawable.lsq_filter_scenery_lautumn_1, R.string.lsq_filter_Scenery_Lautumn_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Scenery_Film_1", R.drawable.lsq_filter_scenery_film_1, R.string.lsq_filter_Scenery_Film_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Scenery_Birch_1", R.drawable.lsq_filter_scenery_birch_1, R.string.lsq_filter_Scenery_Birch_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Scenery_Afternoon_1", R.drawable.lsq_filter_scenery_afternoon_1, R.string.lsq_filter_Scenery_Afternoon_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Scenery_Sunset_1", R.drawable.lsq_filter_scenery_sunset_1, R.string.lsq_filter_Scenery_Sunset_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Retro_1", R.drawable.lsq_filter_portrait_retro_1, R.string.lsq_filter_Portrait_Retro_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Warm_1", R.drawable.lsq_filter_portrait_warm_1, R.string.lsq_filter_Portrait_Warm_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Dusk_1", R.drawable.lsq_filter_portrait_dusk_1, R.string.lsq_filter_Portrait_Dusk_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Milk_1", R.drawable.lsq_filter_portrait_milk_1, R.string.lsq_filter_Portrait_Milk_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Fog_1", R.drawable.lsq_filter_portrait_fog_1, R.string.lsq_filter_Portrait_Fog_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Portrait_Desserts_1", R.drawable.lsq_filter_portrait_desserts_1, R.string.lsq_filter_Portrait_Desserts_1, 1.0f, 0.0f, 0.7f));
        // These six filter entries use the flagged factory and are created with enabled set to
        // false, while the surrounding filters keep the BeautyItem default.
        presets.add(createPresetWithFlag(3, "USComics_Video", R.drawable.lsq_filter_uscomics_video, R.string.lsq_filter_uscomics_video, 0.0f, 1.0f, 0.0f, 0.7f, false));
        presets.add(createPresetWithFlag(3, "JPComics_Video", R.drawable.lsq_filter_jpcomics_video, R.string.lsq_filter_jpcomics_video, 0.0f, 1.0f, 0.0f, 0.7f, false));
        presets.add(createPresetWithFlag(3, "CHComics_Video", R.drawable.lsq_filter_chcomics_video, R.string.lsq_filter_chcomics_video, 0.0f, 1.0f, 0.0f, 0.7f, false));
        presets.add(createPresetWithFlag(3, "Ink_Video", R.drawable.lsq_filter_ink_video, R.string.lsq_filter_ink_video, 0.0f, 1.0f, 0.0f, 0.7f, false));
        presets.add(createPresetWithFlag(3, "Monochrome_Video", R.drawable.lsq_filter_monochrome_video, R.string.lsq_filter_monochrome_video, 0.0f, 1.0f, 0.0f, 0.7f, false));
        presets.add(createPresetWithFlag(3, "Lightcolor_Video", R.drawable.lsq_filter_lightcolor_video, R.string.lsq_filter_lightcolor_video, 0.0f, 1.0f, 0.0f, 0.7f, false));
        presets.add(createPreset(3, "Sharp_Otimes_1", R.drawable.lsq_filter_sharp_otimes_1, R.string.lsq_filter_Sharp_Otimes_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Sharp_Past_1", R.drawable.lsq_filter_sharp_past_1, R.string.lsq_filter_Sharp_Past_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Sharp_Dark_1", R.drawable.lsq_filter_sharp_dark_1, R.string.lsq_filter_Sharp_Dark_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Sharp_Quiet_1", R.drawable.lsq_filter_sharp_quiet_1, R.string.lsq_filter_Sharp_Quiet_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Sharp_Messy_1", R.drawable.lsq_filter_sharp_messy_1, R.string.lsq_filter_Sharp_Messy_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Sharp_Mottled_1", R.drawable.lsq_filter_sharp_mottled_1, R.string.lsq_filter_Sharp_Mottled_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Sharp_Black_1", R.drawable.lsq_filter_sharp_black_1, R.string.lsq_filter_Sharp_Black_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Food_Peach_1", R.drawable.lsq_filter_food_peach_1, R.string.lsq_filter_Food_Peach_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Food_Light_1", R.drawable.lsq_filter_food_light_1, R.string.lsq_filter_Food_Light_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Food_Whisky_1", R.drawable.lsq_filter_food_whisky_1, R.string.lsq_filter_Food_Whisky_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Food_Caramel_1", R.drawable.lsq_filter_food_caramel_1, R.string.lsq_filter_Food_Caramel_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Food_Lime_1", R.drawable.lsq_filter_food_lime_1, R.string.lsq_filter_Food_Lime_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Food_Mangosteen_1", R.drawable.lsq_filter_food_mangosteen_1, R.string.lsq_filter_Food_Mangosteen_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Scenery_Tale_1", R.drawable.lsq_filter_scenery_tale_1, R.string.lsq_filter_Scenery_Tale_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Scenery_Picnic_1", R.drawable.lsq_filter_scenery_picnic_1, R.string.lsq_filter_Scenery_Picnic_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Scenery_SNight_1", R.drawable.lsq_filter_scenery_snight_1, R.string.lsq_filter_Scenery_SNight_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Scenery_Izu_1", R.drawable.lsq_filter_scenery_izu_1, R.string.lsq_filter_Scenery_Izu_1, 1.0f, 0.0f, 0.7f));
        presets.add(createPreset(3, "Scenery_Innocence_1", R.drawable.lsq_filter_scenery_innocence_1, R.string.lsq_filter_Scenery_Innocence_1, 1.0f, 0.0f, 0.7f));

        // The final check covers the 47 filter entries added after the total of 37, giving 84 in
        // all. This matches the capacity passed to the ArrayList above.
        if (DebugConfig.DEBUG && presets.size() != 84)
            throw new IllegalArgumentException("Beauty Filter size is error!");

        return presets;
    }
}
