package com.welvaza.uclient.server;

/** Paths of the area: the agent's home (jobs 67-73). */
final class AgentHomeRoutes {
    private AgentHomeRoutes() {
    }

    static void register(StandInServer s) {
    }
}
