package cn.com.prirarix.lordalin2.service;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * The app's local HTTP test peer: latency pings and downloads from the local speed test hit it
 * with a ?x= query, and every request gets the same block of test bytes.
 */
public class HttpServerManager {

    public static final int PORT = 18080;
    private static final byte[] BLOCK = new byte[1024 * 1024];
    private static final HttpServerManager instance = new HttpServerManager();

    private NanoHTTPD server;

    public static HttpServerManager getInstance() {
        return instance;
    }

    /**
     * True when the server is serving, also when it already was; false when the port can't be
     * opened.
     */
    public synchronized boolean startService() {
        if (server != null && server.isAlive()) {
            return true;
        }
        server = new NanoHTTPD(PORT) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                        new ByteArrayInputStream(BLOCK), BLOCK.length);
            }
        };
        try {
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            server = null;
            return false;
        }
    }

    public synchronized void stopService() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
