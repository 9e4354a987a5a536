/*
 * Starts BackendServer, launches the activity that the package's launch intent names, and waits
 * for the next activity that screen starts. It then follows that one hop, or stays on the first
 * screen if none is started in time. The screen reached is laid out, drawn into a bitmap and
 * written as PNG.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * Starts the app as its host would (README: mvn test -Dtest=LaunchApp): with the backend stand-in
 * running, the manifest's launcher activity under the real application, followed through the
 * splash to the screen it shows, which is printed and saved to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        BackendServer server = BackendServer.start();
        server.useAsProxy();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = start(intent);
            // Waits up to 15 seconds, idling the main looper every 50 ms so delayed posts and
            // server callbacks can run.
            long end = System.currentTimeMillis() + 15000;
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // If nothing was started within the time limit, the launcher activity itself is what
            // gets drawn.
            if (next != null) {
                activity = start(next);
            }
            System.out.println("Screen shown: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            // With no real window to size it, the decor view is measured and laid out at a fixed
            // 480×800 before drawing.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            // The server is stopped even when launching or drawing throws.
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component. Its class is loaded by name and checked to be an
        // Activity subclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
