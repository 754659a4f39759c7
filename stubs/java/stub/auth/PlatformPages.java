/*
 * Part of the sign-in server stand-in (see AuthServerStub): the web services the platform reaches
 * after sign-in, on the same port. Outside the project; stands for the broker's web servers:
 *  - GET /fo/reports/?report=KEY&sts_token=T (and /fo/reports/new/...): the back-office page of a
 *    report (Account and Reports menus; "password" is the change-password page) for a valid STS
 *    token of /auth/sts: a plain page naming the report and the account; others are refused;
 *  - GET /wiki/LANG/FILE: the wiki documents (What's new, release notes) from the files in the
 *    wiki folder beside this file (system property stub.auth.wiki);
 *  - GET /news?data=news|article|languages&...: the historical news search over the stories of
 *    the trading stand-in's news.txt (system property stub.news.file): by keywords, time range
 *    (seconds), count and last known id; one story with its body; the stories' languages;
 *  - POST /log/activity and /log/dev: the activity and error log batches (form field DATA, a JSON
 *    array of entries); each entry needs LOGIN, MESSAGE_ID, MESSAGE_TYPE and PLATFORM_TIMESTAMP,
 *    the others are refused by id (code 3). Answers {"message":"OK"} or {"message":"HAVE ERRORS",
 *    "errors":[{"message_id","code","error"}..]}; what was taken is kept and listed by a GET.
 * Platform property values may hold ${stub.auth.url}: this stand-in's own address.
 */
package stub.auth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.trading.NewsItems;

final class PlatformPages {

    /** Stands for the stand-in's own address in platform property values. */
    static final String BASE_URL_VARIABLE = "${stub.auth.url}";

    private static final String[] LOG_FIELDS = {"LOGIN", "MESSAGE_ID", "MESSAGE_TYPE", "PLATFORM_TIMESTAMP"};

    private final Path wikiDir;
    private final Map<String, List<JSONObject>> logs = new HashMap<>();
    private final NewsItems news;

    PlatformPages(HttpServer server) throws IOException {
        wikiDir = Paths.get(System.getProperty("stub.auth.wiki", "stubs/java/stub/auth/wiki")).toAbsolutePath().normalize();
        // read at the start, as the trading stand-in does: the stories' times are relative to it
        news = new NewsItems(Paths.get(System.getProperty("stub.news.file", "stubs/java/stub/trading/news.txt")));
        logs.put("activity", new CopyOnWriteArrayList<>());
        logs.put("dev", new CopyOnWriteArrayList<>());
        server.createContext("/fo", http -> answer(http, this::report));
        server.createContext("/wiki", http -> answer(http, this::wiki));
        server.createContext("/news", http -> answer(http, this::news));
        server.createContext("/log", http -> answer(http, this::log));
    }

    /** The value of a platform property as handed to the user: addresses of this stand-in, the user's acceptances. */
    static String value(String key, String value, String login, int port) {
        String result = value.replace(BASE_URL_VARIABLE, "http://127.0.0.1:" + port);
        return "disclaimerIdList".equals(key) ? DisclaimerAcceptances.withAcceptances(result, login) : result;
    }

    /** An answer: status, content type and body. */
    private static final class Page {
        final int status;
        final String type;
        final byte[] body;

        Page(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Page(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private interface Handler {
        Page handle(String path, Map<String, String> params, HttpExchange http) throws Exception;
    }

    private static void answer(HttpExchange http, Handler handler) throws IOException {
        Page page;
        try {
            String body = new String(http.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = http.getRequestURI().getRawQuery();
            page = handler.handle(http.getRequestURI().getPath(), form(query == null ? body : body.isEmpty() ? query : query + "&" + body), http);
        } catch (Exception e) {
            page = new Page(500, "text/plain; charset=UTF-8", String.valueOf(e));
        }
        http.getResponseHeaders().set("Content-Type", page.type);
        http.sendResponseHeaders(page.status, page.body.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(page.body);
        }
    }

    private Page report(String path, Map<String, String> p, HttpExchange http) {
        String report = p.get("report");
        // the token's payload is "login:service"
        String payload = AuthServerStub.verifyTicket(p.get("sts_token"));
        if (report == null || payload == null || !payload.endsWith(":report")) {
            return html(403, "Not available", "<p>The link has expired or is not valid.</p>");
        }
        String login = payload.substring(0, payload.length() - ":report".length());
        return html(200, "Report " + report, "<h1>Report " + escape(report) + "</h1><p>Account: " + escape(login) + "</p>");
    }

    private Page wiki(String path, Map<String, String> p, HttpExchange http) throws IOException {
        Path file = wikiDir.resolve(path.replaceFirst("^/wiki/?", "")).normalize();
        if (!file.startsWith(wikiDir) || !Files.isRegularFile(file)) {
            return new Page(404, "text/plain; charset=UTF-8", "Not found");
        }
        return new Page(200, "application/json; charset=UTF-8", Files.readAllBytes(file));
    }

    private Page news(String path, Map<String, String> p, HttpExchange http) throws IOException {
        String data = String.valueOf(p.get("data"));
        switch (data) {
            case "news":
                return json(new JSONObject().put("news", search(p)));
            case "article":
                NewsItems.Item item = news.byId(String.valueOf(p.get("id")));
                return item == null ? new Page(404, "application/json", new JSONObject().put("message", "No such story").toString())
                        : json(new JSONObject().put("article", story(item, true)));
            case "languages":
                return json(new JSONObject().put("languages", new JSONArray().put(new JSONObject().put("code", "en")
                        .put("name", "English").put("nationalName", "English").put("order", 0))));
            default:
                return new Page(404, "application/json", new JSONObject().put("message", "Unknown data " + data).toString());
        }
    }

    /** The stories, newest first, of the asked keywords, range (seconds) and after the last known id. */
    private JSONArray search(Map<String, String> p) {
        List<String> keywords = p.get("keywords") == null ? List.of() : Arrays.asList(p.get("keywords").split(","));
        long from = p.get("from") == null ? Long.MIN_VALUE : Long.parseLong(p.get("from")) * 1000;
        long to = p.get("to") == null ? Long.MAX_VALUE : Long.parseLong(p.get("to")) * 1000;
        NewsItems.Item last = p.get("lastid") == null ? null : news.byId(p.get("lastid"));
        int count = p.get("count") == null ? Integer.MAX_VALUE : Integer.parseInt(p.get("count"));
        List<NewsItems.Item> found = new ArrayList<>();
        for (NewsItems.Item item : news.all()) {
            if (item.source.name().equals("FXSPIDER_NEWS") && item.matches(keywords) && item.published >= from && item.published <= to
                    && (last == null || item.published > last.published)) {
                found.add(item);
            }
        }
        found.sort(Comparator.comparingLong((NewsItems.Item item) -> item.published).reversed());
        JSONArray stories = new JSONArray();
        for (NewsItems.Item item : found.subList(0, Math.min(count, found.size()))) {
            stories.put(story(item, false));
        }
        return stories;
    }

    private static JSONObject story(NewsItems.Item item, boolean withBody) {
        JSONObject story = new JSONObject().put("id", item.id).put("title", item.header).put("published", item.published / 1000)
                .put("hot", "false").put("currencies", new JSONArray(item.currencies));
        return withBody ? story.put("text", item.body) : story;
    }

    private Page log(String path, Map<String, String> p, HttpExchange http) {
        List<JSONObject> log = logs.get(path.replaceFirst("^/log/?", "").replaceAll("/+$", ""));
        if (log == null) {
            return new Page(404, "text/plain; charset=UTF-8", "Not found");
        }
        if ("GET".equals(http.getRequestMethod())) {
            StringBuilder lines = new StringBuilder();
            for (JSONObject entry : log) {
                lines.append(entry).append('\n');
            }
            return new Page(200, "text/plain; charset=UTF-8", lines.toString());
        }
        JSONArray entries = new JSONArray(p.getOrDefault("DATA", "[]"));
        JSONArray errors = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            String missing = null;
            for (String field : LOG_FIELDS) {
                if (missing == null && (!entry.has(field) || String.valueOf(entry.get(field)).isBlank())) {
                    missing = field;
                }
            }
            if (missing != null) {
                errors.put(new JSONObject().put("message_id", entry.optString("MESSAGE_ID")).put("code", "3")
                        .put("error", "Missing " + missing));
            } else {
                log.add(entry);
                System.out.println("Received (" + path + "): " + entry);
            }
        }
        JSONObject answer = errors.isEmpty() ? new JSONObject().put("message", "OK")
                : new JSONObject().put("message", "HAVE ERRORS").put("errors", errors);
        return json(answer);
    }

    private static Page json(JSONObject json) {
        return new Page(200, "application/json; charset=UTF-8", json.toString());
    }

    private static Page html(int status, String title, String body) {
        return new Page(status, "text/html; charset=UTF-8",
                "<html><head><title>" + escape(title) + "</title></head><body>" + body + "</body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> form(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
