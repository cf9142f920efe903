package event;

/**
 * Posted when media was added to or removed from the device's store, so lists and thumbnails reload.
 */
public class DataChangedEvent {

    private DataChangedEvent() {
    }

    public static DataChangedEvent create(int type) {
        return new DataChangedEvent();
    }
}
