/*
 * Launches Splash under Robolectric and checks that it hands over to MainActivity and finishes,
 * once with a server whose banner list fills Constants and once with no server listening.
 */
package magic.movement.flaseonclap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import magic.movement.flaseonclap.activity.MainActivity;
import magic.movement.flaseonclap.activity.Splash;
import magic.movement.flaseonclap.common.Constants;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Intent launch() throws Exception {
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash works on its own thread and posts the hand-off, so the main looper is idled until
        // a started activity appears, for at most 5 s.
        Served.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        // peekNextStartedActivity only looks at the intent; getNextStartedActivity consumes it.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashLoadsBannersThenOpensMain() throws Exception {
        HttpServer server = Served.serve(200, "{\"enabled\":\"true\",\"data\":["
                + "{\"image_url\":\"http://127.0.0.1/b1.png\",\"link_url\":\"market://details?id=a\"},"
                + "{\"image_url\":\"http://127.0.0.1/b2.png\",\"link_url\":\"https://example.com/b\"}]}");
        Intent next = launch();
        server.stop(0);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Splash posts the hand-off only after parsing, so these values are already set once the
        // hand-off has been seen.
        assertEquals("true", Constants.bannerAdEnabled);
        assertEquals(2, Constants.bannerAds.size());
        assertEquals("http://127.0.0.1/b2.png", Constants.bannerAds.get(1).getImageUrl());
        assertEquals("https://example.com/b", Constants.bannerAds.get(1).getLinkUrl());
    }

    @Test
    public void splashOpensMainWhenTheServerIsDown() throws Exception {
        // With the port closed, the request fails with code 0, and the launch must still happen.
        Served.serve(200, "").stop(0);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
