package events;

/**
 * Posted by the gallery when it changed the device's media, so the camera thumbnail reloads.
 */
public class GalleryUpdateEvent {
}
