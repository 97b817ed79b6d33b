package cloudserver;

import com.google.gson.JsonObject;
import com.quadanex.robotsdk.utils.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the robot cloud server (sweeper-robot-center), which is not rebuilt: records which
 * robot bound which bind key (robot/bind) and answers the app's bind_confirm from that record, on
 * 127.0.0.1 at the port of Constants.MQTT_HTTP_SERVER_URL. It prints each request line.
 */
public class CloudServerStub {

    public static void main(String[] args) throws IOException {
        Map<String, JsonObject> robots = new ConcurrentHashMap<>();
        AtomicInteger nextRobotId = new AtomicInteger(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Constants.MQTT_HTTP_SERVER_URL).getPort()), 0);
        server.createContext("/sweeper-robot-center/robot/bind", exchange -> {
            Map<String, String> query = query(exchange);
            JsonObject robot = new JsonObject();
            boolean complete = query.containsKey("bindKey") && query.containsKey("sn");
            if (complete) {
                robot.addProperty("robotId", nextRobotId.getAndIncrement());
                robot.addProperty("sn", query.get("sn"));
                robots.put(query.get("bindKey"), robot);
            }
            reply(exchange, complete ? robot : null);
        });
        server.createContext("/sweeper-robot-center/app/bind_confirm",
                exchange -> reply(exchange, robots.get(query(exchange).get("bindKey"))));
        server.start();
        System.out.println("cloud server stand-in listening on " + Constants.MQTT_HTTP_SERVER_URL);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    URLDecoder.decode(parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8));
        }
        return query;
    }

    /** Code 0 with the robot as result, or code 1 when there is none. */
    private static void reply(HttpExchange exchange, JsonObject robot) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", robot == null ? 1 : 0);
        answer.add("result", robot);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
