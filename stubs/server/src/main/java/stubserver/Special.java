package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Endpoints whose work is more than the list engine: users, fans, coins, attendance, VIP, webtoons, talk, replies, ads. */
class Special {
    static final String[] USER = {"id", "name", "thumb", "thumb_sec", "ptr", "phone", "device_account", "num", "introduce",
            "cover_image", "bpid", "gender", "birth_year"};

    static Store s() {
        return StubServer.store;
    }

    static Map<String, String> user(String id) {
        return id.isEmpty() ? null : s().find("user", "id", id);
    }

    static JsonObject userJson(Map<String, String> u, String code, String msg) {
        JsonObject o = new JsonObject();
        if (u != null) for (String k : USER) o.add(k, s().value(u, u.get(k)));
        o.addProperty("resultCode", code);
        o.addProperty("resultMsg", msg);
        return o;
    }

    static int coin(Map<String, String> u) {
        return u == null ? 0 : Store.toInt(u.get("coin"));
    }

    /** Takes pay coins from the user; false (nothing taken) when the user is unknown or short. */
    static boolean spend(Map<String, String> u, int pay, String what) {
        if (u == null || pay < 0 || coin(u) < pay) return false;
        add(u, -pay, what);
        return true;
    }

    /** Changes the user's coins and writes the change to the coin log (coinshop/usage.php). */
    static Map<String, String> add(Map<String, String> u, int change, String what) {
        u.put("coin", String.valueOf(coin(u) + change));
        Map<String, String> v = new HashMap<>();
        v.put("id", u.get("id"));
        v.put("change", (change >= 0 ? "+" : "") + change);
        v.put("contents", what);
        v.put("date", Jobs.now());
        return s().insert("coinlog", v);
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(ms));
    }

    /** Whether a REQUEST_AD_COMPLETE for this ad came from the asking user (user_idx) or device (device_id). */
    static boolean completed(Req q, String adIdx) {
        for (JsonElement e : s().reports.getOrDefault("packet", new JsonArray())) {
            JsonObject r = e.getAsJsonObject();
            if (!r.get("type").getAsString().endsWith("$REQUEST_AD_COMPLETE") || !r.has("data")) continue;
            JsonObject d = r.getAsJsonObject("data");
            if (!adIdx.equals(str(d, "ad_idx"))) continue;
            if ((!q.get("user_idx").isEmpty() && q.get("user_idx").equals(str(d, "user_idx")))
                    || (!q.get("device_id").isEmpty() && q.get("device_id").equals(str(d, "device_id")))) return true;
        }
        return false;
    }

    /** JSON with every non-ASCII character escaped, so the reply reads the same in any charset (PTSSession reads UTF-8). */
    static Res asciiJson(JsonElement j) {
        StringBuilder b = new StringBuilder();
        for (char c : j.toString().toCharArray()) b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        Res r = Res.text(b.toString());
        r.type = "application/json; charset=UTF-8";
        return r;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    /** Lock-screen weather for a place "<region> [<district>]": the seed entry of its region (packets/weather.json), else "default". */
    static JsonObject coverInfo(String location) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(StubServer.data, "packets/weather.json").toPath()), "US-ASCII")).getAsJsonObject();
        String region = location.trim().split(" ")[0];
        JsonObject w = (seed.has(region) ? seed.getAsJsonObject(region) : seed.getAsJsonObject("default")).deepCopy();
        w.addProperty("location", location.isEmpty() ? region : location);
        w.addProperty("hour", new SimpleDateFormat("HH").format(new Date()));
        w.addProperty("tm", new SimpleDateFormat("HHmm").format(new Date()));
        JsonObject info = new JsonObject();
        info.add("weatherItem", w);
        JsonObject p = new JsonObject();
        p.addProperty("type", "com.telredex.packet.pts.Result$Result_Cover_Info");
        p.add("data", info);
        return p;
    }

    static Res run(Req q, String name, Map<String, String> o) throws Exception {
        String id = q.get(o.getOrDefault("u", "id"));
        Map<String, String> u = user(id);
        switch (name) {
            case "login": {
                if (id.isEmpty()) id = q.get("deviceAccount");
                if (id.isEmpty()) return Res.json(userJson(null, "9999", "no account"));
                u = user(id);
                if (u != null) return Res.json(userJson(u, "0000", "ok"));
                Map<String, String> v = new HashMap<>();
                v.put("id", id);
                v.put("name", q.get("name").isEmpty() ? id.replaceAll("@.*", "") : q.get("name"));
                v.put("device_account", q.get("deviceAccount"));
                v.put("ptr", "0");
                v.put("coin", "0");
                v.put("vip_duration", "0");
                v.put("thumb", "img:user.png");
                return Res.json(userJson(s().insert("user", v), "0001", "registered"));
            }
            case "userinfo": return u == null ? Res.text("") : Res.json(userJson(u, "0000", "ok"));
            case "dupname": {
                Map<String, String> other = s().find("user", "name", q.get("nick_name"));
                return Res.text(other != null && !other.get("id").equals(id) ? "R9002" : "R0000");
            }
            case "userupdate": {
                if (u == null) return Res.json(userJson(null, "9999", "no user"));
                for (String k : new String[]{"name", "introduce", "thumb", "thumb_sec", "cover_image", "gender", "birth_year", "phone"})
                    if (q.p.containsKey(k)) u.put(k, q.get(k));
                return Res.json(userJson(u, "0000", "ok"));
            }
            case "upload": {
                String file = q.get("name").isEmpty() ? "upload" + s().uploads.size() + ".png" : q.get("name");
                s().uploads.put(file, q.raw);
                return Res.text("http://files.service.example/doodletalk/profile/" + file);
            }
            case "profile": {
                if (u == null) return Res.text("");
                JsonObject j = new JsonObject();
                for (String k : new String[]{"name", "thumb", "thumb_sec", "ptr", "introduce", "cover_image", "vip_duration",
                        "exp_rank", "fan_rank", "coin"}) j.add(k, s().value(u, u.get(k)));
                j.addProperty("isfan", s().mark("fan", "", id, q.get("myid")) ? "1" : "0");
                j.addProperty("follower_count", String.valueOf(s().count("fan", "", id)));
                j.addProperty("following_count", String.valueOf(fans(id, true).size()));
                int writes = 0;
                for (Map<String, String> t : s().table("talk")) if (t.get("u_id").equals(id)) writes++;
                j.addProperty("writes_count", String.valueOf(writes));
                j.addProperty("usetheme_count", String.valueOf(used(id).size()));
                return Res.json(j);
            }
            case "fanjoin":
                return Res.text(s().toggle("fan", "", q.get("fanID"), q.get("myID")) ? "1" : "0");
            case "fans": {
                JsonArray a = new JsonArray();
                int n = 0;
                for (String other : fans(id, o.get("dir").equals("following"))) {
                    Map<String, String> f = user(other);
                    if (f == null) continue;
                    JsonObject j = new JsonObject();
                    j.addProperty("num", String.valueOf(++n));
                    j.addProperty("id", other);
                    j.addProperty("name", f.get("name"));
                    j.add("thumb", s().value(f, f.get("thumb")));
                    j.addProperty("message", f.get("introduce"));
                    a.add(j);
                }
                return Res.json(a);
            }
            case "coin": return Res.text(String.valueOf(coin(u)));
            case "coinobj": {
                JsonObject j = new JsonObject();
                j.addProperty("coin", String.valueOf(coin(u)));
                return Res.json(j);
            }
            case "spend": {
                boolean ok = spend(u, q.num("pay", -1), "item " + q.get("category"));
                if (ok) s().report("coin_spend", q.bodyObject());
                return Res.text(ok ? "R0000" : "R9001");
            }
            case "addcoin": {
                if (u == null) return Res.text("R9999");
                add(u, Math.max(0, q.num("pay", 0)), "app " + q.get("appname")).putAll(Jobs.pick(q, "package", "deviceid"));
                return Res.text("R0000");
            }
            case "coinchecked": { // "ok" while no coins were paid for the package to this user or device
                for (Map<String, String> r : s().table("coinlog"))
                    if (!q.get("package").isEmpty() && q.get("package").equals(r.get("package"))
                            && (!id.isEmpty() && id.equals(r.get("id")) || !q.get("deviceid").isEmpty() && q.get("deviceid").equals(r.get("deviceid"))))
                        return Res.text("paid");
                return Res.text("ok");
            }
            case "gift": {
                Map<String, String> g = s().find("gift", "num", q.get("num"));
                if (g == null) return Res.text("R9999");
                if (!spend(u, Store.toInt(g.get("contents")), "gift " + g.get("title"))) return Res.text("R9001");
                s().report("buy_gift", q.bodyObject());
                return Res.text("R0000");
            }
            case "attend_info": {
                JsonObject j = new JsonObject();
                // a seed user's "yesterday" is the day before the request
                if (u != null && "yesterday".equals(u.get("att_last"))) u.put("att_last", day(System.currentTimeMillis() - 86400000L));
                String last = u == null ? "" : u.get("att_last");
                j.addProperty("straightCount", u == null ? 0 : Store.toInt(u.get("att_count")));
                j.addProperty("lastDate", last);
                j.addProperty("accumulationCoin", String.valueOf(u == null ? 0 : Store.toInt(u.get("att_coin"))));
                j.add("attendanceGift", s().json(s().table("attendance").get(0)));
                j.addProperty("isAlready", day(System.currentTimeMillis()).equals(last) ? "Y" : "N");
                return Res.json(j);
            }
            case "attend_check": {
                if (u == null) return Res.text("R9004");
                if ("yesterday".equals(u.get("att_last"))) u.put("att_last", day(System.currentTimeMillis() - 86400000L));
                String today = day(System.currentTimeMillis());
                if (today.equals(u.get("att_last"))) return Res.text("R9001");
                int straight = day(System.currentTimeMillis() - 86400000L).equals(u.get("att_last")) ? Store.toInt(u.get("att_count")) + 1 : 1;
                u.put("att_last", today);
                u.put("att_count", String.valueOf(straight));
                if (straight % 30 == 0) return Res.text("R0001"); // the card's thirtieth cell
                add(u, 10, "attendance");
                u.put("att_coin", String.valueOf(Store.toInt(u.get("att_coin")) + 10));
                return Res.text("R0000");
            }
            case "vipuser": {
                JsonObject j = new JsonObject();
                j.addProperty("duration", u == null ? "0" : u.get("vip_duration"));
                return Res.json(j);
            }
            case "viphistory": return Res.text(u != null && !"0".equals(u.get("vip_duration")) ? "1" : "0");
            case "withdraw": return Res.text(u != null && s().table("user").remove(u) ? "R0000" : "R9999");
            case "usetheme": {
                JsonArray a = new JsonArray();
                for (Map<String, String> t : used(id)) a.add(s().json(t));
                return Res.json(a);
            }
            case "webtoon_info": {
                Map<String, String> w = s().find("webtoon", "num", q.get("wt_link_num"));
                if (w == null) return Res.text("");
                JsonObject j = new JsonObject();
                j.addProperty("wtNum", Store.toInt(w.get("num")));
                j.add("wtTitleImage", s().value(w, w.get("thumbnail")));
                j.addProperty("wtTitle", w.get("title"));
                j.addProperty("wtAuthorName", w.get("writer"));
                j.addProperty("wtDayOfWeek", w.get("webtoon_week").replace(',', ';') + ";");
                j.addProperty("wtHomepage", w.get("link"));
                j.addProperty("wtLinkNum", Store.toInt(w.get("num")));
                j.addProperty("isBookmark", s().mark("bookmark", "webtoon", w.get("num"), q.get("u_id")) ? "1" : "0");
                j.add("wtAuthorImage", s().value(w, "img:user.png"));
                j.addProperty("wtAuthorHomepage", w.get("link"));
                JsonArray eps = new JsonArray();
                List<Map<String, String>> rows = new java.util.ArrayList<>(s().table("episode"));
                rows.sort(java.util.Comparator.comparingInt(e -> -Store.toInt(e.get("episode")))); // newest first: "First episode" takes the last
                for (Map<String, String> e : rows)
                    if (e.get("wt_num").equals(w.get("num"))) eps.add(episode(e, q.get("u_id"), false));
                j.add("webtoonEpisodeList", eps);
                return Res.json(j);
            }
            case "episode": {
                String ep = q.get("episode").isEmpty() ? q.get("ep_episode") : q.get("episode");
                for (Map<String, String> e : s().table("episode"))
                    if (e.get("wt_num").equals(q.get("wt_num")) && e.get("episode").equals(ep))
                        return Res.json(episode(e, q.get("u_id"), o.containsKey("contents")));
                return Res.text("");
            }
            case "ep_buy": {
                Map<String, String> e = s().find("episode", "epNum", q.get("ep_num"));
                u = user(q.get("u_id"));
                if (e == null || u == null) return Res.text("R9999");
                if (s().mark("buy", "episode", e.get("epNum"), u.get("id"))) return Res.text("R5510");
                if (!spend(u, Store.toInt(e.get("epPreviewFee")), "episode " + e.get("epNum"))) return Res.text("R5503");
                s().toggle("buy", "episode", e.get("epNum"), u.get("id"));
                return Res.text("R5501");
            }
            case "talk_after": {
                JsonArray a = new JsonArray();
                Map<String, String> last = null;
                for (Map<String, String> t : s().table("talk"))
                    if (t.get("u_id").equals(id) && (last == null || Store.toInt(t.get("num")) > Store.toInt(last.get("num")))) last = t;
                if (last != null) a.add(s().json(last));
                return Res.json(a);
            }
            case "talk_insert": {
                u = user(q.get("u_id"));
                if (u == null) return Res.text("R9999");
                Map<String, String> v = Jobs.pick(q, "title", "contents", "category", "u_pic1", "u_pic2", "u_pic3", "u_pic4",
                        "u_pic5", "sticker", "youtube", "youtube_thumbnail", "gif", "gif_thumb");
                v.put("u_id", u.get("id"));
                v.put("u_name", u.get("name"));
                v.put("thumb", u.get("thumb"));
                v.put("ptr", u.get("ptr"));
                for (String k : new String[]{"good", "rank", "fan_rank", "reply_cnt", "reply", "row_count"}) v.put(k, "0");
                v.put("level", "1");
                v.put("wr_time", Jobs.now());
                return Res.text(s().insert("talk", v).get("num"));
            }
            case "talk_delete": {
                Map<String, String> t = s().find("talk", "num", q.get("num"));
                return Res.text(t != null && s().table("talk").remove(t) ? "R0000" : "R9999");
            }
            case "good_select": return Res.text(s().mark("like", "talk", q.get("parent"), q.get("u_id")) ? "1" : "0");
            case "ptr_update": {
                if (u == null) return Res.text("");
                JsonObject j = new JsonObject();
                j.addProperty("before_ptr", u.get("ptr"));
                u.put("ptr", String.valueOf(Store.toInt(u.get("ptr")) + q.num("ptr", 0)));
                j.addProperty("ptr", u.get("ptr"));
                return Res.json(j);
            }
            case "reply_insert": {
                u = user(q.get("u_id"));
                if (u == null) return Res.text("R9999");
                if (!o.containsKey("cat") && !q.get("theme_category").matches("\\d+")) return Res.text("R9999"); // theme codes only
                Map<String, String> v = Jobs.pick(q, "contents", "image_addr");
                v.put("cat", o.getOrDefault("cat", q.get("theme_category")));
                v.put("parent", q.get("num").isEmpty() ? q.get("parent") : q.get("num"));
                v.put("u_id", u.get("id"));
                v.put("u_name", u.get("name"));
                v.put("thumb", u.get("thumb"));
                v.put("ptr", u.get("ptr"));
                v.put("wr_time", Jobs.now());
                s().insert("reply", v);
                return Res.text("R0000");
            }
            case "reply_delete": {
                String owner = q.get("u_id");
                for (Iterator<Map<String, String>> it = s().table("reply").iterator(); it.hasNext(); ) {
                    Map<String, String> r = it.next();
                    if (r.get("num").equals(q.get("num")) && r.get("u_id").equals(owner)) {
                        it.remove();
                        if (o.containsKey("code")) return Res.text("R0000");
                        q.p.put("num", r.get("parent"));
                        q.p.put("theme_category", r.get("cat"));
                        return Res.json(Jobs.list(q, "reply", filter("num:parent,theme_category:cat")));
                    }
                }
                return Res.text(o.containsKey("code") ? "R9999" : "");
            }
            case "total_ad": {
                JsonObject j = new JsonObject();
                for (String slot : new String[]{"doodleAds", "verticalDoodleNativeAds", "wallpaperDoodleNativeAds", "horizontalDoodleNativeAds"}) {
                    JsonArray a = new JsonArray();
                    for (Map<String, String> r : s().table("ad")) if (r.get("slot").equals(slot)) a.add(s().json(r));
                    j.add(slot, a);
                }
                return Res.json(j);
            }
            case "random_ad": {
                List<Map<String, String>> ads = s().table("ad");
                for (int i = 0, n = ads.size(), first = n == 0 ? 0 : Jobs.RANDOM.nextInt(n); i < n; i++) {
                    Map<String, String> r = ads.get((first + i) % n);
                    if (r.get("ad_category").equals(q.get("ad_category"))) return Res.json(s().json(r));
                }
                return Res.text("");
            }
            case "adsdk_config": {
                String key = q.get("appKey").trim();
                boolean approved = s().approvedKeys.contains(key);
                String file = o.getOrDefault("file", "1".equals(q.get("noFill")) ? "config_nofill.json" : "config.json");
                JsonObject j = JsonParser.parseString(new String(Jobs.file(q, "adsdk/" + file).body, "US-ASCII")).getAsJsonObject();
                for (Map.Entry<String, String> e : s().adsdkSettings.entrySet()) j.getAsJsonObject("settings").addProperty(e.getKey(), Long.parseLong(e.getValue()));
                if (!approved) {
                    j.getAsJsonObject("settings").addProperty("width", 0);
                    j.add("list", new JsonArray());
                }
                return Res.json(j);
            }
            case "packet": {
                JsonObject req = JsonParser.parseString(q.body).getAsJsonObject();
                String type = req.get("type").getAsString().replaceAll(".*[.$]", "");
                JsonObject d = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
                // a generic Request names its job in params.req (charge_lock_ord_sequence, charge_lock_ad_list)
                if (type.equals("Request") && d.has("params") && d.getAsJsonObject("params").has("req"))
                    type += "_" + d.getAsJsonObject("params").get("req").getAsString().replaceAll("\\W", "");
                for (Map.Entry<String, JsonElement> e : d.entrySet()) if (e.getValue().isJsonPrimitive()) q.p.put(e.getKey(), e.getValue().getAsString());
                if (type.equals("Request_Get_Cover_Info")) {
                    s().report("packet", req);
                    return asciiJson(coverInfo(q.get("location")));
                }
                File f = new File(StubServer.data, "packets/" + type + ".json");
                if (!f.isFile()) return Res.of(404, "text/plain", new byte[0]);
                if (type.equals("REQUEST_AD_LIST")) {
                    // offers this user or device has completed are not offered again
                    JsonObject list = JsonParser.parseString(new String(Jobs.file(q, "packets/" + type + ".json").body, "US-ASCII")).getAsJsonObject();
                    JsonArray left = new JsonArray();
                    for (JsonElement ad : list.getAsJsonArray("data")) if (!completed(q, ad.getAsJsonObject().get("ad_idx").getAsString())) left.add(ad);
                    list.add("data", left);
                    s().report("packet", req);
                    return asciiJson(list);
                }
                s().report("packet", req);
                // a completed VIP offer makes its user VIP for the offer's vip_days (vipUserCheck, vipHistoryCheck)
                if (type.equals("REQUEST_AD_COMPLETE") && user(q.get("user_idx")) != null)
                    for (JsonElement ad : JsonParser.parseString(new String(Jobs.file(q, "packets/REQUEST_AD_LIST.json").body, "US-ASCII")).getAsJsonObject().getAsJsonArray("data"))
                        if (q.get("ad_idx").equals(str(ad.getAsJsonObject(), "ad_idx"))) user(q.get("user_idx")).put("vip_duration", str(ad.getAsJsonObject(), "vip_days"));
                return Jobs.file(q, "packets/" + type + ".json");
            }
            case "track": {
                JsonObject j = new JsonObject();
                j.addProperty("path", q.path);
                j.addProperty("query", q.query);
                s().report(o.getOrDefault("kind", "prismadp"), j);
                return Res.of(200, "text/plain", new byte[0]);
            }
            case "cast_like": {
                Map<String, String> c = s().find("cast", "num", q.get("num"));
                if (c == null) return Res.text("");
                boolean on = s().toggle("like", "cast", c.get("num"), q.get("u_id"));
                c.put("like_count", String.valueOf(Math.max(0, Store.toInt(c.get("like_count")) + (on ? 1 : -1))));
                JsonObject j = s().json(c);
                j.addProperty("is_like", on ? "T" : "F");
                return Res.json(j);
            }
            case "shorturl": {
                String n = String.valueOf(s().reports.getOrDefault("shorturl", new JsonArray()).size() + 1);
                JsonObject r = new JsonObject();
                r.addProperty("n", n);
                r.addProperty("url", q.get("url"));
                s().report("shorturl", r);
                JsonObject d = new JsonObject();
                d.addProperty("url", StubServer.BASE + "/s/" + n);
                d.addProperty("long_url", q.get("url"));
                JsonObject j = new JsonObject();
                j.addProperty("status_code", 200);
                j.add("data", d);
                return Res.json(j);
            }
            case "ad_go": {
                Map<String, String> a = s().find("ad", "num", q.get("num"));
                if (a == null) return Res.of(404, "text/plain", new byte[0]);
                a.put("click", String.valueOf(Store.toInt(a.get("click")) + 1));
                Res r = Res.of(302, "text/plain", new byte[0]);
                r.location = a.get("linkurl");
                return r;
            }
            case "bannercount": {
                Map<String, String> b = s().find("banner", "num", q.get("num"));
                if (b == null) return Res.text("R9999");
                String col = "Y".equals(q.get("is_click")) ? "click" : "views";
                b.put(col, String.valueOf(Store.toInt(b.get(col)) + 1));
                return Res.text(b.get(col));
            }
            case "fullset": {
                JsonObject j = new JsonObject();
                for (Map<String, String> t : s().table("theme")) {
                    if (!t.get("fullset").equals(q.get("num"))) continue;
                    if (!j.has(t.get("app"))) j.add(t.get("app"), new JsonArray());
                    j.getAsJsonArray(t.get("app")).add(Jobs.withUser("theme", t, q.users(), 1));
                }
                return Res.json(j);
            }
            case "category_count": {
                Map<String, JsonObject> cats = new java.util.LinkedHashMap<>();
                for (Map<String, String> w : s().table("wallpaper")) {
                    String main = w.get("category").split(";")[0]; // "main;tags": the app sends the category back as its list's filter
                    JsonObject c = cats.get(main);
                    if (c == null) {
                        cats.put(main, c = new JsonObject());
                        c.addProperty("category", main);
                        c.add("image", s().value(w, w.get("file_list_image")));
                        c.addProperty("category_count", 0);
                    }
                    c.addProperty("category_count", c.get("category_count").getAsInt() + 1);
                }
                JsonArray a = new JsonArray();
                cats.values().forEach(a::add);
                return Res.json(a);
            }
            case "bycode": {
                // the theme kind (theme_category) of a code: the code itself, "0" (any) where the map's codes are not kinds, or kinds=code:kind
                String code = q.get("category"), table = "theme", kind = o.get("map").contains("0:theme") ? "0" : code;
                for (String m : o.get("map").split(",")) if (m.startsWith(code + ":")) table = m.substring(code.length() + 1);
                for (String m : o.getOrDefault("kinds", "").split(",")) if (m.startsWith(code + ":")) kind = m.substring(code.length() + 1);
                if (o.get("mode").equals("search")) return Res.json(Jobs.list(q, table, new HashMap<>()));
                JsonArray a = new JsonArray();
                List<String> users = q.users();
                for (Map<String, String> r : s().table(table)) {
                    if (table.equals("theme") && !"0".equals(kind) && !kind.equals(r.get("theme_category"))) continue;
                    boolean hit = false;
                    if (o.get("mode").equals("tag")) hit = ("," + r.get("tags") + ",").contains("," + q.get("tag_value") + ",");
                    else for (String u2 : users) hit |= s().mark("bookmark", table, r.get("num"), u2);
                    if (hit) a.add(Jobs.withUser(table, r, users, 1));
                }
                return Res.json(a);
            }
            case "delfile": {
                String f = q.get("file").replaceAll(".*/", "");
                return Res.text(s().uploads.remove(f) != null ? "R0000" : "R9999");
            }
            case "uploaded": {
                byte[] b = s().uploads.get(q.path.replaceAll(".*/", ""));
                return b == null ? Res.of(404, "text/plain", new byte[0]) : Res.of(200, "image/png", b);
            }
            case "stickernames": {
                // the installed sets, named by their zip's base name, in the order asked
                JsonArray a = new JsonArray();
                for (String n : q.get("namer").split(";"))
                    for (Map<String, String> r : s().table("sticker"))
                        if (r.get("down_addr").endsWith("/" + n + ".zip")) a.add(s().json(r));
                return Res.json(a);
            }
            case "video": {
                Map<String, String> v = s().find("video", "id", q.path.replaceAll(".*/", ""));
                if (v == null) return Res.of(404, "text/plain", new byte[0]);
                JsonObject g = new JsonObject();
                g.add("media$description", JsonParser.parseString("{\"$t\":\"" + v.get("author") + "\"}"));
                g.add("media$title", JsonParser.parseString("{\"$t\":\"" + v.get("title") + "\"}"));
                g.add("media$thumbnail", JsonParser.parseString("[{\"url\":\"" + v.get("thumbnail") + "\"}]"));
                JsonObject e = new JsonObject();
                e.add("media$group", g);
                JsonObject j = new JsonObject();
                j.add("entry", e);
                return Res.json(j);
            }
            case "whoami": return Res.text(StubServer.data.getPath());
            case "reports": return Res.json(s().reports.getOrDefault(q.get("kind"), new JsonArray()));
            case "approve":
                s().approvedKeys.add(q.get("appKey").trim());
                return Res.text("ok");
            case "adsdk_settings":
                s().adsdkSettings.putAll(q.p);
                return Res.text("ok");
            case "reset":
                // the backend as it started: seed tables, no marks, reports, settings, approved keys or uploads
                StubServer.store = new Store(StubServer.data);
                return Res.text("ok");
            default: throw new IllegalArgumentException("unknown job " + name);
        }
    }

    static Map<String, String> filter(String f) {
        Map<String, String> m = new HashMap<>();
        m.put("f", f);
        return m;
    }

    /** Ids id follows (following) or that follow id. */
    static java.util.List<String> fans(String id, boolean following) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String k : s().marks) {
            String[] p = k.split("\\|", -1);
            if (!p[0].equals("fan")) continue;
            if (following && p[3].equals(id)) out.add(p[2]);
            if (!following && p[2].equals(id)) out.add(p[3]);
        }
        java.util.Collections.sort(out);
        return out;
    }

    /** Themes the user has downloaded. */
    static java.util.List<Map<String, String>> used(String id) {
        java.util.List<Map<String, String>> out = new java.util.ArrayList<>();
        for (Map<String, String> t : s().table("theme")) if (s().mark("down", "theme", t.get("num"), id)) out.add(t);
        return out;
    }

    /** An episode; resultCode R5501 readable (free or bought), R5502 to buy, R5503 not enough coins. */
    static JsonObject episode(Map<String, String> e, String uid, boolean contents) {
        JsonObject j = s().json(e);
        j.remove("wt_num");
        int fee = Store.toInt(e.get("epPreviewFee"));
        boolean open = fee == 0 || s().mark("buy", "episode", e.get("epNum"), uid);
        Map<String, String> u = user(uid);
        j.addProperty("resultCode", open ? "R5501" : coin(u) >= fee ? "R5502" : "R5503");
        if (!contents || !open) j.remove("webtoonContents");
        return j;
    }
}
