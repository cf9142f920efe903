package events;

/**
 * Posted when the device's media changed outside the app; the home thumbnail reloads.
 */
public class MediaChangedEvent {
}
