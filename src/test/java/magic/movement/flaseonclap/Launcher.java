package magic.movement.flaseonclap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the app under Robolectric as Android would, from the manifest's
 * launcher activity, against the server stand-in (README), and saves a PNG of the screen that it
 * opens. Run only when named: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private static Activity start(Intent intent) throws Exception {
        // Starts whatever activity the intent names, so this follows the manifest rather than a
        // fixed class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher activity.
        final Activity launcher = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Served.until(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Activity main = start(shadowOf(launcher).getNextStartedActivity());

        View screen = main.getWindow().getDecorView();
        // The native graphics mode is what makes draw() produce real pixels; the bitmap takes the
        // decor view's size after setup.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory, which is the project root under Maven.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + main.getClass().getSimpleName() + " saved to " + file.getAbsolutePath());
    }
}
