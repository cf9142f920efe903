package event;

/**
 * Handed to the camera panels when the record permissions were answered: with them the current
 * mode is applied again, without them the photo mode is restored.
 */
public class AudioPermissionEvent {

    private final boolean refresh;

    public AudioPermissionEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
