// Stand-in for the app's backend: serves every path of ApiService on this machine, with the
// ResponseData envelope {"status_code","message","data"}. It makes and checks image captchas and
// SMS codes (printed here, there is no phone), keeps users and session cookies in memory, and
// serves initialize data, hot words, hot searches and the update file from data.properties.
// Start: java stubs/server/StubServer.java [port (0 = any free port, default 8080)] [data file]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;

public class StubServer {
    static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    static final SecureRandom random = new SecureRandom();
    static final Properties data = new Properties();
    static byte[] apk;

    // The default executor handles one request at a time, so these plain maps need no locks.
    static final Map<String, String> captchas = new HashMap<>();  // captcha_id -> code
    static final Map<String, String> smsCodes = new HashMap<>();  // phone -> SMS code
    static final Map<String, Integer> users = new HashMap<>();    // phone -> user id
    static final Map<String, String> sessions = new HashMap<>();  // session cookie -> phone
    static int nextUserId = 10001;

    record Answer(int code, String message, String data, String note) {
        String json() {
            return "{\"status_code\":" + code + ",\"message\":" + quote(message) + ",\"data\":" + data + "}";
        }
    }

    static Answer ok(String data, String note) { return new Answer(200, "ok", data, note); }

    static Answer error(int code, String message) { return new Answer(code, message, "null", null); }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = args.length > 1 ? Path.of(args[1]) : sourceFolder().resolve("data.properties");
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        String file = data.getProperty("download.file", "").trim();
        if (file.isEmpty()) {
            // Same filler on every start, so a download can be compared byte for byte.
            apk = new byte[Integer.parseInt(data.getProperty("download.size", "409600").trim())];
            new Random(apk.length).nextBytes(apk);
        } else {
            apk = Files.readAllBytes(dataFile.toAbsolutePath().getParent().resolve(file));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        out.println("StubServer listening on http://localhost:" + server.getAddress().getPort() + "/");
    }

    // The folder of this source file (java launches it from source) or of its compiled class.
    static Path sourceFolder() throws Exception {
        Path location = Path.of(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return Files.isDirectory(location) ? location : location.getParent();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String request = method + " " + path + " -> ";
        try (exchange) {
            if (method.equals("GET") && path.equals("/download/app.apk")) {
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, apk.length);  // sets Content-Length
                exchange.getResponseBody().write(apk);
                out.println(request + "HTTP 200, " + apk.length + " bytes");
                return;
            }
            Answer answer = null;
            if (method.equals("POST")) {
                Map<String, String> body;
                try {
                    body = readJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    body = null;
                }
                answer = body == null ? error(400, "请求格式错误") : answer(exchange, path, body);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "404 not found");
                out.println(request + "HTTP 404");
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.json());
            out.println(request + answer.code() + " " + answer.message() + (answer.note() == null ? "" : ", " + answer.note()));
        } catch (Exception e) {
            out.println(request + "failed: " + e);
        }
    }

    static Answer answer(HttpExchange exchange, String path, Map<String, String> body) throws IOException {
        String phone = body.getOrDefault("phone", "").trim();
        String code = body.getOrDefault("code", "").trim();
        switch (path) {
            case "/initialize":
                boolean adEnable = Boolean.parseBoolean(data.getProperty("ad_enable", "true").trim());
                return ok("{\"contact\":" + quote(data.getProperty("contact", "")) + ",\"ad_enable\":" + adEnable + "}",
                        "ad_enable " + adEnable);
            case "/captcha/graph/get":
                String captchaId = randomHex(16);
                String captcha = randomCaptcha();
                captchas.put(captchaId, captcha);
                String image = "data:image/png;base64," + Base64.getEncoder().encodeToString(captchaPng(captcha));
                return ok("{\"captcha_id\":" + quote(captchaId) + ",\"image\":" + quote(image) + "}",
                        "captcha " + captchaId + ": " + captcha);
            case "/captcha/sms/send":
                if (phone.isEmpty()) return error(400, "请输入手机号");
                // A captcha is used once, whether the code was right or not.
                String expected = captchas.remove(body.getOrDefault("captcha_id", ""));
                if (expected == null) return error(400, "图形验证码已失效，请点击图片刷新");
                if (!expected.equalsIgnoreCase(code)) return error(400, "图形验证码错误，请点击图片刷新");
                String sms = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(phone, sms);
                out.println("SMS code for " + phone + ": " + sms);
                return ok("null", null);
            case "/user/login":
                if (phone.isEmpty()) return error(400, "请输入手机号");
                if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return error(400, "短信验证码错误");
                smsCodes.remove(phone);
                int id = users.computeIfAbsent(phone, p -> nextUserId++);
                String session = randomHex(16);
                sessions.put(session, phone);
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
                String nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                return ok("{\"id\":" + id + ",\"nickname\":" + quote(nickname) + ",\"token\":" + quote(randomHex(16))
                        + ",\"mobile\":" + quote(phone) + "}", "user " + id + " (" + phone + "), session " + session);
            case "/user/cancel":
                String user = sessions.get(sessionCookie(exchange));
                if (user == null || !users.containsKey(user)) return error(401, "请先登录");
                int cancelled = users.remove(user);
                sessions.values().removeIf(user::equals);
                return ok("null", "user " + cancelled + " (" + user + ") removed");
            case "/hot/word":
                List<String> words = new ArrayList<>();
                for (String word : data.getProperty("hot.words", "").split("\\|")) {
                    if (!word.isBlank()) words.add(quote(word.trim()));
                }
                return ok("[" + String.join(",", words) + "]", words.size() + " words");
            case "/hot/search":
                List<String> pages = new ArrayList<>();
                for (String category : data.getProperty("hot.categories", "").split(",")) {
                    if (category.isBlank()) continue;
                    List<String> hots = new ArrayList<>();
                    String entry;
                    for (int n = 1; (entry = data.getProperty("hot." + category.trim() + "." + n)) != null; n++) {
                        int bar = entry.lastIndexOf('|');
                        hots.add("{\"title\":" + quote(entry.substring(0, bar).trim())
                                + ",\"url\":" + quote(entry.substring(bar + 1).trim()) + "}");
                    }
                    pages.add("{\"category\":" + category.trim() + ",\"hots\":[" + String.join(",", hots) + "]}");
                }
                return ok("[" + String.join(",", pages) + "]", pages.size() + " pages");
            default:
                return null;
        }
    }

    static String sessionCookie(HttpExchange exchange) {
        String newest = "";
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("session") && sessions.containsKey(pair[1])) newest = pair[1];
            }
        }
        return newest;
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    static String randomHex(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    // Captcha characters are drawn as seven-segment digits and letters, so no font is needed
    // (headless JDKs often have none). Segments: a top, b upper right, c lower right, d bottom,
    // e lower left, f upper left, g middle.
    static final String CAPTCHA_CHARS = "123456789ACEFHPU";
    static final String[] SEGMENTS = {"bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg",
            "abcdfg", "abcefg", "adef", "adefg", "aefg", "bcefg", "abefg", "bcdef"};

    static String randomCaptcha() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        return code.toString();
    }

    static byte[] captchaPng(String code) throws IOException {
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(240, 240, 232));
        g.fillRect(0, 0, 120, 44);
        int w = 16, h = 28, t = 3;  // x, y, width, height of segments a to g
        int[][] rects = {{0, 0, w, t}, {w - t, 0, t, h / 2}, {w - t, h / 2, t, h / 2}, {0, h - t, w, t},
                {0, h / 2, t, h / 2}, {0, 0, t, h / 2}, {0, h / 2 - 1, w, t}};
        for (int i = 0; i < code.length(); i++) {
            int x = 10 + i * 27 + random.nextInt(5), y = 6 + random.nextInt(6);
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.shear(-0.1, 0);  // a slant; undone below
            for (char segment : SEGMENTS[CAPTCHA_CHARS.indexOf(code.charAt(i))].toCharArray()) {
                int[] r = rects[segment - 'a'];
                g.fillRect(x + r[0], y + r[1], r[2], r[3]);
            }
            g.shear(0.1, 0);
        }
        for (int i = 0; i < 6; i++) {  // noise lines
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // Reads a flat JSON object of string, number or boolean fields (all the app sends); null
    // fields are left out. Malformed text throws.
    static Map<String, String> readJson(String text) {
        Map<String, String> fields = new HashMap<>();
        int i = text.indexOf('{') + 1;
        if (i == 0 && !text.isBlank()) throw new IllegalArgumentException("not a JSON object");
        while (i > 0 && (i = text.indexOf('"', i)) >= 0) {
            StringBuilder key = new StringBuilder(), value = new StringBuilder();
            i = readString(text, i + 1, key);
            i = text.indexOf(':', i) + 1;
            while (Character.isWhitespace(text.charAt(i))) i++;
            if (text.charAt(i) == '"') {
                i = readString(text, i + 1, value);
            } else {
                while (",}".indexOf(text.charAt(i)) < 0) value.append(text.charAt(i++));
            }
            if (!value.toString().trim().equals("null")) fields.put(key.toString(), value.toString().trim());
            i = text.indexOf(',', i) + 1;
        }
        return fields;
    }

    // Reads a JSON string body starting after its opening quote; returns the index after the closing one.
    static int readString(String text, int i, StringBuilder to) {
        for (char c; (c = text.charAt(i++)) != '"'; ) {
            if (c == '\\') {
                c = text.charAt(i++);
                int simple = "nrtbf".indexOf(c);  // \" \\ \/ stand for themselves
                if (simple >= 0) c = "\n\r\t\b\f".charAt(simple);
                if (c == 'u') { c = (char) Integer.parseInt(text.substring(i, i + 4), 16); i += 4; }
            }
            to.append(c);
        }
        return i;
    }

    static String quote(String s) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') json.append('\\').append(c);
            else json.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return json.append('"').toString();
    }
}
