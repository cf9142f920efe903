package image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.camera.model.sticker.StickerItem;

import download.Downloader;
import photo.selfie.sweet.effect.camera.R;

/**
 * Loads a sticker's preview image (its imageUrl: a URL or a local file) with Glide. The int tells
 * where it is shown (0 sticker panel, 1 download dialog, 2 remove screen, 3 home row and makeup
 * panel); every place loads it the same way.
 */
public class StickerImageLoader {

    public static void loadInto(ImageView imageView, StickerItem item, int from) {
        Glide.with(imageView)
                .load(item == null ? null : Downloader.resolveUrl(item.getImageUrl()))
                .placeholder(R.drawable.sticker_placeholder)
                .error(R.drawable.sticker_placeholder)
                .into(imageView);
    }
}
