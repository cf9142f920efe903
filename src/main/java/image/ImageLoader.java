package image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.camera.model.audio.CameraMusicItem;

import download.Downloader;

/**
 * Loads pictures into views through Glide.
 */
public class ImageLoader {

    /**
     * The cover is the item's image path: an album-art content URI for device music, a URL for
     * online music. A failed load leaves the view's background showing.
     */
    public static void loadMusicCover(ImageView imageView, CameraMusicItem item) {
        Glide.with(imageView).load(item == null ? null : Downloader.resolveUrl(item.getImagePath())).into(imageView);
    }

    /** A small picture of the file at path (a photo or a video's frame). */
    public static void loadThumbnail(ImageView imageView, String path) {
        Glide.with(imageView).load(path).centerCrop().into(imageView);
    }

    public static void loadImage(ImageView imageView, String path) {
        Glide.with(imageView).load(path).into(imageView);
    }

    /** Cancels a pending load into the view. */
    public static void clear(ImageView imageView) {
        Glide.with(imageView).clear(imageView);
    }
}
