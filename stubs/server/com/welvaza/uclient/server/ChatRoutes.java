package com.welvaza.uclient.server;

/** Paths of the area: chat (jobs 53-57). */
final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(StandInServer s) {
    }
}
