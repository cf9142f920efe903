/*
 * A class whose constructor takes a sticker item and stores nothing from it.
 */
package sticker;

import com.prisario.camera.model.sticker.StickerItem;

public class StickerItemHolder {

    public StickerItemHolder(StickerItem stickerItem) {
    }
}
