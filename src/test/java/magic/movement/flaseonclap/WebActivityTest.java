/*
 * Opens the privacy page from MainActivity's link and checks WebActivity's WebViewClient. The
 * client loads Constants.privacyPolicyUrl and keeps https links inside the WebView. It hands other
 * schemes to an ACTION_VIEW intent, or shows a toast when no app can open them. It also shows the
 * error text of a failed load as a toast.
 */
package magic.movement.flaseonclap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import magic.movement.flaseonclap.activity.MainActivity;
import magic.movement.flaseonclap.activity.WebActivity;
import magic.movement.flaseonclap.common.Constants;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void privacyPageKeepsWebLinksAndSendsOthersOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.privacyPolicy).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView view = (WebView) web.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(Constants.privacyPolicyUrl, shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        // false means the WebView loads this https page itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/terms"));
        // true means the WebView skips the link, and the activity starts an ACTION_VIEW intent for
        // it.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:privacy@example.com"));
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("mailto:privacy@example.com", out.getDataString());
        // With checkActivities on, the same intent finds no handler. The client still returns true
        // but shows a toast instead of throwing.
        shadowOf(web.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:privacy@example.com"));
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());

        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "host not found", Constants.privacyPolicyUrl);
        assertEquals("host not found", ShadowToast.getTextOfLatestToast());
    }
}
