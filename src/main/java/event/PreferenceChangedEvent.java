package event;

/**
 * Posted when the settings screen changed a camera preference.
 */
public class PreferenceChangedEvent {
}
