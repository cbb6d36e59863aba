/*
 * Drives a clap-activated flashlight. MainActivity hosts ClapFragment and sends back presses
 * through ExitActivity, finishing only when that screen returns RESULT_OK. ClapFragment keeps an
 * on/off switch persisted through PrefHelper. While the switch is on and the fragment is resumed,
 * it records from the microphone with NoiseMonitor and every 300 ms compares the level with a
 * threshold, toggling the torch on each loud sample. The camera is opened in onResume and released
 * in onPause, and a screen-dim wake lock is held while monitoring runs.
 */
package magic.movement.flaseonclap.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import magic.movement.flaseonclap.R;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // Added only on first creation. After recreation the FragmentManager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new ClapFragment())
                    .commit();
        }
    }

    /**
     * Back asks on the exit screen first; its Yes (RESULT_OK) closes the app.
     */
    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the request in onBackPressed. Any other result, such as No,
        // leaves the app open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Static nested so the framework can re-create the fragment without an enclosing activity
     * instance.
     */
    public static class ClapFragment extends Fragment {

            private Runnable startMonitor = new Runnable() {

                @Override
                public void run() {
                    startMonitoring();
                }
            };
            Button clapButton;
            TextView clapImage;
            TextView statusText;
            ImageView lightIcon;

            //Flash Light Related
            private Camera camera;
            private Camera.Parameters cameraParams;
            private boolean cameraReady;
            /**
             * Blink period in milliseconds. At 0 the light is a steady torch; otherwise FlashLoop
             * sleeps this long for each on half and each off half.
             */
            private int flashInterval;
            /**
             * Logical light state, flipped only by toggleFlash and mirrored in lightIcon.
             */
            private boolean flashOn = false;
            private Thread flashThread;
            private FlashLoop flashTask;

            //Noise detection related
            private NoiseMonitor noiseMonitor;
            private Handler handler = new Handler();
            private int threshold;
            private PowerManager.WakeLock wakeLock;
            private NativeExpressAdView adView;
            private LinearLayout adContainer;

            private InterstitialAd interstitialAd;
            private AdRequest adRequest;
            private Switch toggleSwitch;
            PrefHelper prefs;
            boolean switchOn = true;
            /**
             * Guards against a second start, which would post a second noiseCheck chain and poll
             * twice per 300 ms.
             */
            private boolean monitoring = false;

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
                View rootView = inflater.inflate(R.layout.fragment_main, container, false);
                prefs = new PrefHelper();
                lightIcon = (ImageView) rootView.findViewById(R.id.iconLight1);
                clapImage = (TextView) rootView.findViewById(R.id.clap_image);
                adContainer = (LinearLayout) rootView.findViewById(R.id.native_ad_container);
                adView = (NativeExpressAdView) rootView.findViewById(R.id.adViewsplash);

                if (isNetworkAvailable()) {
                    adContainer.setVisibility(View.VISIBLE);
                    loadNativeAd();
                } else {
                    adContainer.setVisibility(View.GONE);
                }

                createInterstitial();
                requestInterstitial();

                final LinearLayout loutAds = (LinearLayout) rootView.findViewById(R.id.loutGoogleNative);
                toggleSwitch = (Switch) rootView.findViewById(R.id.simpleSwitch1);
                clapButton = (Button) rootView.findViewById(R.id.clap);
                rootView.findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), WebActivity.class));
                    }
                });

                toggleSwitch.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // Decides from the persisted state, not from toggleSwitch.isChecked.
                        // Turning off stops monitoring and puts out a lit torch. Turning on
                        // restarts the animation, starts monitoring if it is not running, and
                        // shows an interstitial if one is loaded.
                        if (prefs.getSwitchState(getActivity()).equals("1")) {

                            prefs.setSwitchState(getActivity(), "0");
                            toggleSwitch.setText("OFF");
                            switchOn = false;
                            clapImage.setBackground(null);
                            toggleSwitch.setChecked(false);
                            clapButton.setBackgroundResource(R.drawable.gray);
                            stopMonitoring();
                            // A lit torch goes out with the switch.
                            if (flashOn) {
                                toggleFlash();
                            }
                        } else {
                            prefs.setSwitchState(getActivity(), "1");
                            toggleSwitch.setText("ON");
                            clapImage.setBackgroundResource(R.drawable.tali);
                            // The cast holds only while R.drawable.tali is an animation drawable;
                            // any other drawable type would throw ClassCastException here.
                            AnimationDrawable frameAnimation = (AnimationDrawable) clapImage.getBackground();
                            frameAnimation.start();

                            switchOn = true;
                            clapButton.setBackgroundResource(R.drawable.green);
                            toggleSwitch.setChecked(true);
                            if (!monitoring) {
                                monitoring = true;
                                startMonitoring();
                            }

                            showInterstitialIfReady();
                        }

                    }
                });
                // Shows the stored setting; on the first launch this also stores the default "1".
                if (prefs.getSwitchState(getActivity()).equals("0")) {
                    prefs.setSwitchState(getActivity(), "0");
                    toggleSwitch.setText("OFF");

                    clapImage.setBackground(null);
                    switchOn = false;
                    clapButton.setBackgroundResource(R.drawable.gray);
                    toggleSwitch.setChecked(false);
                } else {
                    prefs.setSwitchState(getActivity(), "1");
                    toggleSwitch.setText("ON");

                    clapImage.setBackgroundResource(R.drawable.tali);
                    AnimationDrawable frameAnimation = (AnimationDrawable) clapImage.getBackground();
                    frameAnimation.start();

                    switchOn = true;
                    clapButton.setBackgroundResource(R.drawable.green);
                    toggleSwitch.setChecked(true);

                }

                statusText = (TextView) rootView.findViewById(R.id.textView2);
                statusText.setText("");

                // Created here so both exist before onResume, which runs after onCreateView and
                // may call startMonitoring.
                noiseMonitor = new NoiseMonitor();
                // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, from startMonitoring until
                // stopMonitoring releases it.
                wakeLock = ((PowerManager) getActivity().getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");

                lightIcon.setImageResource(R.drawable.off);
                return rootView;

            }

            /**
             * Releases the camera whenever the fragment leaves the foreground; onResume opens it
             * again.
             */
            @Override
            public void onPause() {
                super.onPause();
                // camera is null when Camera.open failed in onResume; a released camera is not kept.
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }

            /**
             * Opens the camera and starts its preview, sets the threshold, then starts monitoring
             * if the switch is on and monitoring is not already running.
             */
            @Override
            public void onResume() {
                super.onResume();
                try {
                    // Any failure is swallowed, so camera stays null (onPause clears it),
                    // cameraReady stays at its last value and cameraParams may be null.
                    camera = Camera.open();
                    cameraParams = camera.getParameters();
                    camera.startPreview();
                    cameraReady = true;

                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                setThreshold();


                if (switchOn) {
                    if (!monitoring) {
                        monitoring = true;
                        startMonitoring();
                    }
                }
            }

            /**
             * When the switch is off, monitoring was already stopped by the switch or never
             * started, so nothing more is needed.
             */
            @Override
            public void onStop() {
                super.onStop();
                if (switchOn) {
                    stopMonitoring();
                }
            }

            /**
             * Turning on shows the status text. A non-zero flashInterval starts a FlashLoop thread
             * and returns, because that thread writes the camera settings itself; otherwise torch
             * mode is set. Turning off hides the text and either signals the blink thread and
             * returns, or sets the flash off. The final block applies cameraParams and restarts
             * the preview.
             */
            private void setTorch(boolean isLightOn) {
                if (isLightOn) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("Start Clap Service ...");
                    if (flashInterval != 0) {
                        flashTask = new FlashLoop();
                        flashThread = new Thread(flashTask);
                        flashThread.start();
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        return;
                    } else {
                        if (cameraParams != null) {
                            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        }
                    }

                }
                if (!isLightOn) {
                    statusText.setVisibility(View.INVISIBLE);
                    if (flashThread != null) {
                        // The blink thread sees the flag at its next loop check, after the current
                        // on/off cycle. The thread reference is dropped at once.
                        flashTask.stopped = true;
                        flashThread = null;
                        return;
                    } else {
                        if (cameraParams != null) {
                            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        }
                    }

                }

                // No camera while Camera.open fails or after onPause released it.
                if (camera != null) {
                    camera.setParameters(cameraParams);
                    camera.startPreview();
                }
            }

            /**
             * Builds the interstitial and one reusable request. Each close loads a fresh ad for
             * the next switch-on.
             */
            private void createInterstitial() {
                interstitialAd = new InterstitialAd(getActivity());
                interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

                adRequest = new AdRequest.Builder()
                        .build();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Reloads when the ad closes, so a fresh interstitial is ready
                        // for the next switch-on.
                        requestInterstitial();
                    }
                });
            }

            private void requestInterstitial() {
                interstitialAd.loadAd(adRequest);
            }

            /**
             * Shows the ad only when it has already loaded; otherwise nothing happens and nothing
             * waits for it.
             */
            private void showInterstitialIfReady() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            /**
             * Builds a native ad request that marks the emulator as a test device.
             */
            private void loadNativeAd() {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                adView.loadAd(adRequest);
                Log.e("Hardy", "load native ads");
            }

            public boolean isNetworkAvailable() {
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
            }

            /**
             * NoiseMonitor.startRecording does nothing while a recorder exists. The wake lock is
             * acquired only when not held, so a single release in stopMonitoring frees it. The
             * first level check runs 300 ms later.
             */
            private void startMonitoring() {
                noiseMonitor.startRecording();
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
                handler.postDelayed(noiseCheck, 300);
            }

            /**
             * Removes pending checks before stopping the recorder and clears monitoring, so
             * onResume or the switch can start monitoring again.
             */
            private void stopMonitoring() {
                Log.i("Noise", "==== Stop Noise Monitoring===");
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                handler.removeCallbacks(startMonitor);
                handler.removeCallbacks(noiseCheck);
                noiseMonitor.stopRecording();
                monitoring = false;
            }

            // Polls the microphone level and toggles the light on a loud sound
            private Runnable noiseCheck = new Runnable() {

                @Override
                public void run() {
                    // getAmplitude divides the peak level since the last call by 2700, so a
                    // threshold of 8 needs a raw peak above 21600. A peak of 25000 gives about
                    // 9.26 and toggles the light; 20000 gives about 7.41 and does not. A sustained
                    // loud sound toggles on every poll.
                    if (noiseMonitor.getAmplitude() > threshold) {
                        toggleFlash();
                    }

                    // Reposts itself, so polling continues until stopMonitoring removes it.
                    handler.postDelayed(noiseCheck, 300);

                }
            };

            /**
             * Measured in units of 2700 raw amplitude, matching the scale of
             * NoiseMonitor.getAmplitude.
             */
            private void setThreshold() {
                threshold = 8;
            }

            private void toggleFlash() {
                flashOn = !flashOn;
                if (flashOn) {
                    lightIcon.setImageResource(R.drawable.on);

                } else {
                    lightIcon.setImageResource(R.drawable.off);
                }
                setTorch(flashOn);
            }

            // Blinks the flash until stopped
            private class FlashLoop implements Runnable {
                boolean stopped = false;

                @Override
                public void run() {
                    Camera.Parameters paramsOn = camera.getParameters();
                    // paramsOff is the same object as cameraParams, so setting it to
                    // FLASH_MODE_OFF also changes the fragment's copy. paramsOn is a separate copy
                    // read from the camera.
                    Camera.Parameters paramsOff = cameraParams;
                    paramsOn.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    paramsOff.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                    while (!stopped) {
                        try {
                            getActivity().runOnUiThread(new Thread(new Runnable() {
                                public void run() {
                                    lightIcon.setImageResource(R.drawable.on);
                                }
                            }));

                            camera.setParameters(paramsOn);
                            camera.startPreview();
                            Thread.sleep(flashInterval);
                            getActivity().runOnUiThread(new Thread(new Runnable() {
                                public void run() {
                                    lightIcon.setImageResource(R.drawable.off);
                                }
                            }));

                            camera.setParameters(paramsOff);
                            camera.startPreview();
                            Thread.sleep(flashInterval);
                        } catch (Throwable e) {
                            break;
                        }
                    }
                }
            }
    }
}
