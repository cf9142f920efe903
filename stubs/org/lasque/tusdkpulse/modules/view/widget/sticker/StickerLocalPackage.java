// Stand-in for the TuSDK local sticker registry (modules.view.widget.sticker.StickerLocalPackage): an in-memory map
// of installed sticker groups. A group is installed from its bundle file when the file exists.
package org.lasque.tusdkpulse.modules.view.widget.sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StickerLocalPackage {
    private static final StickerLocalPackage SHARED = new StickerLocalPackage();
    private final Map<Long, StickerGroup> groups = new ConcurrentHashMap<>();

    public static StickerLocalPackage shared() {
        return SHARED;
    }

    public boolean containsGroupId(long groupId) {
        return groups.containsKey(groupId);
    }

    public boolean addStickerGroupFile(File file, long groupId, String master) {
        if (file == null || !file.isFile() || master == null || master.isEmpty()) return false;
        StickerGroup group = new StickerGroup();
        group.groupId = groupId;
        group.file = file;
        group.master = master;
        StickerData data = new StickerData();
        data.stickerId = groupId;
        data.groupId = groupId;
        group.stickers.add(data);
        groups.put(groupId, group);
        return true;
    }

    public StickerGroup getStickerGroup(long groupId) {
        return groups.get(groupId);
    }

    public static class StickerGroup {
        public long groupId;
        public File file;
        public String master;
        public final List<StickerData> stickers = new ArrayList<>();
    }

    public static class StickerData {
        public long stickerId;
        public long groupId;
    }
}
