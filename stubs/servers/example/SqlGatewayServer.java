// Stand-in for the web SQL gateway (api_sql.php on a web host), which can't be had here. It answers what ArbSQLUrl
// posts (username_admin, password_admin, database_admin, then check_connect=... or main_sql=<frame>; an upload,
// named by ?check_connect=upload_image_android, posts them as form-data parts beside the file) over an H2
// database in MySQL mode, one per database name, and keeps the uploaded images in its folder, served under /images/.
// Frames and values use ArbGlobal's escapes: ", \n ; ?" as "__ _- _^ -^", and main_sql is Base64 (then "+" as "_!").
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SqlGatewayServer {
    private static final String START = "#$%^&@*!", END = "#^&$#@*!";
    private final String user, password;
    private final Path images;

    public SqlGatewayServer(String user, String password, Path images) {
        this.user = user;
        this.password = password;
        this.images = images;
    }

    public HttpServer start(InetSocketAddress address) throws IOException {
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/api_sql.php", this::api);
        server.createContext("/images/", this::image);
        server.start();
        return server;
    }

    static String escape(String text) {
        return text.replace(",", "__").replace("\n", "_-").replace(";", "_^").replace("?", "-^");
    }

    static String restore(String text) {
        return text.replace("__", ",").replace("_-", "\n").replace("_^", ";").replace("-^", "?");
    }

    static String restore64(String text) {
        byte[] data = Base64.getMimeDecoder().decode(restore(text).replace("_!", "+"));
        return new String(data, StandardCharsets.UTF_8);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        // the address names an upload; the account always comes in the posted form
        boolean upload = query != null && query.contains("check_connect=upload_image_android");
        if (upload) form.put("check_connect", "upload_image_android");
        for (String pair : upload ? new String[0] : new String(raw, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        // an upload's fields are form-data parts: name="field", a blank line, the value
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (int at = text.indexOf("; name=\""); upload && at >= 0; at = text.indexOf("; name=\"", at + 8)) {
            String name = text.substring(at + 8, text.indexOf('"', at + 8));
            int start = text.indexOf("\r\n\r\n", at) + 4;
            if (!text.substring(at, start).contains("filename=")) form.put(name, text.substring(start, text.indexOf("\r\n", start)));
        }
        String answer;
        if (!user.equals(form.get("username_admin")) || !password.equals(restore64(form.getOrDefault("password_admin", "")))) {
            answer = START + "false;" + END;
        } else if ("upload_image_android".equals(form.get("check_connect"))) {
            answer = upload(raw);
        } else if ("ok_info".equals(form.get("check_connect"))) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            answer = START + "true;1;" + exchange.getRemoteAddress().getAddress().getHostAddress() + ";" + now + ";" + END;
        } else if ("images".equals(form.get("check_connect"))) {
            answer = Files.isDirectory(images) ? "o@k" : "err@r";
        } else {
            String frame = restore64(form.getOrDefault("main_sql", ""));
            frame = frame.substring(frame.indexOf(START) + START.length(), frame.indexOf(END));
            int i = frame.indexOf(';');
            answer = START + run(form.get("database_admin"), frame.substring(0, i), frame.substring(i + 1)) + END;
        }
        AdsServer.send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private String run(String database, String command, String payload) {
        Properties login = new Properties();
        login.put("user", user);
        login.put("password", password);
        // Each database lives only in this process's memory, and DB_CLOSE_DELAY=-1 keeps it
        // between requests. Tables made through the gateway are therefore lost when the server
        // stops, unlike in a MySQL database, which keeps them.
        try (Connection con = new org.h2.Driver().connect("jdbc:h2:mem:" + database
                + ";MODE=MySQL;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1", login)) {
            if (command.equals("select")) {
                StringBuilder rows = new StringBuilder();
                try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(payload)) {
                    int count = rs.getMetaData().getColumnCount();
                    for (int c = 1; c <= count; c++) rows.append(rs.getMetaData().getColumnLabel(c)).append(",");
                    rows.append(";");
                    while (rs.next()) {
                        for (int c = 1; c <= count; c++)
                            rows.append(escape(rs.getString(c) == null ? "" : rs.getString(c))).append(",");
                        rows.append(";");
                    }
                }
                return rows.toString();
            } else if (command.equals("sxec_sql") || command.equals("sxec_his_sql")) {
                try (Statement st = con.createStatement()) {
                    for (String sql : payload.split(";"))
                        if (!sql.trim().isEmpty()) st.execute(sql);
                }
            } else if (command.startsWith("statement_execute")) {
                String[] items = payload.split(";");
                try (PreparedStatement st = con.prepareStatement(items[0])) {
                    for (String item : Arrays.copyOfRange(items, 1, items.length)) {
                        String[] bind = item.split(",", -1);
                        if (bind[1].equals("1")) st.setInt(Integer.parseInt(bind[0]), Integer.parseInt(bind[2]));
                        else if (bind[1].equals("2")) st.setDouble(Integer.parseInt(bind[0]), Double.parseDouble(bind[2]));
                        else st.setString(Integer.parseInt(bind[0]), restore(bind[2]));
                    }
                    st.execute();
                }
            } else if (command.equals("image")) {
                return Base64.getEncoder().encodeToString(Files.readAllBytes(images.resolve(payload + ".jpg")));
            } else {
                return "err@r";
            }
            return "o@k";
        } catch (Exception e) {
            return "err@r";
        }
    }

    private String upload(byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int filename = text.indexOf("filename=\"");
        String name = text.substring(filename + 10, text.indexOf('"', filename + 10));
        name = name.substring(name.lastIndexOf('/') + 1);
        int start = text.indexOf("\r\n\r\n", filename) + 4;
        int end = text.indexOf("\r\n--", start);
        Files.createDirectories(images);
        Files.write(images.resolve(name), Arrays.copyOfRange(body, start, end));
        return "o@k";
    }

    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = images.resolve(path.substring(path.lastIndexOf('/') + 1));
        AdsServer.send(exchange, Files.exists(file) ? 200 : 404, Files.exists(file) ? Files.readAllBytes(file) : new byte[0]);
    }
}
