/*
 * A named group of sticker items with a sort-order label, built and filled by StickerItemFactory.
 * Two static tables map raw group names to a string resource for the display name and a drawable
 * resource for the icon. Lookups are exact and case-sensitive. A name missing from a table falls
 * back to the raw name for display, or to a null icon. The item list is never null and is handed
 * out live, so callers edit the group's contents in place.
 */
package sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prisario.camera.model.sticker.StickerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.selfie.sweet.effect.camera.R;

import androidx.core.content.ContextCompat;

public class StickerGroup {
    /**
     * Raw group name to string resource; only names listed here are shown localized.
     */
    private static final Map<String, Integer> groupNameResIds;
    /**
     * Raw group name to icon resource; only the holiday groups listed here have icons.
     */
    private static final Map<String, Integer> groupIconResIds;

    private String groupName;
    private List<StickerItem> items = new ArrayList<>();
    /**
     * indexOfGroup compares this value case-insensitively; groups that are never given a sort
     * order keep "none".
     */
    private String sortOrder = "none";

    static {
        groupNameResIds = new HashMap<>();
        groupIconResIds = new HashMap<>();

        groupNameResIds.put("My", R.string.effect_group_my);
        groupNameResIds.put("Mesh", R.string.effect_group_ar_mesh);
        groupNameResIds.put("Expression", R.string.effect_group_expression);
        groupNameResIds.put("Background", R.string.effect_group_background);
        groupNameResIds.put("Gesture", R.string.effect_group_gesture);
        groupNameResIds.put("Face warp", R.string.effect_group_face_warp);
        groupNameResIds.put("New year", R.string.effect_group_prop_new_year);
        groupNameResIds.put("Thanksgiving", R.string.effect_group_thanksgiving);
        groupNameResIds.put("Christmas", R.string.effect_group_christmas);
        groupNameResIds.put("Hot", R.string.effect_group_hot);
        groupNameResIds.put("Sticker", R.string.effect_group_prop_sticker);
        groupNameResIds.put("Sweet", R.string.effect_group_sweet);
        groupNameResIds.put("Animal", R.string.effect_group_animal);
        groupNameResIds.put("Accessory", R.string.effect_group_accessory);
        groupNameResIds.put("National", R.string.effect_group_national);
        groupNameResIds.put("Frame", R.string.effect_group_frame);
        groupNameResIds.put("Holiday", R.string.effect_group_holiday);
        groupNameResIds.put("New", R.string.effect_group_new);
        // Name used by StickerItemFactory.loadTestGroup.
        groupNameResIds.put("Test", R.string.test);
        groupNameResIds.put("Glasses", R.string.effect_group_glasses);
        groupNameResIds.put("Funny", R.string.effect_group_funny);
        groupNameResIds.put("Cover", R.string.effect_group_cover);


        groupIconResIds.put("Thanksgiving", R.drawable.icon_thanksgiving);
        // "Halloween" and "Valentine's Day" have icons but no name entry, so they display under
        // their raw names.
        groupIconResIds.put("Halloween", R.drawable.icon_halloween);
        groupIconResIds.put("Christmas", R.drawable.icon_christmas);
        groupIconResIds.put("New year", R.drawable.icon_new_year);
        groupIconResIds.put("Valentine's Day", R.drawable.vector_valentine);
    }


    public StickerGroup() {
    }

    public void addItem(StickerItem item) {
        this.items.add(item);
    }

    /**
     * Returns null when the group name has no icon entry, including when the name is null.
     */
    public Drawable getIcon(Context context) {
        Integer groid = groupIconResIds.get(groupName);
        if (groid != null) {
            return ContextCompat.getDrawable(context, groid);
        }
        return null;
    }

    public String getDisplayName(Context context) {
        // "Face warp" gives the localized string, while an unlisted name such as "Halloween" is
        // returned unchanged.
        Integer groupNameId = groupNameResIds.get(groupName);
        if (groupNameId != null) {
            return context.getString(groupNameId);
        }
        return groupName;
    }

    public String getGroupName() {
        return this.groupName;
    }

    /**
     * Returns the held list itself, so changes made by callers such as injectMatchingSticker
     * change this group.
     */
    public List<StickerItem> getItems() {
        return this.items;
    }

    public String getSortOrder() {
        return this.sortOrder;
    }

    public void setGroupName(String value) {
        this.groupName = value;
    }

    /**
     * A null argument becomes an empty list, so getItems never returns null. A non-null list is
     * held as given.
     */
    public void setItems(List<StickerItem> stickers) {
        if (stickers == null) {
            stickers = new ArrayList<>(0);
        }
        this.items = stickers;
    }

    public void setSortOrder(String value) {
        this.sortOrder = value;
    }
}
