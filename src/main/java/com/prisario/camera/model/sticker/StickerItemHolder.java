/*
 * Keeps a reference to one StickerItem, set once in its constructor.
 */
package com.prisario.camera.model.sticker;

public class StickerItemHolder {
    private StickerItem item;

    public StickerItemHolder(StickerItem item) {
        this.item = item;
    }
}
