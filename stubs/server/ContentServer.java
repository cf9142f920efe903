// Stand-in for the app's content servers (sticker config, sticker images and bundles, templates, watermarks, online
// music), which can't be had here: serves the files of the folder content/ beside it over HTTP on 127.0.0.1.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * A request for /host/path answers with the file content/host/path, 404 when the folder lacks it.
 * Requests are answered on threads of their own, so one held back keeps no other waiting.
 */
public class ContentServer {
    /** The folder of placeholder content, from the project's root. */
    public static final File CONTENT = new File("stubs/server/content");

    private HttpServer server;

    /** Starts on a free port of 127.0.0.1 and returns that port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "ContentServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", exchange -> {
            byte[] body = read(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bytes served for path: the folder's file, or null (404). */
    protected byte[] read(String path) throws IOException {
        File file = new File(CONTENT, path);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}
