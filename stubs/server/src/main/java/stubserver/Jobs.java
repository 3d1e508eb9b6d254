package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The actions named in data/routes.txt. */
class Jobs {
    static final String[] DOWN = {"download", "down_count", "download_count"};
    static final String[] CLICK = {"click", "clickCount", "click_count", "click_cnt", "view_count", "exposure_cnt"};
    static final String[] MARKS = {"bookmark_count", "like_count", "good"};
    static final String[] SEARCH = {"title", "title_en", "comment", "comment_en", "contents", "tags", "name", "writer"};
    static final String[][] KINDS = {{"kakaoprofile/profile", "kprofile"}, {"kakaoprofile", "kback"},
            {"gif_wallpaper", "live"}, {"facebookcover", "fbcover"}, {"iconpack", "iconpack"}, {"icon_wallpaper", "stylepack"},
            {"stylepack", "stylepack"}, {"bell", "bell"}, {"flowcon", "flowcon"}, {"sticker", "sticker"}, {"theme", "theme"},
            {"today", "today"}, {"wallpaper", "wallpaper"}, {"help", "help"}, {"cast", "cast"}, {"webtoon", "webtoon"}};
    static final Random RANDOM = new Random(7);
    /** The app's category code of each kind (ThemeRequestAddressUtils.getCategoryName), as replies are filed. */
    static final Map<String, String> CODES = new HashMap<>();

    static {
        String[] c = {"wallpaper", "26", "live", "27", "stylepack", "28", "bell", "29", "iconpack", "35", "kback", "38",
                "kprofile", "39", "fbcover", "40", "cast", "43"};
        for (int i = 0; i < c.length; i += 2) CODES.put(c[i], c[i + 1]);
    }

    static Store s() {
        return StubServer.store;
    }

    static Res run(Req q, String action, String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        List<String> pos = new ArrayList<>();
        for (String a : args) {
            int i = a.indexOf('=');
            if (i > 0) o.put(a.substring(0, i), a.substring(i + 1));
            else {
                pos.add(a);
                o.put(a, "");
            }
        }
        String t = pos.isEmpty() ? "" : pos.get(0);
        if (t.equals("*")) t = kind(q.path);
        String key = q.get(o.getOrDefault("k", "num"));
        Map<String, String> row = t == null || !s().tables.containsKey(t) ? null : s().find(t, o.getOrDefault("col", "num"), key);
        switch (action) {
            case "list": {
                JsonArray a = list(q, t, o);
                if (!o.containsKey("wrap")) return Res.json(a);
                JsonObject w = new JsonObject();
                w.addProperty("result", true);
                w.add(o.get("wrap"), a);
                return Res.json(w);
            }
            case "val": return Res.text(row == null ? "" : row.get(pos.get(1)));
            case "page": return page(q, row);
            case "get": {
                if (row == null) return Res.text("");
                JsonObject j = withUser(t, row, q.users(), 1);
                if (o.containsKey("arr")) {
                    JsonArray a = new JsonArray();
                    a.add(j);
                    return Res.json(a);
                }
                return Res.json(j);
            }
            case "inc": {
                String what = pos.get(1);
                return Res.text(inc(t, row, what.equals("click") ? CLICK : what.equals("download") ? DOWN : new String[]{what}, q.user(), what));
            }
            case "mark": {
                String user = q.get(o.getOrDefault("u", "u_id"));
                if (user.isEmpty()) user = q.user();
                if (row == null) return Res.text("R9999");
                boolean on = s().toggle(pos.get(1), t, row.get("num"), user);
                String col = first(row, MARKS);
                if (col != null) row.put(col, String.valueOf(Math.max(0, Store.toInt(row.get(col)) + (on ? 1 : -1))));
                return Res.text(col != null ? row.get(col) : on ? "1" : "0");
            }
            case "rec": {
                // the other items, those of the excepted item's category first
                Map<String, String> self = s().find(t, "num", q.get("except").isEmpty() ? key : q.get("except"));
                List<Map<String, String>> rows = new ArrayList<>(s().table(t));
                rows.remove(self);
                String cat = self == null ? null : self.get("category");
                rows.sort(Comparator.comparing(r -> cat == null || !cat.equals(r.get("category"))));
                JsonArray a = new JsonArray();
                for (Map<String, String> r : rows) a.add(withUser(t, r, q.users(), rows.size()));
                return Res.json(a);
            }
            case "report": {
                String kind = o.getOrDefault("kind", q.path.replaceAll(".*/", "").replaceAll("\\.\\w+$", ""));
                JsonObject b = q.bodyObject();
                if (b.size() == 0) q.p.forEach(b::addProperty);
                s().report(kind, b);
                return o.containsKey("json") ? Res.json(JsonParser.parseString(o.get("json"))) : Res.text(o.getOrDefault("reply", "ok"));
            }
            case "file": return file(q, pos.get(0));
            case "j": return Special.run(q, t, o);
            default: throw new IllegalArgumentException("unknown action " + action);
        }
    }

    static String kind(String path) {
        for (String[] k : KINDS) if (path.contains(k[0])) return k[1];
        return null;
    }

    /** A small HTML page: the row's title and image when the URL names one, else the request's parameters. */
    static Res page(Req q, Map<String, String> row) {
        StringBuilder b = new StringBuilder("<html><body>");
        if (row != null) {
            String img = row.containsKey("file_list_image") ? "file_list_image" : "thumb";
            b.append("<h1>").append(row.get("title")).append("</h1>");
            if (row.containsKey(img)) b.append("<img src='").append(s().value(row, row.get(img)).getAsString()).append("'>");
        } else {
            b.append("<h1>").append(q.path).append("</h1>");
            q.p.forEach((k, v) -> b.append("<p>").append(k).append(": ").append(v.replaceAll("[^\\x20-\\x7e]", "?").replace("<", "&lt;")).append("</p>"));
        }
        return Res.text(b.append("</body></html>").toString());
    }

    static String first(Map<String, String> row, String[] cols) {
        for (String c : cols) if (row.containsKey(c)) return c;
        return null;
    }

    /** Counts a click or a download of row num; a download is also kept per user (my_down). */
    static String inc(String t, Map<String, String> row, String[] cols, String user, String what) {
        if (row == null) return "R9999";
        String col = first(row, cols), num = row.get("num");
        if (what.equals("download") && !user.isEmpty() && !s().mark("down", t, num, user)) s().toggle("down", t, num, user);
        if (col == null) return "R0000";
        row.put(col, String.valueOf(Store.toInt(row.get(col)) + 1));
        return row.get(col);
    }

    /**
     * The list engine. Options: f=param[:column],... filters (a param that is empty, "all" or "-1" is no filter);
     * w=column:value fixed filters; pg=page|after says how `num` pages (page number, or items below that num);
     * sort=column to fix the order, keep for the table's order. The request's value/search/k/namer is searched in the text columns;
     * off=param:size takes the offset from param, pages of size; upto=param:size answers the first param + size rows;
     * must=param gives no rows when that filter's param is empty;
     * order/state/sort/l_type/divi chooses 0 newest, 1 downloads, 2 clicks, 3 bookmarks; length_count is the offset,
     * limit the page size (default 30, the step of the app's offsets).
     */
    static JsonArray list(Req q, String t, Map<String, String> o) {
        List<Map<String, String>> rows = new ArrayList<>();
        String term = "";
        for (String k : new String[]{"value", "search", "k", "namer"}) if (!q.get(k).isEmpty()) term = q.get(k).toLowerCase();
        next:
        for (Map<String, String> r : s().table(t)) {
            if (o.containsKey("f")) for (String f : o.get("f").split(",")) {
                String[] pc = f.split(":");
                String v = q.get(pc[0]);
                if (v.equals(o.get("sub"))) { // this value asks for the rows the user bookmarked (subscriptions)
                    boolean mine = false;
                    for (String u : q.users()) mine |= s().mark("bookmark", t, r.get("num"), u);
                    if (mine) continue;
                    continue next;
                }
                if (v.isEmpty() && pc[0].equals(o.get("must"))) continue next; // no value, no rows (a signed-out user's own rows)
                if (v.isEmpty() || v.equalsIgnoreCase("all") || v.equals("-1") || v.equals(o.get("any"))) continue;
                String have = r.get(pc.length > 1 ? pc[1] : pc[0]);
                if (have != null) have = have.replace(';', ','); // "main;tags": the main category and the tags filter alike
                if (have == null || !(have.equalsIgnoreCase(v) || ("," + have + ",").toLowerCase().contains("," + v.toLowerCase() + ",")))
                    continue next;
            }
            if (o.containsKey("w")) for (String f : o.get("w").split(",")) {
                String[] cv = f.split(":", 2);
                if (!cv[1].equals(r.get(cv[0]))) continue next;
            }
            if (!term.isEmpty()) {
                boolean hit = false;
                for (String c : SEARCH) hit |= r.containsKey(c) && r.get(c).toLowerCase().contains(term);
                if (!hit) continue;
            }
            if (o.get("pg") != null && o.get("pg").equals("after") && q.num("num", 0) > 1 && Store.toInt(r.get("num")) >= q.num("num", 0))
                continue;
            rows.add(r);
        }
        int order = -1;
        for (String k : new String[]{"order", "state", "sort", "l_type", "divi"}) if (!q.get(k).isEmpty()) order = q.num(k, 0);
        String[] by = o.containsKey("sort") ? new String[]{o.get("sort")} : order == 1 ? DOWN : order == 2 ? CLICK : order == 3 ? MARKS : new String[]{"num"};
        if (!o.containsKey("keep") && (o.containsKey("sort") || order >= 0 || rows.size() > 0 && rows.get(0).containsKey("num"))) {
            Comparator<Map<String, String>> c = Comparator.comparingInt(r -> {
                String col = first(r, by);
                return col == null ? 0 : Store.toInt(r.get(col));
            });
            rows.sort(c.reversed());
        }
        int size = q.num("limit", 0) > 0 ? q.num("limit", 0) : 30;
        int from = Math.max(0, q.num("length_count", 0));
        if ("page".equals(o.get("pg"))) from = Math.max(0, q.num("num", 1) - 1) * size;
        if (o.containsKey("off")) {
            String[] ps = o.get("off").split(":");
            from = Math.max(0, q.num(ps[0], 0));
            size = Integer.parseInt(ps[1]);
        }
        if (o.containsKey("upto")) { // a list that grows: the first param + size rows
            String[] ps = o.get("upto").split(":");
            size = q.num(ps[0], 0) + Integer.parseInt(ps[1]);
        }
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) a.add(withUser(t, rows.get(i), q.users(), rows.size()));
        return a;
    }

    /** A row as JSON, with the fields that depend on the asking user and on what was stored. */
    static JsonObject withUser(String t, Map<String, String> row, List<String> users, int total) {
        JsonObject j = s().json(row);
        String num = row.get("num");
        boolean bookmark = false, down = false, like = false;
        for (String u : users) {
            bookmark |= s().mark("bookmark", t, num, u);
            down |= s().mark("down", t, num, u);
            like |= s().mark("like", t, num, u);
        }
        if (row.containsKey("my_bookmark")) j.addProperty("my_bookmark", bookmark ? "1" : "0");
        if (row.containsKey("my_down")) j.addProperty("my_down", down ? "1" : "0");
        if (row.containsKey("isbookmark")) j.addProperty("isbookmark", bookmark ? "1" : "0");
        if (row.containsKey("is_like")) j.addProperty("is_like", like ? "T" : "F");
        if (row.containsKey("total_count")) j.addProperty("total_count", String.valueOf(total));
        String cat = row.containsKey("theme_category") ? row.get("theme_category") : CODES.getOrDefault(t, t);
        int n = 0;
        for (Map<String, String> r : s().table("reply")) if (r.get("cat").equals(cat) && r.get("parent").equals(num)) n++;
        for (String c : new String[]{"reply_count", "reply_cnt", "reply"}) if (row.containsKey(c)) j.addProperty(c, String.valueOf(n));
        return j;
    }

    /** A data file as the reply; ${param} takes the request's value and "md5:NAME" the MD5 hex of image NAME. */
    static Res file(Req q, String name) throws Exception {
        File f = new File(StubServer.data, name);
        String text = new String(Files.readAllBytes(f.toPath()), "US-ASCII");
        Matcher m = Pattern.compile("\\$\\{(\\w+)}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(q.get(m.group(1))));
        m.appendTail(sb);
        text = sb.toString();
        m = Pattern.compile("md5:([\\w.]+)").matcher(text);
        sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, md5(new File(StubServer.data, "images/" + m.group(1))));
        m.appendTail(sb);
        Res r = Res.text(sb.toString());
        if (name.endsWith(".json")) r.type = "application/json; charset=EUC-KR";
        if (name.endsWith(".xml")) r.type = "text/xml; charset=EUC-KR";
        return r;
    }

    static String md5(File f) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()));
        StringBuilder b = new StringBuilder();
        for (byte x : d) b.append(String.format("%02x", x));
        return b.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Map<String, String> pick(Req q, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) if (q.p.containsKey(k)) m.put(k, q.get(k));
        return m;
    }
}
