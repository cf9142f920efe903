package galleryevent;

/**
 * Posted when the gallery changed its media; the home thumbnail reloads.
 */
public class GalleryChangedEvent {
}
