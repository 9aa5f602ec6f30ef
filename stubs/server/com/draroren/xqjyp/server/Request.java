// Part of the plain stand-in for the app's backend: one request, its route and its merged parameters
// (query string, urlencoded form body and multipart/form-data parts).
package com.draroren.xqjyp.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    public final String method;
    /** Host name the app addressed (absolute URI through the proxy, else the Host header). */
    public final String host;
    /** "controller/action" in lower case, from the query's {@code s}; the path when there is no {@code s}. */
    public final String route;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart parts that carry a file name, by part name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    private Request(String method, String host, String route) {
        this.method = method;
        this.host = host;
        this.route = route;
    }

    /** The parameter, or "" when it was not sent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** Sent with a value (not absent, empty or the text "null"). */
    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty() && !v.equals("null");
    }

    static Request read(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        }
        Map<String, String> query = new LinkedHashMap<>();
        urlencoded(uri.getRawQuery(), query);
        String s = query.get("s");
        String target = s != null ? s : String.valueOf(uri.getPath());
        String route = target.replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);

        Request r = new Request(ex.getRequestMethod(), host, route);
        r.params.putAll(query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) r.multipart(body, m.group(1));
        } else if (body.length > 0) {
            urlencoded(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void urlencoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) return;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (fileName != null) files.put(String.valueOf(name), data);
                else params.put(String.valueOf(name), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
