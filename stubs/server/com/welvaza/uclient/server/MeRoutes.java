package com.welvaza.uclient.server;

/** Paths of the area: the client's me pages (jobs 44-52). */
final class MeRoutes {
    private MeRoutes() {
    }

    static void register(StandInServer s) {
    }
}
