package com.welvaza.uclient.server;

/** The paths the stand-in server answers, registered area by area. */
final class Routes {
    private Routes() {
    }

    static void register(StandInServer s) {
        LoginRoutes.register(s);
        HomeRoutes.register(s);
        DetailRoutes.register(s);
        MeRoutes.register(s);
        ChatRoutes.register(s);
        PublishRoutes.register(s);
        AgentHomeRoutes.register(s);
        AgentMeRoutes.register(s);
        AgentFindRoutes.register(s);
    }
}
