package magic.movement.flaseonclap.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Calls the app's server at Constants.serverUrl on the calling thread, so callers run it on a
 * worker thread.
 */
public class ApiClient {

    public interface ResponseListener {
        void onSuccess(int httpResponseCode, String responseString);

        void onFailure(int httpResponseCode, String responseString);
    }

    /**
     * GETs the path, or POSTs params to it when post is true. A 2xx code reports onSuccess with the
     * body; any other code, or a server that cannot be reached (code 0), reports onFailure.
     */
    public static void request(String params, String path, boolean post, ResponseListener listener) {
        // Stays 0 when the connection fails before any response, and onFailure reports that 0.
        int code = 0;
        String body = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Constants.serverUrl + path).openConnection();
            if (post) {
                connection.setDoOutput(true);
                // setDoOutput must come before getOutputStream, which HttpURLConnection otherwise
                // refuses.
                connection.getOutputStream().write(params.getBytes("UTF-8"));
            }
            code = connection.getResponseCode();
            // getInputStream throws for codes of 400 and up, so those bodies come from
            // getErrorStream, which can be null.
            InputStream stream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (stream != null) {
                // The "\\A" delimiter makes next() return the whole stream as one token; an empty
                // stream has no token and gives "".
                Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
                body = scanner.hasNext() ? scanner.next() : "";
            }
        } catch (IOException e) {
            // An IOException after the code was read reports that code, with the exception text as
            // the body.
            listener.onFailure(code, e.toString());
            return;
        }
        if (code >= 200 && code < 300) {
            listener.onSuccess(code, body);
        } else {
            listener.onFailure(code, body);
        }
    }
}
