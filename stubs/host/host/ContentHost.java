// Stand-in for the content hosts that the app names (app-content.example, content-host.example,
// config-host.example), which can't be had here: a small HTTP server on 127.0.0.1 serves the files
// of a folder, and a URL stream handler factory routes the app's https requests for those hosts to
// it, so the app's URLs stay as written. Settings: rm.content (the folder, default stubs/content)
// and rm.content.port (default: a free port). OkHttp (Picasso) is not routed: served data names its
// thumbnails at http://127.0.0.1:<rm.content.port>/ instead.
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public class ContentHost {
    public static final List<String> HOSTS = Arrays.asList("app-content.example", "content-host.example", "config-host.example");
    // Set in the JVM, not in a class: each Robolectric sandbox loads this class anew.
    private static final String PORT_PROPERTY = "rm.content.bound";

    /** Starts the server and the routing once per JVM; returns the server's port. */
    public static synchronized int start() throws IOException {
        String bound = System.getProperty(PORT_PROPERTY);
        if (bound != null) return Integer.parseInt(bound);

        Path folder = Paths.get(System.getProperty("rm.content", "stubs/content")).toAbsolutePath();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.getInteger("rm.content.port", 0)), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                String type = URLConnection.guessContentTypeFromName(file.toString());
                exchange.getResponseHeaders().set("Content-Type", type != null ? type : "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();

        // A URL made before the factory keeps the JDK's own https handler, for every other host.
        URL jdkHttps = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (HOSTS.contains(url.getHost())) {
                    return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
                }
                return new URL(jdkHttps, url.toString()).openConnection();
            }
        });
        System.setProperty(PORT_PROPERTY, String.valueOf(port));
        return port;
    }
}
