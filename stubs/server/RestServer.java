/*
 * Stand-in for the app's REST server, which can't be had here (see the README): one JDK-only
 * program serving every route of the app on localhost, with its state in memory, seeded at start
 * from the plain data files beside it. Run from the project's root:
 *     java stubs/server/RestServer.java [port]      (port 8080 unless given)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;

public class RestServer {
    static final String[] USER_FIELDS = {"id", "const_id", "name", "email", "phone", "const_name", "photo",
            "about", "vision", "party_name", "area_name", "type"};
    static final String[] POLL_FIELDS = {"id", "name", "photo", "party_name"};
    static final String[] SCHEDULE_FIELDS = {"id", "from_date", "to_date", "terms"};
    static final Map<String, String> PAGES = Map.of("getnews", "news.html", "facebook_page", "facebook.html",
            "twitter_page", "twitter.html", "youtube_page", "youtube.html");

    final Path dir;
    final HttpServer http;
    final Properties admin = new Properties();
    public final List<Map<String, String>> users, polls, schedule;
    public final List<Map<String, String>> members = new ArrayList<>(), needs = new ArrayList<>(), suggestions = new ArrayList<>();
    /** "user_id/terms" of every vote cast: one vote a member for each terms. */
    final Set<String> votes = new HashSet<>();

    public RestServer(int port) throws IOException {
        dir = Paths.get("stubs", "server");
        try (var in = Files.newBufferedReader(dir.resolve("admin.properties"))) {
            admin.load(in);
        }
        users = load("users.txt", USER_FIELDS);
        polls = load("polls.txt", POLL_FIELDS);
        for (Map<String, String> poll : polls) {
            for (String counter : new String[]{"count", "term1", "term2", "term3"}) {
                poll.put(counter, "0");
            }
        }
        schedule = load("schedule.txt", SCHEDULE_FIELDS);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        RestServer server = new RestServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("REST server stand-in listening on http://localhost:" + server.port() + "/");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private List<Map<String, String>> load(String file, String[] fields) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] values = line.split("\\|", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < fields.length; i++) {
                row.put(fields[i], values[i].trim());
            }
            rows.add(row);
        }
        return rows;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getPath().substring(1).split("/");
            Map<String, String> form = "POST".equals(ex.getRequestMethod())
                    ? parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    : Map.of();
            synchronized (this) {
                route(ex, p, form);
            }
        } catch (RuntimeException e) {
            reply(ex, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange ex, String[] p, Map<String, String> form) throws IOException {
        switch (p[0]) {
            case "check-credential":
                boolean valid = admin.getProperty("email").equals(form.get("email"))
                        && admin.getProperty("password").equals(form.get("password"));
                json(ex, status(valid ? "valid" : "invalid"));
                return;
            case "check-and-register":
                json(ex, register(form));
                return;
            case "get-all-data":
                if (p.length == 5) {
                    json(ex, userData(p[1], p[2])
                            + ",\"suggestions\":" + array(suggestions, inConstituency(p[1]).and(above(p[3])))
                            + ",\"members\":" + array(members, inConstituency(p[1]).and(above(p[4]))) + "}");
                    return;
                }
                break;
            case "get-users":
                if (p.length == 3) {
                    json(ex, userData(p[1], p[2]) + "}");
                    return;
                }
                break;
            case "add-voterlist":
                json(ex, vote(form));
                return;
            case "update-resolve":
                if (p.length == 3 && (p[2].equals("open") || p[2].equals("closed"))) {
                    Map<String, String> need = find(needs, p[1]);
                    if (need != null) {
                        need.put("status", p[2]);
                        json(ex, status(need.get("status")));
                        return;
                    }
                }
                break;
            case "add-need":
                json(ex, post(needs, "need", form));
                return;
            case "add-suggestion":
                json(ex, post(suggestions, "suggestion", form));
                return;
            default:
                String page = PAGES.get(p[0]);
                Path file = dir.resolve(page != null ? page : String.join("/", p)).normalize();
                if ((page != null || file.startsWith(dir.resolve("uploads"))) && Files.isRegularFile(file)) {
                    reply(ex, 200, page != null ? "text/html; charset=utf-8" : "image/png", Files.readAllBytes(file));
                    return;
                }
        }
        reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The start of a sync reply: the constituency's candidate, its needs above needMax, the poll and schedule. */
    private String userData(String constId, String needMax) {
        return "{\"users\":" + array(users, inConstituency(constId))
                + ",\"needs\":" + array(needs, inConstituency(constId).and(above(needMax)))
                + ",\"polls\":" + array(polls, r -> true)
                + ",\"schedule\":" + array(schedule, r -> true);
    }

    /** A member by phone: the same phone again gives the same id. */
    private String register(Map<String, String> form) {
        String name = form.getOrDefault("name", ""), phone = form.getOrDefault("phone", "");
        if (name.isBlank() || !phone.matches("[0-9]{10}")) {
            return "[{\"status\":\"invalid\",\"id\":\"\"}]";
        }
        for (Map<String, String> member : members) {
            if (member.get("phone").equals(phone)) {
                return "[{\"status\":\"registered\",\"id\":\"" + member.get("id") + "\"}]";
            }
        }
        Map<String, String> member = new LinkedHashMap<>();
        member.put("id", String.valueOf(members.size() + 1));
        member.put("name", name);
        member.put("phone", phone);
        member.put("area_name", form.getOrDefault("area_name", ""));
        member.put("const_id", form.getOrDefault("const_id", ""));
        members.add(member);
        return "[{\"status\":\"success\",\"id\":\"" + member.get("id") + "\"}]";
    }

    /** One vote a member for each terms, counted in count and in term1, term2 or term3. */
    private String vote(Map<String, String> form) {
        Map<String, String> poll = find(polls, form.get("poll_id"));
        String terms = form.getOrDefault("terms", "");
        if (poll == null || find(members, form.get("user_id")) == null || !terms.matches("[123]")) {
            return status("invalid");
        }
        if (!votes.add(form.get("user_id") + "/" + terms)) {
            return status("voted");
        }
        for (String counter : new String[]{"count", "term" + terms}) {
            poll.put(counter, String.valueOf(Integer.parseInt(poll.get(counter)) + 1));
        }
        return status("success");
    }

    /** A need (kept open) or a suggestion from a member, with the member's name, phone and area. */
    private String post(List<Map<String, String>> rows, String field, Map<String, String> form) {
        Map<String, String> member = find(members, form.get("user_id"));
        String text = form.getOrDefault(field, "").trim();
        if (member == null || text.isEmpty()) {
            return status("invalid");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(rows.size() + 1));
        row.put("user_id", member.get("id"));
        row.put("user_name", member.get("name"));
        row.put("phone", member.get("phone"));
        row.put("area_name", member.get("area_name"));
        row.put("const_id", member.get("const_id"));
        if (field.equals("need")) {
            row.put("category_name", "general");
            row.put("status", "open");
        }
        row.put(field, text);
        row.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        rows.add(row);
        return status("success");
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String id) {
        for (Map<String, String> row : rows) {
            if (row.get("id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static Predicate<Map<String, String>> inConstituency(String constId) {
        return row -> constId.equals(row.get("const_id"));
    }

    private static Predicate<Map<String, String>> above(String maxId) {
        long max = Long.parseLong(maxId);
        return row -> Long.parseLong(row.get("id")) > max;
    }

    private static String status(String status) {
        return "[{\"status\":\"" + status + "\"}]";
    }

    private static String array(List<Map<String, String>> rows, Predicate<Map<String, String>> keep) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            if (!keep.test(row)) {
                continue;
            }
            sb.append(sb.length() > 1 ? ",{" : "{");
            String sep = "";
            for (Map.Entry<String, String> e : row.entrySet()) {
                sb.append(sep).append(quote(e.getKey())).append(':').append(quote(e.getValue()));
                sep = ",";
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        reply(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
