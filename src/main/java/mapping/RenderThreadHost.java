package mapping;

import android.content.Context;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.ArrayList;
import java.util.List;

import media.MediaManager;

/**
 * Maps the gallery's media data to the photo editor's photos and albums.
 */
public class RenderThreadHost {

    public static Photo toPhoto(ImageEntity entity) {
        return new Photo(entity.getPath(), entity.getDateTaken());
    }

    public static Album toAlbum(GroupEntity group) {
        return new Album(group.getType(), group.getBucketId(), group.getName(), group.getCount(), group.getCoverPath());
    }

    /**
     * The albums (folders) that hold photos.
     */
    public static List<GroupEntity> queryAlbums(Context context) {
        return MediaManager.getInstance().getGroups(0);
    }

    /**
     * The album's media: every photo for the all-photos album, else its folder's.
     */
    public static List<ImageEntity> toImageList(Album album) {
        return album.getType() == MediaManager.GROUP_ALL ? MediaManager.getInstance().getAllImages()
                : MediaManager.getInstance().getBucketImages(album.getBucketId());
    }

    /**
     * The entities the display options show: videos only with {@link MediaManager#DISPLAY_VIDEOS}.
     */
    public static List<ImageEntity> filterImages(List<ImageEntity> list, int displayOptions) {
        List<ImageEntity> result = new ArrayList<>();
        for (ImageEntity entity : list) {
            if (!entity.isVideo() || (displayOptions & MediaManager.DISPLAY_VIDEOS) != 0) {
                result.add(entity);
            }
        }
        return result;
    }
}
