package event;

import com.prisario.camera.model.audio.CameraMusicItem;

/**
 * Posted when the current camera music changes; the music is null when it was cleared.
 */
public class MusicChangedEvent {

    private final CameraMusicItem music;

    public MusicChangedEvent(CameraMusicItem music) {
        this.music = music;
    }

    public CameraMusicItem getMusic() {
        return music;
    }
}
