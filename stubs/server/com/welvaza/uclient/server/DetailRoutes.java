package com.welvaza.uclient.server;

/** Paths of the area: house and video detail, agents, stores, booking, discover (jobs 31-43). */
final class DetailRoutes {
    private DetailRoutes() {
    }

    static void register(StandInServer s) {
    }
}
