package com.Renrario.verylike;

import stubserver.StubServer;

/**
 * The app as the tests run it: before it starts, the server replacement is started in-process on a
 * free port and the API setting points at it (unless renrario.base_url is already given).
 */
public class TestApp extends RenrarioApplication {
    public static final StubServer SERVER;

    static {
        if (System.getProperty("renrario.base_url") == null) {
            SERVER = StubServer.start(0);
            System.setProperty("renrario.base_url", "http://127.0.0.1:" + SERVER.port() + "/");
        } else {
            SERVER = null;
        }
    }
}
