// Replacement for the app's own server (https://api.movie.example/, MovieNetwork.java), which can't be had.
// A small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 and a free port, serving the nine POST
// endpoints of ZnqsyInterface.kt with the client's envelope and encryption: the body is
// {"_ddata": request, "_hdata": device and user fields} encrypted by EncryptUtils with the manifest's `appkey`;
// the answer {"_hdata": {errcode, errmsg}, "_ddata": {code, codemsg, data}} is encrypted the same way.
// Devices, users, tokens and orders live in memory; the configuration, price list and banners come from
// server-data.json next to this file. checkpay answers unpaid until a test's own markPaid.
package com.example.movie.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syvovan.commonmodel.network.utils.EncryptUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public class MovieServer {

    /** _ddata.code: 100 is success; any other code is a business error whose codemsg the app shows. */
    private static final int CODE_OK = 100;
    private static final int CODE_FAILED = 101;
    /** _hdata.errcode: -3 is an unknown or expired user token, -1 a body that is not the envelope. */
    private static final int ERR_TOKEN = -3;
    private static final int ERR_REQUEST = -1;

    private static final List<String> PATHS = Arrays.asList("/api/user/initdevcode", "/api/user/oauthlogin",
            "/api/user/getuinfo", "/api/user/logout", "/api/uorder/getpricelist", "/api/uorder/createorderpay",
            "/api/uorder/checkpay", "/api/sys/bannerlist", "/api/sys/loadconf");

    /** A device account (isdev 1, no token) or a WeChat account; lifetime and vipUntil (seconds) say what was bought. */
    private static final class Account {
        final int userid;
        final int isdev;
        String devcode;
        String nickname = "";
        String faceurl = "";
        int sex;
        String utoken = "";
        boolean lifetime;
        long vipUntil;

        Account(int userid, int isdev, String devcode) {
            this.userid = userid;
            this.isdev = isdev;
            this.devcode = devcode;
        }
    }

    private static final class Order {
        final Account user;
        final JsonObject item;
        boolean paid;

        Order(Account user, JsonObject item) {
            this.user = user;
            this.item = item;
        }
    }

    private final HttpServer http;
    private final String key = appKey();
    private final JsonObject data;
    /** device fields -> device code, device code -> device account, "stype:openid" -> WeChat account, token -> account. */
    private final Map<String, String> deviceCodes = new HashMap<>();
    private final Map<String, Account> devices = new HashMap<>();
    private final Map<String, Account> wechat = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int lastUserid;
    private int lastOrder;

    private MovieServer() throws IOException {
        try (InputStream in = MovieServer.class.getResourceAsStream("server-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server with fresh state on 127.0.0.1 and a free port. */
    public static MovieServer start() {
        try {
            MovieServer server = new MovieServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * What the payment provider's notice would do: marks the order paid and gives its user what the item buys
     * (lifetime, or the item's days from now or from the end of a running membership). False for an unknown
     * or already paid order.
     */
    public synchronized boolean markPaid(String orderno) {
        Order order = orders.get(orderno);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        JsonObject buys = order.item.getAsJsonObject("buys");
        if (buys.get("isvip").getAsInt() == 2) {
            order.user.lifetime = true;
        } else {
            order.user.vipUntil = Math.max(now(), order.user.vipUntil) + buys.get("days").getAsLong() * 86400;
        }
        return true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String out;
        if (!PATHS.contains(exchange.getRequestURI().getPath())) {
            status = 404;
            out = "no such endpoint";
        } else {
            String plain = null;
            try (InputStream in = exchange.getRequestBody()) {
                plain = EncryptUtils.decrypt(new String(in.readAllBytes(), StandardCharsets.UTF_8), key);
            } catch (IOException e) {
                status = 400;
            }
            out = plain == null ? "body not encrypted with the app key"
                    : EncryptUtils.encrypt(answer(exchange.getRequestURI().getPath(), plain).toString(), key);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized JsonObject answer(String path, String plain) {
        JsonObject request;
        try {
            request = JsonParser.parseString(plain).getAsJsonObject();
        } catch (RuntimeException e) {
            return error(ERR_REQUEST, "请求数据有误");
        }
        JsonObject h = request.has("_hdata") ? request.getAsJsonObject("_hdata") : new JsonObject();
        JsonObject d = request.has("_ddata") ? request.getAsJsonObject("_ddata") : new JsonObject();
        if (path.equals("/api/user/initdevcode")) {
            return initdevcode(h);
        } else if (path.equals("/api/sys/loadconf")) {
            return success(data.get("config"));
        }
        // The other calls come from a registered device, as the client's ZnqsyServiceImpl ensures.
        Account device = devices.get(text(h, "devcode"));
        if (device == null) {
            return failure("设备未注册");
        } else if (path.equals("/api/user/oauthlogin")) {
            return oauthlogin(d, device);
        } else if (path.equals("/api/uorder/getpricelist")) {
            return pricelist();
        } else if (path.equals("/api/sys/bannerlist")) {
            return success(data.get("banners"));
        }
        // The user's own calls act for the token's account, or for the device account when there is no token.
        String token = text(h, "utoken");
        Account user = token.isEmpty() ? device : tokens.get(token);
        if (user == null) {
            return error(ERR_TOKEN, "登录信息已过期");
        } else if (path.equals("/api/user/getuinfo")) {
            return success(userJson(user));
        } else if (path.equals("/api/user/logout")) {
            tokens.remove(token);
            if (user.utoken.equals(token)) {
                user.utoken = "";
            }
            return success(null);
        } else if (path.equals("/api/uorder/createorderpay")) {
            return createorderpay(d, user);
        }
        Order order = orders.get(text(d, "orderno"));
        if (order == null || order.user != user) {
            return failure("订单不存在");
        }
        JsonObject status = new JsonObject();
        status.addProperty("pstatus", order.paid ? 1 : 0);
        return success(status);
    }

    /** The same device fields always get the same code; a new code comes with a new device account. */
    private JsonObject initdevcode(JsonObject h) {
        String device = text(h, "andid") + "|" + text(h, "imei") + "|" + text(h, "mac") + "|" + text(h, "andserial")
                + "|" + text(h, "mfrs") + "|" + text(h, "model");
        String devcode = deviceCodes.get(device);
        if (devcode == null) {
            devcode = newId();
            deviceCodes.put(device, devcode);
            devices.put(devcode, new Account(++lastUserid, 1, devcode));
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("devcode", devcode);
        return success(bean);
    }

    /** Finds or makes the account of this openid, binds to it what the device account bought, and gives a new token. */
    private JsonObject oauthlogin(JsonObject d, Account device) {
        String openid = text(d, "openid");
        if (openid.isEmpty()) {
            return failure("登录信息不完整");
        }
        String id = text(d, "stype") + ":" + openid;
        Account user = wechat.get(id);
        if (user == null) {
            user = new Account(++lastUserid, 0, device.devcode);
            wechat.put(id, user);
        }
        user.devcode = device.devcode;
        user.nickname = text(d, "nickname");
        user.faceurl = text(d, "faceurl");
        user.sex = d.has("sex") ? d.get("sex").getAsInt() : 0;
        user.lifetime |= device.lifetime;
        user.vipUntil = Math.max(user.vipUntil, device.vipUntil);
        device.lifetime = false;
        device.vipUntil = 0;
        user.utoken = newId();
        tokens.put(user.utoken, user);
        JsonObject login = new JsonObject();
        login.add("uinfo", userJson(user));
        login.addProperty("utoken", user.utoken);
        return success(login);
    }

    private JsonObject pricelist() {
        JsonObject bean = new JsonObject();
        bean.add("payconf", data.get("payconf"));
        bean.add("pricelist", data.get("pricelist").deepCopy());
        for (JsonElement item : bean.getAsJsonArray("pricelist")) {
            item.getAsJsonObject().remove("buys");
        }
        return success(bean);
    }

    /** ptype 2 gets the Alipay order string, any other the WeChat pay request, as the client reads them. */
    private JsonObject createorderpay(JsonObject d, Account user) {
        JsonObject item = null;
        for (JsonElement e : data.getAsJsonArray("pricelist")) {
            if (e.getAsJsonObject().get("proid").getAsInt() == (d.has("proid") ? d.get("proid").getAsInt() : 0)) {
                item = e.getAsJsonObject();
            }
        }
        if (item == null) {
            return failure("商品不存在");
        }
        String orderno = "MO" + System.currentTimeMillis() + String.format("%04d", ++lastOrder);
        orders.put(orderno, new Order(user, item));
        JsonObject bean = new JsonObject();
        bean.addProperty("orderno", orderno);
        if (d.has("ptype") && d.get("ptype").getAsInt() == 2) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", orderno);
            biz.addProperty("total_amount", String.format("%.2f", item.get("saleprice").getAsInt() / 100.0));
            biz.addProperty("subject", item.get("ptitle").getAsString());
            JsonObject alinfo = new JsonObject();
            alinfo.addProperty("paystr", "app_id=" + data.getAsJsonObject("alipay").get("appid").getAsString()
                    + "&biz_content=" + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay");
            bean.add("alinfo", alinfo);
        } else {
            JsonObject wx = data.getAsJsonObject("wxpay");
            JsonObject wxinfo = new JsonObject();
            wxinfo.addProperty("appid", wx.get("appid").getAsString());
            wxinfo.addProperty("noncestr", newId());
            wxinfo.addProperty("pkgnameval", "Sign=WXPay");
            wxinfo.addProperty("partnerid", wx.get("partnerid").getAsString());
            wxinfo.addProperty("prepayid", "wx" + newId());
            wxinfo.addProperty("timestamp", String.valueOf(now()));
            // WeChat's sign: MD5 of the fields in name order.
            String signed = "appid=" + text(wxinfo, "appid") + "&noncestr=" + text(wxinfo, "noncestr")
                    + "&package=Sign=WXPay&partnerid=" + text(wxinfo, "partnerid") + "&prepayid="
                    + text(wxinfo, "prepayid") + "&timestamp=" + text(wxinfo, "timestamp");
            wxinfo.addProperty("sign", md5(signed));
            bean.add("wxinfo", wxinfo);
        }
        return success(bean);
    }

    /** The fields of the app's User; isvip 2 lifetime, 1 a running timed membership (viptime in seconds), else 0. */
    private JsonObject userJson(Account user) {
        JsonObject json = new JsonObject();
        json.addProperty("userid", user.userid);
        json.addProperty("faceurl", user.faceurl);
        json.addProperty("nickname", user.nickname);
        json.addProperty("sex", user.sex);
        json.addProperty("isdev", user.isdev);
        json.addProperty("devcode", user.devcode);
        json.addProperty("utoken", user.utoken);
        json.addProperty("uphone", "");
        json.addProperty("isvip", user.lifetime ? 2 : user.vipUntil > now() ? 1 : 0);
        json.addProperty("viptime", user.vipUntil);
        return json;
    }

    private static JsonObject success(JsonElement bean) {
        JsonObject ddata = new JsonObject();
        ddata.addProperty("code", CODE_OK);
        ddata.addProperty("codemsg", "");
        if (bean != null) {
            ddata.add("data", bean);
        }
        JsonObject answer = error(0, "");
        answer.add("_ddata", ddata);
        return answer;
    }

    private static JsonObject failure(String codemsg) {
        JsonObject answer = success(null);
        answer.getAsJsonObject("_ddata").addProperty("code", CODE_FAILED);
        answer.getAsJsonObject("_ddata").addProperty("codemsg", codemsg);
        return answer;
    }

    private static JsonObject error(int errcode, String errmsg) {
        JsonObject hdata = new JsonObject();
        hdata.addProperty("errcode", errcode);
        hdata.addProperty("errmsg", errmsg);
        JsonObject answer = new JsonObject();
        answer.add("_hdata", hdata);
        return answer;
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The `appkey` meta-data of the manifest the app runs with (src/main/AndroidManifest.xml, named by the
     * build's com/android/tools/test_config.properties), so client and server share one key.
     */
    private static String appKey() {
        try (InputStream in = MovieServer.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            Properties config = new Properties();
            config.load(in);
            NodeList metas = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(config.getProperty("android_merged_manifest"))).getElementsByTagName("meta-data");
            for (int i = 0; i < metas.getLength(); i++) {
                Element meta = (Element) metas.item(i);
                if (meta.getAttribute("android:name").equals("appkey")) {
                    return meta.getAttribute("android:value");
                }
            }
            throw new IllegalStateException("no appkey meta-data in the manifest");
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the app key from the manifest", e);
        }
    }
}
