// Stand-in routes for the tracking SDK's upload server; see StandInServer.
package standin;

final class TrackingRoutes {

    private TrackingRoutes() {
    }

    static void register() {
    }
}
