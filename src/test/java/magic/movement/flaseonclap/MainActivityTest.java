/*
 * Tests MainActivity's clap-to-torch screen under Robolectric, with two shadows that make the
 * microphone and camera behave more like hardware. The recorder shadow has a settable amplitude
 * and a busy flag; the camera shadow can refuse to open and rejects setParameters after release.
 * The tests cover the switch and its stored state, claps toggling the torch between 300 ms polls,
 * retrying a busy microphone, clapping without a camera, the ad container when offline, fragment
 * restore, and the round trip to the exit screen. Each test sets the static shadow fields just
 * before the moment that depends on them.
 */
package magic.movement.flaseonclap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;

import magic.movement.flaseonclap.activity.ExitActivity;
import magic.movement.flaseonclap.activity.MainActivity;
import magic.movement.flaseonclap.activity.PrefHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.Microphone.class, MainActivityTest.Torch.class})
public class MainActivityTest {

    /** The microphone: Robolectric's recorder always reads 0, and is never busy. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * level is what getMaxAmplitude returns for every recorder. busy makes prepare throw, as a
         * microphone held by another app would.
         */
        static int level;
        static boolean busy;

        @Implementation
        protected int getMaxAmplitude() {
            return level;
        }

        @Implementation
        protected void prepare() {
            if (busy) throw new IllegalStateException("microphone busy");
            super.prepare();
        }

        @Implementation
        protected void start() {
            // Rejects start without a successful prepare, so a recorder whose prepare failed
            // cannot go on and record silently.
            if (getState() != STATE_PREPARED) throw new IllegalStateException("not prepared");
            super.start();
        }
    }

    /** The camera, which on a device can be busy and refuses calls after release. */
    @Implements(Camera.class)
    public static class Torch extends ShadowCamera {
        static boolean busy;

        @Implementation
        protected static Camera open() {
            // Thrown from open so the test can run the activity with no camera, the way a camera
            // already held elsewhere would leave it.
            if (busy) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open();
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // Makes any use of the camera after release fail loudly instead of passing unseen.
            if (isReleased()) throw new RuntimeException("Method called after release()");
            super.setParameters(parameters);
        }
    }

    // Advances the main looper by 300 ms. The tests treat each call as one clap check: with level
    // 30000, the torch flips once per call.
    private void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void switchKeepsItsStateAndFlipsMonitoring() {
        // A fresh install starts with the default "1": switch on, wake lock held, ad container
        // visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Switch toggle = (Switch) activity.findViewById(R.id.simpleSwitch1);
        // The default "1": on and listening.
        assertEquals("ON", toggle.getText());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_ad_container).getVisibility());

        // Turning the switch off stores "0", turns the clap background gray and releases the wake
        // lock, so listening stops.
        toggle.performClick();
        assertEquals("0", new PrefHelper().getSwitchState(activity));
        assertEquals("OFF", toggle.getText());
        assertEquals(R.drawable.gray, shadowOf(activity.findViewById(R.id.clap).getBackground()).getCreatedFromResId());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The next launch shows the stored setting.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        toggle = (Switch) activity.findViewById(R.id.simpleSwitch1);
        assertEquals("OFF", toggle.getText());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        toggle.performClick();
        assertEquals("1", new PrefHelper().getSwitchState(activity));
        assertEquals("ON", toggle.getText());
        assertEquals(R.drawable.green, shadowOf(activity.findViewById(R.id.clap).getBackground()).getCreatedFromResId());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void clapsToggleTheTorch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // camera is private in ClapFragment, so reflection reads the instance held by the fragment
        // in R.id.container in order to check its flash mode directly.
        Field field = MainActivity.ClapFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity.getFragmentManager().findFragmentById(R.id.container));
        ImageView icon = (ImageView) activity.findViewById(R.id.iconLight1);

        // 30000 counts as a clap: this poll lights the torch, sets the on icon and shows
        // textView2.
        Microphone.level = 30000;
        poll();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView2).getVisibility());

        // The level is still high, so the next poll is another clap and puts the torch out.
        poll();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.off, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // 2000 does not count as a clap, so the torch stays off and textView2 is hidden.
        Microphone.level = 2000;
        poll();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textView2).getVisibility());

        // Turning the switch off puts out a lit torch.
        Microphone.level = 30000;
        // This poll turns the torch from off to on, so it is lit when the switch is clicked.
        poll();
        activity.findViewById(R.id.simpleSwitch1).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void busyMicrophoneIsRetriedWhenTheSwitchTurnsOn() {
        // prepare throws during setup, so the activity starts without a working recorder. Clearing
        // busy afterwards shows the activity does not retry by itself.
        Microphone.busy = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Microphone.busy = false;
        Microphone.level = 30000;
        ImageView icon = (ImageView) activity.findViewById(R.id.iconLight1);
        poll();
        // The icon stays off despite level 30000, because no recorder is being sampled.
        assertEquals(R.drawable.off, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Switching off and then on again reruns the microphone setup, which now succeeds, so the
        // next poll registers the clap.
        activity.findViewById(R.id.simpleSwitch1).performClick();
        activity.findViewById(R.id.simpleSwitch1).performClick();
        poll();
        assertEquals(R.drawable.on, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clapsWithoutACameraChangeOnlyTheIcon() {
        // Opening the camera fails only during setup; claps must still flip the icon without any
        // camera call.
        Torch.busy = true;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Torch.busy = false;
        Microphone.level = 30000;
        poll();
        // The pause-resume-pause cycle ends with the camera released, so any setParameters call
        // from the next clap would throw in the Torch shadow.
        controller.pause().resume().pause();
        // A clap after the pause released the camera.
        poll();
        // The first poll turned the icon on and the poll after the pauses turned it off, so that
        // clap was handled without a failing camera call.
        assertEquals(R.drawable.off, shadowOf(((ImageView) controller.get().findViewById(R.id.iconLight1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void offlineHidesTheNativeAd() {
        // With no active network, the ad container is hidden entirely (GONE), not just made
        // invisible.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void restoreKeepsOneFragment() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate goes through save and restore. The container must then hold one fragment, not a
        // restored one plus a new one.
        controller.recreate();
        assertEquals(1, ((android.view.ViewGroup) controller.get().findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void backAsksOnTheExitScreen() throws Exception {
        // serverUrl points at a closed port, so ExitActivity's request fails at once.
        Served.serve(200, "").stop(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // Back starts ExitActivity for a result instead of finishing MainActivity.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        // Back on the exit screen is ignored; it stays open until one of its buttons is pressed.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        // No finishes the exit screen, and its result, passed back to main, leaves main running.
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(exit).getResultCode(), null);
        assertFalse(main.isFinishing());

        exit = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
        // Yes sets RESULT_OK, and main finishes when it receives that result.
        exit.findViewById(R.id.btnYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        shadowOf(main).receiveResult(intent, shadowOf(exit).getResultCode(), null);
        assertTrue(main.isFinishing());
    }
}
