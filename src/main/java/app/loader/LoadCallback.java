package app.loader;

/**
 * Receives the result of a {@link LoaderTask} on the main thread.
 */
public interface LoadCallback<T> {

    void onResult(LoadResult<T> result);
}
