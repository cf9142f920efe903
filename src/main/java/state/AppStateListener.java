package state;

/** Listener handed to AppManager at startup; the app reacts to no state change here. */
public class AppStateListener {
}
