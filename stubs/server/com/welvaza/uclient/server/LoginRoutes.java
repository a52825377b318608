package com.welvaza.uclient.server;

/** Paths of the area: launch, login and account (jobs 1-15). */
final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register(StandInServer s) {
    }
}
