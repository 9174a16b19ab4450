// Stand-in for the app's web API (http://api.example/apis/ and /bvplayer-online/apis/, both with
// ?token=...), which can't be had here. JDK only; the app reaches it through the JVM's proxy setting
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so no address in the app changes.
// Run: java stubs/api/ApiServer.java PORT [TOKEN (default YOUR_API_TOKEN)] [MAX_VIDEO_VIEW (default 50)]
// It keeps each user's plan in memory, keyed by user_id, and answers the app's three actions.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    /** user_id to {is_subscribed_to_paid_plan, subscribed_date}; a user not in it is on the free plan. */
    static final Map<String, String[]> plans = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String token = args.length > 1 ? args[1] : "YOUR_API_TOKEN";
        int maxVideoView = args.length > 2 ? Integer.parseInt(args[2]) : 50;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, failed("POST only"));
            } else if (!token.equals(parse(exchange.getRequestURI().getRawQuery()).get("token"))) {
                send(exchange, 401, failed("invalid token"));
            } else {
                Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(exchange, 200, answer(form, maxVideoView));
            }
        });
        server.start();
        System.out.println("API stand-in on 127.0.0.1:" + port);
    }

    static String answer(Map<String, String> form, int maxVideoView) {
        String userId = form.getOrDefault("user_id", "");
        String action = form.getOrDefault("action", "");
        switch (action) {
            case "Canviewvideo": {
                String[] plan = plans.getOrDefault(userId, new String[] {"0", ""});
                // No action reports a view, so a free user has views left exactly when the limit is above 0.
                boolean canView = plan[0].equals("1") || maxVideoView > 0;
                return "{\"result\":\"" + (canView ? "success" : "failed") + "\",\"max_video_view\":\"" + maxVideoView
                        + "\",\"renew_plan_date\":\"" + LocalDate.now().withDayOfMonth(1).plusMonths(1)
                        + "\",\"user_plan_details\":{\"is_subscribed_to_paid_plan\":" + quote(plan[0])
                        + ",\"subscribed_date\":" + quote(plan[1]) + "}}";
            }
            case "Subscriptionstatusupdate": {
                String flag = form.getOrDefault("is_subscribed_to_paid_plan", "");
                String date = form.getOrDefault("subscribed_date", "");
                if (flag.isEmpty() || date.isEmpty()) {
                    return failed("is_subscribed_to_paid_plan and subscribed_date are required");
                }
                plans.put(userId, new String[] {flag, date});
                return "{\"result\":\"success\"}";
            }
            case "Send_error_report":
                System.out.println("error report: api_action=" + form.get("api_action") + " message=" + form.get("message"));
                return "{\"result\":\"success\"}";
            default:
                return failed("unknown action: " + action);
        }
    }

    static String failed(String message) {
        return "{\"result\":\"failed\",\"message\":" + quote(message) + "}";
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] nameValue = pair.split("=", 2);
            values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
