/*
 * Shows nothing itself: on creation it starts a worker thread that fetches the banner list for
 * Constants.appId through ApiClient, then posts to the UI thread to open MainActivity and finish.
 * A 2xx reply with well-formed JSON replaces Constants.bannerAds and Constants.bannerAdEnabled. A
 * failed request or malformed JSON leaves them as they were. MainActivity opens in every case,
 * because the hand-off runs after request returns rather than inside a callback.
 */
package magic.movement.flaseonclap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import magic.movement.flaseonclap.common.ApiClient;
import magic.movement.flaseonclap.common.BannerAd;
import magic.movement.flaseonclap.common.Constants;

/**
 * Launcher: loads the banner list into Constants on a worker thread, then opens MainActivity, also
 * when the load fails.
 */
public class Splash extends Activity {

    /**
     * The banner the exit screen's dialog shows; ExitActivity moves it on each time.
     */
    public static int bannerIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ApiClient.request does its network I/O on the calling thread, so the call is kept on
        // this worker thread; on the main thread it would block the UI until the server answers or
        // fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Empty params with post false makes this a plain GET of serverUrl +
                // "/banner_ads/" + appId. The listener is called synchronously, before request
                // returns.
                ApiClient.request("", "/banner_ads/" + Constants.appId, false, new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(int httpResponseCode, String responseString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            ArrayList<BannerAd> bannerAds = new ArrayList<>();
                            // Every element needs both keys. A missing one throws JSONException
                            // and drops the whole list, because nothing is published until the
                            // loop ends.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                bannerAds.add(new BannerAd(data.getString("image_url"), data.getString("link_url")));
                            }
                            // The list is published only once it is complete. If "enabled" is
                            // absent, the next line throws after this assignment, so bannerAds
                            // changes while bannerAdEnabled keeps its old value.
                            Constants.bannerAds = bannerAds;
                            Constants.bannerAdEnabled = jsonObject.getString("enabled");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A non-2xx code, or code 0 for an unreachable server, is ignored: the
                    // constants keep their previous values (null on a first launch) and the launch
                    // below still goes ahead.
                    @Override
                    public void onFailure(int httpResponseCode, String responseString) {
                    }
                });

                // Reached after request returns on every path, so any banner data that loaded is
                // already in Constants when MainActivity starts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Splash.this, MainActivity.class));
                        finish();
                    }
                });
            }
        }).start();
    }
}
