/*
 * Part of the backend stand-in (see BackendServer): one parsed request. Query string, url-encoded and
 * multipart form fields all land in one parameter map (names trimmed); uploaded files are kept apart.
 * Encrypted calls (form key + params, as the app's EnCode makes them) are opened here into the same map.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class Req {
    /** An uploaded file of a multipart form. */
    public static final class Upload {
        public final String fileName;
        public final byte[] data;
        Upload(String fileName, byte[] data) { this.fileName = fileName; this.data = data; }
    }

    private static PrivateKey serverKey;

    public final String method;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new HashMap<>();
    public final HttpExchange exchange;
    private final Store store;

    Req(HttpExchange ex, Store store) throws IOException {
        this.exchange = ex;
        this.store = store;
        method = ex.getRequestMethod();
        form(ex.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) multipart(body, type);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8));
    }

    /** A parameter, "" when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** A parameter that must be present and non-empty, else the request is refused with the message. */
    public String need(String name, String message) {
        String v = p(name).trim();
        if (v.isEmpty()) throw new BackendServer.Fail(message);
        return v;
    }

    /** A parameter that must be a non-empty JSON array: refused as malformed when absent or not an array, with the message when empty. */
    public JsonArray array(String name, String message) {
        JsonArray a;
        try {
            a = BackendServer.GSON.fromJson(need(name, message), JsonArray.class);
        } catch (RuntimeException e) {
            throw new BackendServer.Fail("参数格式不正确");
        }
        if (a == null || a.size() == 0) throw new BackendServer.Fail(message);
        return a;
    }

    /** A request header, "" when absent. */
    public String header(String name) {
        String v = exchange.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    /** The account named by userNo (the login mobile) or userId; refused when there is none. */
    public Store.Account account() {
        Store.Account a = store.account(p("userNo").trim(), p("userId").trim());
        if (a == null) throw new BackendServer.Fail("用户不存在");
        return a;
    }

    /** Opens key (RSA-encrypted DES key) + params (DES-encrypted JSON) into the parameter map. */
    void open() {
        String key = p("key"), enc = p("params");
        if (key.isEmpty() || enc.isEmpty()) throw new BackendServer.Fail("请求参数未加密");
        JsonObject json;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, serverKey());
            byte[] desKey = rsa.doFinal(b64(key));
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey)));
            json = BackendServer.GSON.fromJson(new String(des.doFinal(b64(enc)), StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            throw new BackendServer.Fail("参数解密失败");
        }
        if (json == null) throw new BackendServer.Fail("参数解密失败");
        params.remove("key");
        params.remove("params");
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            params.put(e.getKey().trim(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    private static byte[] b64(String s) { return Base64.getMimeDecoder().decode(s.trim().replace(' ', '+')); }

    static synchronized PrivateKey serverKey() throws Exception {
        if (serverKey == null) {
            try (InputStream in = BackendServer.class.getResourceAsStream("server.key")) {
                String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII).replaceAll("-----[^-]*-----", "");
                serverKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(b64(pem)));
            }
        }
        return serverKey;
    }

    private void form(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = dec(i < 0 ? pair : pair.substring(0, i)).trim();
            if (!k.isEmpty()) params.put(k, i < 0 ? "" : dec(pair.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private void multipart(byte[] body, String type) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) return;
        String b = "--" + bm.group(1), s = new String(body, StandardCharsets.ISO_8859_1);
        int i = s.indexOf(b);
        while (i >= 0 && !s.startsWith("--", i + b.length())) {
            int start = s.indexOf("\r\n", i) + 2, next = s.indexOf("\r\n" + b, start);
            if (start < 2 || next < 0) break;
            String part = s.substring(start, next);
            int h = part.indexOf("\r\n\r\n");
            if (h >= 0) {
                String head = part.substring(0, h);
                byte[] value = part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name != null && file != null) files.put(name.trim(), new Upload(file, value));
                else if (name != null) params.put(name.trim(), new String(value, StandardCharsets.UTF_8));
            }
            i = next + 2;
        }
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** The parameters for the log line, secrets and long values shortened. */
    String logParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String k = e.getKey(), v = e.getValue();
            if (k.equals("password") || k.equals("pwd") || k.equals("key")) v = "***";
            else if (v.length() > 60) v = v.substring(0, 57) + "...";
            sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(v);
        }
        for (String f : files.keySet()) sb.append(sb.length() == 0 ? "" : "&").append(f).append("=<file>");
        return sb.toString();
    }
}
