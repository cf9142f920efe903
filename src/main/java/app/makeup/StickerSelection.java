/*
 * Pairs a chosen sticker with the group it came from; the constructor sets both, and this class
 * only reads them afterwards.
 */
package app.makeup;

import com.prisario.camera.model.sticker.StickerItem;

import sticker.StickerGroup;

public class StickerSelection {
    private StickerItem sticker;
    private StickerGroup group;

    public StickerSelection(StickerItem sticker, StickerGroup group) {
        this.sticker = sticker;
        this.group = group;
    }

    public StickerGroup getGroup() {
        return group;
    }

    public StickerItem getSticker() {
        return sticker;
    }
}
