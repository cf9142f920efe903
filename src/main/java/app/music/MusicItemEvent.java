/*
 * Carries the music item CameraMusicDataHelper just stored or removed, for EventBus subscribers.
 */
package app.music;

import com.prisario.camera.model.audio.CameraMusicItem;

public class MusicItemEvent {

    private CameraMusicItem item;

    public MusicItemEvent(CameraMusicItem item) {
        this.item = item;
    }

    public CameraMusicItem getItem() {
        return item;
    }
}
