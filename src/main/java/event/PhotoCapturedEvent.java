package event;

import camera.CameraSaveData;

/**
 * Handed to the camera panels when a photo or a recording has been captured and saved.
 */
public class PhotoCapturedEvent {

    private final CameraSaveData saveData;

    public PhotoCapturedEvent(CameraSaveData saveData) {
        this.saveData = saveData;
    }

    public CameraSaveData getSaveData() {
        return saveData;
    }
}
