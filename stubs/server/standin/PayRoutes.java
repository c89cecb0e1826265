// Stand-in routes for the pay servers; see StandInServer.
package standin;

final class PayRoutes {

    private PayRoutes() {
    }

    static void register() {
    }
}
