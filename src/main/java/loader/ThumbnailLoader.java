package loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Glide thumbnails of media-store entries.
 */
public class ThumbnailLoader {

    /** Shows a frame of the video, cropped to the view. */
    public static void loadVideoThumbnail(ImageView imageView, ImageEntity entity) {
        Glide.with(imageView).load(new File(entity.getPath())).centerCrop().into(imageView);
    }
}
