package events;

/**
 * Posted when the device's media changed outside the app; the home and camera thumbnails reload
 * (see sync.SourceSyncEvent).
 */
public class MediaChangedEvent extends galleryevent.GalleryChangedEvent {
}
