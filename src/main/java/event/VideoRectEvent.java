package event;

import app.layout.VideoIconPosition;

/**
 * Posted when the duet layout has placed the video, so the camera screen can put the video icon
 * at the given position.
 */
public class VideoRectEvent {

    private final VideoIconPosition rect;

    public VideoRectEvent(VideoIconPosition rect) {
        this.rect = rect;
    }

    public VideoIconPosition getRect() {
        return rect;
    }
}
