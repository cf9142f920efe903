package event;

/**
 * Handed to the camera panels when the last recorded segment was removed; carries the segments left.
 */
public class SegmentRemovedEvent {

    private final int segmentCount;

    public SegmentRemovedEvent(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public int getSegmentCount() {
        return segmentCount;
    }
}
