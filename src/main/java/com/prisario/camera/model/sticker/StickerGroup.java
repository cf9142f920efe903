/*
 * A named group of sticker items with a tag, plus a lookup from known group names to localized
 * title resources. The static map is filled once when the class loads, and the shown code only
 * reads it afterwards. getDisplayName uses that map and falls back to the raw name. The item list
 * is handed out directly, so changes through getItems and addItem affect the same list.
 */
package com.prisario.camera.model.sticker;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.selfie.sweet.effect.camera.R;

public class StickerGroup {
    /**
     * Keys are exact, case-sensitive group names, so "mesh" finds no entry while "Mesh" does.
     */
    private static final Map<String, Integer> groupTitleResources = new HashMap<>();

    private String name;
    private List<StickerItem> items = new ArrayList<>();
    /**
     * Stays "none" until setTag replaces it.
     */
    private String tag = "none";

    static {
        groupTitleResources.put("My", R.string.effect_group_my);
        groupTitleResources.put("Mesh", R.string.effect_group_ar_mesh);
        groupTitleResources.put("Expression", R.string.effect_group_expression);
        groupTitleResources.put("Background", R.string.effect_group_background);
        groupTitleResources.put("Gesture", R.string.effect_group_gesture);
        groupTitleResources.put("Face warp", R.string.effect_group_face_warp);
        groupTitleResources.put("New year", R.string.effect_group_prop_new_year);
        groupTitleResources.put("Thanksgiving", R.string.effect_group_thanksgiving);
        groupTitleResources.put("Christmas", R.string.effect_group_christmas);
        groupTitleResources.put("Hot", R.string.effect_group_hot);
        groupTitleResources.put("Sticker", R.string.effect_group_prop_sticker);
        groupTitleResources.put("Sweet", R.string.effect_group_sweet);
        groupTitleResources.put("Animal", R.string.effect_group_animal);
        groupTitleResources.put("Accessory", R.string.effect_group_accessory);
        groupTitleResources.put("National", R.string.effect_group_national);
        groupTitleResources.put("Frame", R.string.effect_group_frame);
        groupTitleResources.put("Holiday", R.string.effect_group_holiday);
        groupTitleResources.put("New", R.string.effect_group_new);
        groupTitleResources.put("Test", R.string.test);
        groupTitleResources.put("Glasses", R.string.effect_group_glasses);
        groupTitleResources.put("Funny", R.string.effect_group_funny);
        groupTitleResources.put("Cover", R.string.effect_group_cover);
    }

    /**
     * Appends to whichever list is held now, including one passed to setItems.
     */
    public void addItem(StickerItem item) {
        items.add(item);
    }

    /**
     * A name not in the map, such as "Halloween", is returned unchanged. A null name finds no
     * entry, so null is returned.
     */
    public String getDisplayName(Context context) {
        Integer resId = groupTitleResources.get(name);
        return resId != null ? context.getString(resId) : name;
    }

    public String getName() {
        return name;
    }

    /**
     * The live list is returned, not a copy.
     */
    public List<StickerItem> getItems() {
        return items;
    }

    public String getTag() {
        return tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<StickerItem> items) {
        // Null becomes an empty ArrayList, so getItems and addItem never meet a null list.
        this.items = items == null ? new ArrayList<>(0) : items;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
