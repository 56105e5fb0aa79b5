// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: real HTTP over HttpURLConnection on a background thread
// ("HttpUtils-<n>"), callbacks posted to the main looper; send reads the body as a String, download into a file.
// System property cdroom.backend (or env CDROOM_BACKEND), e.g. http://127.0.0.1:8013, replaces every URL's
// scheme://host:port; path and query are kept.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private final int timeout;

    public HttpUtils() { this(15000); }

    public HttpUtils(int connTimeout) { timeout = connTimeout; }

    /** No response cache is kept, so there is nothing to expire. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) { return this; }

    /**
     * Unlike xUtils, where send and download return an HttpHandler that can cancel the request,
     * both return nothing here, so a started request cannot be cancelled.
     */
    @SuppressWarnings("unchecked")
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        run(method, url, params == null ? new RequestParams() : params, callBack, in -> (T) read(in));
    }

    /** GETs url into the file target; the callback's result is that file. */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        run(HttpRequest.HttpMethod.GET, url, new RequestParams(), callBack, in -> {
            File f = new File(target);
            try (InputStream i = in) { Files.copy(i, f.toPath(), StandardCopyOption.REPLACE_EXISTING); }
            return f;
        });
    }

    /** Reads a successful response's body into the callback's result. */
    private interface Body<T> { T read(InputStream in) throws IOException; }

    private <T> void run(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack, final Body<T> reader) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Each request gets a new daemon thread of its own, with no limit on how many run at once;
        // xUtils queues requests on a shared, bounded thread pool.
        Thread t = new Thread(() -> {
            Runnable done;
            try {
                HttpURLConnection c = open(method, url, params);
                int code = c.getResponseCode();
                if (code >= 200 && code < 300) {
                    final T result = reader.read(c.getInputStream());
                    // Only onSuccess or onFailure is ever called, once per request; xUtils also
                    // calls the callback's onStart first and reports progress through onLoading.
                    done = () -> { if (callBack != null) callBack.onSuccess(new ResponseInfo<>(result)); };
                } else {
                    InputStream in = c.getErrorStream();
                    String body = in == null ? "" : read(in);
                    String msg = "HTTP " + code + (body.isEmpty() ? "" : ": " + body);
                    done = () -> { if (callBack != null) callBack.onFailure(new HttpException(msg, null), msg); };
                }
                c.disconnect();
            } catch (Exception e) {
                String msg = e.toString();
                done = () -> { if (callBack != null) callBack.onFailure(new HttpException(msg, e), msg); };
            }
            main.post(done);
        }, "HttpUtils-" + COUNT.incrementAndGet());
        t.setDaemon(true);
        t.start();
    }

    private HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams p) throws IOException {
        String u = backend(url);
        String q = RequestParams.encode(p.query);
        if (!q.isEmpty()) u += (u.indexOf('?') >= 0 ? "&" : "?") + q;
        HttpURLConnection c = (HttpURLConnection) new URL(escape(u)).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setUseCaches(false);
        c.setRequestMethod(method.name());
        for (String[] h : p.headers) c.setRequestProperty(h[0], h[1]);
        if (method == HttpRequest.HttpMethod.POST) {
            byte[] data;
            if (p.hasFile()) {
                String boundary = "----xu" + Long.toHexString(System.nanoTime());
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                for (Object[] e : p.body) {
                    bo.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e[0] + "\"")
                            .getBytes(StandardCharsets.UTF_8));
                    if (e[1] instanceof File) {
                        File f = (File) e[1];
                        bo.write(("; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                                .getBytes(StandardCharsets.UTF_8));
                        bo.write(Files.readAllBytes(f.toPath()));
                    } else {
                        bo.write(("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                                + (e[1] == null ? "" : e[1])).getBytes(StandardCharsets.UTF_8));
                    }
                    bo.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                bo.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                data = bo.toByteArray();
            } else {
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                data = RequestParams.encode(p.body).getBytes(StandardCharsets.UTF_8);
            }
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(data.length);
            try (OutputStream os = c.getOutputStream()) { os.write(data); }
        }
        return c;
    }

    /** Points scheme://host:port at the configured backend, if any. */
    private static String backend(String url) {
        String b = System.getProperty("cdroom.backend");
        if (b == null || b.isEmpty()) b = System.getenv("CDROOM_BACKEND");
        if (b == null || b.isEmpty()) return url;
        int s = url.indexOf("://");
        if (s < 0) return url;
        int e = s + 3;
        while (e < url.length() && "/?#".indexOf(url.charAt(e)) < 0) e++;
        while (b.endsWith("/")) b = b.substring(0, b.length() - 1);
        return b + url.substring(e);
    }

    /** Percent-encodes spaces, controls and non-ASCII characters left raw in a URL built by concatenation. */
    private static String escape(String u) {
        StringBuilder sb = new StringBuilder();
        for (byte x : u.getBytes(StandardCharsets.UTF_8)) {
            if (x > 32 && x < 127 && x != '"' && x != '<' && x != '>' && x != '\\' && x != '^' && x != '`'
                    && x != '{' && x != '|' && x != '}') sb.append((char) x);
            else sb.append('%').append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) bo.write(buf, 0, n);
            return bo.toString("UTF-8");
        }
    }
}
