package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server, which can't be had: a small working replacement on 127.0.0.1 that
 * answers the app's calls (Constants.Uri) from the request and epiroc-data.tsv, and serves the files
 * of client-pages/. JDK only; start it with {@code java stubs/server/EpirocServer.java [port] [dir]}.
 */
public class EpirocServer {
    static final String BASE = "/epiroc/";
    static final String DATA = "epiroc-data.tsv";
    static final int NEW_VERSION = 202000001;

    /** One endpoint: its answer (envelope included) from the parameters, language and page base URL. */
    private interface Endpoint {
        Map<String, Object> answer(Map<String, String> p, boolean zh, String pages);
    }

    private final Path dir;
    private final HttpServer http;
    private final ExecutorService pool;
    /** Rows of the data file by kind (its first column), each row without that column. */
    private final Map<String, List<String[]>> data = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /** Where kept feedback is printed (main sets System.out); null prints nothing. */
    private volatile PrintStream log;

    private EpirocServer(int port, Path dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve(DATA), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cols = line.split("\t");
            data.computeIfAbsent(cols[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(cols, 1, cols.length));
        }
        endpoints.put("project/findProjectCategoryList.do", (p, zh, pages) -> categoryList(p, zh));
        endpoints.put("user-solution/findSolution.do", this::solution);
        endpoints.put("user-solution/findWPCases.do", (p, zh, pages) -> cases(p.get("wpFlag"), zh, pages));
        endpoints.put("user-solution/findExtendMenuMachineCases.do", (p, zh, pages) -> cases(p.get("menuFlag"), zh, pages));
        endpoints.put("user-feedback/addUserfeedBack.do", (p, zh, pages) -> addFeedback(p, zh));
        endpoints.put("user-solution/findWorkingProcedureDetail.do", (p, zh, pages) -> stepDetail(p.get("wpFlag"), zh, pages));
        endpoints.put("user-solution/findPartnerCaseListById.do", (p, zh, pages) -> detail(caseItem(row("case", p.get("id")), zh, pages), zh));
        endpoints.put("user-solution/findMachineListById.do", (p, zh, pages) -> detail(machineItem(row("machine", p.get("id")), zh, pages), zh));

        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "epiroc-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts the server on 127.0.0.1:port with the data file and client-pages/ of dir. */
    public static EpirocServer start(int port, Path dir) throws IOException {
        EpirocServer server = new EpirocServer(port, dir);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The kept feedback, newest last, each with all its request parameters. */
    public List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** How many requests a path below the base got, e.g. "client-pages/style.css". */
    public int hits(String pathBelowBase) {
        return hits.getOrDefault(pathBelowBase, 0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18291;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        EpirocServer server = start(port, dir);
        server.log = System.out;
        String base = "http://127.0.0.1:" + port + BASE;
        System.out.println("Serving " + base + " with the data of " + dir.resolve(DATA) + ":");
        server.endpoints.keySet().forEach(path -> System.out.println("  " + base + path));
        try (var files = Files.list(dir.resolve("client-pages"))) {
            files.sorted().forEach(f -> System.out.println("  " + base + "client-pages/" + f.getFileName()));
        }
    }

    // ---------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String sub = path.startsWith(BASE) ? path.substring(BASE.length()) : path;
            hits.merge(sub, 1, Integer::sum);
            if (path.startsWith(BASE + "client-pages/")) {
                servePage(ex, sub.substring("client-pages/".length()));
                return;
            }
            Map<String, String> p = params(ex);
            boolean zh = "1".equals(p.get("appLanguage"));
            Endpoint endpoint = path.startsWith(BASE) ? endpoints.get(sub) : null;
            if (endpoint == null) {
                sendJson(ex, 404, fail(404, zh, "没有这个接口", "No such endpoint"));
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + http.getAddress().getPort();
            sendJson(ex, 200, endpoint.answer(p, zh, "http://" + host + BASE + "client-pages/"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, fail(500, false, "服务器错误", "Server error"));
        } finally {
            ex.close();
        }
    }

    /** The GET query and the form-encoded body together (the body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        decodeForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    private void servePage(HttpExchange ex, String name) throws IOException {
        Path root = dir.resolve("client-pages").toAbsolutePath().normalize();
        Path file = root.resolve(name).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Cache-Control", "max-age=86400");
        send(ex, 200, contentType(name), Files.readAllBytes(file));
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "html": return "text/html; charset=utf-8";
            case "css": return "text/css; charset=utf-8";
            case "js": return "application/javascript; charset=utf-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "svg": return "image/svg+xml";
            case "ttf": return "font/ttf";
            default: return "application/octet-stream";
        }
    }

    private static void sendJson(HttpExchange ex, int status, Map<String, Object> answer) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ------------------------------------------------------------------------------- answers

    private Map<String, Object> categoryList(Map<String, String> p, boolean zh) {
        List<Object> list = new ArrayList<>();
        for (String[] c : rows("category")) {
            list.add(map("flag", c[0], "width", Integer.parseInt(c[1]), "height", Integer.parseInt(c[2])));
        }
        Map<String, Object> answer = ok(zh);
        answer.put("list", list);
        // version: code, name, download address, forced, description zh/en
        String[] v = rows("version").get(0);
        if (toInt(p.get("buildNumber"), Integer.MAX_VALUE) < Integer.parseInt(v[0])) {
            answer.put("code", NEW_VERSION);
            answer.put("msg", zh ? "有新版本" : "A new version is available");
            answer.put("newAppVersion", map("version", v[1], "downloadAddress", v[2], "foced", v[3],
                    "updateDescribe", text(v, 4, zh)));
        }
        return answer;
    }

    /** The plan: the steps of the rock grade with their times, and the extend menus. */
    private Map<String, Object> solution(Map<String, String> p, boolean zh, String pages) {
        // category: flag, default width and height, then min/max width and min/max height
        String[] cat = row("category", p.get("projectCategoryFlag"));
        if (cat == null) return fail(400, zh, "参数无效：projectCategoryFlag", "Invalid parameter: projectCategoryFlag");
        boolean skip = "true".equals(p.get("skip"));
        int width = skip ? Integer.parseInt(cat[1]) : toInt(p.get("width"), -1);
        int height = skip ? Integer.parseInt(cat[2]) : toInt(p.get("height"), -1);
        int depth = toInt(p.get("depth"), -1);
        if (depth < 1) return fail(400, zh, "参数无效：depth", "Invalid parameter: depth");
        // The values of the factor parameters (rockTypeEnum, pickMethod, ...), 1-based.
        Map<String, Integer> values = new HashMap<>();
        for (String[] f : rows("factor")) {
            values.put(f[1], toInt(skip ? row("default", f[1])[1] : p.get(f[1]), -1));
        }
        int grade = values.get("rockTypeEnum");
        // The method is only chosen for the third rock grade (the app sends 0 otherwise): full-face.
        if (grade != 3) values.put("pickMethod", 1);
        for (String[] f : rows("factor")) {
            int value = values.get(f[1]);
            if (value < 1 || value > f.length - 2) {
                return fail(400, zh, "参数无效：" + f[1], "Invalid parameter: " + f[1]);
            }
        }
        Map<String, Object> answer = ok(zh);
        int minW = Integer.parseInt(cat[3]), maxW = Integer.parseInt(cat[4]);
        int minH = Integer.parseInt(cat[5]), maxH = Integer.parseInt(cat[6]);
        if (width < minW || width > maxW || height < minH || height > maxH) {
            answer.put("flag", true);
            return answer;
        }
        double area = (double) width * height / (Integer.parseInt(cat[1]) * Integer.parseInt(cat[2]));
        long categoryId = (rows("category").indexOf(cat) + 1) * 100L;
        List<Object> list = new ArrayList<>();
        // step: flag, rock grades, factors, base minutes, title zh/en, description zh/en, machine zh/en
        for (String[] s : rows("step")) {
            if (s[1].indexOf(Character.forDigit(grade, 10)) < 0) continue;
            double minutes = Double.parseDouble(s[3]);
            for (char letter : s[2].toCharArray()) {
                if (letter == 'a') minutes *= area;
                else if (letter == 'd') minutes *= depth;
                else {
                    String[] f = row("factor", String.valueOf(letter));
                    minutes *= Double.parseDouble(f[1 + values.get(f[1])]);
                }
            }
            list.add(map("procedure_title", text(s, 4, zh), "produce", text(s, 6, zh), "machineName", text(s, 8, zh),
                    "procedureTime", Math.max(1, Math.round(minutes)) * 60_000L, "wp_flag", s[0], "wp_img", "",
                    "project_category_detail_id", categoryId + rows("step").indexOf(s) + 1,
                    "linkUrl", pages + "step.html?wpFlag=" + s[0], "machineImg", ""));
        }
        List<Object> menus = new ArrayList<>();
        for (String[] m : rows("menu")) menus.add(menuItem(m, zh, pages));
        answer.put("flag", false);
        answer.put("list", list);
        answer.put("extendMenuList", menus);
        return answer;
    }

    /** Partner cases and machines that belong to a step or menu flag. */
    private Map<String, Object> cases(String flag, boolean zh, String pages) {
        List<Object> partnerCases = new ArrayList<>();
        for (String[] c : rows("case")) if (hasFlag(c, flag)) partnerCases.add(caseItem(c, zh, pages));
        List<Object> machines = new ArrayList<>();
        for (String[] m : rows("machine")) if (hasFlag(m, flag)) machines.add(machineItem(m, zh, pages));
        Map<String, Object> answer = ok(zh);
        answer.put("partnerCases", partnerCases);
        answer.put("machines", machines);
        return answer;
    }

    private Map<String, Object> addFeedback(Map<String, String> p, boolean zh) {
        // required: parameter, name zh/en
        for (String[] r : rows("required")) {
            String value = p.get(r[0]);
            if (value == null || value.isBlank()) return fail(400, zh, "请填写" + r[1], "Please fill in the " + r[2]);
        }
        Map<String, String> kept = new LinkedHashMap<>(p);
        feedback.add(kept);
        PrintStream out = log;
        if (out != null) out.println("Feedback: " + kept);
        Map<String, Object> answer = ok(zh);
        answer.put("msg", zh ? "提交成功" : "Thank you, your message was sent");
        return answer;
    }

    /** A step's page data; the flag of an extend menu gives that menu's. */
    private Map<String, Object> stepDetail(String flag, boolean zh, String pages) {
        String[] s = row("step", flag);
        if (s == null) return detail(menuItem(row("menu", flag), zh, pages), zh);
        return detail(map("wp_flag", s[0], "title", text(s, 4, zh), "description", text(s, 6, zh),
                "machineName", text(s, 8, zh), "linkUrl", pages + "step.html?wpFlag=" + s[0]), zh);
    }

    private static Map<String, Object> detail(Map<String, Object> item, boolean zh) {
        if (item == null) return fail(404, zh, "没有找到", "Not found");
        Map<String, Object> answer = ok(zh);
        answer.put("data", item);
        return answer;
    }

    // menu: flag, title zh/en, description zh/en
    private static Map<String, Object> menuItem(String[] m, boolean zh, String pages) {
        return m == null ? null : map("flag", m[0], "title", text(m, 1, zh), "description", text(m, 3, zh),
                "imgUrl", "", "linkUrl", pages + "step.html?menuFlag=" + m[0]);
    }

    // case: id, flags, title zh/en, description zh/en
    private static Map<String, Object> caseItem(String[] c, boolean zh, String pages) {
        return c == null ? null : map("id", c[0], "title", text(c, 2, zh), "description", text(c, 4, zh),
                "img", "", "linkUrl", pages + "step.html?caseId=" + c[0]);
    }

    // machine: id, flags, name zh/en, description zh/en
    private static Map<String, Object> machineItem(String[] m, boolean zh, String pages) {
        return m == null ? null : map("id", m[0], "machineName", text(m, 2, zh), "description", text(m, 4, zh),
                "machineImg", "", "linkUrl", pages + "step.html?machineId=" + m[0]);
    }

    // ---------------------------------------------------------------------------------- data

    private List<String[]> rows(String kind) {
        return data.getOrDefault(kind, List.of());
    }

    /** The row of that kind whose first column is key, or null. */
    private String[] row(String kind, String key) {
        for (String[] r : rows(kind)) if (r[0].equals(key)) return r;
        return null;
    }

    private static boolean hasFlag(String[] row, String flag) {
        return Arrays.asList(row[1].split(",")).contains(flag);
    }

    /** The Chinese text at column i or the English one after it. */
    private static String text(String[] row, int i, boolean zh) {
        return row[zh ? i : i + 1];
    }

    private static int toInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    // ---------------------------------------------------------------------------------- JSON

    private static Map<String, Object> ok(boolean zh) {
        return map("success", true, "code", 200, "msg", zh ? "成功" : "OK", "err", 0);
    }

    private static Map<String, Object> fail(int code, boolean zh, String msgZh, String msgEn) {
        return map("success", false, "code", code, "msg", zh ? msgZh : msgEn, "err", 1);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o instanceof String) return quote((String) o);
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            ((Map<?, ?>) o).forEach((k, v) -> j.add(quote(k.toString()) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof List) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            ((List<?>) o).forEach(v -> j.add(json(v)));
            return j.toString();
        }
        return String.valueOf(o); // numbers, booleans, null
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
