/*
 * Stand-in for the two web sites that the app reads and this machine can't reach: the top songs
 * feed and the lyrics site (search and lyric pages). A small JDK web server over the songs of
 * stubs/web/catalog.txt (title|artist|album|lines split by "/"), listening on loopback port 80
 * for HTTP and 443 for HTTPS, with the certificate of the keystore that the tests also trust.
 */
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SiteServer {
    static final String NOTICE = "<!-- Usage of azlyrics.com content by any third-party lyrics provider is prohibited by our licensing agreement. Sorry about that. -->";
    private static final Pattern FEED = Pattern.compile("/rss/topsongs/limit=(\\d+)/xml$");
    private static HttpServer http;
    private static HttpServer https;

    public static synchronized void start() throws Exception {
        List<String[]> songs = new ArrayList<>();
        Map<String, String> pages = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/web/catalog.txt"))) {
            String[] song = line.split("\\|");
            songs.add(song);
            pages.put(lyricsPath(song), "<html><body><div>" + NOTICE + "\n"
                    + String.join("<br>\n", song[3].split("/"))
                    + "\n</div><div></div><div></div><div></div><div></div><div></div>"
                    + "<form id=\"addsong\"></form></body></html>");
        }
        byte[] image = Files.readAllBytes(Paths.get("stubs/web/cover.png"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        HttpsServer secure = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https = secure;
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", exchange -> handle(exchange, songs, pages, image));
            server.start();
        }
    }

    public static synchronized void stop() {
        http.stop(0);
        https.stop(0);
    }

    private static void handle(HttpExchange exchange, List<String[]> songs, Map<String, String> pages,
                               byte[] image) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = (exchange instanceof HttpsExchange ? "https://" : "http://")
                + exchange.getRequestHeaders().getFirst("Host");
        Matcher feed = FEED.matcher(path);
        StringBuilder body = new StringBuilder();
        if (feed.find()) {
            body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<feed xmlns:im=\"http://itunes.apple.com/rss\""
                    + " xmlns=\"http://www.w3.org/2005/Atom\">\n");
            int limit = Math.min(Integer.parseInt(feed.group(1)), songs.size());
            for (String[] song : songs.subList(0, limit)) {
                body.append("<entry><title>").append(song[0]).append(" - ").append(song[1])
                        .append("</title><im:image height=\"100\">").append(base).append(imagePath(song))
                        .append("</im:image></entry>\n");
            }
            reply(exchange, 200, "text/xml", body.append("</feed>\n").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/search.php")) {
            String query = "";
            for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
                if (parameter.startsWith("q=")) {
                    query = URLDecoder.decode(parameter.substring(2), "UTF-8").toLowerCase();
                }
            }
            body.append("<html><body><table>\n");
            for (String[] song : songs) {
                boolean hit = true;
                for (String word : query.trim().split("[+\\s]+")) {
                    hit &= (song[0] + " " + song[1]).toLowerCase().contains(word);
                }
                if (hit) {
                    body.append("<tr><td class=\"text-left visitedlyr\"><a href=\"").append(base)
                            .append(lyricsPath(song)).append("\"><b>").append(song[0]).append("</b></a> - <b>")
                            .append(song[1]).append("</b><br><small>").append(song[2]).append("</small></td></tr>\n");
                }
            }
            reply(exchange, 200, "text/html", body.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else if (pages.containsKey(path)) {
            reply(exchange, 200, "text/html", pages.get(path).getBytes(StandardCharsets.UTF_8));
        } else if (songs.stream().anyMatch(song -> imagePath(song).equals(path))) {
            reply(exchange, 200, "image/png", image);
        } else {
            reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String slug(String text) {
        return text.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    private static String lyricsPath(String[] song) {
        return "/lyrics/" + slug(song[1]) + "/" + slug(song[0]) + ".html";
    }

    private static String imagePath(String[] song) {
        return "/image/" + slug(song[0]) + ".png";
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
