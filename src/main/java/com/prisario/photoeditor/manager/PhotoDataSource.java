package com.prisario.photoeditor.manager;

import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

/**
 * The host app's photos: what the select screen lists and where saved images are added.
 */
public interface PhotoDataSource {

    List<Photo> getAllPhotos();

    List<Album> getAlbums();

    void addPhoto(Photo photo);

    List<Photo> getAlbumPhotos(Album album);
}
