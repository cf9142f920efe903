package setup;

/** Library environment setup run once at startup; this library needs nothing further here. */
public class EnvironmentSetup {
    public static void run() {
    }
}
