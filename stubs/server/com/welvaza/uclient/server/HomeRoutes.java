package com.welvaza.uclient.server;

/** Paths of the area: client home, city, search, lists and filters (jobs 16-30). */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StandInServer s) {
    }
}
