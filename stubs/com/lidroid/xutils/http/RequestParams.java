// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams: query, body (String or File) and header parameters.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike xUtils, whose RequestParams keeps its parameters private, this stub exposes them as
 * public lists and adds a static encode.
 */
public class RequestParams {
    // read by HttpUtils, which sends them
    public final List<String[]> query = new ArrayList<>(), headers = new ArrayList<>();
    public final List<Object[]> body = new ArrayList<>();

    public void addQueryStringParameter(String name, String value) { query.add(new String[]{name, value}); }
    public void addBodyParameter(String name, String value) { body.add(new Object[]{name, value}); }
    public void addBodyParameter(String name, File file) { body.add(new Object[]{name, file}); }
    public void addHeader(String name, String value) { headers.add(new String[]{name, value}); }

    public boolean hasFile() {
        for (Object[] p : body) if (p[1] instanceof File) return true;
        return false;
    }

    public static String encode(List<?> pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Object o : pairs) {
                Object[] p = (Object[]) o;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(String.valueOf(p[0]), "UTF-8")).append('=')
                        .append(p[1] == null ? "" : URLEncoder.encode(String.valueOf(p[1]), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
        return sb.toString();
    }

    @Override
    public String toString() {
        String q = encode(query), b = encode(body);
        return q.isEmpty() ? b : b.isEmpty() ? q : q + "&" + b;
    }
}
