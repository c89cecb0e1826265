// Stand-in routes for the channel SDK's server (sdk-api host); see StandInServer.
// Stand-in for the channel's account, real-name, reward and pay server (a sign-in and billing
// service that can't be had here). Every call is POST Sdk/<group>/<name>/<appId> with a JSON body;
// the answers are built from the requests and from what earlier requests stored in memory:
// - accounts: a password login with an unknown name registers it; an SMS login creates the account
//   named after the mobile. The SMS "sent" to a number is its last six digits (no SMS can be sent
//   here). A one-click token names the SIM's number (its last eleven digits), as the number
//   authentication service would resolve it.
// - real name: adult from the ID card's birth date; a minor may play only Fri-Sun 20:00-21:00
//   (of the clock, or of the time that system property standin.spk.now gives, e.g. 2025-01-06T10:00).
// - red packets: the activity runs in app 1002 (its accounts are red-packet users), on servers 1
//   and 2 for the first role an account reports; the level packets open at role levels 10/20/30,
//   the login packet at once. Wechat/bind stands in for the official account that receives the
//   binding code.
// - pay: orders are kept, and the status query answers that the order is not paid.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class ChannelRoutes {

    private static final String SERVICE = "sdk-api";
    private static final String MINOR_TIME = "当前非未成年人法定游戏时间";
    private static final String OFFICIAL_ACCOUNT = "Spk游戏";
    private static final List<String> ACTIVITY_SERVERS = List.of("1", "2");
    private static final String RED_PACKET_APP = "1002";
    private static final String[][] GIFTS = {{"1", "新手礼包"}, {"2", "每日礼包"}, {"3", "进阶礼包"}};

    /** One account. */
    private static final class User {
        String uid;
        String username;
        String password = "";
        String mobile = "";
        String mobileToken = "";
        String sid = "";
        String resetToken = "";
        String trueName = "";
        String idCard = "";
        int adult;
        String wechatName = "";
        Role firstRole;
        final Map<String, Role> roles = new HashMap<>();
        final Map<String, Double> balance = new HashMap<>();
        final Map<String, List<JSONObject>> records = new HashMap<>();
        final List<String> claimed = new ArrayList<>();
    }

    private static final class Role {
        String roleId;
        String roleName;
        int roleLevel;
        String serverId;
    }

    private interface Handler {
        Object handle(StandInServer.Call call, JSONObject body) throws Exception;
    }

    /** A refusal: its message becomes the fail envelope. */
    private static final class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    private static final Map<String, User> USERS = new LinkedHashMap<>();
    private static final Map<String, Long> SMS_DEADLINES = new HashMap<>();
    /** The orders made: order id to amount. */
    private static final Map<String, String> ORDERS = new HashMap<>();
    private static int nextUid = 100001;
    private static int nextOrder = 1;
    /** The app id of the request being answered. */
    private static String requestApp = "";

    private ChannelRoutes() {
    }

    static void register() {
        route("Sdk/Init/init", (call, body) -> new JSONObject()
                .put("xieyistate", 1)
                .put("logoState", 1)
                .put("KF_tel", "400-800-1234")
                .put("QQofficialAccount", "800012345")
                .put("VofficialAccountKF", OFFICIAL_ACCOUNT));
        route("Sdk/Init/active", (call, body) -> new JSONObject());
        route("Sdk/Game/role", ChannelRoutes::role);
        route("Sdk/Game/heartbeat", (call, body) -> withPlayState(new JSONObject(), user(body)));
        route("Sdk/User/login", ChannelRoutes::login);
        route("Sdk/User/mobileSmsLogin", (call, body) -> {
            String mobile = body.optString("mobile");
            checkSms(mobile, "send", body.optString("sms"));
            return mobileLogin(mobile, "sms");
        });
        route("Sdk/User/mobileTokenLogin", (call, body) -> {
            User user = byMobile(body.optString("mobile"));
            if (user == null || user.mobileToken.isEmpty() || !user.mobileToken.equals(body.optString("mobileToken"))) {
                throw new Refused("登录已失效,请重新登录");
            }
            return userJson(user, "token", false);
        });
        route("Sdk/User/mobileOneKeyLogin", (call, body) -> {
            String digits = body.optString("token").replaceAll("\\D", "");
            if (digits.length() < 11) throw new Refused("一键登录失败,请使用其他方式登录");
            return mobileLogin(digits.substring(digits.length() - 11), "oneKey");
        });
        route("Sdk/User/checkIsSetPwd", (call, body) ->
                new JSONObject().put("setState", user(body).password.isEmpty() ? 0 : 1));
        route("Sdk/User/resetPwd", ChannelRoutes::resetPassword);
        route("Sdk/User/realName", ChannelRoutes::realName);
        route("Sdk/Mobile/checkMobileSendSms", ChannelRoutes::sendSms);
        route("Sdk/Mobile/checkSmsMatchMobile", (call, body) -> {
            String mobile = body.optString("mobile");
            checkSms(mobile, body.optString("event"), body.optString("sms"));
            User user = byMobile(mobile);
            if (user == null) throw new Refused("该手机号未绑定账号");
            user.resetToken = UUID.randomUUID().toString();
            return new JSONObject().put("uid", user.uid).put("token", user.resetToken);
        });
        route("Sdk/Mobile/bind", (call, body) -> {
            User user = user(body);
            String mobile = body.optString("mobile");
            checkSms(mobile, "bind", body.optString("sms"));
            if (byMobile(mobile) != null) throw new Refused("该手机号已绑定其他账号");
            user.mobile = mobile;
            return new JSONObject();
        });
        route("Sdk/Pay/channel", (call, body) -> {
            user(body);
            money(body.optString("money"));
            return new JSONObject().put("payChannel", new JSONObject().put("2", "微信").put("3", "支付宝"));
        });
        route("Sdk/Pay/createOrder", ChannelRoutes::createOrder);
        route("Sdk/Pay/query", (call, body) -> {
            order(body.optString("orderId"));
            throw new Refused("订单未支付");
        });
        // no order is paid here, so none is reported
        route("Sdk/Pay/channelReturn", (call, body) ->
                new JSONObject().put("money", order(body.optString("orderId"))).put("reportState", 0));
        route("Sdk/Reward/my", ChannelRoutes::mineConfig);
        route("Sdk/Reward/taskList", ChannelRoutes::taskList);
        route("Sdk/Reward/getReward", ChannelRoutes::claim);
        route("Sdk/Reward/getGainRewardList", ChannelRoutes::records);
        route("Sdk/Reward/wdConfig", ChannelRoutes::withdrawConfig);
        route("Sdk/Reward/exchange", (call, body) -> {
            User user = user(body);
            String type = body.optString("rewardType");
            double amount = money(body.optString("amount"));
            double left = user.balance.getOrDefault(type, 0.0);
            if (amount > left) throw new Refused("可提现余额不足");
            user.balance.put(type, left - amount);
            return new JSONObject();
        });
        route("Sdk/Reward/getBindCode", (call, body) -> new JSONObject().put("code", bindCode(user(body))));
        route("Sdk/Reward/getGiftList", (call, body) -> {
            int page = Math.max(body.optInt("page", 1), 1);
            int num = Math.max(body.optInt("num", 10), 1);
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * num; i < Math.min(page * num, GIFTS.length); i++) {
                list.put(new JSONObject().put("id", GIFTS[i][0]).put("name", GIFTS[i][1]));
            }
            return new JSONObject().put("list", list);
        });
        route("Sdk/Reward/getCdk", (call, body) -> {
            User user = user(body);
            String giftId = body.optString("giftId");
            for (String[] gift : GIFTS) {
                if (gift[0].equals(giftId)) {
                    return new JSONObject().put("cdk", String.format(Locale.ROOT, "SPK%s%08X", giftId, (user.uid + giftId).hashCode()));
                }
            }
            throw new Refused("礼包不存在");
        });
        // the official account's side: a player sends the binding code to it in WeChat
        route("Wechat/bind", (call, body) -> {
            for (User user : USERS.values()) {
                if (bindCode(user).equals(body.optString("code"))) {
                    user.wechatName = body.optString("nickName", "微信用户");
                    return new JSONObject().put("uid", user.uid);
                }
            }
            throw new Refused("绑定码无效");
        });
    }

    /** Each channel call names a numeric app id as its last path segment and carries a sign. */
    private static void route(String path, Handler handler) {
        StandInServer.route(SERVICE, path, call -> {
            synchronized (ChannelRoutes.class) {
                try {
                    String appId = call.path.substring(call.path.lastIndexOf('/') + 1);
                    requestApp = appId;
                    if (!path.startsWith("Wechat/") && (!appId.matches("\\d+") || call.headers.getOrDefault("auth", "").isEmpty())) {
                        throw new Refused("应用不存在或签名错误");
                    }
                    Object data = handler.handle(call, call.json());
                    return data instanceof StandInServer.Reply ? (StandInServer.Reply) data : StandInServer.ok(data);
                } catch (Refused e) {
                    return StandInServer.fail(e.getMessage());
                }
            }
        });
    }

    private static User user(JSONObject body) throws Refused {
        User user = USERS.get(body.optString("uid"));
        if (user == null) {
            for (User u : USERS.values()) {
                if (u.username.equals(body.optString("username"))) user = u;
            }
        }
        if (user == null) throw new Refused("用户不存在");
        return user;
    }

    private static User byMobile(String mobile) {
        for (User user : USERS.values()) {
            if (!mobile.isEmpty() && user.mobile.equals(mobile)) return user;
        }
        return null;
    }

    private static User newUser(String username) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.username = username;
        USERS.put(user.uid, user);
        return user;
    }

    /** A login by a mobile number; an unknown number makes the account named after it. */
    private static JSONObject mobileLogin(String mobile, String method) throws Exception {
        User user = byMobile(mobile);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser(mobile);
            user.mobile = mobile;
        }
        user.mobileToken = UUID.randomUUID().toString();
        return userJson(user, method, isNew);
    }

    private static JSONObject userJson(User user, String method, boolean isNew) throws Exception {
        user.sid = UUID.randomUUID().toString().replace("-", "");
        String mobile = user.mobile.isEmpty() ? "" : user.mobile.substring(0, 3) + "****" + user.mobile.substring(7);
        return new JSONObject()
                .put("uid", user.uid)
                .put("username", user.username)
                .put("sid", user.sid)
                .put("mobileToken", user.mobileToken)
                .put("loginMethod", method)
                .put("autoLogin", 1)
                .put("isNewUser", isNew ? 1 : 0)
                .put("floatState", 1)
                .put("isRedPacket", RED_PACKET_APP.equals(requestApp) ? 1 : 0)
                .put("logoPlaceholder", 0)
                .put("mobile", mobile)
                .put("isBindMobile", user.mobile.isEmpty() ? 0 : 1)
                .put("trueName", user.trueName.isEmpty() ? "" : "**" + user.trueName.substring(user.trueName.length() - 1))
                .put("idCard", user.idCard.isEmpty() ? "" : user.idCard.substring(0, 2) + "******")
                .put("adult", user.adult);
    }

    private static Object login(StandInServer.Call call, JSONObject body) throws Exception {
        String username = body.optString("username");
        String passwd = body.optString("passwd");
        if (!username.matches("[A-Za-z0-9]{6,12}") || passwd.isEmpty()) throw new Refused("账号或密码格式错误");
        User user = null;
        for (User u : USERS.values()) {
            if (u.username.equals(username)) user = u;
        }
        boolean isNew = user == null;
        if (isNew) {
            user = newUser(username);
            user.password = passwd;
        } else if (!user.password.equals(passwd)) {
            throw new Refused("账号或密码错误");
        }
        return userJson(user, "account", isNew);
    }

    private static Object resetPassword(StandInServer.Call call, JSONObject body) throws Exception {
        User user = user(body);
        if ("findPwd".equals(body.optString("event"))) {
            if (user.resetToken.isEmpty() || !user.resetToken.equals(body.optString("token"))) {
                throw new Refused("验证已失效,请重新获取验证码");
            }
            user.resetToken = "";
        } else if (body.has("sourcePwd") && !user.password.equals(body.optString("sourcePwd"))) {
            throw new Refused("原密码错误");
        }
        if (body.optString("pwd").isEmpty()) throw new Refused("请输入密码");
        user.password = body.optString("pwd");
        return new JSONObject();
    }

    private static Object realName(StandInServer.Call call, JSONObject body) throws Exception {
        User user = user(body);
        String idCard = body.optString("idCard");
        String name = body.optString("realName");
        if (name.isEmpty() || !idCard.matches("\\d{17}[\\dXx]")) throw new Refused("实名信息有误");
        LocalDate birth;
        try {
            birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            throw new Refused("实名信息有误");
        }
        user.trueName = name;
        user.idCard = idCard;
        user.adult = birth.plusYears(18).isAfter(LocalDate.now()) ? 0 : 1;
        return withPlayState(new JSONObject().put("adult", user.adult), user);
    }

    /** Adds playState; a minor outside the allowed hours is told so in the message. */
    private static StandInServer.Reply withPlayState(JSONObject data, User user) throws Exception {
        int playState = playState(user);
        return StandInServer.json(1, playState == 1 ? "success" : MINOR_TIME, data.put("playState", playState));
    }

    /** 1 when the account may play now: adults always, minors Fri-Sun 20:00-21:00. */
    private static int playState(User user) {
        if (user.adult == 1 || user.idCard.isEmpty()) return 1;
        LocalDateTime now = LocalDateTime.parse(System.getProperty("standin.spk.now", LocalDateTime.now().toString()));
        DayOfWeek day = now.getDayOfWeek();
        boolean weekend = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
        return weekend && now.getHour() == 20 ? 1 : 0;
    }

    private static Object sendSms(StandInServer.Call call, JSONObject body) throws Exception {
        String mobile = body.optString("mobile");
        String event = body.optString("event");
        if (!mobile.matches("1\\d{10}")) throw new Refused("请输入正确的手机号");
        if ("find".equals(event) && byMobile(mobile) == null) throw new Refused("该手机号未绑定账号");
        if ("bind".equals(event) && byMobile(mobile) != null) throw new Refused("该手机号已绑定其他账号");
        long deadline = System.currentTimeMillis() + 60_000;
        SMS_DEADLINES.put(mobile + "|" + event, deadline);
        return new JSONObject().put("deadline", deadline);
    }

    /** The code sent to a number is its last six digits; it holds for five minutes. */
    private static void checkSms(String mobile, String event, String sms) throws Refused {
        Long deadline = SMS_DEADLINES.get(mobile + "|" + event);
        if (deadline == null || System.currentTimeMillis() > deadline + 240_000) throw new Refused("请先获取验证码");
        if (mobile.length() < 6 || !mobile.substring(mobile.length() - 6).equals(sms)) throw new Refused("验证码错误");
        SMS_DEADLINES.remove(mobile + "|" + event);
    }

    private static Object role(StandInServer.Call call, JSONObject body) throws Exception {
        User user = user(body);
        if (body.optString("event").isEmpty()) throw new Refused("上报类型为空");
        Role role = user.roles.computeIfAbsent(body.optString("roleId"), id -> new Role());
        role.roleId = body.optString("roleId");
        role.roleName = body.optString("roleName");
        role.roleLevel = body.optInt("roleLevel", 1);
        role.serverId = body.optString("serverId");
        if (user.firstRole == null && ACTIVITY_SERVERS.contains(role.serverId)) user.firstRole = role;
        return new JSONObject();
    }

    private static double money(String text) throws Refused {
        try {
            double value = Double.parseDouble(text);
            if (value > 0) return value;
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new Refused("金额有误");
    }

    private static Object createOrder(StandInServer.Call call, JSONObject body) throws Exception {
        user(body);
        int channel = body.optInt("payChannel");
        if (channel != 2 && channel != 3) throw new Refused("支付渠道不支持");
        String money = String.format(Locale.ROOT, "%.2f", money(body.optString("money")));
        String orderId = String.format(Locale.ROOT, "SPK%s%04d",
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), nextOrder++);
        ORDERS.put(orderId, money);
        String host = "https://" + call.headers.getOrDefault("host", SERVICE + ".localhost:" + StandInServer.PORT);
        return new JSONObject()
                .put("orderId", orderId)
                .put("payUrl", host + "/Sdk/Pay/cashier/" + orderId)
                .put("payData", "orderId=" + orderId + "&money=" + money + "&goodsName=" + body.optString("goodsName"))
                .put("referer", host)
                .put("payInfo", new JSONObject().put("payPlatformOrderId", "P" + orderId).put("payDataType", "url"));
    }

    /** The amount of the order. */
    private static String order(String orderId) throws Refused {
        String money = ORDERS.get(orderId);
        if (money == null) throw new Refused("订单不存在");
        return money;
    }

    private static String bindCode(User user) {
        return String.format(Locale.ROOT, "%06d", Math.abs((user.uid + "wx").hashCode()) % 1_000_000);
    }

    /** The role that takes part in the activity, if the request's role is the account's first one. */
    private static boolean participates(User user, JSONObject body) {
        return user.firstRole != null && user.firstRole.roleId.equals(body.optString("roleId"));
    }

    private static JSONObject activityConfig(User user, JSONObject body) throws Exception {
        return new JSONObject()
                .put("status", 1)
                .put("bindStep", "1.微信搜索并关注公众号“" + OFFICIAL_ACCOUNT + "”\n2.在公众号内发送绑定码完成绑定")
                .put("officialAccount", OFFICIAL_ACCOUNT)
                .put("roleParticipateState", participates(user, body) ? 1 : 0)
                .put("participateRoleName", user.firstRole == null ? "" : user.firstRole.roleName)
                .put("activityServer", new JSONArray(ACTIVITY_SERVERS).toString())
                .put("realNameAuthState", user.idCard.isEmpty() ? 0 : 1);
    }

    private static double total(User user) {
        double sum = 0;
        for (double value : user.balance.values()) sum += value;
        return sum;
    }

    private static Object mineConfig(StandInServer.Call call, JSONObject body) throws Exception {
        User user = user(body);
        return new JSONObject()
                .put("bonus", String.format(Locale.ROOT, "%.2f", total(user)))
                .put("vBind", user.wechatName.isEmpty() ? 0 : 1)
                .put("nickName", user.wechatName)
                .put("avatar", "")
                .put("realNameAuthState", user.idCard.isEmpty() ? 0 : 1)
                .put("vipAuth", 0)
                .put("config", activityConfig(user, body));
    }

    /** The account's red packets for the role in the request: [rewardId, name, award, rewardType, taskType, open]. */
    private static List<Object[]> packets(User user, JSONObject body) {
        Role role = user.roles.get(body.optString("roleId"));
        int level = role == null ? 0 : role.roleLevel;
        List<Object[]> list = new ArrayList<>();
        list.add(new Object[]{"level10", "10级红包", "1.00", 3, 1, level >= 10});
        list.add(new Object[]{"level20", "20级红包", "2.00", 3, 1, level >= 20});
        list.add(new Object[]{"level30", "30级红包", "5.00", 3, 1, level >= 30});
        list.add(new Object[]{"login1", "登录红包", "0.30", 6, 4, true});
        list.add(new Object[]{"lt1", "闪电红包", "0.50", 4, 3, false});
        list.add(new Object[]{"pay6", "充值6元红包", "0.60", 2, 2, false});
        list.add(new Object[]{"limit1", "限时好礼", "1.00", 0, 5, true});
        return list;
    }

    private static Object taskList(StandInServer.Call call, JSONObject body) throws Exception {
        User user = user(body);
        Map<Integer, JSONArray> lists = new HashMap<>();
        for (Object[] packet : packets(user, body)) {
            int state = user.claimed.contains((String) packet[0]) ? 1 : (Boolean) packet[5] ? 2 : 0;
            lists.computeIfAbsent((Integer) packet[3], k -> new JSONArray()).put(new JSONObject()
                    .put("rewardId", packet[0])
                    .put("redBagName", packet[1])
                    .put("ruleText", "完成" + packet[1] + "任务即可领取")
                    .put("award", packet[2])
                    .put("gainState", state)
                    .put("taskType", packet[4])
                    .put("rewardType", packet[3])
                    .put("gift", 1)
                    .put("cashType", 0)
                    .put("taskEndTime", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400))
                    .put("image", ""));
        }
        JSONObject config = activityConfig(user, body)
                .put("ltStatus", 1)
                .put("payStatus", 1)
                .put("timeLimitedRule", "活动期间完成限时任务即可领取限时好礼");
        return new JSONObject()
                .put("pay", lists.getOrDefault(2, new JSONArray()))
                .put("level", lists.getOrDefault(3, new JSONArray()))
                .put("lt", lists.getOrDefault(4, new JSONArray()))
                .put("invite", new JSONArray())
                .put("login", lists.getOrDefault(6, new JSONArray()))
                .put("timeLimited", lists.getOrDefault(0, new JSONArray()))
                .put("config", config)
                .put("myInviteCode", "")
                .put("vipAuth", 0)
                .put("vBind", user.wechatName.isEmpty() ? 0 : 1);
    }

    private static Object claim(StandInServer.Call call, JSONObject body) throws Exception {
        User user = user(body);
        if (!participates(user, body)) throw new Refused("当前角色不在红包活动范围内");
        for (Object[] packet : packets(user, body)) {
            if (!packet[0].equals(body.optString("rewardId"))) continue;
            if (user.claimed.contains((String) packet[0])) throw new Refused("已经领取过了该红包");
            if (!(Boolean) packet[5]) throw new Refused("任务尚未完成");
            user.claimed.add((String) packet[0]);
            String type = String.valueOf(packet[3]);
            double balance = user.balance.getOrDefault(type, 0.0) + Double.parseDouble((String) packet[2]);
            user.balance.put(type, balance);
            user.records.computeIfAbsent(type, k -> new ArrayList<>()).add(0, new JSONObject()
                    .put("getTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                    .put("amount", packet[2])
                    .put("bonus", String.format(Locale.ROOT, "%.2f", balance)));
            return new JSONObject().put("award", packet[2]);
        }
        throw new Refused("红包不存在");
    }

    private static Object records(StandInServer.Call call, JSONObject body) throws Exception {
        User user = user(body);
        String type = body.optString("rewardType");
        List<JSONObject> all = user.records.getOrDefault(type, List.of());
        int page = Math.max(body.optInt("page", 1), 1);
        int number = Math.max(body.optInt("number", 10), 1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * number; i < Math.min(page * number, all.size()); i++) list.put(all.get(i));
        return new JSONObject().put("bonus", user.balance.getOrDefault(type, 0.0)).put("list", list);
    }

    private static Object withdrawConfig(StandInServer.Call call, JSONObject body) throws Exception {
        User user = user(body);
        JSONObject result = new JSONObject();
        String[][] types = {{"level", "3"}, {"lt", "4"}, {"pay", "2"}, {"login", "6"}};
        for (String[] type : types) {
            JSONArray quota = new JSONArray()
                    .put(new JSONObject().put("award", "0.30").put("level", 1).put("number", 1))
                    .put(new JSONObject().put("award", "1.00").put("level", 10).put("number", 1))
                    .put(new JSONObject().put("award", "5.00").put("level", 30).put("number", 1));
            result.put(type[0], new JSONObject()
                    .put("bonus", String.format(Locale.ROOT, "%.2f", user.balance.getOrDefault(type[1], 0.0)))
                    .put("quota", quota)
                    .put("rule", "提现金额将发放至绑定的微信账号")
                    .put("status", 1));
        }
        return result;
    }
}
