// Stand-in for the forum's web server (http, port 80: mlbpark.donga.com and imgpark.donga.com) and its
// sign-in server (https, port 443: secure.donga.com), which can't be had here. stubs/hosts maps those
// names to 127.0.0.1 for the run's JVM. A plain socket server, so that header names go out exactly as
// written ("Set-Cookie").
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ForumServer {

    static final String SEED = "stubs/forum.tsv";
    static final String IMAGE = "stubs/image.png";
    static final String KEYSTORE = "stubs/secure.jks";
    static final Charset EUC_KR = Charset.forName("EUC-KR");

    static Forum forum;
    static ServerSocket http;
    static ServerSocket https;

    /** Starts both servers with a fresh seed; does nothing when they already run. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        forum = Forum.load(Paths.get(SEED));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        // the run's first TLS provider: the JDK's, or Conscrypt once Robolectric has put it first
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        http = new ServerSocket(80, 50, loopback);
        https = tls.getServerSocketFactory().createServerSocket(443, 50, loopback);
        accept(http);
        accept(https);
    }

    /** Stops both servers, so that every request fails as with an unreachable forum. */
    public static synchronized void stop() throws IOException {
        if (http != null) {
            http.close();
            https.close();
            http = null;
            https = null;
        }
    }

    /** Seeds the forum anew: posts, comments, likes and sessions made since are gone. */
    public static synchronized void reset() throws IOException {
        forum = Forum.load(Paths.get(SEED));
    }

    private static void accept(ServerSocket server) {
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread worker = new Thread(() -> serve(socket));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed by stop()
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }, "forum-stand-in-" + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Forum.parseInt(headers.get("content-length"), 0));
            String target = requestLine[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? "" : target.substring(q + 1);
            Response response;
            synchronized (ForumServer.class) {
                response = route(requestLine[0], path, query, headers, body);
            }
            if (headers.getOrDefault("accept-encoding", "").contains("gzip")) {
                response = response.gzip();
            }
            response.write(s.getOutputStream());
        } catch (Exception e) {
            // a dropped connection or a malformed request: nothing to answer
        }
    }

    private static Response route(String method, String path, String query, Map<String, String> headers, byte[] body)
            throws IOException {
        Forum.Account account = forum.session(headers.get("cookie"));
        if (method.equals("GET") && path.equals("/mp/b.php")) {
            Map<String, String> p = form(query, StandardCharsets.UTF_8);
            String page;
            if ("write".equals(p.get("m"))) {
                page = forum.writeForm(account, p.get("b"));
            } else if (p.containsKey("id")) {
                page = forum.postPage(p.get("b"), p.get("id"));
            } else {
                page = forum.listPage(p.get("b"), p);
            }
            return page == null ? Response.notFound() : Response.html(page, StandardCharsets.UTF_8);
        }
        if (method.equals("POST") && path.equals("/membership/trans_exe.php")) {
            Map<String, String> p = form(new String(body, StandardCharsets.ISO_8859_1), EUC_KR);
            String token = forum.signIn(p.get("bid"), p.get("bpw"));
            if (token == null) {
                return Response.html("<html><body><script>alert('비밀번호가 틀립니다.');history.back();</script></body></html>", EUC_KR);
            }
            Response response = Response.html("<html><body><script>location.href='" + p.get("gourl") + "';</script></body></html>", EUC_KR);
            response.extraHeaders = "Set-Cookie: " + Forum.SESSION_COOKIE + "=" + token + "; path=/; domain=.donga.com\r\n";
            return response;
        }
        if (method.equals("POST") && path.equals("/mp/action.php")) {
            Map<String, String> p = form(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            boolean ok = false;
            if ("board_INSERT".equals(p.get("m"))) {
                ok = forum.addPost(account, p.get("b"), p.get("subject"), p.get("content"));
            } else if ("reply_INSERT".equals(p.get("m"))) {
                ok = forum.addComment(account, p.get("b"), p.get("id"), p.get("content"));
            }
            return Response.text(ok ? "{\"status\":\"ok\"}" : "{\"status\":\"error\"}");
        }
        if (method.equals("GET") && path.equals("/mbs/articleVE.php")) {
            Map<String, String> p = form(query, StandardCharsets.UTF_8);
            return Response.text(String.valueOf(forum.recommend(account, p.get("mbsC"), p.get("mbsIdx"))));
        }
        if (method.equals("GET") && path.matches("/data/.*\\.(gif|png|jpe?g)")) {
            return new Response(Files.readAllBytes(Paths.get(IMAGE)), "image/png");
        }
        return Response.notFound();
    }

    /** Splits a form or query string and decodes its values. */
    static Map<String, String> form(String s, Charset charset) {
        Map<String, String> values = new HashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(name, URLDecoder.decode(value, charset));
        }
        return values;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    static final class Response {
        final int status;
        final byte[] body;
        final String contentType;
        String extraHeaders = "";

        Response(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        Response(byte[] body, String contentType) {
            this(200, body, contentType);
        }

        static Response html(String page, Charset charset) {
            return new Response(page.getBytes(charset), "text/html; charset=" + charset.name());
        }

        static Response text(String text) {
            return new Response(text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
        }

        /** The same response compressed, as a server answers a client that accepts gzip. */
        Response gzip() throws IOException {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            Response response = new Response(status, zipped.toByteArray(), contentType);
            response.extraHeaders = extraHeaders + "Content-Encoding: gzip\r\n";
            return response;
        }

        static Response notFound() {
            return new Response(404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
        }

        void write(OutputStream out) throws IOException {
            String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + contentType
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n" + extraHeaders + "\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        }
    }
}
