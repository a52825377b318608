package com.welvaza.uclient.server;

/** Paths of the area: record, edit and publish (jobs 58-66). */
final class PublishRoutes {
    private PublishRoutes() {
    }

    static void register(StandInServer s) {
    }
}
