/*
 * Starts the launch activity under Robolectric with native graphics, draws its whole window into a
 * bitmap the window's size and saves that as a PNG for a person to look at. It then checks that
 * each of the six home buttons is shown with a nonzero width and that half_ad is visible.
 */
package telretra.textmirrorpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: the home screen as a user sees it, drawn into target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startDrawsHomeScreenWithItsSixButtons() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // window is laid out before it is drawn.
        MainLaunhActivity activity = Robolectric.buildActivity(MainLaunhActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The decor view's size after layout is the window's, so the bitmap holds the full screen.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen drawn to " + png.getAbsolutePath());

        for (int id : new int[]{R.id.mirror_pip_icon, R.id.single_pip_icon, R.id.alpha_pip_icon,
                R.id.creations_icon, R.id.share_icon, R.id.more_icon}) {
            View button = activity.findViewById(id);
            // isShown holds only when the view and every ancestor are visible and attached, so a
            // hidden parent fails too.
            assertTrue(button.isShown());
            assertTrue(button.getWidth() > 0);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.half_ad).getVisibility());
    }
}
