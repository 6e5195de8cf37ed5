package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the app's servers in StubServer: serves the requests under /name.
 */
public abstract class Backend implements HttpHandler {

    final String name;
    final String[] productionBases;

    protected Backend(String name, String... productionBases) {
        this.name = name;
        this.productionBases = productionBases;
    }

    /** Answers one request through call.reply. */
    protected abstract void serve(Call call) throws IOException;

    @Override
    public final void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange, exchange.getRequestURI().getRawPath().substring(name.length() + 1));
        try {
            serve(call);
        } catch (RuntimeException e) {
            call.reply(500, "text/plain", String.valueOf(e));
        }
    }

    /**
     * The account that the account server issued the request's access token to, or null (asked
     * over HTTP, as the app asks it).
     */
    protected static String accountOf(Call call) throws IOException, JSONException {
        String token = call.header("X-Access-Token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + call.header("Host") + "/account/list_info_h5").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("X-Access-Token", token);
        connection.setDoOutput(true);
        connection.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        InputStream in = connection.getInputStream();
        JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();
        return reply.optInt("code", -1) == 0 ? reply.getJSONObject("user").getString("account") : null;
    }

    /** A request: method, path below the backend, query and form parameters, body. */
    public static final class Call {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<String, String>();

        Call(HttpExchange exchange, String path) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path.isEmpty() ? "/" : path;
            this.body = readAll(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                try {
                    parse(bodyText());
                } catch (IllegalArgumentException e) {
                    // A raw body (an uploaded image) sent under the form type has no parameters.
                }
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public void reply(int code, String contentType, String text) throws IOException {
            reply(code, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public void reply(int code, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }

        public void json(String json) throws IOException {
            reply(200, "application/json; charset=utf-8", json);
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
