// Stand-in routes for the merge SDK's game server (us* hosts); see StandInServer.
package standin;

final class MergeRoutes {

    private MergeRoutes() {
    }

    static void register() {
    }
}
