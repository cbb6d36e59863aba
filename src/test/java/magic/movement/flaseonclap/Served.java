package magic.movement.flaseonclap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import magic.movement.flaseonclap.common.Constants;

/** Test help: a server on this machine that answers every path with one body, and a wait. */
public class Served {

    /** Starts the server and points Constants.serverUrl at it. */
    public static HttpServer serve(final int code, final String body) throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // The length is in bytes, not chars; 0, for an empty body, switches to chunked
            // encoding.
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // serverUrl is static, so it keeps pointing at this port after stop, which gives tests a
        // closed port.
        Constants.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    /** Runs the main looper until the condition holds, for 5 s at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms make about 5 s; on timeout this returns quietly and leaves the
        // failure to the caller's asserts.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
