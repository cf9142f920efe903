package events;

/**
 * A change of the device's media, so the camera thumbnail reloads (see SourceSyncEvent).
 */
public class GalleryUpdateEvent extends sync.SourceSyncEvent {
}
