/*
 * Stand-in for the app's backend server: its state (accounts, verification codes, orders, comments,
 * messages, balance records, uploads, feedback, applications), fresh from seed.json, and one answer
 * per call of the table in PROJECT.md, with the fields the parsers in business/jasondatas read.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Backend {
    static final String FILES = "http://203.0.113.10:81/files/";
    final JsonObject seed;
    final JsonArray accounts;
    final JsonArray orders = new JsonArray();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Map<String, String>> feedbacks = new ArrayList<>(), applications = new ArrayList<>();
    final Random random = new Random();

    Backend() {
        seed = JsonParser.parseReader(new InputStreamReader(Backend.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        accounts = seed.getAsJsonArray("accounts");
        for (JsonElement e : seed.getAsJsonArray("orders")) orders.add(order(e.getAsJsonObject()));
    }

    // A seed order over orderDefault: the type's items, times and number from the id, addr and desc merged key by key.
    JsonObject order(JsonObject s) {
        JsonObject o = seed.getAsJsonObject("orderDefault").deepCopy();
        long id = s.get("orderId").getAsLong(), begin = 1717203600000L + id % 100 * 86400000L;
        o.addProperty("orderNo", String.format("20240601%05d", id));
        o.addProperty("addTime", begin - 86400000L);
        o.addProperty("beginTime", begin);
        o.addProperty("endTime", begin + 7200000L);
        o.add("items", seed.getAsJsonObject("items").get(s.get("orderType").getAsString()).deepCopy());
        for (Map.Entry<String, JsonElement> e : s.entrySet()) {
            if (e.getValue().isJsonObject() && o.has(e.getKey())) {
                for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet())
                    o.getAsJsonObject(e.getKey()).add(f.getKey(), f.getValue());
            } else o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    JsonArray perRepairer(String name, String repairerId) {
        JsonElement l = repairerId == null ? null : seed.getAsJsonObject(name).get(repairerId);
        return l == null ? new JsonArray() : l.getAsJsonArray();
    }

    static JsonArray page(JsonArray l, Map<String, String> p) {
        int start = Integer.parseInt(p.getOrDefault("start", "0")), count = Integer.parseInt(p.getOrDefault("count", "10"));
        JsonArray r = new JsonArray();
        for (int i = start; i < l.size() && i < start + count; i++) r.add(l.get(i));
        return r;
    }

    // The reply to a call, or null when the path is no call.
    JsonObject call(String path, Map<String, String> p, byte[] file) {
        JsonObject r = new JsonObject();
        int rc = 0;
        String rid = p.get("repairerId");
        JsonObject a = rid == null ? null : find(accounts, "repairerId", rid);
        JsonObject o = p.get("orderId") == null ? null : find(orders, "orderId", p.get("orderId"));
        switch (path) {
        case "/user/getvalidcode": {
            String phone = p.getOrDefault("phone", ""), code = "";
            if (!phone.matches("1\\d{10}")) rc = 1002;
            else {
                do code = String.valueOf(1000 + random.nextInt(9000)); while (code.equals(codes.get(phone)));
                codes.put(phone, code);
            }
            r.addProperty("vcode", code);
            break;
        }
        case "/repairer/regist":
            if (find(accounts, "phone", p.getOrDefault("phone", "")) != null) rc = 1008;
            else if (codes.get(p.get("phone")) == null || !codes.get(p.get("phone")).equals(p.get("vcode"))) rc = 1004;
            else {
                long id = 0;
                for (JsonElement e : accounts) id = Math.max(id, e.getAsJsonObject().get("repairerId").getAsLong() + 1);
                JsonObject n = new JsonObject();
                n.addProperty("repairerId", id);
                n.addProperty("phone", p.get("phone"));
                n.addProperty("pwd", p.getOrDefault("pwd", ""));
                n.addProperty("checkstatus", 0);
                n.addProperty("opinion", "");
                accounts.add(n);
                r.addProperty("repairerId", id);
            }
            break;
        case "/repairer/resetpwd": {
            JsonObject u = find(accounts, "phone", p.getOrDefault("phoneNo", ""));
            if (u == null) rc = 1024;
            else if (codes.get(p.get("phoneNo")) == null || !codes.get(p.get("phoneNo")).equals(p.get("vcode"))) rc = 1004;
            else u.addProperty("pwd", p.getOrDefault("pwd", ""));
            break;
        }
        case "/repairer/modifypwd":
            if (a == null) rc = 1022;
            else if (!a.get("pwd").getAsString().equalsIgnoreCase(p.get("oldPwd"))) rc = 1007;
            else a.addProperty("pwd", p.getOrDefault("newPwd", ""));
            break;
        case "/repairer/login": {
            JsonObject u = find(accounts, "phone", p.getOrDefault("phone", ""));
            if (u == null) rc = 1024;
            else if (!u.get("pwd").getAsString().equalsIgnoreCase(p.get("pwd"))) rc = 1005;
            else {
                r.add("repairerId", u.get("repairerId"));
                r.add("checkstatus", u.get("checkstatus"));
                r.add("opinion", u.get("opinion"));
                r.addProperty("status", 0);
            }
            break;
        }
        case "/repairer/getdetailinfo":
            if (a == null) rc = 1022;
            r.add("repairer", a != null && a.has("profile") ? a.get("profile") : seed.get("profileDefault"));
            break;
        case "/repairer/balance": {
            JsonArray l = perRepairer("records", rid);
            int total = 0;
            for (JsonElement e : l) total += e.getAsJsonObject().get("money").getAsInt();
            r.addProperty("totalMoney", total);
            r.add("records", page(l, p));
            break;
        }
        case "/repairer/getcomment":
            r.add("comments", page(perRepairer("comments", rid), p));
            break;
        case "/repairer/gethismsg":
            r.add("msgs", page(perRepairer("msgs", rid), p));
            break;
        case "/order/repairerget": {
            boolean doing = "0".equals(p.get("status"));
            JsonArray l = new JsonArray();
            for (JsonElement e : orders) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                int st = c.get("status").getAsInt();
                if (!c.get("taker").getAsString().equals(rid) || (st == 1 || st == 2) != doing) continue;
                JsonObject ad = c.getAsJsonObject("addr");
                c.addProperty("addr", ad.get("addr").getAsString() + ad.get("number").getAsString());
                c.remove("desc");
                c.remove("taker");
                l.add(c);
            }
            r.add("orders", page(l, p));
            break;
        }
        case "/order/getdetail": {
            JsonObject c = o == null ? new JsonObject() : o.deepCopy();
            if (o == null) rc = 1015;
            c.remove("taker");
            r.add("order", c);
            break;
        }
        case "/order/take":
            if (o == null) rc = 1015;
            else if (!o.get("taker").getAsString().equals("0") && !o.get("taker").getAsString().equals(rid)) rc = 1014;
            else {
                o.addProperty("taker", Long.parseLong(rid));
                o.addProperty("status", 1);
            }
            break;
        case "/order/finish":
            if (o == null) rc = 1015;
            else {
                o.addProperty("money", Integer.parseInt(p.getOrDefault("money", "0")));
                o.addProperty("status", o.get("orderType").getAsInt() == 2 ? 4 : 3);
            }
            break;
        case "/order/abnormal":
            if (o == null) rc = 1015;
            else {
                List<String> info = new ArrayList<>();
                for (String id : p.getOrDefault("phrases[]", "").split(","))
                    for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("phrases").entrySet()) {
                        JsonObject ph = find(t.getValue().getAsJsonArray(), "id", id);
                        if (ph != null && !info.contains(ph.get("text").getAsString())) info.add(ph.get("text").getAsString());
                    }
                if (!p.getOrDefault("reason", "").isEmpty()) info.add(p.get("reason"));
                o.addProperty("isAbnormal", true);
                o.addProperty("abnormalInfo", String.join("；", info));
            }
            break;
        case "/orderabnormaltreason/get": {
            JsonElement l = seed.getAsJsonObject("phrases").get(p.getOrDefault("type", ""));
            r.add("phrases", l == null ? new JsonArray() : l);
            break;
        }
        case "/hotline/get":
            r.add("phoneNo", seed.get("hotline"));
            break;
        case "/version/repairerget":
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("version").entrySet()) r.add(e.getKey(), e.getValue());
            break;
        case "/feedback/repaireradd":
            if (a == null) rc = 1022;
            else feedbacks.add(p);
            break;
        case "/city/get":
            r.add("cities", seed.get("cities"));
            break;
        case "/county/get": {
            JsonArray l = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("counties"))
                if (e.getAsJsonObject().get("cityId").getAsString().equals(p.get("cityId"))) l.add(e);
            r.add("counties", l);
            break;
        }
        case "/professional/get":
            r.add("professionals", seed.get("professionals"));
            break;
        case "/common/uploadfile": {
            String name = p.getOrDefault("file", "");
            long id = file == null ? 0 : 5001 + uploads.size();
            if (file == null) rc = 1006;
            else uploads.put(name = "u" + id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg"), file);
            r.addProperty("fileId", id);
            r.addProperty("fileUrl", file == null ? "" : FILES + name);
            break;
        }
        case "/repairer/submitinfo":
            if (a == null) rc = 1022;
            else {
                applications.add(p);
                a.addProperty("checkstatus", 2);
                a.addProperty("opinion", "");
            }
            break;
        default:
            return null;
        }
        r.addProperty("rc", rc);
        return r;
    }

    // GET /files/NAME (uploads, then the seed files beside this class) and the two pages the app's web views load.
    byte[] file(String path) throws IOException {
        JsonElement page = seed.getAsJsonObject("pages").get(path);
        String name = page != null ? page.getAsString() : path.startsWith("/files/") ? path.substring(7) : null;
        if (name == null || name.contains("/")) return null;
        if (uploads.containsKey(name)) return uploads.get(name);
        try (InputStream in = Backend.class.getResourceAsStream("files/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
