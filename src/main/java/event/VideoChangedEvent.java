package event;

import com.prisario.camera.model.video.CameraVideoItem;

/**
 * Handed to the camera panels when the duet video was picked or kept; the source is null when
 * there is none.
 */
public class VideoChangedEvent {

    private final CameraVideoItem source;

    public VideoChangedEvent(CameraVideoItem source) {
        this.source = source;
    }

    public CameraVideoItem getSource() {
        return source;
    }
}
