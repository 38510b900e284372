package com.valvira.betteru;

import java.io.IOException;
import java.io.UncheckedIOException;

/** Starts the app-server stand-in (stubs/server) once per JVM on a free port and points ApiClient at it. */
public final class TestServer {
    public static String start() {
        try {
            String url = server.AppServer.start(0);
            System.setProperty("betteru.baseUrl", url);
            return url;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
