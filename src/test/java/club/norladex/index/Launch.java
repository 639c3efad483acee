/*
 * Boots the whole app headlessly with native graphics so the first screen renders into a real
 * bitmap. The stub server starts before the activity so the app's first requests can reach it.
 */
package club.norladex.index;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import club.norladex.index.ui.MainActivity;
import stubserver.ServerStub;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start command: runs the app in Robolectric through its manifest (PokeDexDroid, then the
 * launcher MainActivity) against the server stand-in on this machine, writes a screenshot of the
 * first screen to target/screenshot.png and prints the screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // Port 0 binds a free port, and baseUrl() reports the port actually bound, which is why
        // the property is taken from it before the activity is built.
        ServerStub server = ServerStub.start(0, false, true, true);
        // The setting that points the app at the stand-in (read by app.net.HttpClient).
        System.setProperty("server.url", server.baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Forty rounds of 50 ms give background work about two seconds of real time. Idling the
        // main looper after each sleep runs whatever that work posted back to the UI thread, so
        // the screenshot shows loaded data rather than the first frame.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap rejects a zero width or
        // height, so the activity must have been laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png (" + root.getWidth() + "x" + root.getHeight() + ")");
        printTexts(root);
        server.stop();
    }

    /**
     * Walks the view tree depth-first and prints each non-empty TextView that is on screen. A view
     * that is not shown is skipped together with all its children. A view whose visible rectangle
     * is empty is not printed, but its children are still visited.
     */
    static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
