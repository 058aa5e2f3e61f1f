/*
 * Runs CropImage end to end on an 800x600 JPEG that is red on the left and blue on the right, with
 * a 1:1 selection scaled to 400x400. One test saves the centred selection, then saves one dragged
 * to the right edge, and checks where red turns to blue in each result. The other test cancels and
 * checks that the file keeps its original width.
 */
package telretra.textmirrorpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;

import java.io.File;

import telretra.textmirrorpip.Layout_Crop.Crop.CropImage;

public class CropImageTest extends AppTestBase {

    private static Intent cropOf(File picture) {
        // The extras that the home screen sends.
        return new Intent().putExtra("image-path", picture.getPath()).putExtra("scale", true)
                .putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("outputX", 400).putExtra("outputY", 400);
    }

    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // The down event sets the crop view's last position, the move is measured from it, and the
        // up event only updates it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void aDragChangesWhichPartIsKept() throws Exception {
        // The largest square of an 800x600 picture is 600 wide: centred it keeps x 100..700, of
        // which the red half is 100..400, so the first half of the 400-wide result is red.
        File picture = jpeg(halves(800, 600), "crop.jpg");
        CropImage crop = start(CropImage.class, cropOf(picture));
        // Saving with no drag keeps the centred selection.
        tap(crop, R.id.crop_save);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        Bitmap kept = BitmapFactory.decodeFile(picture.getPath());
        assertEquals(400, kept.getWidth());
        assertEquals(400, kept.getHeight());
        // The boundary at x 400 lies 300 into the 600-wide selection, and scaling 600 to 400 puts
        // it at 200; x 180 and 220 sit on either side.
        assertTrue(near(kept.getPixel(180, 200), Color.RED));
        assertTrue(near(kept.getPixel(220, 200), Color.BLUE));

        // Dragged right as far as it goes, it keeps x 200..800: red only in the first third.
        picture = jpeg(halves(800, 600), "crop.jpg");
        crop = start(CropImage.class, cropOf(picture));
        // The crop view is the crop area's first child; its 200 view pixels of movement, divided
        // by the view's scale, are clamped to the room left before the right edge.
        drag(((FrameLayout) crop.findViewById(R.id.crop_area)).getChildAt(0), 100, 300);
        tap(crop, R.id.crop_save);
        kept = BitmapFactory.decodeFile(picture.getPath());
        // With the selection at 200..800, the boundary lies 200 in, scaled by 400/600 to about
        // 133, so x 120 is red and x 150 is blue.
        assertTrue(near(kept.getPixel(120, 200), Color.RED));
        assertTrue(near(kept.getPixel(150, 200), Color.BLUE));
    }

    @Test
    public void cancelKeepsThePicture() throws Exception {
        File picture = jpeg(halves(800, 600), "crop.jpg");
        CropImage crop = start(CropImage.class, cropOf(picture));
        tap(crop, R.id.crop_cancel);
        // Cancel leaves the result that onCreate set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        // The file is still 800 wide, so it was not overwritten.
        assertEquals(800, BitmapFactory.decodeFile(picture.getPath()).getWidth());
    }
}
