/*
 * Turns the sticker XML into StickerGroups holding StickerItems in one streaming pass. The server,
 * bundlePath, imagePath, type and master attributes can sit on the root, on a group or on an item;
 * ScopedValue keeps one value per level, and the most specific non-null one wins. Groups whose
 * type differs from the requested category are skipped, and items are attached only while a
 * matching group is current. Each item's image and bundle URLs are built by joining server, path
 * and item name, and TypeIds maps its type and screen strings to numeric ids.
 */
package app.camera.sticker;

import android.util.Xml;

import com.prisario.camera.model.sticker.StickerItem;
import com.lb.library.ObjectEqualsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import sticker.StickerGroup;
import sticker2.StickerDownloads;

public class StickerXmlParser {

    public static List<StickerGroup> parse(InputStream inputStream, String category) throws IOException, XmlPullParserException {
        // Initial capacity only; the list grows if there are more groups.
        List<StickerGroup> result = new ArrayList<>(7);

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "utf-8");

        // Events are pulled one at a time, and the parser.next() call at the end of the loop
        // advances to the next one.
        int type = parser.getEventType();

        // These live for the whole document; a level keeps its value until a root or group start
        // tag clears it.
        ScopedValue<String> serverScope = new ScopedValue<>();
        ScopedValue<String> bundleScope = new ScopedValue<>();
        ScopedValue<String> imageScope = new ScopedValue<>();
        ScopedValue<String> typeScope = new ScopedValue<>();
        ScopedValue<String> masterScope = new ScopedValue<>();
        TypeIds typeIds = new TypeIds();

        String groupName;
        StickerGroup currentGroup = null;

        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_DOCUMENT:
                default:
                    break;
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    // Root attributes become the lowest-priority defaults; they are cleared first
                    // so values from an earlier root element do not remain.
                    if ("root".equals(tagName)) {
                        serverScope.rootValue = null;
                        bundleScope.rootValue = null;
                        imageScope.rootValue = null;
                        typeScope.rootValue = null;
                        masterScope.rootValue = null;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String name = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            if ("server".equals(name)) {
                                serverScope.rootValue = value;
                            } else if ("bundlePath".equals(name)) {
                                bundleScope.rootValue = value;
                            } else if ("imagePath".equals(name)) {
                                imageScope.rootValue = value;
                            } else if ("type".equals(name)) {
                                typeScope.rootValue = value;
                            } else if ("master".equals(name)) {
                                masterScope.rootValue = value;
                            }
                        }
                    } else if ("group".equals(tagName) || "cosmetics".equals(tagName)) {
                        // A new group clears both the group level and the item level, so neither
                        // the previous group's values nor the last item's attributes carry into
                        // it; the root level is kept.
                        bundleScope.groupValue = null;
                        imageScope.groupValue = null;
                        typeScope.groupValue = null;
                        masterScope.groupValue = null;
                        serverScope.groupValue = null;
                        serverScope.itemValue = null;
                        bundleScope.itemValue = null;
                        imageScope.itemValue = null;
                        typeScope.itemValue = null;
                        masterScope.itemValue = null;

                        groupName = null;
                        // Stays "none" when the group has no viewType attribute.
                        String viewType = "none";

                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String name = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            if ("name".equals(name)) {
                                groupName = value;
                            } else if ("bundlePath".equals(name)) {
                                bundleScope.groupValue = value;
                            } else if ("imagePath".equals(name)) {
                                imageScope.groupValue = value;
                            } else if ("type".equals(name)) {
                                typeScope.groupValue = value;
                            } else if ("server".equals(name)) {
                                serverScope.groupValue = value;
                            } else if ("master".equals(name)) {
                                masterScope.groupValue = value;
                            } else if ("viewType".equals(name)) {
                                viewType = value;
                            }
                        }

                        // Only the group's own type attribute is compared, not a root value, so a
                        // group without a type is skipped; the comparison is case-sensitive and
                        // needs a non-null category.
                        if (!category.equals(typeScope.groupValue)) {
                            // 跳过类型不匹配的分组，事件类型保持为START_TAG
                            parser.next();
                            // Clearing the current group makes the item branch ignore every item
                            // of the skipped group.
                            currentGroup = null;
                            continue;
                        }

                        currentGroup = new StickerGroup();
                        currentGroup.setGroupName(groupName);
                        if (viewType != null) {
                            currentGroup.setSortOrder(viewType);
                        }
                        result.add(currentGroup);

                    } else if ("item".equals(tagName) || "cosmetic".equals(tagName)) {
                        // Items outside any matching group are dropped; the next event is fetched
                        // here because continue jumps past the advance at the end of the loop.
                        if (currentGroup == null) {
                            type = parser.next();
                            continue;
                        }

                        // Item-level scope values are not cleared between items, so an attribute
                        // set on one item carries over to later items of the same group until
                        // another item overwrites it.
                        long itemId = 0L;
                        String itemName = null;
                        String previewRatio = null;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String name = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            if ("id".equals(name)) {
                                // A missing id leaves 0, which is widened to long.
                                itemId = ObjectEqualsUtil.parseInt(value, 0);
                            } else if ("name".equals(name)) {
                                itemName = value;
                            } else if ("bundlePath".equals(name)) {
                                bundleScope.itemValue = value;
                            } else if ("imagePath".equals(name)) {
                                imageScope.itemValue = value;
                            } else if ("type".equals(name)) {
                                typeScope.itemValue = value;
                            } else if ("master".equals(name)) {
                                masterScope.itemValue = value;
                            } else if ("server".equals(name)) {
                                serverScope.itemValue = value;
                            } else if ("screen".equals(name)) {
                                previewRatio = value;
                            }
                        }

                        // Without a name, a bundle name is formed from the id; e.g. id 12 gives
                        // "lsq_sticker_0_12".
                        if (itemName == null) {
                            itemName = "lsq_sticker_0_" + itemId;
                        }
                        // Plain concatenation with no separators added: server "A/", imagePath
                        // "B/" and name "cat" give "A/B/cat", and a level that resolves to null
                        // adds the text "null".
                        String imageUrl = serverScope.resolve() + imageScope.resolve() + itemName;
                        // Same prefix rule with bundlePath and a ".gsce" suffix; the same example
                        // gives "A/C/cat.gsce" for bundlePath "C/".
                        String bundleUrl = serverScope.resolve() + bundleScope.resolve() + itemName + ".gsce";

                        // A missing or unknown type maps to 1.
                        int typeId = typeIds.getTypeId(typeScope.resolve());

                        StickerItem item = new StickerItem();
                        item.setItemId(itemId);
                        item.setBundleName(itemName);
                        item.setImageUrl(imageUrl);
                        item.setEffectType(typeId);
                        item.setMaskPath(bundleUrl);
                        item.setMaster(masterScope.resolve());
                        // Called after the other fields are set, since it receives the whole item.
                        item.setPath(StickerDownloads.getLocalPath(item));
                        // Any screen value other than the five known strings, or no value at all,
                        // maps to -1, the same id as "any".
                        item.setPreviewRatio(typeIds.getScreenId(previewRatio));

                        // Only cosmetic tags get the current group's name applied as an effect.
                        if ("cosmetic".equals(tagName)) {
                            item.applyEffect(currentGroup.getGroupName());
                        }

                        currentGroup.addItem(item);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            // The one advance point for every case that breaks out of the switch.
            type = parser.next();
        }

        return result;
    }

    /**
     * 不同作用域下有重复的属性值，需要进行区分
     * level:itemValue > groupValue > rootValue
     */
    private static final class ScopedValue<T> {
        private T rootValue;
        private T groupValue;
        private T itemValue;

        /**
         * Null only when none of the three levels is set; e.g. item null, group "g/", root "r/"
         * resolves to "g/".
         */
        public T resolve() {
            if (this.itemValue != null) return this.itemValue;
            if (this.groupValue != null) return this.groupValue;
            return this.rootValue;
        }
    }

    /**
     * Lookup tables from type and screen attribute strings to numeric ids, built anew for each
     * parse call.
     */
    private static final class TypeIds {
        private final Map<String, Integer> typeIds;
        private final Map<String, Integer> screenIds;

        public TypeIds() {
            this.typeIds = this.buildTypeIds();
            this.screenIds = this.buildScreenIds();
        }

        private Map<String, Integer> buildScreenIds() {
            Map<String, Integer> ids = new HashMap<>();
            ids.put("full", 0);
            ids.put("16:9", 1);
            ids.put("4:3", 2);
            ids.put("1:1", 3);
            ids.put("any", -1);
            return ids;
        }

        private Map<String, Integer> buildTypeIds() {
            Map<String, Integer> ids = new HashMap<>();
            ids.put("mesh", 2);
            ids.put("expression", 4);
            ids.put("background", 5);
            ids.put("gesture", 6);
            ids.put("facewarp", 10);
            ids.put("sticker", 1);
            ids.put("cosmetic", 11);
            return ids;
        }

        public int getScreenId(String screenName) {
            // A null screen name skips the lookup and takes the -1 fallback.
            if (screenName != null) {
                Integer id = this.screenIds.get(screenName);
                if (id != null) {
                    return id;
                }
            }
            return -1;
        }

        public int getTypeId(String typeName) {
            // HashMap accepts a null key, so a missing type is looked up without error and falls
            // back to 1, the id of "sticker".
            Integer id = this.typeIds.get(typeName);
            if (id != null) {
                return id;
            }
            return 1;
        }
    }
}
