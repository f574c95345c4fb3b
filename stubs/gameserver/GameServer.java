package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's server, over HTTPS on 127.0.0.1:443 (the hosts file beside it points
 * open.gamesdk.example and minigame.gamesdk.example here, and keystore.p12 holds its self-signed
 * certificate). It answers the popup conf from conf.json, redeems each code of excodes.json once,
 * and keeps the pay reports it is sent.
 */
public class GameServer {
    public static final String DIR = "stubs/gameserver/";
    public static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static final Set<String> usedCodes = Collections.synchronizedSet(new HashSet<String>());

    public static HttpsServer start() throws Exception {
        final JSONObject conf = read("conf.json");
        final JSONObject codes = read("excodes.json");
        char[] password = "stubpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "keystore.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        route(server, "/data/api/conf", exchange -> {
            JSONObject pop = conf.optJSONObject(new JSONObject(body(exchange)).optString("appid"));
            return pop == null ? "" : Base64.getEncoder().encodeToString(pop.toString().getBytes(StandardCharsets.UTF_8));
        });
        route(server, "/api/i/excode.do", exchange -> {
            String code = "";
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                if (pair.startsWith("excode=")) {
                    code = URLDecoder.decode(pair.substring(7), "UTF-8");
                }
            }
            if (!codes.has(code)) {
                return new JSONObject().put("code", 404).put("msg", "兑换码不存在").toString();
            }
            if (!usedCodes.add(code)) {
                return new JSONObject().put("code", 410).put("msg", "兑换码已使用").toString();
            }
            return new JSONObject().put("code", 200).put("content", codes.get(code)).toString();
        });
        route(server, "/api/i/payreport.do", exchange -> {
            JSONObject report = new JSONObject(body(exchange));
            System.out.println("GameServer pay report: " + report);
            reports.add(report);
            return "ok";
        });
        server.start();
        return server;
    }

    private static JSONObject read(String file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + file)), StandardCharsets.UTF_8));
    }

    private interface Route {
        String answer(HttpExchange exchange) throws Exception;
    }

    private static void route(HttpsServer server, String path, Route route) {
        server.createContext(path, exchange -> {
            try {
                reply(exchange, route.answer(exchange));
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Sends text with status 200. */
    public static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
