package com.welvaza.uclient.server;

/** Paths of the area: the agent's me pages, invites, red packets and withdrawal (jobs 74-84). */
final class AgentMeRoutes {
    private AgentMeRoutes() {
    }

    static void register(StandInServer s) {
    }
}
