// Stand-in for the app's content server (hosts vetapp.example and api.example), which can't be had here.
// It answers the addresses the app calls from content.json beside it and keeps the questions sent to faq.php.
// It listens on 127.0.0.1 at the port of the setting http.proxyPort: with http.proxyHost=127.0.0.1 the app's
// requests reach it carrying their absolute URLs. The tests start and stop it.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentServer {

    public final JSONObject data;
    public final List<JSONObject> questions = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private ContentServer(int port) throws IOException, JSONException {
        try (InputStream in = ContentServer.class.getResourceAsStream("content.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ContentServer start() throws IOException, JSONException {
        return new ContentServer(Integer.getInteger("http.proxyPort"));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        try {
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "post.php":
                    json(exchange, post(request(exchange)));
                    break;
                case "cats.php":
                    json(exchange, list("categories", request(exchange).optString("lang"), null));
                    break;
                case "posts.php":
                    JSONObject asked = request(exchange);
                    json(exchange, list("posts", asked.optString("lang"), asked.getInt("catid")));
                    break;
                case "faq.php":
                    json(exchange, faq(request(exchange)));
                    break;
                case "postpunjabi.php":
                    page(exchange, "punjabi", query);
                    break;
                case "hindipost.php":
                    page(exchange, "hindi", query);
                    break;
                default:
                    send(exchange, 404, "text/plain", "not found");
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    private static JSONObject request(HttpExchange exchange) throws IOException, JSONException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(body.isEmpty() ? "{}" : body);
    }

    // With no postid: the news line; else the asked post, or no rows
    private JSONArray post(JSONObject asked) throws JSONException {
        String content = data.optString("news", null);
        if (asked.has("postid")) {
            JSONObject post = find(asked.getInt("postid"), asked.optString("lang"));
            content = post == null ? null : post.getString("content");
        }
        JSONArray rows = new JSONArray();
        if (content != null) {
            rows.put(new JSONObject().put("content", content).put("simple_content", content));
        }
        return rows;
    }

    // The categories (pid null) or the posts of category pid, in that language
    private JSONArray list(String key, String lang, Integer pid) throws JSONException {
        JSONArray items = data.getJSONArray(key), rows = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("lang").equals(lang) && (pid == null || item.getInt("pid") == pid)) {
                rows.put(new JSONObject().put("id", item.getInt("id")).put("pid", item.getInt("pid"))
                        .put("name", item.getString("name")));
            }
        }
        return rows;
    }

    private JSONObject find(int id, String lang) throws JSONException {
        JSONArray posts = data.getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (post.getInt("id") == id && (lang.isEmpty() || post.getString("lang").equals(lang))) {
                return post;
            }
        }
        return null;
    }

    // Stores a question that has its mandatory fields: msg "1", else "0"
    private JSONArray faq(JSONObject question) throws JSONException {
        boolean complete = true;
        for (String field : new String[] {"name", "dist", "contact", "question"}) {
            complete &= !question.optString(field).trim().isEmpty();
        }
        if (complete) {
            questions.add(question);
        }
        return new JSONArray().put(new JSONObject().put("msg", complete ? "1" : "0"));
    }

    private void page(HttpExchange exchange, String lang, String query) throws IOException, JSONException {
        JSONObject post = query != null && query.startsWith("postid=")
                ? find(Integer.parseInt(query.substring(7)), lang) : null;
        if (post == null) {
            send(exchange, 404, "text/plain", "no such post");
        } else {
            send(exchange, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                    + post.getString("name") + "</title></head><body><h1>" + post.getString("name") + "</h1>"
                    + post.getString("content") + "</body></html>");
        }
    }

    private static void json(HttpExchange exchange, JSONArray rows) throws IOException, JSONException {
        send(exchange, 200, "application/json; charset=utf-8", new JSONObject().put("rows", rows).toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
