// Stand-in for the app's content server (hosts vetapp.example and api.example), which can't be had here.
// It answers the addresses the app calls from content.json beside it and keeps the questions sent to faq.php.
// It listens on 127.0.0.1 at the port of the setting http.proxyPort: with http.proxyHost=127.0.0.1 the app's
// requests reach it carrying their absolute URLs. HTTPS requests reach it through https.proxyPort, a proxy that
// answers CONNECT and carries the bytes to its TLS side, which shows the key and certificate for api.example that
// the build made (the setting stub.keystore); it makes this JVM's HTTPS clients trust that certificate. faq.php,
// which gets a farmer's personal data, is answered over HTTPS only. The tests start and stop it.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ContentServer {

    public final JSONObject data;
    public final List<JSONObject> questions = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket proxy;

    private ContentServer(int port, int proxyPort) throws IOException, GeneralSecurityException, JSONException {
        try (InputStream in = ContentServer.class.getResourceAsStream("content.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        SSLContext ssl = sslContext();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        tls.createContext("/", this::handle);
        tls.start();
        proxy = new ServerSocket();
        proxy.setReuseAddress(true);
        proxy.bind(new InetSocketAddress("127.0.0.1", proxyPort));
        daemon(this::accept);
    }

    public static ContentServer start() throws IOException, GeneralSecurityException, JSONException {
        return new ContentServer(Integer.getInteger("http.proxyPort"), Integer.getInteger("https.proxyPort"));
    }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return ssl;
    }

    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client));
            } catch (IOException ignored) {
            }
        }
    }

    // Reads the CONNECT request up to its empty line, answers it, then joins the client to the TLS side
    private void tunnel(Socket client) {
        try (client; Socket target = new Socket("127.0.0.1", tls.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = last << 8 | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(target, client));
            pipe(client, target);
        } catch (IOException ignored) {
        }
    }

    // Copies until either side ends, then closes both
    private static void pipe(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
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
                    if (!(exchange instanceof HttpsExchange)) {
                        send(exchange, 403, "text/plain", "HTTPS only");
                        break;
                    }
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
