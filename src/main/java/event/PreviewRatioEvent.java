package event;

/**
 * Posted when something (a sticker) asks the camera screen for another preview ratio.
 */
public class PreviewRatioEvent {

    private final int ratio;

    public PreviewRatioEvent(int ratio) {
        this.ratio = ratio;
    }

    public int getRatio() {
        return ratio;
    }
}
