package server;

import org.junit.rules.ExternalResource;

import download.Downloader;

/**
 * Runs the content server for a test and points the app's downloads at it, as the start command
 * does. A test that needs what the folder lacks hands in a server that overrides read.
 */
public class ContentServerRule extends ExternalResource {
    private final ContentServer server;

    public ContentServerRule() {
        this(new ContentServer());
    }

    public ContentServerRule(ContentServer server) {
        this.server = server;
    }

    @Override
    protected void before() throws Throwable {
        System.setProperty(Downloader.CONTENT_SERVER_PORT, String.valueOf(server.start()));
    }

    @Override
    protected void after() {
        System.clearProperty(Downloader.CONTENT_SERVER_PORT);
        server.stop();
    }
}
