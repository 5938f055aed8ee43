// Stand-in for the app's backend (AppConstants.BASE_URL): serves the status lists and the files
// they point at from a data folder. Run: java stubs/server/BackendServer.java <dataDir> <port>
//   GET /api/textstatus?type=T&catid=C  -> {"data":[records of textstatus.json with that type (and catid, if given)]}
//   GET /api/videostatus?catid=C        -> {"data":[records of videostatus.json with that catid, if given]}
//   any other path                      -> that file of the data folder (a folder gives its index.html)
// textstatus.json and videostatus.json are JSON arrays of flat objects; fields are compared as text.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    static File root;

    public static void main(String[] args) throws IOException {
        root = new File(args[0]).getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[1])), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        System.out.println("Serving " + root + " on port " + args[1]);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        Map<String, String> query = new HashMap<>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (path.equals("/api/textstatus")) {
            list(ex, "textstatus.json", query, "type", "catid");
        } else if (path.equals("/api/videostatus")) {
            list(ex, "videostatus.json", query, "catid");
        } else {
            File file = new File(root, path).getCanonicalFile();
            if (file.isDirectory()) file = new File(file, "index.html");
            if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = Files.probeContentType(file.toPath());
            send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    // The records whose named fields equal the query's values (a missing parameter matches all)
    static void list(HttpExchange ex, String fileName, Map<String, String> query, String... keys) throws IOException {
        File file = new File(root, fileName);
        String json = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "[]";
        StringBuilder out = new StringBuilder("{\"data\":[");
        boolean first = true;
        for (String record : new Records(json).all()) {
            Map<String, String> fields = new Records(record).fields();
            boolean match = true;
            for (String key : keys) {
                if (query.containsKey(key) && !query.get(key).equals(fields.get(key))) match = false;
            }
            if (match) {
                out.append(first ? "" : ",").append(record);
                first = false;
            }
        }
        send(ex, 200, "application/json; charset=utf-8", out.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // Just enough JSON reading: the elements of an array as text, the scalar fields of an object
    static class Records {
        final String s;
        int i;

        Records(String s) {
            this.s = s;
        }

        List<String> all() {
            List<String> items = new ArrayList<>();
            skipSpace();
            i++; // [
            skipSpace();
            while (i < s.length() && s.charAt(i) != ']') {
                int start = i;
                skipValue();
                items.add(s.substring(start, i));
                skipSpace();
                if (i < s.length() && s.charAt(i) == ',') i++;
                skipSpace();
            }
            return items;
        }

        Map<String, String> fields() {
            Map<String, String> map = new HashMap<>();
            skipSpace();
            i++; // {
            skipSpace();
            while (i < s.length() && s.charAt(i) != '}') {
                String key = string();
                skipSpace();
                i++; // :
                skipSpace();
                int start = i;
                char c = s.charAt(i);
                skipValue();
                if (c == '"') map.put(key, new Records(s.substring(start, i)).string());
                else if (c != '{' && c != '[') map.put(key, s.substring(start, i).trim());
                skipSpace();
                if (s.charAt(i) == ',') i++;
                skipSpace();
            }
            return map;
        }

        String string() {
            StringBuilder sb = new StringBuilder();
            i++; // opening quote
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if (c == 'n') c = '\n';
                    else if (c == 't') c = '\t';
                }
                sb.append(c);
            }
            i++;
            return sb.toString();
        }

        void skipValue() {
            char c = s.charAt(i);
            if (c == '"') {
                string();
            } else if (c == '{' || c == '[') {
                int depth = 0;
                do {
                    c = s.charAt(i);
                    if (c == '"') {
                        string();
                        continue;
                    }
                    if (c == '{' || c == '[') depth++;
                    if (c == '}' || c == ']') depth--;
                    i++;
                } while (depth > 0);
            } else {
                while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            }
        }

        void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
