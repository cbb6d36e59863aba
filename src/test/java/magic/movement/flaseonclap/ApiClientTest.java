/*
 * Checks that ApiClient reports onFailure, and never onSuccess, both for a server reply of 500 and
 * for a server that no longer listens, where the reported code stays 0.
 */
package magic.movement.flaseonclap;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import magic.movement.flaseonclap.common.ApiClient;

public class ApiClientTest {

    /**
     * request runs synchronously, so the list already holds its single report when it is returned.
     */
    private static List<String> call() {
        final List<String> reports = new ArrayList<>();
        ApiClient.request("", "/app_link/x", false, new ApiClient.ResponseListener() {
            @Override
            public void onSuccess(int httpResponseCode, String responseString) {
                reports.add("success " + httpResponseCode + " " + responseString);
            }

            @Override
            public void onFailure(int httpResponseCode, String responseString) {
                reports.add("failure " + httpResponseCode);
            }
        });
        return reports;
    }

    @Test
    public void reportsFailureForAServerErrorOrNoServer() throws Exception {
        HttpServer server = Served.serve(500, "broken");
        assertEquals("[failure 500]", call().toString());
        server.stop(0);
        // After stop the port refuses connections. The connection throws IOException before any
        // response code is read, so code is still its initial 0.
        assertEquals("[failure 0]", call().toString());
    }
}
