package sync;

/**
 * Posted when a media source finished syncing with the device's store, so the camera thumbnail reloads.
 */
public class SourceSyncEvent {
}
