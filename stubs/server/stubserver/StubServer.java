/*
 * Answers the app's API from in-memory maps that seed fills from data.json, with {host} replaced
 * by this server's own address, before any context is bound. Each API request goes from api, which
 * decodes the form body, to answer, which dispatches on the action. Handlers throw Refusal for a
 * non-success code and may replace the success text in desc, which api resets for each request.
 * Stored cases and photos go out through row, which copies one and adds its current favourite
 * count over all users, and page cuts the lists. Favourites live in each user object as maps of id
 * to seconds.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server, which can't be had. Every request is a form POST to /app/index.php whose field
 * "action" names it; the answer is {"code","description","data"}: "1000" success, "1002" login lapsed, "1001" refused
 * (the description says why). Paged data is {"count","list"} cut by "page" (from 1) and "page_size" (24).
 * Session: user_register and user_login answer {"user_base_id","token"}; actions for a logged-in user take that
 * "token" field and answer "1002" when it is missing or unknown. State lives in memory, seeded from
 * data.json; SMS codes are printed as "SMS to <phone>: <code>". /img/* answers a small PNG, /h5/* a plain page.
 */
public class StubServer {
    private static final String[] TABS = {"tab_subject_up", "tab_photo_up"};
    private static final String[] TEXT_KEYS = {"label", "photo_des", "style_name", "house_type_name",
            "designer_name", "building", "subject_description"};
    private static final int[][] SIZES = {{600, 800}, {800, 600}, {600, 600}};

    private HttpServer http;
    private String host;
    private long startSec;
    private JSONObject data;
    private Map<String, JSONObject> designers, cases, photos, users, cities;
    private Map<String, String> tokens, smsCodes, pushTokens;
    private Map<String, Set<String>> batches;
    private Map<String, Long> seen;
    private Map<String, Integer> searched, adEvents;
    private List<JSONObject> messages;
    private List<Map<String, String>> feedbacks, applications;
    private final Random random = new Random();
    private int nextUserId;
    private String desc;

    /** Starts it on 127.0.0.1 at the port of the app's setting (src/main/assets/runtime.properties, or args[0]). */
    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "src/main/assets/runtime.properties")) {
            props.load(in);
        }
        new StubServer().start(new URI(props.getProperty("host")).getPort());
        System.out.println("Stub server on " + props.getProperty("host"));
    }

    /** Binds 127.0.0.1:port (0 picks a free one) with a fresh state seeded from data.json. */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        seed();
        http.createContext("/app/index.php", this::api);
        http.createContext("/img/", this::image);
        http.createContext("/h5/", this::page);
        http.start();
    }

    public List<Map<String, String>> getFeedbacks() {
        return feedbacks;
    }

    public List<Map<String, String>> getApplications() {
        return applications;
    }

    /** Uploaded push tokens, each with the user_base_id it came with ("" when logged out). */
    public Map<String, String> getPushTokens() {
        return pushTokens;
    }

    public String getSmsCode(String phone, String type) {
        return smsCodes.get(phone + "/" + type);
    }

    private void seed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8).replace("{host}", host),
                Feature.OrderedField);
        startSec = now();
        designers = new HashMap<>();
        cases = new LinkedHashMap<>();
        photos = new LinkedHashMap<>();
        users = new LinkedHashMap<>();
        cities = new HashMap<>();
        tokens = new HashMap<>();
        smsCodes = new HashMap<>();
        pushTokens = new LinkedHashMap<>();
        batches = new HashMap<>();
        seen = new HashMap<>();
        searched = new LinkedHashMap<>();
        adEvents = new HashMap<>();
        messages = new ArrayList<>();
        feedbacks = new ArrayList<>();
        applications = new ArrayList<>();
        nextUserId = 2001;
        for (String types : new String[]{"subject_types", "photo_types"}) {
            for (JSONObject group : objects(data.get(types))) {
                for (JSONObject option : objects(group.get("condition_list"))) {
                    option.put("icon", host + "img/type_" + group.get("condition_key") + "_" + option.get("id") + ".png");
                }
            }
        }
        for (JSONObject d : objects(data.get("designers"))) {
            d.put("designer_logo", host + "img/designer_" + d.get("designer_id") + "_s.png");
            d.put("designer_logo_l", host + "img/designer_" + d.get("designer_id") + "_l.png");
            designers.put(d.getString("designer_id"), d);
        }
        List<JSONObject> seeds = objects(data.get("cases"));
        seeds.sort((a, b) -> Long.compare(a.getLongValue("ago"), b.getLongValue("ago")));
        for (JSONObject s : seeds) {
            addCase(s);
        }
        for (JSONObject s : objects(data.get("users"))) {
            JSONObject u = newUser(s.getString("user_base_id"), s.getString("phone"), s.getString("passwd"),
                    s.getString("nickname"));
            for (String kind : new String[]{"subjects", "photos"}) {
                List<String> ids = s.getJSONArray(kind).toJavaList(String.class);
                for (int i = 0; i < ids.size(); i++) {
                    favs(u, kind).put(ids.get(i), startSec - 3600L * (i + 1));
                }
            }
        }
        for (JSONObject s : objects(data.get("push_messages"))) {
            JSONObject m = new JSONObject(true);
            m.put("batch", s.get("batch"));
            m.put("type", s.get("type"));
            m.put("title", s.get("title"));
            m.put("add_date", String.valueOf(startSec - 3600 * s.getLongValue("ago")));
            messages.add(m);
            batches.put(s.getString("batch"), new HashSet<>(s.getJSONArray("ids").toJavaList(String.class)));
        }
        for (JSONObject province : objects(data.get("provinces"))) {
            for (JSONObject city : objects(province.get("city_list"))) {
                city.put("province_id", province.get("province_id"));
                cities.put(city.getString("baidu_code"), city);
            }
        }
    }

    /** One case of data.json as the list rows show it, with its photos and floor plans. */
    private void addCase(JSONObject s) {
        String id = s.getString("id");
        String img = host + "img/subject_" + id;
        String date = String.valueOf(startSec - 3600 * s.getLongValue("ago"));
        JSONObject d = designers.get(s.getString("designer"));
        JSONObject c = new JSONObject(true);
        c.put("subject_id", id);
        c.put("subject_name", s.get("name"));
        c.put("subject_description", s.get("des"));
        c.put("label", s.get("label"));
        c.put("subject_title_img_s", img + "_s.png");
        c.put("subject_title_img_m", img + "_m.png");
        c.put("subject_title_img_l", img + "_l.png");
        c.put("h5_page_url", host + "h5/subject_" + id);
        c.put("subject_modi_date", date);
        c.put("is_recommended", "0");
        c.put("recommend_algorithm", "");
        c.put("ad_type", "0");
        c.put("designer_id", d == null ? "" : d.get("designer_id"));
        c.put("designer_name", d == null ? "" : d.get("designer_name"));
        c.put("designer_logo", d == null ? "" : d.get("designer_logo"));
        c.put("designer_company_name", d == null ? "" : d.get("designer_company_name"));
        for (String key : new String[]{"house_type_id", "style_id"}) {
            c.put(key, s.get(key));
            c.put(key.replace("_id", "_name"), optionName(key, s.getString(key)));
        }
        long cost = s.getLongValue("cost");
        c.put("area_id", rangeId("area_id", s.getLongValue("area")));
        c.put("price_id", rangeId("price_id", cost));
        c.put("area", s.get("area") + "㎡");
        c.put("price", new BigDecimal(cost).divide(BigDecimal.valueOf(10000)).stripTrailingZeros().toPlainString() + "万");
        c.put("building", s.get("building"));
        List<JSONObject> plans = new ArrayList<>();
        for (int k = 1; k <= s.getIntValue("plans"); k++) {
            JSONObject plan = new JSONObject(true);
            for (String size : new String[]{"s", "m", "l"}) {
                plan.put("housemap_img_" + size, host + "img/plan_" + id + "_" + k + "_" + size + ".png");
            }
            plan.put("width", "800");
            plan.put("height", "600");
            plans.add(plan);
        }
        c.put("subject_housemap_list", plans);
        List<String> seeds = s.getJSONArray("photos").toJavaList(String.class);
        c.put("subject_nums", String.valueOf(seeds.size()));
        cases.put(id, c);
        for (int k = 0; k < seeds.size(); k++) {
            String[] part = seeds.get(k).split(":", 2);
            String pid = id + String.format("%02d", k + 1);
            JSONObject p = new JSONObject(true);
            p.put("photo_id", pid);
            p.put("subject_id", id);
            p.put("photo_des", part[1]);
            for (String size : new String[]{"s", "m", "l"}) {
                p.put("photo_img_" + size, host + "img/photo_" + pid + "_" + size + ".png");
            }
            p.put("width", String.valueOf(SIZES[k % 3][0]));
            p.put("height", String.valueOf(SIZES[k % 3][1]));
            p.put("label", optionName("section_id", part[0]) + " " + c.get("style_name"));
            p.put("section_id", part[0]);
            p.put("style_id", c.get("style_id"));
            p.put("house_type_id", c.get("house_type_id"));
            p.put("is_recommended", "0");
            p.put("recommend_algorithm", "");
            photos.put(pid, p);
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        JSONObject out = new JSONObject(true);
        desc = "成功";
        try {
            Object answer = answer(str(p, "action"), p);
            out.put("code", "1000");
            out.put("description", desc);
            out.put("data", answer);
        } catch (Refusal r) {
            out.put("code", r.code);
            out.put("description", r.getMessage());
            out.put("data", null);
        }
        send(ex, "application/json; charset=utf-8",
                JSON.toJSONString(out, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String action, Map<String, String> p) {
        switch (action) {
            case "get_subject_type_list":
                return data.get("subject_types");
            case "get_photo_type_list":
                return data.get("photo_types");
            case "get_subject_list":
                return page(feed(p), p);
            case "get_photo_list":
                return page(filter(photos.values(), "photo_types", p), p);
            case "search_subject":
                return page(search("subject", cases.values(), p), p);
            case "search_photo":
                return page(search("photo", photos.values(), p), p);
            case "get_subject_hot_keywords":
                return hotWords("subject", cases.values());
            case "get_photo_hot_keywords":
                return hotWords("photo", photos.values());
            case "fetch_notify_state":
                return notifyState(p);
            case "record_flow_ad":
                return recordFlowAd(p);
            case "get_subject_info":
                return subjectInfo(p);
            case "get_subject_user_list":
                return page(likers(p), p);
            case "get_designer_info":
                return designerInfo(p);
            case "get_user_subject_list": {
                JSONObject u = users.get(str(p, "user_base_id"));
                if (u == null) {
                    throw new Refusal("用户不存在");
                }
                return page(favList(u, "subjects"), p);
            }
            case "get_user_like_subject_list":
                return favList(session(p), "subjects");
            case "get_user_like_photo_list":
                return favList(session(p), "photos");
            case "get_user_like_subject_ids":
                return new ArrayList<>(favs(session(p), "subjects").keySet());
            case "get_user_like_photo_ids":
                return new ArrayList<>(favs(session(p), "photos").keySet());
            case "user_subject_add":
            case "user_subject_del":
            case "user_photo_add":
            case "user_photo_del":
                return favourite(action, p);
            case "feedback":
                return feedback(p);
            case "apply_common":
                return apply(p);
            case "get_city_by_baidu_code": {
                JSONObject city = cities.get(str(p, "baidu_code"));
                if (city == null) {
                    throw new Refusal("暂不支持该城市，请手动选择");
                }
                return pick(city, "city_id", "city_name", "province_id");
            }
            case "get_province_city_list":
                return data.get("provinces");
            case "get_tel_code":
                return telCode(p);
            case "user_register":
                return register(p);
            case "user_login": {
                JSONObject u = userByPhone(str(p, "phone"));
                if (u == null || !u.getString("passwd").equals(str(p, "passwd"))) {
                    throw new Refusal("手机号或密码错误");
                }
                desc = "登录成功";
                return login(u);
            }
            case "user_relogin":
                return pick(session(p), "user_base_id").fluentPut("token", p.get("token"));
            case "get_user_info":
                return pick(session(p), "phone", "nickname", "imgfile");
            case "user_update_pwd_by_find": {
                JSONObject u = userByPhone(phone(p));
                if (u == null) {
                    throw new Refusal("该手机号未注册");
                }
                String pwd = required(p, "pwd", "请输入新密码");
                checkCode(u.getString("phone"), "2", p);
                u.put("passwd", pwd);
                desc = "密码修改成功";
                return null;
            }
            case "user_update_phone": {
                JSONObject u = session(p);
                String phone = phone(p);
                if (userByPhone(phone) != null) {
                    throw new Refusal("该手机号已被绑定");
                }
                checkCode(phone, "5", p);
                u.put("phone", phone);
                desc = "手机号修改成功";
                return pick(u, "phone", "nickname", "imgfile");
            }
            case "get_app_info":
                return data.get("app_info");
            case "get_reg_note":
                return data.get("reg_note");
            case "get_user_policy":
                return data.get("user_policy");
            case "get_service_num": {
                JSONObject num = new JSONObject();
                num.put("serviceNum", String.valueOf(data.getIntValue("service_num") + applications.size()));
                return num;
            }
            case "get_service_info":
                return data.get("service_info");
            case "get_start_ad":
                return data.get("start_ad");
            case "upload_push_token": {
                JSONObject u = user(p);
                pushTokens.put(required(p, "device_token", "缺少device_token"), u == null ? "" : u.getString("user_base_id"));
                return null;
            }
            case "get_push_message_list":
                return page(messages, p);
            default:
                throw new Refusal("未知的请求：" + action);
        }
    }

    /** Cases newest first, filtered by each condition key of subject_types and by batch, with the feed ads put in. */
    private List<JSONObject> feed(Map<String, String> p) {
        List<JSONObject> rows = filter(cases.values(), "subject_types", p);
        for (JSONObject ad : objects(data.get("feed_ads"))) {
            int pos = ad.getIntValue("pos");
            if (pos > rows.size()) {
                break;
            }
            JSONObject content = pick(ad, "ad_id", "title", "description", "native_page", "h5_url");
            JSONObject images = new JSONObject();
            images.put("url_m", host + "img/ad_" + ad.get("ad_id") + "_m.png");
            content.put("images", images);
            JSONObject row = new JSONObject(true);
            row.put("ad_type", "1");
            row.put("subject_id", "");
            row.put("subject_modi_date", pos == 0 ? String.valueOf(startSec) : rows.get(pos - 1).get("subject_modi_date"));
            row.put("content", content);
            rows.add(pos, row);
        }
        return rows;
    }

    private List<JSONObject> filter(Collection<JSONObject> items, String types, Map<String, String> p) {
        Set<String> batch = null;
        if (!str(p, "batch").isEmpty()) {
            batch = batches.get(str(p, "batch"));
            if (batch == null) {
                throw new Refusal("消息不存在");
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        next:
        for (JSONObject o : items) {
            for (JSONObject group : objects(data.get(types))) {
                String key = group.getString("condition_key");
                if (!str(p, key).isEmpty() && !str(p, key).equals(o.getString(key))) {
                    continue next;
                }
            }
            if (batch == null || batch.contains(o.getString(o.containsKey("photo_id") ? "photo_id" : "subject_id"))) {
                rows.add(row(o));
            }
        }
        return rows;
    }

    /** Items whose texts and case name hold every word of q; a first page counts the search for the hot words. */
    private List<JSONObject> search(String kind, Collection<JSONObject> items, Map<String, String> p) {
        String q = str(p, "q").trim();
        if (!q.isEmpty() && num(p.get("page"), 1) == 1) {
            searched.merge(kind + "/" + q, 1, Integer::sum);
        }
        List<JSONObject> rows = new ArrayList<>();
        next:
        for (JSONObject o : items) {
            StringBuilder text = new StringBuilder(cases.get(o.getString("subject_id")).getString("subject_name"));
            for (String key : TEXT_KEYS) {
                text.append(' ').append(Objects.toString(o.get(key), ""));
            }
            for (String word : q.split("\\s+")) {
                if (!text.toString().contains(word)) {
                    continue next;
                }
            }
            rows.add(row(o));
        }
        return rows;
    }

    /** The ten words searched or found in labels most often. */
    private List<String> hotWords(String kind, Collection<JSONObject> items) {
        Map<String, Integer> tally = new LinkedHashMap<>();
        searched.forEach((key, n) -> {
            if (key.startsWith(kind + "/")) {
                tally.merge(key.substring(kind.length() + 1), n, Integer::sum);
            }
        });
        for (JSONObject o : items) {
            for (String word : o.getString("label").split(" ")) {
                tally.merge(word, 1, Integer::sum);
            }
        }
        return tally.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10)
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /** Marks the tab named by key as seen now, then tells for each tab whether content is newer than its last view. */
    private JSONObject notifyState(Map<String, String> p) {
        JSONObject u = user(p);
        String viewer = u != null ? u.getString("user_base_id") : str(p, "device_token");
        if (Arrays.asList(TABS).contains(str(p, "key"))) {
            seen.put(viewer + "/" + p.get("key"), now());
        }
        long newest = 0;
        for (JSONObject c : cases.values()) {
            newest = Math.max(newest, c.getLongValue("subject_modi_date"));
        }
        JSONObject state = new JSONObject(true);
        for (String tab : TABS) {
            state.put(tab, newest > seen.getOrDefault(viewer + "/" + tab, 0L) ? "1" : "0");
        }
        return state;
    }

    private JSONObject recordFlowAd(Map<String, String> p) {
        String id = str(p, "ad_id");
        if (objects(data.get("feed_ads")).stream().noneMatch(ad -> id.equals(ad.getString("ad_id")))) {
            throw new Refusal("广告不存在");
        }
        JSONObject record = new JSONObject(true);
        record.put("ad_id", id);
        record.put("event", str(p, "event"));
        record.put("count", adEvents.merge(id + "/" + str(p, "event"), 1, Integer::sum));
        return record;
    }

    private JSONObject subjectInfo(Map<String, String> p) {
        JSONObject detail = row(caseOf(p));
        List<JSONObject> photoRows = new ArrayList<>();
        for (JSONObject photo : photos.values()) {
            if (photo.get("subject_id").equals(detail.get("subject_id"))) {
                photoRows.add(row(photo));
            }
        }
        detail.put("subject_photo_list", photoRows);
        List<String> ids = new ArrayList<>(cases.keySet());
        int i = ids.indexOf(detail.getString("subject_id"));
        detail.put("prev", new JSONObject().fluentPut("id", i > 0 ? ids.get(i - 1) : ""));
        detail.put("next", new JSONObject().fluentPut("id", i < ids.size() - 1 ? ids.get(i + 1) : ""));
        return detail;
    }

    /** Users who favourited the case, latest first. */
    private List<JSONObject> likers(Map<String, String> p) {
        String id = caseOf(p).getString("subject_id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : users.values()) {
            Long time = favs(u, "subjects").get(id);
            if (time != null) {
                JSONObject row = new JSONObject(true);
                row.put("user_base_id", u.get("user_base_id"));
                row.put("user_nickname", u.get("nickname"));
                row.put("user_imgfile", u.get("imgfile"));
                row.put("favorite_time", String.valueOf(time));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("favorite_time"), a.getLongValue("favorite_time")));
        return rows;
    }

    private JSONObject designerInfo(Map<String, String> p) {
        JSONObject d = designers.get(str(p, "designer_id"));
        if (d == null) {
            throw new Refusal("设计师不存在");
        }
        JSONObject info = new JSONObject(true);
        info.putAll(d);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : cases.values()) {
            if (d.get("designer_id").equals(c.get("designer_id"))) {
                rows.add(row(c));
            }
        }
        info.put("subject_list", rows);
        return info;
    }

    /** The user's favourite cases or photos, latest first, each with its favorite_time. */
    private List<JSONObject> favList(JSONObject u, String kind) {
        List<Map.Entry<String, Long>> entries = new ArrayList<>(favs(u, kind).entrySet());
        Collections.reverse(entries);
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries) {
            JSONObject row = row(("photos".equals(kind) ? photos : cases).get(e.getKey()));
            row.put("favorite_time", String.valueOf(e.getValue()));
            rows.add(row);
        }
        return rows;
    }

    private JSONObject favourite(String action, Map<String, String> p) {
        JSONObject u = session(p);
        boolean photo = action.startsWith("user_photo");
        boolean add = action.endsWith("_add");
        String kind = photo ? "photos" : "subjects";
        String id = str(p, photo ? "photo_id" : "subject_id");
        if (!(photo ? photos : cases).containsKey(id)) {
            throw new Refusal(photo ? "图片不存在" : "案例不存在");
        }
        if (add == favs(u, kind).containsKey(id)) {
            throw new Refusal(add ? "已经收藏过了" : "还没有收藏");
        }
        if (add) {
            favs(u, kind).put(id, now());
        } else {
            favs(u, kind).remove(id);
        }
        desc = add ? "收藏成功" : "已取消收藏";
        return new JSONObject().fluentPut(photo ? "photo_fav_nums" : "subject_fav_nums", String.valueOf(favCount(kind, id)));
    }

    private Object feedback(Map<String, String> p) {
        JSONObject u = user(p);
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("message", required(p, "message", "请输入反馈内容"));
        entry.put("contact", str(p, "contact"));
        entry.put("user_base_id", u == null ? "" : u.getString("user_base_id"));
        feedbacks.add(entry);
        desc = "感谢您的反馈";
        return null;
    }

    private Object apply(Map<String, String> p) {
        required(p, "name", "请输入您的姓名");
        phone(p);
        Map<String, String> entry = new LinkedHashMap<>(p);
        entry.remove("token");
        entry.put("add_date", String.valueOf(now()));
        applications.add(entry);
        desc = "提交成功，设计师会尽快与您联系";
        return null;
    }

    /** Issues a code for (phone, type): "1" register, "2" find password, "5" change the bound phone (logged in). */
    private Object telCode(Map<String, String> p) {
        String phone = phone(p);
        String type = str(p, "type");
        boolean known = userByPhone(phone) != null;
        if ("1".equals(type) || "5".equals(type)) {
            if ("5".equals(type)) {
                session(p);
            }
            if (known) {
                throw new Refusal("1".equals(type) ? "该手机号已注册" : "该手机号已被绑定");
            }
        } else if ("2".equals(type)) {
            if (!known) {
                throw new Refusal("该手机号未注册");
            }
        } else {
            throw new Refusal("验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + type, code);
        System.out.println("SMS to " + phone + ": " + code);
        desc = "验证码已发送";
        return null;
    }

    private JSONObject register(Map<String, String> p) {
        String phone = phone(p);
        if (userByPhone(phone) != null) {
            throw new Refusal("该手机号已注册");
        }
        String passwd = required(p, "passwd", "请输入密码");
        String nickname = required(p, "nickname", "请输入昵称");
        checkCode(phone, "1", p);
        JSONObject u = newUser(String.valueOf(nextUserId++), phone, passwd, nickname);
        if (!str(p, "device_token").isEmpty()) {
            pushTokens.put(p.get("device_token"), u.getString("user_base_id"));
        }
        desc = "注册成功";
        return login(u);
    }

    private JSONObject newUser(String id, String phone, String passwd, String nickname) {
        JSONObject u = new JSONObject(true);
        u.put("user_base_id", id);
        u.put("phone", phone);
        u.put("passwd", passwd);
        u.put("nickname", nickname);
        u.put("imgfile", host + "img/user_" + id + ".png");
        u.put("subjects", new LinkedHashMap<String, Long>());
        u.put("photos", new LinkedHashMap<String, Long>());
        users.put(id, u);
        return u;
    }

    /** A new token for the user; earlier tokens stay valid. */
    private JSONObject login(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getString("user_base_id"));
        return pick(u, "user_base_id").fluentPut("token", token);
    }

    /** The user whose token the request carries, or null. */
    private JSONObject user(Map<String, String> p) {
        return users.get(tokens.get(p.get("token")));
    }

    /** The user whose token the request carries; "1002" when it is missing or unknown. */
    private JSONObject session(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) {
            throw new Refusal("1002", "登录已失效，请重新登录");
        }
        return u;
    }

    private void checkCode(String phone, String type, Map<String, String> p) {
        if (!str(p, "telcode").equals(smsCodes.get(phone + "/" + type))) {
            throw new Refusal("验证码错误");
        }
        smsCodes.remove(phone + "/" + type);
    }

    private JSONObject userByPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.getString("phone"))).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Long> favs(JSONObject u, String kind) {
        return (Map<String, Long>) u.get(kind);
    }

    private int favCount(String kind, String id) {
        return (int) users.values().stream().filter(u -> favs(u, kind).containsKey(id)).count();
    }

    /** A copy of a stored case or photo with its current favourite count. */
    private JSONObject row(JSONObject o) {
        JSONObject row = new JSONObject(true);
        row.putAll(o);
        if (o.containsKey("photo_id")) {
            row.put("photo_fav_nums", String.valueOf(favCount("photos", o.getString("photo_id"))));
        } else {
            row.put("subject_fav_nums", String.valueOf(favCount("subjects", o.getString("subject_id"))));
        }
        return row;
    }

    private JSONObject caseOf(Map<String, String> p) {
        JSONObject c = cases.get(str(p, "subject_id"));
        if (c == null) {
            throw new Refusal("案例不存在");
        }
        return c;
    }

    private String optionName(String key, String id) {
        for (String types : new String[]{"subject_types", "photo_types"}) {
            for (JSONObject group : objects(data.get(types))) {
                if (key.equals(group.getString("condition_key"))) {
                    for (JSONObject option : objects(group.get("condition_list"))) {
                        if (option.getString("id").equals(id)) {
                            return option.getString("name");
                        }
                    }
                }
            }
        }
        return "";
    }

    /** The id of the first option of a range group (area_id, price_id) whose max is above the value. */
    private String rangeId(String key, long value) {
        for (JSONObject group : objects(data.get("subject_types"))) {
            if (key.equals(group.getString("condition_key"))) {
                for (JSONObject option : objects(group.get("condition_list"))) {
                    if (value < option.getLongValue("max")) {
                        return option.getString("id");
                    }
                }
            }
        }
        return "";
    }

    private static JSONObject page(List<JSONObject> rows, Map<String, String> p) {
        int size = num(p.get("page_size"), 24);
        if (size <= 0) {
            size = 24;
        }
        int from = Math.min(rows.size(), (Math.max(1, num(p.get("page"), 1)) - 1) * size);
        JSONObject page = new JSONObject(true);
        page.put("count", rows.size());
        page.put("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        return page;
    }

    private static JSONObject pick(JSONObject o, String... keys) {
        JSONObject picked = new JSONObject(true);
        for (String key : keys) {
            picked.put(key, o.get(key));
        }
        return picked;
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> objects(Object array) {
        return (List<JSONObject>) (List<?>) array;
    }

    private static String phone(Map<String, String> p) {
        if (!str(p, "phone").matches("1\\d{10}")) {
            throw new Refusal("请输入正确的手机号");
        }
        return p.get("phone");
    }

    private static String required(Map<String, String> p, String key, String refusal) {
        if (str(p, key).trim().isEmpty()) {
            throw new Refusal(refusal);
        }
        return p.get(key);
    }

    private static String str(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key);
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A small PNG of one colour taken from the path, so each image shows. */
    private void image(HttpExchange ex) throws IOException {
        BufferedImage im = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[8 * 6];
        Arrays.fill(pixels, ex.getRequestURI().getPath().hashCode() & 0x7f7f7f | 0x303030);
        im.setRGB(0, 0, 8, 6, pixels, 0, 8);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(im, "png", png);
        send(ex, "image/png", png.toByteArray());
    }

    /** A plain page named after its path, for the ads', cases' and service tab's web pages. */
    private void page(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/h5/".length());
        send(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + name
                + "</title></head><body><h3>" + name + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** An answer other than success: code "1001" with the reason, or "1002" for a lapsed login. */
    private static class Refusal extends RuntimeException {
        final String code;

        Refusal(String description) {
            this("1001", description);
        }

        Refusal(String code, String description) {
            super(description);
            this.code = code;
        }
    }
}
