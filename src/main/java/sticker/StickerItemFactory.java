/*
 * Builds and edits sticker groups. It provides a NONE item that stands for no sticker, and builds
 * a "My" group of downloaded items sorted newest first. It also loads a "Test" group from .gsce
 * files in a storage folder and inserts a just-downloaded item into the My group. Callers keep the
 * My group at index 0 of the group list. A non-empty My group has a null placeholder at item index
 * 0, and real items follow from index 1. buildMyGroup and injectMatchingSticker both keep that
 * layout.
 */
package sticker;

import android.util.Log;

import com.prisario.camera.model.sticker.StickerItem;
import com.lb.library.CollectionUtil;
import com.lb.library.StorageUtil;
import com.lb.library.FileUtil;
import com.lb.library.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.lasque.tusdkpulse.core.utils.json.JsonHelper;

import sticker2.StickerDownloads;

public class StickerItemFactory {
    /**
     * Item with id 0, bundle name and path "none", effect type 0 and empty image and mask paths.
     */
    public final static StickerItem NONE;

    static {
        NONE = new StickerItem();
        NONE.setItemId(0L);
        NONE.setBundleName("none");
        NONE.setImageUrl("");
        NONE.setPath("none");
        NONE.setEffectType(0);
        NONE.setMaskPath("");
    }


    /**
     * Parses the text between the last "_" and the last ".". "face_12.gsce" gives 12, and a name
     * with no "_" such as "7.gsce" gives 7. Non-numeric text throws NumberFormatException.
     */
    private static int parseIndex(String name) {
        return Integer.parseInt(name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf(".")));
    }

    /**
     * Case-insensitive linear search by sort order. It returns -1 when no group matches.
     */
    public static int indexOfGroup(List<StickerGroup> groups, String val) {
        for (int i = 0; i < groups.size(); i++) {
            StickerGroup g = groups.get(i);
            if (g.getSortOrder().equalsIgnoreCase(val)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects every item with a nonzero last-modified time from all groups. It skips selected
     * items and items already collected, as judged by equals.
     */
    public static StickerGroup buildMyGroup(List<StickerGroup> groups) {
        List<StickerItem> items = new ArrayList<>();
        for (StickerGroup group : groups) {
            for (StickerItem sticker : group.getItems()) {
                long timeStamp = StickerDownloads.getLastModified(sticker);
                if (timeStamp != 0) {
                    // The timestamp is written onto the shared item before the selection check, so
                    // selected items are updated too.
                    sticker.setTimestamp(timeStamp);
                    if (!sticker.isSelected() && !items.contains(sticker)) {
                        items.add(sticker);
                    }
                }
            }
        }
        // The null placeholder is only added when some item was found. Otherwise the My group has
        // an empty list.
        if (items.size() > 0) {
            Collections.sort(items, (o1, o2) -> compareByTime(o1,o2));
            //在首位插入 null 占位
            items.add(0, null);
        }
        StickerGroup testGroup = new StickerGroup();
        testGroup.setGroupName("My");
        testGroup.setItems(items);
        return testGroup;
    }

    /**
     * Always returns a "Test" group. If the json file is missing the list is empty, and if a read
     * or parse step throws, the list keeps the items added before the failure.
     */
    public static StickerGroup loadTestGroup() {
        StickerGroup group = new StickerGroup();
        group.setGroupName("Test");
        List<StickerItem> items = new ArrayList<>();
        // The list is attached before it is filled, so the items added in the loop below appear in
        // the returned group.
        group.setItems(items);
        File directory = new File(StorageUtil.getRootPath(), "TutuStickers/");
        if (LogUtil.DEBUG) {
            Log.e("StickerItemFactory", "findTestStickerItems directory: " + directory.getAbsolutePath() + " exist: " + directory.exists());
        }
        File jsonFile = new File(directory, "lsq_lorvinia_configs.json");
        if (LogUtil.DEBUG) {
            Log.e("StickerItemFactory", "findTestStickerItems jsonFile: " + jsonFile.getAbsolutePath() + " exist: " + jsonFile.exists());
        }
        if (!jsonFile.exists()) {
            if (LogUtil.DEBUG) {
                Log.e("StickerItemFactory", "findTestStickerItems jsonFile not exist");
            }

            return group;
        }
        try {
            String json = FileUtil.readText(jsonFile);
            String master = JsonHelper.json(json).getString("master");
            if (LogUtil.DEBUG) {
                Log.e("StickerItemFactory", "findTestStickerItems master:" + String.valueOf(master));
            }
            // The filter keeps only names ending in ".gsce", matched case-sensitively.
            File[] files = directory.listFiles((dir, name) -> isGsceFile(dir,name));
            if (LogUtil.DEBUG) {
                Log.e("StickerItemFactory", "findTestStickerItems files:" + Arrays.toString(files));
            }
            if (files != null) {
                for (File file : files) {
                    String fileName = file.getName();
                    // A file whose name does not parse throws here, which ends the loop through
                    // the catch below.
                    int index = parseIndex(fileName);
                    StickerItem st = new StickerItem();
                    st.setItemId(index);
                    st.setBundleName(fileName);
                    st.setPath(file.getAbsolutePath());
                    st.setEffectType(1);
                    st.setMaskPath("");
                    st.setMaster(master);
                    // The icon is "<index>.png" in the same folder, for example "12.png" for
                    // "face_12.gsce". If it is missing, a fixed remote image URL is used.
                    File iconFile = new File(directory, index + ".png");
                    st.setImageUrl(iconFile.exists() ? iconFile.getAbsolutePath() : "https://tenfei03.cfp.cn/creative/vcg/veer/1600water/veer-154074867.jpg");
                    items.add(st);
                }
            }
        } catch (Exception ex) {
            LogUtil.error("StickerItemFactory", ex);
        }
        return group;
    }

    public static boolean injectMatchingSticker(List<StickerGroup> groups, String fileName) {
        // At least two groups are needed, because index 0 is the My group and the search starts at
        // index 1.
        if (fileName == null || CollectionUtil.size(groups) < 2) {
            return false;
        }
        StickerGroup myGroup = groups.get(0);
        for (int i = 1; i < groups.size(); i++) {

            for (StickerItem item : groups.get(i).getItems()) {
                // Only the first matching item is used, and the scan stops there.
                if (StickerDownloads.matchesItem(fileName, item)) {
                    //匹配的sticker
                    List<StickerItem> stickers = myGroup.getItems();
                    if (stickers.isEmpty()) {
                        //占位 add Empty
                        stickers.add(null);
                    }
                    if (!stickers.contains(item)) {
                        //插入到 MyGroup 占位之后
                        stickers.add(1, item);
                    }
                    // Returns true on a match even when the item was already in the My group.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Newer first: timestamps 200 and 100 give a diff of 100, so -1 puts 200 ahead. Equal
     * timestamps fall back to bundle name order, ascending.
     */
    private static int compareByTime(StickerItem item1, StickerItem item2) {
        long diff = item1.getTimestamp() - item2.getTimestamp();
        if(diff > 0) {
            return -1;
        } else if(diff < 0) {
            return 1;
        }
        return item1.getBundleName().compareTo(item2.getBundleName());
    }


    /**
     * Only the name is checked; the directory argument is not read.
     */
    private static boolean isGsceFile(File dir, String name) {
        return name.endsWith(".gsce");
    }
}
