package sync;

/**
 * A change of the device's photos and videos, so the camera thumbnail reloads. GalleryUpdateEvent,
 * GalleryChangedEvent and MediaChangedEvent are the same change under their subscribers' names:
 * the one posted MediaChangedEvent reaches the subscribers of all four.
 */
public class SourceSyncEvent {
}
