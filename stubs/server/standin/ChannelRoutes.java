// Stand-in routes for the channel SDK's server (sdk-api host); see StandInServer.
package standin;

final class ChannelRoutes {

    private ChannelRoutes() {
    }

    static void register() {
    }
}
