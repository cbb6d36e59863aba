/*
 * Shows an exit screen with a grid of promoted apps, Yes and No buttons, and an optional
 * full-screen banner dialog. onCreate fills the grid from the app lists in Constants when they
 * already hold entries. Otherwise it fetches the list on a background thread or, when offline,
 * parses the last response saved in PrefStore under "exit_json". Both parsing paths append name,
 * link and icon in lockstep to three shared lists, which AppAdapter displays and the click handler
 * indexes by position. Splash.bannerIndex is advanced before the dialog reads it.
 */
package magic.movement.flaseonclap.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import magic.movement.flaseonclap.R;
import magic.movement.flaseonclap.common.ApiClient;
import magic.movement.flaseonclap.common.Constants;
import magic.movement.flaseonclap.gcm_notification.PrefStore;
import magic.movement.flaseonclap.ui.adapter.AppAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity implements AdapterView.OnItemClickListener, InterstitialAdListener {

    TextView yesButton;
    TextView noButton;
    GridView appGrid;
    boolean adShown = false;

    private static int counter = 0;
    private ImageView bannerImage;
    private ImageView closeIcon;
    private PrefStore prefStore;

    /**
     * Yes sets RESULT_OK before finishing, so the caller's onActivityResult can close the app. No
     * finishes with the default RESULT_CANCELED, so the caller stays open.
     */
    private void setupButtons() {

        yesButton = (TextView) findViewById(R.id.btnYes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitActivity.this.setResult(RESULT_OK);
                ExitActivity.this.finish();
            }
        });

        noButton = (TextView) findViewById(R.id.btnNo);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitActivity.this.finish();
            }
        });
    }

    /**
     * Offline path. TextUtils.isEmpty is true for both null and "", so with no saved response
     * nothing is parsed and the grid stays empty. Every "data" element must have all three keys. A
     * missing key throws JSONException, which ends the loop, keeps the entries added so far, and
     * skips showAppGrid.
     */
    private void parseAppList(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.getJSONObject(i);
                    String app_name = data.getString("application_name");
                    String app_url = data.getString("application_link");
                    String photo_url = data.getString("icon_link");

                    System.out.println("photo_url -" + app_name);
                    System.out.println("photo_url -" + app_url);
                    System.out.println("photo_url -" + photo_url);

                    // The three lists grow together, so index i in each list refers to the same
                    // app. The adapter and the click handler rely on this alignment.
                    Constants.iconLinks.add(photo_url);
                    Constants.appNames.add(app_name);
                    Constants.appLinks.add(app_url);
                }
                showAppGrid();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a translucent, titleless, fullscreen dialog sized to the display and loads the banner
     * at Splash.bannerIndex into it with Glide. Tapping the image opens its link through openLink,
     * and the close icon dismisses the dialog. The dialog is shown only when the flag and image
     * checks below pass.
     */
    private void showAdDialog() {
        final Dialog dialog = new Dialog(ExitActivity.this,
                android.R.style.Theme_Translucent);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The full display size, so the dialog covers the whole screen.
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_ad);
        // setLayout runs after setContentView so the window takes the full display size in pixels.
        dialog.getWindow().setLayout(width, height);
        dialog.setCanceledOnTouchOutside(true);
        bannerImage = (ImageView) dialog.findViewById(R.id.set_banner);

        Glide.with(getApplicationContext())
                .load(Constants.bannerAds.get(Splash.bannerIndex).getImageUrl())
                .into(bannerImage);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(Constants.bannerAds.get(Splash.bannerIndex).getLinkUrl());
            }
        });

        closeIcon = (ImageView) dialog.findViewById(R.id.ic_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // String.matches tests the whole string as a regex. Only the exact text "true" passes the
        // first check, and matches("") is true only for an empty image URL.
        if (Constants.bannerAdEnabled.matches("true")) {
            if (!Constants.bannerAds.get(Splash.bannerIndex).getImageUrl().matches("")) {
                dialog.show();
                Log.i("vvbb", "setLayoutForAd: dialog show");
            }
        }
    }

    /**
     * Clears the three lists first so a new fetch does not append to stale entries. The request
     * path ends with Constants.appId. A failed request does nothing, which leaves the grid empty.
     */
    private void fetchAppList() {

        Constants.iconLinks.clear();
        Constants.appNames.clear();
        Constants.appLinks.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {

                ApiClient.request("", "/app_link/exit1_magicmovement/" + Constants.appId, false, new ApiClient.ResponseListener() {
                    @Override
                    public void onSuccess(int httpResponseCode, final String responseString) {
                        System.out.println("Response-" + responseString);
                        System.out.println("Code-" + httpResponseCode);

                        try {
                            JSONObject jsonObject = new JSONObject(responseString);

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                String app_name = data.getString("application_name");
                                String app_url = data.getString("application_link");
                                String photo_url = data.getString("icon_link");

                                System.out.println("photo_url -" + app_name);
                                System.out.println("photo_url -" + app_url);
                                System.out.println("photo_url -" + photo_url);

                                Constants.iconLinks.add(photo_url);
                                Constants.appNames.add(app_name);
                                Constants.appLinks.add(app_url);
                            }
                            // The raw response is stored only after every entry has parsed, so the
                            // offline path later reads back a response that parsed in full.
                            prefStore.setString("exit_json", responseString);

                            // showAppGrid sets the adapter through runOnUiThread, so it can be
                            // called from this background thread.
                            showAppGrid();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Drops a partial list, so the next exit screen fetches again.
                            Constants.iconLinks.clear();
                            Constants.appNames.clear();
                            Constants.appLinks.clear();
                        }
                    }

                    @Override
                    public void onFailure(int httpResponseCode, String responseString) {

                    }

                });
            }
        }).start();
    }

    /**
     * Wraps the three shared lists in an AppAdapter and sets it on the grid through runOnUiThread,
     * since a caller may be on the network thread. A click opens the link at the same position
     * with ACTION_VIEW. If no app can handle the link, a toast is shown instead.
     */
    private void showAppGrid() {

        final AppAdapter appAdapter = new AppAdapter(ExitActivity.this, Constants.appLinks, Constants.iconLinks, Constants.appNames);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appGrid.setAdapter(appAdapter);
            }
        });

        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes appLinks directly, which relies on the lists staying in the
                // same order the adapter shows.
                String appLink = Constants.appLinks.get(position);

                Uri uri = Uri.parse(appLink);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this,
                            "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * Used by the banner click. It opens the link with ACTION_VIEW and falls back to a toast when
     * no activity handles the link.
     */
    public void openLink(String appLink) {

        Uri uri = Uri.parse(appLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ExitActivity.this,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True when there is an active network that is connected or connecting. onCreate uses this to
     * choose between fetching the list and reading the saved copy.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Empty, so the back key does nothing here and the user must choose Yes or No.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        appGrid = (GridView) findViewById(R.id.backActivityAppGrid);
        prefStore = PrefStore.getInstance(this);

        // The lists are static, so entries loaded on an earlier visit are reused for the life of
        // the process and no new request is made.
        if (Constants.iconLinks.size() > 0) {
            showAppGrid();
        } else {
            if (isNetworkAvailable()) {
                fetchAppList();
            } else {
                parseAppList(prefStore.getString("exit_json"));
            }
        }

        setupButtons();

        // Rotates the banner before the dialog shows it. With 3 banners and index 1, the index
        // becomes 2. At index 2, the last one, it wraps to 0. With a single banner, 0 equals
        // size-1, so the index stays 0. The image check here uses the old index, and showAdDialog
        // checks again with the new one.
        if (Constants.bannerAdEnabled != null && Constants.bannerAdEnabled.matches("true")) {
            if (Constants.bannerAds != null && Constants.bannerAds.size() > 0) {
                if (!Constants.bannerAds.get(Splash.bannerIndex).getImageUrl().matches("")) {
                    if (Splash.bannerIndex == Constants.bannerAds.size()-1){
                        Splash.bannerIndex = 0;
                    } else {
                        if (Constants.bannerAds.size() > 1){
                            Splash.bannerIndex++;
                        }
                    }
                    showAdDialog();
                }
            }
        }

    }

    /**
     * Opens the app link at the clicked position with ACTION_VIEW, with the same toast fallback as
     * the grid listener in showAppGrid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String appLink = Constants.appLinks.get(position);
        Uri uri = Uri.parse(appLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }

    }
}
