// Part of the plain stand-in for the app's backend: the in-memory store, loaded from seed.json
// (one list of rows per table, plus "uploads": path -> base64 content), and the helpers handlers share.
package com.draroren.xqjyp.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class Store {
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int uploadCount;

    static Store load(Path seed) throws IOException {
        Store store = new Store();
        store.reload(seed);
        return store;
    }

    /** Empties the store and fills it again from the seed file. */
    synchronized void reload(Path seed) throws IOException {
        Store store = this;
        tables.clear();
        uploads.clear();
        uploadCount = 0;
        Map<String, Object> root = Json.map(Json.parse(Files.readString(seed, StandardCharsets.UTF_8)));
        for (Map.Entry<String, Object> e : root.entrySet()) {
            if (e.getKey().equals("uploads")) {
                for (Map.Entry<String, Object> u : Json.map(e.getValue()).entrySet()) {
                    store.uploads.put(u.getKey(), Base64.getMimeDecoder().decode((String) u.getValue()));
                }
                continue;
            }
            List<Map<String, Object>> rows = store.table(e.getKey());
            for (Object row : Json.list(e.getValue())) rows.add(Json.map(row));
        }
    }

    /** The rows of a table (created empty if the seed has none); changes to the list are changes to the store. */
    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The row whose "id" equals {@code id}, or null. */
    public Map<String, Object> find(String table, Object id) {
        return first(table, "id", id);
    }

    /** The first row whose fields equal all the given values exactly (key, value, key, value...), or null. */
    public Map<String, Object> first(String table, Object... kv) {
        for (Map<String, Object> row : table(table)) {
            if (matches(row, kv, false)) return row;
        }
        return null;
    }

    /** The rows matching the given key/value filters; a filter whose value is null or "" is left out. */
    public List<Map<String, Object>> select(String table, Object... kv) {
        return table(table).stream().filter(row -> matches(row, kv, true)).collect(Collectors.toList());
    }

    /** Adds a row, giving it the next free "id" if it has none; returns the row. */
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        if (!row.containsKey("id")) row.put("id", nextId(table, "id"));
        table(table).add(row);
        return row;
    }

    public long nextId(String table, String key) {
        return table(table).stream().mapToLong(r -> num(r.get(key))).max().orElse(0) + 1;
    }

    /** The parent row for the request's parentsid + parentspwd; otherwise answers the request with a failure. */
    public Map<String, Object> auth(Request req) {
        Map<String, Object> parent = find("parents", req.p("parentsid"));
        if (parent == null || !str(parent.get("password")).equals(req.p("parentspwd"))) {
            throw new StandInServer.Fail("账号验证失败，请重新登录");
        }
        return parent;
    }

    /** Newest first (by "id"), only rows older than {@code cursor} when one is given, at most {@code size}. */
    public static List<Map<String, Object>> page(List<Map<String, Object>> rows, String cursor, int size) {
        return page(rows, "id", cursor, size);
    }

    public static List<Map<String, Object>> page(List<Map<String, Object>> rows, String key, String cursor, int size) {
        long before = num(cursor) > 0 ? num(cursor) : Long.MAX_VALUE;
        return rows.stream()
                .filter(r -> num(r.get(key)) < before)
                .sorted(Comparator.comparingLong((Map<String, Object> r) -> num(r.get(key))).reversed())
                .limit(size)
                .collect(Collectors.toList());
    }

    /** Decodes a base64 upload (line breaks allowed) and keeps it; returns its root-relative path, or "" if none was sent. */
    public String saveUpload(String base64, String ext) {
        if (base64 == null || base64.isEmpty() || base64.equals("null")) return "";
        return saveUpload(Base64.getMimeDecoder().decode(base64), ext);
    }

    public String saveUpload(byte[] data, String ext) {
        String path = "/uploads/" + (++uploadCount) + "." + ext;
        uploads.put(path, data);
        return path;
    }

    /** The content kept under a root-relative path, or null. */
    public byte[] upload(String path) {
        return uploads.get(path);
    }

    /** A field as text: "" for null, integral numbers without ".0". */
    public static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o.toString();
    }

    /** A field of a row that may be null, as text. */
    public static String str(Map<String, Object> row, String key) {
        return row == null ? "" : str(row.get(key));
    }

    /** A field as a whole number; 0 when absent or not numeric. */
    public static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return (long) Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean matches(Map<String, Object> row, Object[] kv, boolean skipEmpty) {
        for (int k = 0; k < kv.length; k += 2) {
            String want = str(kv[k + 1]);
            if (skipEmpty && want.isEmpty()) continue;
            if (!str(row.get((String) kv[k])).equals(want)) return false;
        }
        return true;
    }
}
