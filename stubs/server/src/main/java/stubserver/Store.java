package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything the backend keeps for the life of the process: the seed tables and what users did. */
class Store {
    /** Rows of each table (data/tables/NAME.tsv: a header line of column names, then tab-separated rows). */
    final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    /** Marks: "set|table|num|user" (bookmarks, likes, downloads, purchases, fans "fan||target|fan"). */
    final Set<String> marks = new HashSet<>();
    /** Stored request bodies by kind, for tests (/_stub/reports). */
    final Map<String, JsonArray> reports = new LinkedHashMap<>();
    /** App keys the ad network has approved (/_stub/approve): none until a publisher registers its app. */
    final Set<String> approvedKeys = new HashSet<>();
    /** Service settings served over adsdk/config.json's (/_stub/adsdk_settings), e.g. delay=1 pauses the ad service. */
    final Map<String, String> adsdkSettings = new java.util.concurrent.ConcurrentHashMap<>();
    /** Uploaded files by name, served back like images. */
    final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    Store(File data) throws Exception {
        for (File f : new File(data, "tables").listFiles()) {
            if (!f.getName().endsWith(".tsv")) continue;
            List<String> lines = Files.readAllLines(f.toPath());
            String[] head = lines.get(0).split("\t");
            List<Map<String, String>> rows = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] v = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < head.length; i++) row.put(head[i], i < v.length ? v[i] : "");
                rows.add(row);
            }
            tables.put(f.getName().replace(".tsv", ""), rows);
        }
    }

    List<Map<String, String>> table(String name) {
        List<Map<String, String>> t = tables.get(name);
        if (t == null) throw new IllegalArgumentException("no table " + name);
        return t;
    }

    Map<String, String> find(String table, String col, String val) {
        for (Map<String, String> r : table(table)) if (val.equals(r.get(col))) return r;
        return null;
    }

    /** Adds a row with the next num (when the table numbers its rows) and the given values. */
    Map<String, String> insert(String table, Map<String, String> values) {
        List<Map<String, String>> t = table(table);
        Map<String, String> row = new LinkedHashMap<>();
        for (String c : t.get(0).keySet()) row.put(c, "");
        if (row.containsKey("num")) {
            int max = 0;
            for (Map<String, String> r : t) max = Math.max(max, toInt(r.get("num")));
            row.put("num", String.valueOf(max + 1));
        }
        row.putAll(values);
        t.add(row);
        return row;
    }

    boolean mark(String set, String table, String num, String user) {
        return marks.contains(set + "|" + table + "|" + num + "|" + user);
    }

    /** Toggles a mark; returns true when it is now set. */
    boolean toggle(String set, String table, String num, String user) {
        String k = set + "|" + table + "|" + num + "|" + user;
        if (marks.remove(k)) return false;
        marks.add(k);
        return true;
    }

    int count(String set, String table, String num) {
        String p = set + "|" + table + "|" + num + "|";
        int n = 0;
        for (String k : marks) if (k.startsWith(p)) n++;
        return n;
    }

    void report(String kind, JsonObject body) {
        reports.computeIfAbsent(kind, k -> new JsonArray()).add(body);
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A row as JSON: img:/zip: values become URLs on this server, [..]/{..} values nested JSON,
     *  "@table.col" the rows of that table whose col equals this row's num. */
    JsonObject json(Map<String, String> row) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : row.entrySet()) o.add(e.getKey(), value(row, e.getValue()));
        return o;
    }

    JsonElement value(Map<String, String> row, String v) {
        if (v.startsWith("img:")) return new com.google.gson.JsonPrimitive(StubServer.BASE + "/images/" + v.substring(4));
        if (v.startsWith("zip:")) return new com.google.gson.JsonPrimitive(StubServer.BASE + "/zips/" + v.substring(4) + ".zip");
        try {
            if (v.startsWith("[") || v.startsWith("{")) return JsonParser.parseString(v);
            if (v.startsWith("@")) {
                String[] tc = v.substring(1).split("\\.");
                JsonArray a = new JsonArray();
                for (Map<String, String> r : table(tc[0])) if (r.get(tc[1]).equals(row.get("num"))) a.add(json(r));
                return a;
            }
        } catch (RuntimeException notMarkup) {
            // text a user posted (a title such as "[Notice] ..." or "@name") stays text
        }
        return new com.google.gson.JsonPrimitive(v);
    }
}
