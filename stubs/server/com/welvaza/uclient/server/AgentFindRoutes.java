package com.welvaza.uclient.server;

/** Paths of the area: the agent's discover pages (jobs 85-90). */
final class AgentFindRoutes {
    private AgentFindRoutes() {
    }

    static void register(StandInServer s) {
    }
}
