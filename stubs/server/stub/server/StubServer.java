// Stand-in for the app's backend: a small in-memory HTTP server answering the endpoints the app calls (not the real backend's code).
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    /** Per-device state, keyed by the "appid" request header. Daily counters reset when the local date changes. */
    public static class Device {
        public final String appid;
        public final String inviteCode;
        public double goldAmount, walletAmount;
        public Long video;
        public int todayAds;
        public long usageSeconds;
        public int isMember = 3;
        public String expireDate;
        public String inviter, nickname, openid;
        public final Set<String> signedDays = new HashSet<>();
        public final Set<Integer> cellsReceived = new HashSet<>(), slotsReceived = new HashSet<>();
        public final List<JSONObject> goldRecords = new ArrayList<>(), walletRecords = new ArrayList<>(), orders = new ArrayList<>();
        LocalDate day = LocalDate.now();
        Long videoSent;

        Device(String appid, String inviteCode) {
            this.appid = appid;
            this.inviteCode = inviteCode;
        }
    }

    static final int[] CELL_NUMBERS = {1, 3, 5, 8, 10};
    static final double[] CELL_AMOUNTS = {0.1, 0.2, 0.3, 0.5, 1.0};
    static final int[] SLOT_MINUTES = {5, 10, 20, 30, 60};
    static final int[] SLOT_GOLD = {50, 100, 200, 300, 500};
    static final double[] CASHOUT_AMOUNTS = {0.1, 0.3, 1, 5, 10, 20, 50};
    static final String[] MEMBER_NAMES = {"月卡", "季卡", "年卡"};
    static final double[] MEMBER_MONTH = {30, 25, 20};
    static final String[] ORDER_KEYS = {"orderId", "pay", "realName", "idCard", "cardNo", "bankName", "withdrawType",
            "addtime", "expectAccountTime", "cashoutStatus", "accountTime"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static JSONArray catalogue;

    public int versionTag;
    public String downloadLink, versionNote;
    public List<String> payChannels;
    private final Map<String, Device> devices = new HashMap<>();
    private final List<JSONObject> playlets = new ArrayList<>();
    private final Random random = new Random();
    private long orderSeq;
    private HttpServer http;
    private ExecutorService pool;

    public static StubServer start() {
        StubServer s = new StubServer();
        s.reset();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized void reset() {
        devices.clear();
        playlets.clear();
        orderSeq = 0;
        versionTag = 1;
        downloadLink = "";
        versionNote = "";
        payChannels = new ArrayList<>(Arrays.asList("alipay", "weixin"));
        JSONArray dramas = catalogue();
        for (int i = 0; i < Math.min(40, dramas.size()); i++) {
            JSONObject row = new JSONObject(new LinkedHashMap<>(dramas.getJSONObject(i)));
            row.put("oldId", row.get("id"));
            row.put("id", i + 1);
            playlets.add(row);
        }
    }

    public synchronized Device device(String appid) {
        Device d = devices.get(appid);
        if (d == null) {
            String code;
            do {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 6; i++) sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                code = sb.toString();
            } while (byInviteCode(code) != null);
            d = new Device(appid, code);
            devices.put(appid, d);
        }
        return d;
    }

    private static synchronized JSONArray catalogue() {
        if (catalogue == null) {
            try (InputStream in = StubServer.class.getResourceAsStream("/dp_catalogue.json")) {
                if (in == null) throw new IllegalStateException("dp_catalogue.json not on the class path");
                JSONArray a = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField).getJSONArray("dramas");
                catalogue = a == null ? new JSONArray() : a;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return catalogue;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String out;
        try {
            String appid = ex.getRequestHeaders().getFirst("appid");
            if (appid == null || appid.isEmpty()) appid = "anonymous";
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject body = raw.isEmpty() ? null : JSON.parseObject(raw, Feature.OrderedField);
            synchronized (this) {
                Device d = device(appid);
                roll(d);
                Object answer = route(ex.getRequestURI().getPath(), d, body == null ? new JSONObject() : body);
                if (answer == null) {
                    status = 404;
                    answer = envelope(404, "接口不存在", null);
                }
                out = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue);
            }
        } catch (JSONException e) {
            status = 400;
            out = JSON.toJSONString(envelope(400, "请求格式错误", null), SerializerFeature.WriteMapNullValue);
        } catch (Exception e) {
            status = 500;
            out = JSON.toJSONString(envelope(500, "服务器错误: " + e, null), SerializerFeature.WriteMapNullValue);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Object route(String path, Device d, JSONObject b) {
        switch (path) {
            case "/monitor/addAdvertis": return addAdvertis(d, b);
            case "/monitor/addUsage":
                d.usageSeconds += Math.max(0, b.getLongValue("usage"));
                return ok(null);
            case "/monitor/updateClickVideo":
                if (d.video != null && String.valueOf(d.video).equals(b.getString("video"))) d.video = null;
                return ok(null);
            case "/personal/statistics": return statistics(d);
            case "/personal/getDeviceGoldPage": return ok(page(d.goldRecords, b, true));
            case "/personal/getDeviceWalletPage": return walletPage(d, b);
            case "/personal/wxLogin": return wxLogin(d, b);
            case "/personal/bindInviteCode": return bindInviteCode(d, b);
            case "/welfare/getWalletType": return walletType(d);
            case "/welfare/receiveCash": return receiveCash(d, b);
            case "/welfare/countSign": return countSign(d);
            case "/welfare/sign": return sign(d, b);
            case "/withdraw/getCashoutTypeList": return cashoutTypes();
            case "/withdraw/getSignContract":
                return ok("提现服务协议：申请提现即表示您同意平台依法代扣代缴个人所得税，并确认所填写的姓名、身份证号和收款账户真实有效、属于本人。"
                        + "提现申请提交后预计1个工作日内到账，如信息有误导致提现失败，金额将退回账户余额。");
            case "/withdraw/getLastCashoutLogInfo":
                return ok(d.orders.isEmpty() ? emptyOrder() : d.orders.get(d.orders.size() - 1));
            case "/withdraw/createAlipayOrder": return createOrder(d, b, "支付宝", "2");
            case "/withdraw/createWxpayOrder": return createOrder(d, b, "微信", "3");
            case "/member/getMemberTypeList": return memberTypes();
            case "/pay/aliAppPay": return aliAppPay(b);
            case "/playlet/getPlayletPage": return ok(page(playlets, b, false));
            case "/playlet/addPlaylet": return addPlaylet(b);
            case "/tool/getBusAppVersion": return appVersion();
            default:
                if (path.startsWith("/withdraw/getCashoutLogInfo/")) {
                    String id = path.substring("/withdraw/getCashoutLogInfo/".length());
                    for (JSONObject o : d.orders) if (id.equals(o.getString("orderId"))) return ok(o);
                    return fail("提现记录不存在");
                }
                return null;
        }
    }

    private Object addAdvertis(Device d, JSONObject b) {
        if ("2".equals(b.getString("adStatus"))) d.todayAds++;
        JSONObject data = new JSONObject(true);
        data.put("appid", d.appid);
        data.put("inviteCode", d.inviteCode);
        return ok(data);
    }

    private Object statistics(Device d) {
        JSONObject data = new JSONObject(true);
        data.put("goldAmount", money(d.goldAmount));
        data.put("walletAmount", money(d.walletAmount));
        data.put("isMember", d.isMember);
        data.put("expireDate", d.expireDate);
        // The attributed drama is handed out once; it stays held until the app reports it opened.
        data.put("video", d.video != null && !d.video.equals(d.videoSent) ? d.video : null);
        d.videoSent = d.video;
        return ok(data);
    }

    private Object walletPage(Device d, JSONObject b) {
        String type = b.getString("type");
        List<JSONObject> rows = d.walletRecords;
        if (type != null && !type.isEmpty()) {
            rows = new ArrayList<>();
            for (JSONObject r : d.walletRecords) if (type.equals(r.getString("type"))) rows.add(r);
        }
        return ok(page(rows, b, true));
    }

    private Object wxLogin(Device d, JSONObject b) {
        String code = b.getString("code");
        if (code == null || code.trim().isEmpty()) return fail("微信授权码不能为空");
        d.nickname = "用户" + code.substring(0, Math.min(4, code.length()));
        if (d.openid == null) d.openid = "o" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(random.nextInt() & Integer.MAX_VALUE);
        JSONObject data = new JSONObject(true);
        data.put("nickname", d.nickname);
        data.put("openid", d.openid);
        return ok(data);
    }

    private Object bindInviteCode(Device d, JSONObject b) {
        String code = b.getString("inviteCode");
        Device inviter = code == null ? null : byInviteCode(code.trim().toUpperCase());
        if (inviter == null) return fail("邀请码不存在");
        if (inviter == d) return fail("不能绑定自己的邀请码");
        if (d.inviter != null) return fail("您已绑定过邀请码");
        d.inviter = inviter.appid;
        return ok("绑定成功");
    }

    private Object walletType(Device d) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < CELL_NUMBERS.length; i++) {
            JSONObject c = new JSONObject(true);
            c.put("id", i + 1);
            c.put("number", CELL_NUMBERS[i]);
            c.put("amount", CELL_AMOUNTS[i]);
            c.put("receive", d.cellsReceived.contains(i + 1));
            list.add(c);
        }
        JSONObject data = new JSONObject(true);
        data.put("walletTypeList", list);
        data.put("todayAdvertisCount", d.todayAds);
        return ok(data);
    }

    private Object receiveCash(Device d, JSONObject b) {
        int id = intOf(b, "deviceWalletTypeId", 0);
        if (id < 1 || id > CELL_NUMBERS.length) return fail("奖励类型不存在");
        if (d.cellsReceived.contains(id)) return fail("今日已领取该奖励");
        if (d.todayAds < CELL_NUMBERS[id - 1]) return fail("今日观看广告次数不足，再看 " + (CELL_NUMBERS[id - 1] - d.todayAds) + " 次广告后领取");
        d.cellsReceived.add(id);
        addWallet(d, CELL_AMOUNTS[id - 1], "观看" + CELL_NUMBERS[id - 1] + "次广告奖励", 1, null);
        return ok(CELL_AMOUNTS[id - 1]);
    }

    private Object countSign(Device d) {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        JSONArray signs = new JSONArray();
        for (int i = 0; i < 7; i++) {
            JSONObject s = new JSONObject(true);
            s.put("signinTime", monday.plusDays(i) + " 00:00:00");
            s.put("isSign", d.signedDays.contains(monday.plusDays(i).toString()));
            signs.add(s);
        }
        JSONArray uses = new JSONArray();
        for (int i = 0; i < SLOT_MINUTES.length; i++) {
            JSONObject u = new JSONObject(true);
            u.put("typeId", i + 1);
            u.put("typeName", SLOT_MINUTES[i] + "分钟");
            u.put("isReceive", d.slotsReceived.contains(i + 1));
            u.put("isReach", d.usageSeconds >= SLOT_MINUTES[i] * 60L);
            uses.add(u);
        }
        JSONObject data = new JSONObject(true);
        data.put("signcount", signs);
        data.put("usecount", uses);
        return ok(data);
    }

    private Object sign(Device d, JSONObject b) {
        String type = b.getString("type");
        if ("0".equals(type)) {
            LocalDate day, today = LocalDate.now();
            try {
                day = LocalDate.parse(b.getString("signDate"));
            } catch (Exception e) {
                return fail("签到日期错误");
            }
            if (day.isAfter(today)) return fail("不能签到未来的日期");
            if (day.isBefore(today.with(DayOfWeek.MONDAY))) return fail("只能签到本周的日期");
            if (!d.signedDays.add(day.toString())) return fail("该日已签到");
            addGold(d, 100, day.equals(today) ? "每日签到" : "补签");
            return ok("+100金币");
        }
        if ("4".equals(type)) {
            int id = intOf(b, "deviceGoldTypeId", 0);
            if (id < 1 || id > SLOT_MINUTES.length) return fail("奖励类型不存在");
            if (d.slotsReceived.contains(id)) return fail("今日已领取该奖励");
            if (d.usageSeconds < SLOT_MINUTES[id - 1] * 60L) return fail("使用时长未达到" + SLOT_MINUTES[id - 1] + "分钟");
            d.slotsReceived.add(id);
            addGold(d, SLOT_GOLD[id - 1], "使用" + SLOT_MINUTES[id - 1] + "分钟奖励");
            return ok("+" + SLOT_GOLD[id - 1] + "金币");
        }
        return fail("不支持的奖励类型");
    }

    private Object cashoutTypes() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < CASHOUT_AMOUNTS.length; i++) {
            JSONObject t = new JSONObject(true);
            t.put("id", i + 1);
            t.put("amount", CASHOUT_AMOUNTS[i]);
            list.add(t);
        }
        return ok(list);
    }

    private static JSONObject emptyOrder() {
        JSONObject o = new JSONObject(true);
        for (String k : ORDER_KEYS) o.put(k, null);
        return o;
    }

    private Object createOrder(Device d, JSONObject b, String bankName, String withdrawType) {
        BigDecimal pay;
        try {
            pay = new BigDecimal(b.getString("pay").trim());
        } catch (Exception e) {
            return fail("提现金额错误");
        }
        if (pay.signum() <= 0) return fail("提现金额错误");
        if (pay.doubleValue() > money(d.walletAmount)) return fail("余额不足");
        LocalDateTime now = LocalDateTime.now().withNano(0);
        JSONObject o = emptyOrder();
        o.put("orderId", "W" + (100000 + ++orderSeq));
        o.put("pay", money(pay.doubleValue()));
        o.put("realName", b.getString("realName"));
        o.put("idCard", b.getString("idCard"));
        o.put("cardNo", b.getString("cardNo"));
        o.put("bankName", bankName);
        o.put("withdrawType", withdrawType);
        o.put("addtime", TIME.format(now));
        o.put("expectAccountTime", TIME.format(now.plusDays(1)));
        o.put("cashoutStatus", 1);
        d.orders.add(o);
        addWallet(d, -pay.doubleValue(), "提现到" + bankName, 2, o.getString("orderId"));
        JSONObject data = new JSONObject(true);
        data.put("orderId", o.get("orderId"));
        return ok(data);
    }

    private Object memberTypes() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < MEMBER_NAMES.length; i++) {
            JSONObject m = new JSONObject(true);
            m.put("id", i + 1);
            m.put("name", MEMBER_NAMES[i]);
            m.put("amountMonth", MEMBER_MONTH[i]);
            m.put("amountDay", money(MEMBER_MONTH[i] / 30));
            list.add(m);
        }
        return ok(list);
    }

    private Object aliAppPay(JSONObject b) {
        int id = intOf(b, "memberTypeId", 0);
        if (id < 1 || id > MEMBER_NAMES.length) return fail("会员类型不存在");
        String tradeNo = "M" + (100000 + ++orderSeq);
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", tradeNo);
        biz.put("total_amount", String.format("%.2f", MEMBER_MONTH[id - 1]));
        biz.put("subject", MEMBER_NAMES[id - 1]);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        // The order string has no sign, sign_type or timestamp field, all of which Alipay's app
        // payment requires, so the Alipay SDK cannot take it as a real order.
        return ok("app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz.toJSONString(), StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&out_trade_no=" + tradeNo);
    }

    private Object addPlaylet(JSONObject b) {
        Long oldId = b.getLong("oldId");
        if (oldId == null) return fail("缺少oldId");
        JSONObject row = new JSONObject(new LinkedHashMap<>(b));
        if (!row.containsKey("createTime")) row.put("createTime", b.get("createTimes"));
        for (int i = 0; i < playlets.size(); i++) {
            if (oldId.equals(playlets.get(i).getLong("oldId"))) {
                row.put("id", playlets.get(i).get("id"));
                playlets.set(i, row);
                return ok(row);
            }
        }
        row.put("id", playlets.size() + 1);
        playlets.add(row);
        return ok(row);
    }

    private Object appVersion() {
        JSONObject version = new JSONObject(true);
        version.put("versionTag", versionTag);
        version.put("downloadLink", downloadLink);
        version.put("versionNote", versionNote);
        JSONObject data = new JSONObject(true);
        data.put("version", version);
        data.put("payChannels", new JSONArray(new ArrayList<>(payChannels)));
        return ok(data);
    }

    private void roll(Device d) {
        LocalDate today = LocalDate.now();
        if (!today.equals(d.day)) {
            d.day = today;
            d.todayAds = 0;
            d.usageSeconds = 0;
            d.cellsReceived.clear();
            d.slotsReceived.clear();
        }
    }

    private Device byInviteCode(String code) {
        for (Device d : devices.values()) if (d.inviteCode.equals(code)) return d;
        return null;
    }

    private static void addGold(Device d, double amount, String remark) {
        d.goldAmount += amount;
        JSONObject r = new JSONObject(true);
        r.put("goldRemark", remark);
        r.put("addtime", TIME.format(LocalDateTime.now()));
        r.put("amount", amount);
        d.goldRecords.add(r);
    }

    private static void addWallet(Device d, double amount, String remark, int type, String number) {
        d.walletAmount = money(d.walletAmount + amount);
        JSONObject r = new JSONObject(true);
        r.put("walletRemark", remark);
        r.put("addtime", TIME.format(LocalDateTime.now()));
        r.put("amount", money(amount));
        r.put("type", type);
        if (number != null) r.put("number", number);
        d.walletRecords.add(r);
    }

    /** One page of list (newest first when asked) as {rows, total}; pageNum and pageSize may be strings. */
    private static JSONObject page(List<JSONObject> list, JSONObject b, boolean newestFirst) {
        int num = Math.max(1, intOf(b, "pageNum", 1)), size = intOf(b, "pageSize", 10);
        if (size < 1) size = 10;
        List<JSONObject> all = new ArrayList<>(list);
        if (newestFirst) Collections.reverse(all);
        int from = (int) Math.min((long) (num - 1) * size, all.size());
        JSONObject data = new JSONObject(true);
        data.put("rows", new JSONArray(new ArrayList<>(all.subList(from, Math.min(from + size, all.size())))));
        data.put("total", all.size());
        return data;
    }

    private static int intOf(JSONObject b, String key, int def) {
        try {
            Integer v = b.getInteger(key);
            return v == null ? def : v;
        } catch (Exception e) {
            return def;
        }
    }

    private static double money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static JSONObject ok(Object data) {
        return envelope(200, "操作成功", data);
    }

    private static JSONObject fail(String msg) {
        return envelope(500, msg, null);
    }

    private static JSONObject envelope(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }
}
