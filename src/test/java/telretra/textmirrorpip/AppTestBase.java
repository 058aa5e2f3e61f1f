/*
 * Base class for screen tests run by Robolectric with native graphics. Before each test it clears
 * the static state that would otherwise carry over between tests in one JVM: the interstitial, its
 * timer and counters, the cached banner and the selected picture. Its helpers grant storage
 * permission, answer a pending permission dialog, tap views and advance the main looper, and make
 * pictures and JPEG files with known colours for the checks.
 */
package telretra.textmirrorpip;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import telretra.textmirrorpip.ads.AdManager;

/**
 * What the screens' tests share: a fresh process state, storage permission, taps that wait for
 * the button animations, and pictures to pick.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Clearing the interstitial makes AppSetup.init set everything up again instead of returning
     * early.
     */
    @Before
    public void freshProcess() {
        HomeScreenActivity.interstitialAd = null;
        HomeScreenActivity.adTimer = null;
        HomeScreenActivity.adShowCount = 0;
        HomeScreenActivity.adTimerFinished = false;
        AdManager.adData = null;
        MainLaunhActivity.selectedBitmap = null;
    }

    static void grantStorage() {
        // Grants both permissions to the application, so checkSelfPermission passes and screens
        // save without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /**
     * Answers the activity's pending permission request as the system's dialog does.
     */
    static void answerPermissions(Activity activity, int... results) {
        // Robolectric records a permission request as an activity started for result; taking it
        // here makes the answer match that request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        // The answer sends the requested names back with one result per name, in the request's
        // order.
        Intent answer = new Intent().putExtra(names, request.getStringArrayExtra(names))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    static void idle(int millis) {
        // Runs the main looper's queued and delayed work up to that much simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        view.performClick();
        // A second of simulated time lets button animations and delayed actions finish before the
        // test checks anything.
        idle(1000);
    }

    /** Taps the entry at position in a FrameAdapter list. */
    static void pick(Activity screen, int list, int position) {
        RecyclerView recyclerView = screen.findViewById(list);
        // Clicks the entry's effect view, which FrameAdapter listens on, then idles briefly so the
        // listener's work runs; the entry must already be laid out, since the holder lookup
        // returns null otherwise.
        recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.effect).performClick();
        idle(100);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static MainLaunhActivity home() {
        return Robolectric.buildActivity(MainLaunhActivity.class).setup().get();
    }

    /**
     * A picture whose left half is red and right half blue.
     */
    static Bitmap halves(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Blue fill first, then red over x 0..width/2; at 800 wide, red covers 0..400.
        canvas.drawRect(0, 0, width / 2f, height, red);
        return picture;
    }

    static File jpeg(Bitmap picture, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved at JPEG quality 95, which shifts colours slightly; near allows for that.
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static File savedFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Text Mirror PIP");
    }

    /**
     * Each channel must lie within 40 of the expected value: enough for JPEG noise, far too little
     * to take red for blue.
     */
    static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }
}
