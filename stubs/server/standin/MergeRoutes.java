// Stand-in routes for the merge SDK's game server (us* hosts, i6); see StandInServer. Paths are
// <service>/<appId>/<channelId>/<subChannelId>; bodies are the SDK's JSON. It verifies channel
// logins by their channel uid and session, hands out merge tokens and checks them on the calls
// that carry one, and answers orders that the game's server placed (placeGameOrder).
package standin;

import java.net.InetAddress;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class MergeRoutes {

    /** token → merge user id, from uslogin. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** game order id → the order as the game's server placed it. */
    private static final Map<String, JSONObject> GAME_ORDERS = new ConcurrentHashMap<>();

    private MergeRoutes() {
    }

    /**
     * Plays the game's server placing an order with the merge server before the game calls
     * showPay; money is in cents.
     */
    public static void placeGameOrder(String orderId, int money, String productId, String productName,
                                      String roleId, String roleName, String serverId, String serverName) {
        try {
            GAME_ORDERS.put(orderId, new JSONObject().put("money", money).put("productID", productId)
                    .put("productName", productName).put("nums", 1).put("roleID", roleId).put("roleName", roleName)
                    .put("roleLevel", "1").put("serverID", serverId).put("serverName", serverName)
                    .put("ratio", 10).put("payLevel", "1"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plays the game's server giving a placed order an extension, which the order check answers as is. */
    public static void setOrderExtension(String orderId, String extension) {
        try {
            GAME_ORDERS.get(orderId).put("extension", extension);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** appId, channel id and sub-channel id from the path. */
    private static String[] ids(StandInServer.Call call) {
        String[] parts = call.path.split("/");
        return new String[]{parts[parts.length - 3], parts[parts.length - 2], parts[parts.length - 1]};
    }

    /** The merge user id of a body's token, or null when the token was never issued to its uid. */
    private static String user(JSONObject body) {
        String userId = TOKENS.get(body.optString("token"));
        return userId != null && userId.equals(body.optString("uid", userId)) ? userId : null;
    }

    static void register() {
        StandInServer.route("i6", "", call ->
                StandInServer.raw(new JSONObject().put("ip", InetAddress.getLoopbackAddress().getHostAddress())
                        .put("time", System.currentTimeMillis() / 1000)));

        StandInServer.route("usactivate", "usactivate/", call ->
                StandInServer.ok(new JSONObject().put("udid", call.json().optString("udid"))
                        .put("activateTime", System.currentTimeMillis() / 1000)));

        // The extra init information of the game's channel.
        StandInServer.route("usmini", "getInitServerExtensionInfo/", call -> {
            String[] ids = ids(call);
            return StandInServer.ok(new JSONObject().put("appId", ids[0]).put("channelId", ids[1]).put("subChannelId", ids[2]));
        });

        // The channel SDK's init settings for this game, and the ad platforms' when the SDK has
        // an ad plugin (isAdvertise 1): CSJ/GroMore is platform 21.
        StandInServer.route("usinit", "usinit/", call -> {
            String appId = ids(call)[0];
            JSONObject channel = new JSONObject().put("appid", appId).put("cpLoginKey", "spk-key-" + appId);
            JSONObject advertise = new JSONObject();
            if (call.json().optInt("isAdvertise") == 1) {
                JSONObject media = new JSONObject().put("mediaAppID", "csj-" + appId)
                        .put("mediaAppKey", "csj-key-" + appId).put("mediaAppName", "game " + appId);
                advertise.put("21", new JSONObject().put("mediaParameterList", media.toString()));
            }
            return StandInServer.ok(new JSONObject().put("channelInitParams", channel).put("advertiseInitParams", advertise));
        });

        // extension is the channel's login answer: its uid and session (sid) make the merge user.
        StandInServer.route("uslogin", "uslogin/", call -> {
            JSONObject body = call.json();
            JSONObject channelUser = new JSONObject(body.optString("extension", "{}"));
            String uid = channelUser.optString("uid");
            if (uid.isEmpty() || channelUser.optString("sid").isEmpty()) {
                return StandInServer.fail("渠道登录信息无效");
            }
            String userId = ids(call)[1] + "_" + uid;
            String token = UUID.randomUUID().toString();
            TOKENS.put(token, userId);
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            return StandInServer.ok(new JSONObject().put("userID", userId)
                    .put("userName", channelUser.optString("username")).put("token", token)
                    .put("loginTime", now).put("registerTime", now).put("isRegister", channelUser.optInt("isNewUser"))
                    .put("isNextDayLogin", 0).put("extension", "")
                    .put("sdkUserID", uid).put("sdkUserName", channelUser.optString("username")));
        });

        StandInServer.route("usevent", "pong/", call -> user(call.json()) == null
                ? StandInServer.fail("token 无效")
                : StandInServer.ok(new JSONObject().put("times", call.json().optInt("times"))));

        StandInServer.route("usevent", "event/", call -> user(call.json()) == null
                ? StandInServer.fail("token 无效")
                : StandInServer.ok(new JSONObject().put("event_id", call.json().optString("event_id"))));

        StandInServer.route("usrole", "usrole/", call -> {
            JSONObject body = call.json();
            if (user(body) == null) return StandInServer.fail("token 无效");
            if (body.optString("roleID").isEmpty()) return StandInServer.fail("角色ID为空");
            return StandInServer.ok(new JSONObject().put("roleID", body.optString("roleID"))
                    .put("dataType", body.optString("dataType")));
        });

        // The order check: the merge order of a game order that the game's server placed, with the
        // channel that pays it (the path's) and its notify URL in Base64.
        StandInServer.route("uscheckpay", "uscheckpay/", call -> {
            String gameOrderId = call.json().optString("orderID");
            JSONObject order = GAME_ORDERS.get(gameOrderId);
            if (order == null) return StandInServer.fail("订单不存在");
            String[] ids = ids(call);
            String notifyUrl = "https://usgame.localhost:" + StandInServer.PORT + "/notify/" + ids[0];
            return StandInServer.ok(new JSONObject(order.toString()).put("orderID", "M" + gameOrderId)
                    .put("sdkChannelID", Integer.parseInt(ids[1])).put("subChannelId", ids[2])
                    .put("notifyUrl", Base64.getEncoder().encodeToString(notifyUrl.getBytes())));
        });

        StandInServer.route("uspay", "uspay/", call -> {
            JSONObject body = call.json();
            if (user(body) == null) return StandInServer.fail("token 无效");
            return StandInServer.ok(new JSONObject().put("orderID", "M" + body.optString("gameOrder"))
                    .put("money", body.optString("money")));
        });

        // One reward-video slot per request: the game's site id is the CSJ code id.
        StandInServer.route("usad", "usad/", call -> {
            JSONObject body = call.json();
            if (user(body) == null) return StandInServer.fail("token 无效");
            String siteId = body.optString("site_id");
            if (siteId.isEmpty()) return StandInServer.fail("广告位为空");
            JSONObject slot = new JSONObject().put("adPlatformId", "21")
                    .put("request_id", UUID.randomUUID().toString()).put("source_id", siteId);
            return StandInServer.ok(new JSONObject().put("21", slot));
        });

        StandInServer.route("usadup", "usadup/", call -> {
            JSONObject body = call.json();
            if (user(body) == null) return StandInServer.fail("token 无效");
            return StandInServer.ok(new JSONObject().put("request_id", body.optString("request_id"))
                    .put("state", body.optInt("state")));
        });
    }
}
