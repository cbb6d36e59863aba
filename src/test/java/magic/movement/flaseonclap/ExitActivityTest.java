/*
 * Drives ExitActivity under Robolectric against a local server from Served. It checks the app grid
 * built from the server's list, the copy of that list cached in PrefStore under "exit_json" for
 * use offline, taps on grid cells, and the banner dialog that shows a different banner on each
 * open. Constants holds the shared lists statically, so each test starts with them cleared.
 */
package magic.movement.flaseonclap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import magic.movement.flaseonclap.activity.ExitActivity;
import magic.movement.flaseonclap.activity.Splash;
import magic.movement.flaseonclap.common.BannerAd;
import magic.movement.flaseonclap.common.Constants;
import magic.movement.flaseonclap.gcm_notification.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * Two apps in the server's format. The second uses a market: link so the tap test can check
     * the exact intent data.
     */
    private static final String APPS = "{\"data\":["
            + "{\"application_name\":\"Compass\",\"application_link\":\"https://example.com/compass\",\"icon_link\":\"http://127.0.0.1/1.png\"},"
            + "{\"application_name\":\"Lamp\",\"application_link\":\"market://details?id=lamp\",\"icon_link\":\"http://127.0.0.1/2.png\"}]}";

    /**
     * The lists are static and ExitActivity fills them, so entries from an earlier test or an
     * earlier open would otherwise still be present.
     */
    @Before
    public void clearSharedLists() {
        Constants.iconLinks.clear();
        Constants.appNames.clear();
        Constants.appLinks.clear();
        Constants.bannerAdEnabled = null;
    }

    private ExitActivity open() {
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    @Test
    public void gridComesFromTheServerThenFromItsCacheOffline() throws Exception {
        HttpServer server = Served.serve(200, APPS);
        ExitActivity exit = open();
        final GridView grid = (GridView) exit.findViewById(R.id.backActivityAppGrid);
        // The grid's data arrives asynchronously, so the main looper is idled until the adapter is
        // set.
        Served.until(() -> grid.getAdapter() != null);
        server.stop(0);
        assertEquals(2, grid.getAdapter().getCount());
        TextView name = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.appName);
        assertEquals("Lamp", name.getText().toString());
        assertEquals(APPS, PrefStore.getInstance(exit).getString("exit_json"));

        // Clearing the lists and removing the active network leaves the second open with only the
        // JSON cached by the first.
        clearSharedLists();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GridView offline = (GridView) open().findViewById(R.id.backActivityAppGrid);
        assertEquals(2, offline.getAdapter().getCount());
        assertEquals("market://details?id=lamp", Constants.appLinks.get(1));
    }

    @Test
    public void tapOpensTheAppLinkOrToasts() {
        // The lists are filled by hand in the same index order, so the grid is built without a
        // server.
        Constants.appLinks.addAll(Arrays.asList("https://example.com/compass", "market://details?id=lamp"));
        Constants.appNames.addAll(Arrays.asList("Compass", "Lamp"));
        Constants.iconLinks.addAll(Arrays.asList("http://127.0.0.1/1.png", "http://127.0.0.1/2.png"));
        ExitActivity exit = open();
        GridView grid = (GridView) exit.findViewById(R.id.backActivityAppGrid);

        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=lamp", intent.getDataString());

        // With checkActivities on, startActivity throws when no activity resolves the intent,
        // which is the path that leads to the Google Play toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerDialogShowsTheNextBannerEachTime() throws Exception {
        // A server started and then stopped leaves serverUrl on a closed port, so any request from
        // ExitActivity fails at once.
        Served.serve(200, "").stop(0);
        Constants.bannerAdEnabled = "true";
        Constants.bannerAds = new ArrayList<>(Arrays.asList(
                new BannerAd("http://127.0.0.1/b1.png", "market://details?id=one"),
                new BannerAd("http://127.0.0.1/b2.png", "https://example.com/two")));
        // Starting from 0, the first open moves the index to 1 and shows b2. The second open wraps
        // it back to 0 and shows b1, whose link "one" the click then opens.
        Splash.bannerIndex = 0;

        open();
        assertEquals(1, Splash.bannerIndex);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ExitActivity exit = open();
        assertEquals(0, Splash.bannerIndex);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.set_banner).performClick();
        assertEquals("market://details?id=one", shadowOf(exit).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.ic_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
