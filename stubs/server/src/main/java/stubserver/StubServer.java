package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Stand-in backend: answers every endpoint the app and its ad modules call, by path, on any host. */
public class StubServer {
    static final int[] HTTP_PORTS = {80, 300, 302, 201, 8080};
    static final int[] HTTPS_PORTS = {443, 4433};
    static final String BASE = "http://stub.backend.example";
    static final Gson GSON = new Gson();

    static File data;
    static volatile Store store;
    private static final List<String[]> routes = new ArrayList<>();
    private static final List<Pattern> patterns = new ArrayList<>();

    /** Runs the server; with --until-stdin-closes it stops when its standard input ends (its parent is gone). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub backend up, data " + data);
        if (args.length > 0 && args[0].equals("--until-stdin-closes")) {
            while (System.in.read() != -1) ;
            System.exit(0);
        }
    }

    private static Process child;

    /** Starts the server once per JVM, in a child JVM: Robolectric replaces the JVM's security providers, which the
     *  https side cannot run on. A second class loader (a Robolectric sandbox) finds it running and leaves it. */
    public static synchronized void ensureStarted() {
        if (System.getProperty("stubserver.running") != null) return;
        try {
            String mine = new File(System.getProperty("stubserver.data", "stubs/server/data")).getAbsolutePath();
            // ports held by another checkout's server (tests of another worktree): wait for them to be freed
            for (int i = 0; i < 1200 && answers() && !mine.equals(whoami()); i++) Thread.sleep(100);
            if (answers() && !mine.equals(whoami())) throw new IllegalStateException("the ports stay held by another server");
            if (!answers()) {
                String keys = System.getProperty("stubserver.keystore", "target/stubserver/server.p12");
                child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                        "-Dstubserver.data=" + System.getProperty("stubserver.data", "stubs/server/data"), "-Dstubserver.keystore=" + keys,
                        StubServer.class.getName(), "--until-stdin-closes").redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(new File(keys).getParentFile(), "server.log"))).start();
                for (int i = 0; i < 300 && !answers(); i++) {
                    if (!child.isAlive()) throw new IllegalStateException("stub backend exited with " + child.exitValue());
                    Thread.sleep(100);
                }
            }
            if (!answers()) throw new IllegalStateException("stub backend did not come up");
            System.setProperty("stubserver.running", "true");
        } catch (Exception e) {
            throw new IllegalStateException("stub backend failed to start", e);
        }
    }

    private static String whoami() {
        try (InputStream in = new java.net.URL("http://127.0.0.1/_stub/whoami").openConnection(java.net.Proxy.NO_PROXY).getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean answers() {
        for (int p : new int[]{HTTP_PORTS[0], HTTPS_PORTS[0], HTTPS_PORTS[1]}) {
            try (java.net.Socket s = new java.net.Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", p), 500);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    static void start() throws Exception {
        data = new File(System.getProperty("stubserver.data", "stubs/server/data")).getAbsoluteFile();
        store = new Store(data);
        for (String line : Files.readAllLines(new File(data, "routes.txt").toPath())) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] r = line.trim().split("\\s+");
            routes.add(r);
            patterns.add(Pattern.compile(r[0]));
        }
        java.util.concurrent.ExecutorService ex = Executors.newCachedThreadPool();
        for (int p : HTTP_PORTS) {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 50);
            s.createContext("/", StubServer::serve);
            s.setExecutor(ex);
            s.start();
        }
        SSLContext ssl = sslContext();
        for (int p : HTTPS_PORTS) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", p), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StubServer::serve);
            s.setExecutor(ex);
            s.start();
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stubserver.keystore", "target/stubserver/server.p12");
        char[] pw = System.getProperty("stubserver.keystorePassword", "stubpass").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One request as the handlers see it: path, merged query and form parameters, raw body. */
    static class Req {
        String method, path, query = "", body = "";
        byte[] raw;
        final Map<String, String> p = new LinkedHashMap<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The caller's user ids: the usual id parameters that are set (lists send both the id and the device account). */
        List<String> users() {
            List<String> u = new ArrayList<>();
            for (String k : new String[]{"u_id", "id", "myid", "email", "device_account", "deviceAccount"})
                if (!get(k).isEmpty()) u.add(get(k));
            return u;
        }

        String user() {
            return users().isEmpty() ? "" : users().get(0);
        }

        JsonObject bodyObject() {
            String b = body.trim();
            if (b.startsWith("{")) return JsonParser.parseString(b).getAsJsonObject();
            JsonObject o = new JsonObject();
            parse(b, new LinkedHashMap<>()).forEach(o::addProperty);
            return o;
        }
    }

    /** Reply: status, content type, bytes. */
    static class Res {
        int status = 200;
        String type = "text/html; charset=EUC-KR", location;
        byte[] body = new byte[0];

        static Res text(String s) {
            Res r = new Res();
            r.body = s.getBytes(java.nio.charset.Charset.forName("EUC-KR"));
            return r;
        }

        static Res json(Object o) {
            Res r = text(o instanceof JsonElement ? o.toString() : GSON.toJson(o));
            r.type = "application/json; charset=EUC-KR";
            return r;
        }

        static Res of(int status, String type, byte[] body) {
            Res r = new Res();
            r.status = status;
            r.type = type;
            r.body = body;
            return r;
        }
    }

    static Map<String, String> parse(String s, Map<String, String> into) {
        if (s == null) return into;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                k = URLDecoder.decode(k, "UTF-8");
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignore) {
                // values are sent unencoded by some callers; keep them as they came
            }
            if (into.containsKey(k) && k.endsWith("[]")) v = into.get(k) + "," + v;
            into.put(k, v);
        }
        return into;
    }

    private static void serve(HttpExchange ex) {
        Res res;
        try {
            Req q = new Req();
            q.method = ex.getRequestMethod();
            q.path = ex.getRequestURI().getRawPath();
            q.query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            q.raw = readAll(ex.getRequestBody());
            q.body = new String(q.raw, StandardCharsets.UTF_8);
            parse(q.query, q.p);
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!q.body.trim().startsWith("{") && !q.body.trim().startsWith("<") && !ct.startsWith("multipart")
                    && !ct.startsWith("image") && !ct.startsWith("application/octet")) parse(q.body, q.p);
            res = route(q);
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.of(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.US_ASCII));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", res.type);
            if (res.location != null) ex.getResponseHeaders().set("Location", res.location);
            if (ex.getRequestMethod().equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(res.body.length));
                ex.sendResponseHeaders(res.status, -1);
            } else {
                ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(res.body);
                }
            }
        } catch (Exception ignore) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    static Res route(Req q) throws Exception {
        String lower = q.path.toLowerCase();
        if (lower.matches(".*/zips/[^/]+/[^/]+\\.(png|jpe?g)$")) return zipEntry(q.path);
        if (lower.matches(".*\\.(png|jpe?g|gif|mp4|mp3)$")) return file(q.path);
        if (lower.endsWith(".zip")) return zip(q.path);
        for (int i = 0; i < routes.size(); i++) {
            if (patterns.get(i).matcher(q.path).find()) {
                String[] r = routes.get(i);
                synchronized (store) {
                    return Jobs.run(q, r[1], java.util.Arrays.copyOfRange(r, 2, r.length));
                }
            }
        }
        return Res.of(404, "text/plain", new byte[0]);
    }

    /** Image and media files: uploaded ones first, then data/images or data/media by base name. */
    static Res file(String path) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] up = store.uploads.get(name);
        if (up != null) return Res.of(200, "image/png", up);
        File f = new File(data, (name.endsWith(".mp4") || name.endsWith(".mp3") ? "media/" : "images/") + name);
        if (!f.isFile()) return Res.of(404, "text/plain", new byte[0]);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = ext.startsWith("mp") ? (ext.equals("mp4") ? "video/mp4" : "audio/mpeg") : "image/" + ext.replace("jpg", "jpeg");
        return Res.of(200, type, Files.readAllBytes(f.toPath()));
    }

    /** /zips/NAME/ENTRY: one image of a zip, unpacked on the server (a style pack's previews and icons), from refs.txt. */
    static Res zipEntry(String path) throws Exception {
        String[] p = path.substring(path.indexOf("/zips/") + 6).split("/");
        File dir = new File(data, "zips/" + p[0]);
        if (!dir.isDirectory()) dir = new File(data, "zips/" + p[0].replaceAll("\\d+$", ""));
        File refs = new File(dir, "refs.txt");
        if (refs.isFile()) for (String line : Files.readAllLines(refs.toPath())) {
            String[] kv = line.split("=");
            if (kv.length == 2 && kv[0].equals(p[1])) return file("/" + kv[1]);
        }
        return Res.of(404, "text/plain", new byte[0]);
    }

    /** Zips are built from the folder data/zips/NAME, or data/zips/PREFIX for NAME = PREFIX + digits; "{name}" in entry
     *  names and text files becomes NAME; lines "entry=image" of refs.txt add data/images/image under that entry name. */
    static Res zip(String path) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.zip$", "");
        File dir = new File(data, "zips/" + name);
        if (!dir.isDirectory()) dir = new File(data, "zips/" + name.replaceAll("\\d+$", ""));
        if (!dir.isDirectory()) return Res.of(404, "text/plain", new byte[0]);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            File[] files = dir.listFiles();
            java.util.Arrays.sort(files);
            for (File f : files) {
                if (f.getName().equals("refs.txt")) {
                    for (String line : Files.readAllLines(f.toPath())) {
                        String[] kv = line.split("=");
                        if (kv.length == 2) entry(z, kv[0].replace("{name}", name), Files.readAllBytes(new File(data, "images/" + kv[1]).toPath()));
                    }
                } else {
                    String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).replace("{name}", name);
                    entry(z, f.getName().replace("{name}", name), text.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
        }
        return Res.of(200, "application/zip", b.toByteArray());
    }

    private static void entry(ZipOutputStream z, String name, byte[] bytes) throws Exception {
        z.putNextEntry(new ZipEntry(name));
        z.write(bytes);
        z.closeEntry();
    }
}
