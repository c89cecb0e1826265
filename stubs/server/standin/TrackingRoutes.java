// Stand-in routes for the tracking SDK's upload server (EVENT_TRACKING_URL of the config asset,
// tracking.localhost); see StandInServer. It confirms every event id of the batch it received.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class TrackingRoutes {

    private TrackingRoutes() {
    }

    static void register() {
        // Form post: service=sdk.game.event, data={"events":"<JSON array as a string>"}; the reply
        // is the form envelope with the received db_ids as sucIds.
        StandInServer.route("tracking", "sdk/event", call -> {
            JSONObject data = new JSONObject(call.form().get("data"));
            JSONArray events = new JSONArray(data.getString("events"));
            JSONArray sucIds = new JSONArray();
            for (int i = 0; i < events.length(); i++) {
                sucIds.put(events.getJSONObject(i).getString("db_id"));
            }
            return StandInServer.form(1, "success", new JSONObject().put("sucIds", sucIds));
        });
    }
}
