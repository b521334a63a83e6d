/*
 * Drives EnetHttpServerModule through the JS bridge and checks its HTTP server from outside with
 * plain sockets on 127.0.0.1. The first test starts the server, downloads /latency.txt, and calls
 * start again while it is running. It then stops the server, checks the port refuses connections,
 * and restarts it. The second test binds the port itself before asking for a start, so
 * startHttpServer must answer false.
 */
package cn.com.prirarix.lordalin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.prirarix.lordalin2.service.HttpServerManager;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpServerModuleTest {

    @Test
    public void serverStartsServesTestBytesAndStops() throws Throwable {
        Js js = Js.start();
        Js.Reply started = new Js.Reply();
        js.call("EnetHttpServerModule", "startHttpServer", started);
        // next() gives null when the callback never ran, so a start that never answers fails here
        // as well as one that answers false.
        assertEquals(true, started.next());

        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + HttpServerManager.PORT + "/latency.txt?x=123456789").openConnection();
        assertEquals(200, connection.getResponseCode());
        long size = 0;
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                size += n;
            }
        }
        assertTrue(size > 0);
        // The byte count must equal the declared Content-Length, so a body cut short or padded
        // fails.
        assertEquals(connection.getContentLengthLong(), size);

        // A second start while the server runs must still answer true.
        js.call("EnetHttpServerModule", "startHttpServer", started);
        assertEquals(true, started.next());

        js.call("EnetHttpServerModule", "stopHttpServer");
        try (Socket socket = new Socket("127.0.0.1", HttpServerManager.PORT)) {
            // Getting here means a connection was accepted, so stopHttpServer left the port open.
            fail("the port still answers");
        } catch (ConnectException expected) {
        }
        js.call("EnetHttpServerModule", "startHttpServer", started);
        assertEquals(true, started.next());
        new Socket("127.0.0.1", HttpServerManager.PORT).close();
        // Stops the server so the port is free for portInUseAnswersFalse, which binds it itself.
        js.call("EnetHttpServerModule", "stopHttpServer");
    }

    @Test
    public void portInUseAnswersFalse() throws Throwable {
        Js js = Js.start();
        try (ServerSocket taken = new ServerSocket(HttpServerManager.PORT)) {
            Js.Reply started = new Js.Reply();
            js.call("EnetHttpServerModule", "startHttpServer", started);
            assertEquals(false, started.next());
        }
    }
}
