package com.welvaza.uclient.server;

/** The paths the stand-in server answers, registered area by area. */
final class Routes {
    private Routes() {
    }

    static void register(StandInServer s) {
    }
}
