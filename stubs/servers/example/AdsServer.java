// Stand-in for the cross-promotion ad server behind https://ads.example/ideas/ads/ (an ad service, not reachable here).
// index.php answers the POST "ty=<page>&hl=<lang>" with "<versionCode>;NameEn,NameAr,Package,Color,;..." made from the
// rows of its own file (first line: the version code, then "page,NameEn,NameAr,Package,Color" a line), and
// images/<name>.jpg is a JPEG in the colour of the row whose package ends with ".<name>".
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

/**
 * Serves the two ad paths over HTTPS from rows read once at construction. index.php keeps only the
 * five-field rows whose first field equals the posted ty value, and counts each call in requests.
 * images/ paints a 32-pixel JPEG in the decimal colour of the first row whose package ends with
 * the requested name, or answers 404.
 */
public class AdsServer {
    public int requests = 0;
    private final List<String> lines;

    public AdsServer(Path rows) throws IOException {
        lines = Files.readAllLines(rows, StandardCharsets.UTF_8);
    }

    public HttpsServer start(InetSocketAddress address, SSLContext ssl) throws IOException {
        HttpsServer server = HttpsServer.create(address, 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/ideas/ads/index.php", this::index);
        server.createContext("/ideas/ads/images/", this::image);
        server.start();
        return server;
    }

    private void index(HttpExchange exchange) throws IOException {
        requests++;
        String page = "";
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
            if (pair.startsWith("ty=")) page = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
        StringBuilder answer = new StringBuilder(lines.get(0)).append(";");
        for (String line : lines.subList(1, lines.size())) {
            String[] field = line.split(",");
            if (field.length == 5 && field[0].equals(page))
                answer.append(String.join(",", field[1], field[2], field[3], field[4])).append(",;");
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".jpg", "");
        for (String line : lines.subList(1, lines.size())) {
            String[] field = line.split(",");
            if (field.length == 5 && field[3].endsWith("." + name)) {
                BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics graphics = image.getGraphics();
                graphics.setColor(new Color(Integer.parseInt(field[4].trim())));
                graphics.fillRect(0, 0, 32, 32);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", jpeg);
                send(exchange, 200, jpeg.toByteArray());
                return;
            }
        }
        send(exchange, 404, new byte[0]);
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
