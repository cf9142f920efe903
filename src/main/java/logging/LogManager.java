/*
 * Process-wide holder that keeps the FileLogger handed to setLogger on its single shared instance.
 */
package logging;

/** Holds the app's logger. */
public class LogManager {
    private static final LogManager sInstance = new LogManager();
    private FileLogger mLogger;

    public static LogManager getInstance() {
        return sInstance;
    }

    public void setLogger(FileLogger logger) {
        mLogger = logger;
    }
}
