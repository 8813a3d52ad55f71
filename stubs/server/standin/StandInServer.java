package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in, in one process, for every network service the app reaches: its own backend
 * (api.example, see Backend), Douban's movie pages (movie.douban.com, see Douban), the image host
 * images.example (seed images from stubs/images, Douban photos of the catalogue, uploaded files),
 * UpYun's form upload (v0.api.upyun.com, see UpYun) and fir.im's version record
 * (GET https://fir.im/api/v2/app/version/&lt;app id&gt;). HTTP on 127.0.0.1:80 and HTTPS on
 * 127.0.0.1:443 serve all of them, routed on the Host header; stubs/hosts points the names here.
 * The TLS certificate is made with keytool at start, and the trust store the app's JVM reads
 * (javax.net.ssl.trustStore, else target/standin/truststore.jks; password changeit) is written.
 * Tests reset the state with POST http://api.example/__reset (a JSON body replaces the seed's
 * top-level keys it names) and read it with GET http://api.example/__state.
 */
public final class StandInServer {
    static final String[] HOSTS = {"api.example", "movie.douban.com", "images.example", "v0.api.upyun.com", "fir.im"};
    static final String PASSWORD = "changeit";
    static final File DIR = new File(System.getProperty("standin.dir", "stubs"));
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Object LOCK = new Object();
    private static final Pattern DOUBAN_IMAGE = Pattern.compile("/douban/(thumb|photo)/p(\\d+)\\.jpg");

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;

    private StandInServer() {
    }

    public static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        reset();
        SSLContext tls = tls();
        http = listen(80, false);
        try {
            https = (HttpsServer) listen(443, true);
        } catch (IOException e) {
            http.stop(0);
            http = null;
            throw e;
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StandInServer::handle);
            server.setExecutor(pool);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            pool.shutdownNow();
            http = null;
            https = null;
        }
    }

    /** Reloads the seed data: every change since the start is gone. */
    public static void reset() throws IOException {
        synchronized (LOCK) {
            Backend.load(null);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(StandInServer::stop));
        System.out.println("stand-in server on 127.0.0.1:80 and :443 for " + String.join(", ", HOSTS));
        Thread.currentThread().join();
    }

    private static HttpServer listen(int port, boolean secure) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        try {
            return secure ? HttpsServer.create(address, 50) : HttpServer.create(address, 50);
        } catch (BindException e) {
            throw new IOException("stand-in server cannot listen on 127.0.0.1:" + port + " (" + e.getMessage()
                    + "): another process holds the port, or this user may not open ports below 1024 (run as root)", e);
        }
    }

    /** Makes (once) the server key with keytool, then writes the trust store the app's JVM uses. */
    private static SSLContext tls() throws IOException {
        File dir = new File("target/standin");
        String trustPath = System.getProperty("javax.net.ssl.trustStore");
        File trust = trustPath != null ? new File(trustPath) : new File(dir, "truststore.jks");
        File keys = new File(dir, "server.p12");
        File cert = new File(dir, "server.cer");
        dir.mkdirs();
        if (trust.getAbsoluteFile().getParentFile() != null) {
            trust.getAbsoluteFile().getParentFile().mkdirs();
        }
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String host : HOSTS) {
            san.append(",dns:").append(host);
        }
        if (!keys.exists()) {
            keytool("-genkeypair", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOSTS[0], "-ext", san.toString());
        }
        keytool("-exportcert", "-rfc", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-alias", "standin",
                "-file", cert.getPath());
        Files.deleteIfExists(trust.toPath());
        keytool("-importcert", "-noprompt", "-keystore", trust.getPath(), "-storetype", "JKS",
                "-storepass", PASSWORD, "-alias", "standin", "-file", cert.getPath());
        try (InputStream in = new FileInputStream(keys)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException("stand-in server: cannot load " + keys + ": " + e, e);
        }
    }

    private static void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool " + args[0] + " failed: " + output);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static void handle(HttpExchange exchange) {
        Reply reply;
        try {
            Req req = new Req(exchange);
            synchronized (LOCK) {
                reply = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "stand-in server error: " + e);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            out.write(reply.body);
        } catch (IOException e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private static Reply route(Req req) throws IOException {
        switch (req.host) {
            case "api.example":
                if (req.path.equals("__reset") && req.method.equals("POST")) {
                    Backend.load(new String(req.body, StandardCharsets.UTF_8));
                    return Reply.json(Backend.ok());
                }
                if (req.path.equals("__state")) {
                    JsonObject state = GSON.toJsonTree(Backend.state).getAsJsonObject();
                    state.add("uploads", GSON.toJsonTree(Backend.state.uploads.keySet()));
                    return Reply.json(state);
                }
                Object result = Backend.handle(req);
                return result == null ? Reply.text(404, "no such path: " + req.path) : Reply.json(result);
            case "movie.douban.com":
                return Douban.handle(req);
            case "images.example":
                byte[] image = image(req.path);
                return image == null ? Reply.text(404, "no such image: " + req.path) : new Reply(200, imageType(image), image);
            case "v0.api.upyun.com":
                return UpYun.handle(req);
            case "fir.im":
                Backend.Fir fir = Backend.state.fir;
                if (fir != null && req.path.equals("api/v2/app/version/" + fir.appId)) {
                    return Reply.json(Backend.map("version", fir.version, "versionShort", fir.versionShort,
                            "changelog", fir.changelog, "installUrl", fir.installUrl));
                }
                return new Reply(404, "application/json; charset=utf-8",
                        "{\"code\":100020,\"errors\":{\"exception\":[\"app not found\"]}}".getBytes(StandardCharsets.UTF_8));
            default:
                return Reply.text(404, "unknown host: " + req.host);
        }
    }

    /** The image at this path of images.example: an upload, a Douban catalogue photo or a seed file. */
    static byte[] image(String path) throws IOException {
        path = ("/" + path).replaceAll("/+", "/");
        byte[] upload = Backend.state.uploads.get(path);
        if (upload != null) {
            return upload;
        }
        Matcher matcher = DOUBAN_IMAGE.matcher(path);
        String file = path.substring(1);
        // The thumb and photo paths both give the same stored file at its full size, where Douban
        // serves a smaller image as the thumbnail.
        if (matcher.matches()) {
            Backend.DoubanPhoto photo = Backend.doubanPhoto(Integer.parseInt(matcher.group(2)));
            if (photo == null) {
                return null;
            }
            file = photo.file;
        }
        File root = new File(DIR, "images").getCanonicalFile();
        File found = new File(root, file).getCanonicalFile();
        if (!found.toPath().startsWith(root.toPath()) || !found.isFile()) {
            return null;
        }
        return Files.readAllBytes(found.toPath());
    }

    /** Width and height of an image, or null when the bytes are no image. */
    static int[] size(byte[] data) {
        try {
            java.awt.image.BufferedImage image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
            return image == null ? null : new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException e) {
            return null;
        }
    }

    static String imageType(byte[] data) {
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P') {
            return "image/png";
        }
        if (data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return data.length > 3 && data[0] == 'G' ? "image/gif" : "application/octet-stream";
    }

    /** One request: host without port, path without the leading slash, query and form fields. */
    static final class Req {
        final String host;
        final String method;
        final String path;
        final String contentType;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();

        Req(HttpExchange exchange) throws IOException {
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type;
            body = exchange.getRequestBody().readAllBytes();
            parse(exchange.getRequestURI().getRawQuery());
            if (!contentType.startsWith("multipart/")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                if (!key.isEmpty()) {
                    params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }

        String s(String key) {
            return params.get(key);
        }

        int i(String key, int fallback) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        int i(String key) {
            return i(key, 0);
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object value) {
            return json(200, value);
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
