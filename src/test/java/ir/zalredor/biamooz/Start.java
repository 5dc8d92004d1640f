/*
 * Runs the app's launch once for a visible result. It starts ApiServer on the stub.port system
 * property (8080 by default) and puts that server's address in the biamooz.server property. It
 * then starts whatever activity the manifest's launcher intent names and follows at most one hop
 * to the next activity. The screen it reaches is laid out at 1080 by 1920, its class and texts are
 * printed, and it is drawn to a PNG before the server stops.
 */
package ir.zalredor.biamooz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.ApiServer;

/**
 * The app's start (README): the API stand-in of stubs/, then the app on Robolectric through the
 * manifest's launcher intent, as a phone's launcher would. It prints the screen that it reaches
 * and writes its screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("stub.port", 8080));
        System.setProperty("biamooz.server", "http://localhost:" + server.port());
        Context context = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent instead of naming the first screen, so
        // a change in the manifest is followed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The splash timer, then its request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Up to 100 rounds of 50 ms, about five seconds, until the splash finishes. Sleeping gives
        // real time to work outside the main looper, such as an HTTP reply; idle then runs what
        // was posted back.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Without a next intent, the first screen stays the one shown, for instance when the
        // server did not answer in time.
        if (next != null) {
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // A fixed two seconds for the next screen's own loading, with no condition to stop
            // early.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        View root = screen.getWindow().getDecorView();
        // Measured and laid out by hand at 1080 by 1920. Without this the views keep zero size and
        // draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.print(AppTestCase.texts(root));
        // NATIVE graphics mode on the class makes draw fill real pixels into this ARGB bitmap.
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // Quality 100 is ignored for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
