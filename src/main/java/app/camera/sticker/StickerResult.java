/*
 * Holds the ordered sticker groups built by StickerGroupSource so they can be delivered to a load
 * callback.
 */
package app.camera.sticker;

import java.util.List;

import sticker.StickerGroup;

public class StickerResult {

    private final List<StickerGroup> groups;

    public StickerResult(String type, List<StickerGroup> groups) {
        this.groups = groups;
    }

    public List<StickerGroup> getGroups() {
        return this.groups;
    }
}
