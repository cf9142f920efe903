package download;

/**
 * Maps a download's path (its URL) to the local file it is saved as.
 */
public interface PathResolver {

    String resolvePath(String path);
}
