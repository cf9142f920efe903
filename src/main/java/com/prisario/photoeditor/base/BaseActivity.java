package com.prisario.photoeditor.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The photo editor's screens (the host's ad banner filter tells them by this class).
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Runs work off the main thread and its result on it, unless the screen has gone.
     */
    protected <T> void runInBackground(java.util.concurrent.Callable<T> work, java.util.function.Consumer<T> onResult) {
        executor.AppDebug.getExecutor().execute(() -> {
            T result;
            try {
                result = work.call();
            } catch (Exception e) {
                android.util.Log.w(getClass().getSimpleName(), e);
                result = null;
            }
            T value = result;
            runOnUiThread(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    onResult.accept(value);
                }
            });
        });
    }
}
