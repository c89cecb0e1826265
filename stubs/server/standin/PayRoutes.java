// Stand-in routes for the pay servers; see StandInServer.
// torvovio-pay: the Torvovio pay server, a billing service. Its trade status query answers that the
// order is not paid (trade_status NOTPAY); only a test may put a paying route in its place.
package standin;

import org.json.JSONObject;

public final class PayRoutes {

    private PayRoutes() {
    }

    public static void register() {
        StandInServer.route("torvovio-pay", "trade/query", call -> StandInServer.ok(new JSONObject()
                .put("orderNo", call.form().get("orderNo"))
                .put("trade_status", "NOTPAY")));
    }
}
