package app.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import executor.AppDebug;

/**
 * Runs {@link LoaderTask}s on the app's executor; cancel(tag) stops the results of the tasks with
 * that tag from being delivered.
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    private final List<LoaderTask<?>> tasks = new ArrayList<>();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void execute(LoaderTask<?> task) {
        synchronized (tasks) {
            tasks.add(task);
        }
        AppDebug.getExecutor().execute(() -> {
            try {
                task.run();
            } finally {
                // Removed on the main thread after the result posted there, so cancel(tag) still
                // reaches a task whose result is on its way.
                new Handler(Looper.getMainLooper()).post(() -> {
                    synchronized (tasks) {
                        tasks.remove(task);
                    }
                });
            }
        });
    }

    public void cancel(String tag) {
        synchronized (tasks) {
            for (LoaderTask<?> task : tasks) {
                if (tag != null && tag.equals(task.getTag())) {
                    task.cancel();
                }
            }
        }
    }
}
