/*
 * Gives the app one shared pool of background daemon threads, plus checks for whether the caller
 * runs on the main thread and whether debug mode is on.
 */
package executor;

import android.os.Looper;

import com.lb.library.DebugConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The app's shared background pool, plus thread and debug checks. */
public class AppDebug {
    private static final AtomicInteger COUNT = new AtomicInteger();
    /**
     * A cached pool makes threads on demand and reuses idle ones; each new one is named app-pool-N
     * from COUNT, starting at 1.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "app-pool-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isDebug() {
        return DebugConfig.DEBUG;
    }
}
