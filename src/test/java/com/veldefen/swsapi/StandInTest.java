package com.veldefen.swsapi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import swsstub.SwsStubServer;

/** Each test against a stand-in server of its own, on a free loopback port. */
abstract class StandInTest {

    static final String DATA = "stubs/sws-data.txt";

    SwsStubServer server;
    Recorder rec = new Recorder();
    SwsAPI api;

    @BeforeEach
    void startServer() throws Exception {
        SwsAPI.DEBUG = false;
        server = new SwsStubServer(0, DATA);
    }

    @AfterEach
    void stopServer() {
        if (api != null)
            api.disconnect();
        server.stop();
    }

    String host() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** An SwsAPI connected as a caller connects it, to the group demo. */
    SwsAPI connect(String user, String password) {
        return connect(new SwsAPI(rec), user, password);
    }

    SwsAPI connect(SwsAPI a, String user, String password) {
        a.setConnectParams("demo", user, password, host());
        assertTrue(a.connect());
        return a;
    }
}
