// Stand-in for the FenvaNix site (www.fenvanix.tv / www.fenvanix.run), which cannot be reached here.
// Not the real site: it builds, from the catalog file, the pages, login replies, captcha, torrent link
// pages, .torrent files and placeholder images that FenvaNix.kt and CheckUpdates.kt read.
// Run: java stubs/fenvanix/FenvaNixSite.java <catalog> <keystore.p12> <password>
// HTTPS on 127.0.0.1:443 and plain HTTP on 127.0.0.1:80; the last captcha code is written to
// captcha.txt beside the keystore.
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class FenvaNixSite {
    record User(String mail, String pass, String name) {}
    static final class Show {
        String url, ru, en, rating, channel, genre, about = "";
        int id; boolean finished; LocalDate added; List<String> qualities;
        List<Season> seasons = new ArrayList<>();
    }
    static final class Season { int n, year, out, planned; List<Ep> eps = new ArrayList<>(); }
    static final class Ep {
        Show show; Season season; int n; LocalDate date; String ru, en; boolean gone;
        int id() { return show.id * 1000000 + season.n * 1000 + n; }
    }
    record Reply(int code, String type, byte[] body, String cookie) {
        static Reply html(int code, String s) { return new Reply(code, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8), null); }
    }

    static final List<User> users = new ArrayList<>();
    static final List<Show> shows = new ArrayList<>();
    static final Map<Integer, Ep> episodes = new HashMap<>();
    static final Map<String, String> captchas = new ConcurrentHashMap<>(); // client address -> code
    static final Map<String, Long> failedLogins = new ConcurrentHashMap<>(); // mail -> time of last wrong password
    static final long CAPTCHA_WINDOW_MS = 30_000;
    static final DateTimeFormatter RU_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static Path captchaFile;

    public static void main(String[] a) throws Exception {
        System.setProperty("java.awt.headless", "true");
        load(Path.of(a[0]));
        captchaFile = Path.of(a[1]).toAbsolutePath().resolveSibling("captcha.txt");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(a[1]))) { ks.load(in, a[2].toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, a[2].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 64);
        for (HttpServer s : List.of(https, http)) {
            s.createContext("/", FenvaNixSite::handle);
            s.setExecutor(Executors.newFixedThreadPool(8));
            s.start();
        }
        System.out.println("FenvaNix stand-in: " + shows.size() + " shows, " + episodes.size() + " episodes, " + users.size() + " users");
    }

    static void load(Path file) throws IOException {
        Show show = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user" -> users.add(new User(f[1], f[2], f[3]));
                case "show" -> {
                    show = new Show();
                    show.url = f[1]; show.id = Integer.parseInt(f[2]); show.ru = f[3]; show.en = f[4];
                    show.finished = f[5].equals("finished"); show.rating = f[6]; show.added = LocalDate.parse(f[7]);
                    show.channel = f[8]; show.genre = f[9]; show.qualities = List.of(f[10].split(","));
                    shows.add(show);
                }
                case "about" -> show.about = f[1];
                case "season" -> {
                    Season s = new Season();
                    s.n = Integer.parseInt(f[1]); s.year = Integer.parseInt(f[2]);
                    s.out = Integer.parseInt(f[3]); s.planned = Integer.parseInt(f[4]);
                    LocalDate first = LocalDate.parse(f[5]);
                    for (int i = 1; i <= s.planned; i++) {
                        Ep e = new Ep();
                        e.show = show; e.season = s; e.n = i; e.date = first.plusWeeks(i - 1);
                        e.ru = "Серия " + i; e.en = "Episode " + i;
                        s.eps.add(e);
                        if (i <= s.out) episodes.put(e.id(), e);
                    }
                    show.seasons.add(s);
                }
                case "ep" -> {
                    Season s = show.seasons.stream().filter(x -> x.n == Integer.parseInt(f[1])).findFirst().orElseThrow();
                    Ep e = s.eps.get(Integer.parseInt(f[2]) - 1);
                    e.ru = f[3]; e.en = f[4]; e.gone = f.length > 5 && f[5].equals("gone");
                }
                default -> throw new IOException("bad catalog line: " + line);
            }
        }
    }

    static void handle(HttpExchange x) throws IOException {
        Reply r;
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            Map<String, String> p = params(x.getRequestURI().getRawQuery());
            p.putAll(params(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            r = host.equals("www.fenvanix.tv") || host.equals("www.fenvanix.run")
                    ? route(x, host, x.getRequestURI().getPath(), p) : null;
        } catch (NumberFormatException e) {
            r = null;
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.html(500, "<html><body><h1>500</h1></body></html>");
        }
        if (r == null) r = Reply.html(404, "<html><body><h1>404 Страница не найдена</h1></body></html>");
        x.getResponseHeaders().set("Content-Type", r.type());
        if (r.cookie() != null) x.getResponseHeaders().add("Set-Cookie", r.cookie());
        x.sendResponseHeaders(r.code(), r.body().length);
        x.getResponseBody().write(r.body());
        x.close();
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static Matcher m;
    static boolean is(String path, String regex) { m = Pattern.compile(regex).matcher(path); return m.matches(); }

    static synchronized Reply route(HttpExchange x, String host, String path, Map<String, String> p) throws Exception {
        String base = "https://" + host;
        if (path.equals("/")) return mainPage(host);
        if (is(path, "/new/page_(\\d+)/?")) return newEpisodes(host, Integer.parseInt(m.group(1)));
        if (is(path, "/series/?")) return top(host, p.getOrDefault("t", "1"), p.getOrDefault("o", "0"));
        if (is(path, "/series/([^/]+)/?")) return showPage(host, show(m.group(1)));
        if (is(path, "/series/([^/]+)/seasons/?")) return seasonsPage(host, show(m.group(1)));
        if (is(path, "/search/?")) return search(host, p.getOrDefault("q", ""));
        if (path.equals("/ajaxik.php") && "users".equals(p.get("act")) && "login".equals(p.get("type")))
            return login(x.getRemoteAddress().getAddress().getHostAddress(), p);
        if (path.equals("/captcha.php")) return captcha(x.getRemoteAddress().getAddress().getHostAddress());
        if (path.equals("/v_search.php") && p.getOrDefault("a", "").matches("\\d+")) {
            Ep e = episodes.get(Integer.parseInt(p.get("a")));
            if (e == null) return null;
            if (!loggedIn(x.getRequestHeaders().getFirst("Cookie")))
                return Reply.html(403, "<html><body><h1>Войдите на сайт</h1></body></html>");
            String link = base + "/links/" + e.id();
            return Reply.html(200, "<html><body><a href=\"" + link + "\">Перейти к файлам серии</a></body></html>");
        }
        if (is(path, "/links/(\\d+)/?")) return links(base, episodes.get(Integer.parseInt(m.group(1))));
        if (is(path, "/links/(\\d+)/(1080|MP4|SD)\\.torrent")) {
            Ep e = episodes.get(Integer.parseInt(m.group(1)));
            if (e == null || e.gone || !e.show.qualities.contains(m.group(2))) return null;
            return new Reply(200, "application/x-bittorrent", torrent(base, e, m.group(2)), null);
        }
        if (is(path, "/Static/Images/(\\d+)/Posters/(poster|image|icon)\\.jpg")) {
            Show s = shows.stream().filter(y -> y.id == Integer.parseInt(m.group(1))).findFirst().orElse(null);
            boolean icon = m.group(2).equals("icon");
            return s == null ? null : jpeg(icon ? 60 : 200, icon ? 90 : 300, s.id * 7919);
        }
        if (is(path, "/Static/Images/(\\d+)/seasons/(\\d+)\\.jpg")) {
            int id = Integer.parseInt(m.group(1)), n = Integer.parseInt(m.group(2));
            Show s = shows.stream().filter(y -> y.id == id).findFirst().orElse(null);
            return s == null || s.seasons.stream().noneMatch(y -> y.n == n) ? null : jpeg(150, 220, id * 7919 + n * 104729);
        }
        return null;
    }

    static Show show(String url) { return shows.stream().filter(s -> s.url.equals(url)).findFirst().orElse(null); }
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    static String img(String host, Show s, String kind) { return "//" + host + "/Static/Images/" + s.id + "/Posters/" + kind + ".jpg"; }
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + " — FenvaNix</title></head><body>\n"
                + body + "</body></html>\n";
    }
    static <T> List<T> reversed(List<T> l) { List<T> r = new ArrayList<>(l); Collections.reverse(r); return r; }

    static Reply mainPage(String host) {
        StringBuilder b = new StringBuilder("<div id=\"main-left-side\">\n<a href=\"/new/page_1\">Новые серии</a>\n")
                .append("<a href=\"/series/?type=search&amp;g=&amp;s=1&amp;t=1\">Новые сериалы</a>\n");
        shows.stream().sorted(Comparator.comparing((Show s) -> s.added).reversed()).limit(10).forEach(s -> b
                .append("<a href=\"/series/").append(s.url).append("\"><img class=\"thumb\" src=\"").append(img(host, s, "icon"))
                .append("\"><div class=\"title-ru\">").append(esc(s.ru)).append("</div><div class=\"title-en\">")
                .append(esc(s.en)).append("</div></a>\n"));
        return Reply.html(200, page("Главная", b.append("<a href=\"/series/?type=search&amp;g=&amp;s=1&amp;t=5\">Топ завершенных</a>\n</div>\n").toString()));
    }

    static Reply newEpisodes(String host, int n) {
        if (n < 1) return null;
        StringBuilder b = new StringBuilder("<div class=\"content\"><h1>Новые серии</h1><div class=\"body\">\n");
        episodes.values().stream().sorted(Comparator.comparing((Ep e) -> e.date).thenComparing(Ep::id).reversed())
                .skip((n - 1) * 10L).limit(10).forEach(e -> b
                        .append("<div class=\"row\"><a href=\"/series/").append(e.show.url).append("/seasons\"><img class=\"thumb\" src=\"")
                        .append(img(host, e.show, "image")).append("\"></a><div class=\"alpha\"><div class=\"name-ru\">")
                        .append(esc(e.show.ru)).append("</div><div class=\"name-en\">").append(esc(e.show.en))
                        .append("</div></div><div class=\"beta\"><div class=\"left-part\">").append(e.season.n).append(" сезон ")
                        .append(e.n).append(" серия</div><div class=\"right-part\">Дата выхода Ru: ").append(RU_DATE.format(e.date))
                        .append("</div></div></div>\n"));
        return Reply.html(200, page("Новые серии", b.append("</div></div>\n").toString()));
    }

    static Reply top(String host, String t, String o) {
        if (!t.matches("[125]") || !o.matches("\\d+")) return null;
        Stream<Show> list = switch (t) {
            case "1" -> shows.stream().sorted(Comparator.comparing((Show s) -> s.added).reversed());
            default -> shows.stream().filter(s -> s.finished == t.equals("5"))
                    .sorted(Comparator.comparing((Show s) -> Double.parseDouble(s.rating)).reversed());
        };
        StringBuilder b = new StringBuilder("<div id=\"serials_list\">\n");
        list.skip(Long.parseLong(o)).limit(10).forEach(s -> b.append(card(host, s, "row", "<div class=\"mark-green-box\">" + s.rating + "</div>")));
        return Reply.html(200, page("Сериалы", b.append("</div>\n").toString()));
    }

    static String card(String host, Show s, String cls, String extra) {
        return "<div class=\"" + cls + "\"><a href=\"/series/" + s.url + "\"><div class=\"picture-box\"><img class=\"thumb\" src=\""
                + img(host, s, "image") + "\"></div></a><div class=\"body\"><div class=\"name-ru\">" + esc(s.ru) + "</div><div class=\"name-en\">"
                + esc(s.en) + "</div><div class=\"details-pane\">" + details(s) + "</div></div>" + extra + "</div>\n";
    }

    static String details(Show s) {
        return "Год выхода: " + (s.seasons.isEmpty() ? s.added.getYear() : s.seasons.get(0).year) + " Канал: " + esc(s.channel)
                + " Жанр: " + esc(s.genre);
    }

    static Reply search(String host, String q) {
        String needle = q.trim().toLowerCase(Locale.ROOT);
        StringBuilder b = new StringBuilder("<h1>Результаты поиска</h1>\n");
        shows.stream().filter(s -> !needle.isEmpty() && (s.ru + "\n" + s.en + "\n" + s.url).toLowerCase(Locale.ROOT).contains(needle))
                .forEach(s -> b.append(card(host, s, "row-search", "")));
        return Reply.html(200, page("Поиск", b.toString()));
    }

    static Reply showPage(String host, Show s) {
        if (s == null) return null;
        return Reply.html(200, page(s.ru, "<div class=\"title-block\"><div class=\"header\"><h1 class=\"title-ru\">" + esc(s.ru)
                + "</h1><h2 class=\"title-en\">" + esc(s.en) + "</h2></div><div class=\"status\">Статус: " + (s.finished ? "Завершен" : "Снимается") + "</div></div>\n"
                + "<div class=\"main_poster\"><img src=\"" + img(host, s, "poster") + "\"></div>\n"
                + "<div class=\"serie-mark-pane\">" + s.rating + "</div>\n"
                + "<div class=\"text-block description\"><div class=\"body\"><div>" + details(s) + "</div><strong>Сюжет</strong><p>"
                + esc(s.about) + "</p></div></div>\n<a href=\"/series/" + s.url + "/seasons\">Гид по сериям</a>\n"));
    }

    static Reply seasonsPage(String host, Show s) {
        if (s == null) return null;
        StringBuilder b = new StringBuilder("<div class=\"series-block\">\n");
        for (Season se : reversed(s.seasons)) {
            b.append("<div class=\"serie-block\"><a name=\"season_").append(se.n).append("\"></a><h2>").append(se.n)
                    .append(" сезон</h2>\n<div class=\"movie-details-block\"><img class=\"cover\" src=\"//").append(host)
                    .append("/Static/Images/").append(s.id).append("/seasons/").append(se.n).append(".jpg\"><div class=\"details\">Статус: ")
                    .append(se.out == se.planned ? "Завершен" : "Снимается").append(" Год: ").append(se.year).append(" Серии 1 - ")
                    .append(se.out).append(" из ").append(se.planned).append("</div></div>\n<table class=\"movie-parts-list\"><tbody>\n<tr class=\"header\"><th>Серия</th><th>Название</th><th>Дата</th><th></th></tr>\n");
            for (Ep e : reversed(se.eps)) {
                boolean out = e.n <= se.out;
                b.append(out ? "<tr>" : "<tr class=\"not-available\">").append("<td class=\"beta\">").append(se.n).append(" сезон ")
                        .append(e.n).append(" серия</td><td class=\"gamma\"><div>").append(esc(e.ru))
                        .append("<br><span class=\"small-text\">").append(esc(e.en)).append("</span></div></td><td class=\"delta\">Ru: ")
                        .append(RU_DATE.format(e.date)).append("</td><td class=\"zeta\">")
                        .append(out ? "<div class=\"external-btn\" onclick=\"PlayEpisode('" + e.id() + "')\">Смотреть</div>" : "")
                        .append("</td></tr>\n");
            }
            b.append("</tbody></table></div>\n");
        }
        return Reply.html(200, page(s.ru + ": гид по сериям", b.append("</div>\n").toString()));
    }

    // A wrong password makes that account need a captcha for CAPTCHA_WINDOW_MS; a login that passes clears it.
    static Reply login(String client, Map<String, String> p) {
        String mail = p.getOrDefault("mail", "").trim().toLowerCase(Locale.ROOT), pass = p.getOrDefault("pass", "");
        Long failed = failedLogins.get(mail);
        if (failed != null && System.currentTimeMillis() - failed < CAPTCHA_WINDOW_MS) {
            if (!"1".equals(p.get("need_captcha"))) return json("{\"need_captcha\":true}", null);
            if (!p.getOrDefault("captcha", "").trim().equals(captchas.get(client))) return json("{\"error\":4}", null);
        }
        User u = users.stream().filter(y -> y.mail().equalsIgnoreCase(mail)).findFirst().orElse(null);
        if (u == null || !u.pass().equals(pass)) {
            failedLogins.put(mail, System.currentTimeMillis());
            return json("{\"error\":3}", null);
        }
        failedLogins.remove(mail);
        return json("{\"name\":\"" + u.name() + "\",\"success\":true}", "lf_session=" + token(u) + "; Path=/; HttpOnly");
    }

    static Reply json(String s, String cookie) { // sent as text/html, like the PHP site
        return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8), cookie);
    }

    static String token(User u) { return hex(sha1(("fenvanix-session:" + u.mail() + ":" + u.pass()).getBytes(StandardCharsets.UTF_8))); }

    static boolean loggedIn(String cookieHeader) {
        if (cookieHeader == null) return false;
        for (String c : cookieHeader.split(";\\s*"))
            for (User u : users) if (c.equals("lf_session=" + token(u))) return true;
        return false;
    }

    static Reply captcha(String client) throws IOException {
        String code = String.valueOf(10000 + new SecureRandom().nextInt(90000));
        captchas.put(client, code);
        Files.writeString(captchaFile, code + "\n");
        BufferedImage im = new BufferedImage(120, 40, BufferedImage.TYPE_BYTE_BINARY);
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        var g = im.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(java.awt.Color.BLACK);
        for (int i = 0; i < 5; i++) {
            int bits = seg[code.charAt(i) - '0'], x0 = 8 + i * 22, y0 = 8, w = 14, h = 24, t = 3;
            int[][] r = {{x0, y0, w, t}, {x0 + w - t, y0, t, h / 2}, {x0 + w - t, y0 + h / 2, t, h / 2}, {x0, y0 + h - t, w, t},
                    {x0, y0 + h / 2, t, h / 2}, {x0, y0, t, h / 2}, {x0, y0 + h / 2 - 1, w, t}};
            for (int sgm = 0; sgm < 7; sgm++) if ((bits >> sgm & 1) == 1) g.fillRect(r[sgm][0], r[sgm][1], r[sgm][2], r[sgm][3]);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "gif", out);
        return new Reply(200, "image/gif", out.toByteArray(), null);
    }

    static Reply links(String base, Ep e) {
        if (e == null) return null;
        StringBuilder b = new StringBuilder("<h1>" + esc(e.show.ru) + ": " + e.season.n + " сезон " + e.n + " серия</h1>\n<div class=\"inner-box--list\">\n");
        for (String q : List.of("1080", "MP4", "SD")) {
            if (!e.show.qualities.contains(q)) continue;
            b.append("<div class=\"inner-box--item\"><div class=\"inner-box--label\">").append(q)
                    .append("</div><div class=\"inner-box--link main\"><a href=\"").append(base).append("/links/").append(e.id()).append('/')
                    .append(q).append(".torrent\">").append(fileName(e, q)).append("</a></div><div class=\"inner-box--desc\">Размер: ")
                    .append(size(q) / 1024).append(" KB</div></div>\n");
        }
        return Reply.html(200, page(e.show.ru, b.append("</div>\n").toString()));
    }

    static String fileName(Ep e, String q) {
        String ext = switch (q) { case "1080" -> "1080p.mkv"; case "MP4" -> "720p.mp4"; default -> "SD.avi"; };
        return String.format("%s.S%02dE%02d.%s", e.show.en.replaceAll("[^A-Za-z0-9]+", "."), e.season.n, e.n, ext);
    }

    static int size(String q) { return switch (q) { case "1080" -> 96 * 1024 + 77; case "MP4" -> 64 * 1024 + 33; default -> 40 * 1024 + 11; }; }

    // Single-file torrent whose content is generated from the episode and quality, pieces hashed over it.
    static byte[] torrent(String base, Ep e, String q) {
        byte[] data = new byte[size(q)];
        // Seeding by episode id and quality gives the same bytes on every request, but they are
        // random, so no actual video file lies behind these piece hashes.
        new Random(e.id() * 31L + q.hashCode()).nextBytes(data);
        int pieceLen = 16384;
        ByteArrayOutputStream pieces = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += pieceLen)
            pieces.writeBytes(sha1(Arrays.copyOfRange(data, off, Math.min(data.length, off + pieceLen))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(("d7:comment" + bstr(base + "/links/" + e.id()) + "10:created by" + bstr("FenvaNix stand-in")
                + "4:infod6:lengthi" + data.length + "e4:name" + bstr(fileName(e, q)) + "12:piece lengthi" + pieceLen
                + "e6:pieces" + pieces.size() + ":").getBytes(StandardCharsets.UTF_8));
        out.writeBytes(pieces.toByteArray());
        out.writeBytes("ee".getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    static String bstr(String s) { return s.getBytes(StandardCharsets.UTF_8).length + ":" + s; }

    static byte[] sha1(byte[] b) {
        try { return MessageDigest.getInstance("SHA-1").digest(b); } catch (NoSuchAlgorithmException ex) { throw new IllegalStateException(ex); }
    }

    static String hex(byte[] b) { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }

    static Reply jpeg(int w, int h, int seed) throws IOException {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int color = new Random(seed).nextInt(0xFFFFFF);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) im.setRGB(x, y, y < h * 4 / 5 ? color : 0x202020);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "jpg", out);
        return new Reply(200, "image/jpeg", out.toByteArray(), null);
    }
}
