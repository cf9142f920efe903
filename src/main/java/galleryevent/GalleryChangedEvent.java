package galleryevent;

/**
 * A change of the device's media; the home thumbnail reloads (see sync.SourceSyncEvent).
 */
public class GalleryChangedEvent extends events.GalleryUpdateEvent {
}
