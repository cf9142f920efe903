package logging;

import android.content.Context;

import java.io.File;

/** The app's log file: logs/app.log in the app's files directory. */
public class FileLogger {
    private final File mFile;

    private FileLogger(File file) {
        mFile = file;
    }

    public static FileLogger create(Context context) {
        return new FileLogger(new File(new File(context.getFilesDir(), "logs"), "app.log"));
    }
}
