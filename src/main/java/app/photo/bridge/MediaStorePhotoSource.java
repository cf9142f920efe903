/*
 * Serves the photo editor's photo and album lists from the gallery's MediaManager data, converting
 * gallery entities to editor types through RenderThreadHost. Albums are queried fresh, with a
 * synthetic all-photos album placed first. addPhoto registers a newly written file with the system
 * media store, then adds a matching entity to MediaManager and posts a DataChangedEvent.
 */
package app.photo.bridge;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import mapping.RenderThreadHost;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.util.ImageEntityFactory;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.PhotoDataSource;
import com.lb.library.AppManager;
import com.lb.library.CollectionUtil;
import com.lb.library.DebugConfig;
import com.lb.library.StorageUtil;

import org.greenrobot.eventbus.EventBus;
import event.DataChangedEvent;
import media.MediaManager;

import java.util.ArrayList;
import java.util.List;

import photo.selfie.sweet.effect.camera.R;

/**
 * Supplies the photo editor with photos and albums taken from the gallery's media data.
 */
public class MediaStorePhotoSource implements PhotoDataSource {
    @Override
    public List<Photo> getAllPhotos() {
        return CollectionUtil.map(MediaManager.getInstance().getAllImages(), RenderThreadHost::toPhoto);
    }

    @Override
    public List<Album> getAlbums() {
        Application application = AppManager.getInstance().getApplication();
        List<GroupEntity> imageGroups = RenderThreadHost.queryAlbums(application);
        // The all-photos group uses the GROUP_ALL id and is filled by addGroup using the same
        // display options that getAlbumPhotos filters with.
        GroupEntity allPhotosGroup = new GroupEntity(MediaManager.GROUP_ALL, application.getString(R.string.all_photos));
        MediaManager.getInstance().addGroup(allPhotosGroup, com.prisario.gallery.util.GalleryPreference.displayOptions);
        List<Album> albums = CollectionUtil.map(imageGroups, RenderThreadHost::toAlbum);
        // Inserting at index 0 puts all photos ahead of every queried album, so this relies on the
        // mapped list accepting insertion.
        albums.add(0, RenderThreadHost.toAlbum(allPhotosGroup));
        return albums;
    }

    @Override
    public void addPhoto(Photo photo) {
        ImageEntity imageEntity = ImageEntityFactory.create(photo.getData(), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 0, 0, 0);
        Application application = AppManager.getInstance().getApplication();
        // Under scoped storage the id is looked up by file path and a scan is requested, instead
        // of inserting a row directly.
        if (StorageUtil.isScopedStorage()) {
            imageEntity.setId(mediaload.MediaIdResolver.queryMediaId(application, photo.getData()));
            MediaScannerConnection.scanFile(application, new String[]{photo.getData()}, null, null);
        } else {
            ContentValues contentValues = new ContentValues(3);
            contentValues.put("datetaken", photo.getDateTaken());
            contentValues.put("mime_type", mediaload.MimeTypes.getMimeType(photo.getData()).mimeName);
            contentValues.put("_data", photo.getData());
            Uri uri = null;
            try {
                // If the insert throws, the error is only printed in debug builds, uri stays null
                // and the entity keeps no id.
                uri = application.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
            if (uri != null) {
                imageEntity.setId(ContentUris.parseId(uri));
            }
        }
        List<ImageEntity> list = new ArrayList<>(1);
        list.add(imageEntity);
        // The entity is still added when no id was found.
        MediaManager.getInstance().addImages(list, false, false);
        // Posted only after addImages, so subscribers that read MediaManager already see the new
        // entity.
        EventBus.getDefault().post(DataChangedEvent.create(0));
    }

    @Override
    public List<Photo> getAlbumPhotos(Album album) {
        // The album is turned back into images and filtered with the shared display options before
        // mapping.
        return CollectionUtil.map(RenderThreadHost.filterImages(RenderThreadHost.toImageList(album), com.prisario.gallery.util.GalleryPreference.displayOptions), RenderThreadHost::toPhoto);
    }
}
