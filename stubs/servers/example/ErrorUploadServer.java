// Stand-in for the error-report server behind https://errors.example/ideas/info/upload_file.php (not reachable here).
// It takes the multipart/form-data POST, keeps the "bill" part as a file named after its filename (folder part dropped)
// in its folder, and answers "ok", or "error" when no file part came.
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.net.ssl.SSLContext;

public class ErrorUploadServer {
    private final Path folder;

    public ErrorUploadServer(Path folder) {
        this.folder = folder;
    }

    public HttpsServer start(InetSocketAddress address, SSLContext ssl) throws IOException {
        HttpsServer server = HttpsServer.create(address, 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/ideas/info/upload_file.php", this::upload);
        server.start();
        return server;
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int filename = text.indexOf("filename=\"");
        if (type == null || !type.contains("boundary=") || filename < 0) {
            AdsServer.send(exchange, 400, "error".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String name = text.substring(filename + 10, text.indexOf('"', filename + 10));
        name = name.substring(Math.max(name.lastIndexOf('\\'), name.lastIndexOf('/')) + 1);
        int start = text.indexOf("\r\n\r\n", filename) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        Files.createDirectories(folder);
        Files.write(folder.resolve(name), Arrays.copyOfRange(body, start, end));
        AdsServer.send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
    }
}
