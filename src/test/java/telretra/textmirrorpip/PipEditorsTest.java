/*
 * Tests the single and mirror picture editors under Robolectric. Each test sets
 * MainLaunhActivity.selectedBitmap before starting an editor, then checks what the editor shows,
 * how its frames behave, what saving starts and what back does. The shown helper turns an editor's
 * ImageView back into a Bitmap so pixels can be compared.
 */
package telretra.textmirrorpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;

public class PipEditorsTest extends AppTestBase {

    /**
     * Casts the view's drawable to BitmapDrawable, so it throws ClassCastException if the view
     * holds any other kind of drawable.
     */
    static Bitmap shown(android.app.Activity editor, int id) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void singleShowsTheSharpPictureInAWindowOverItsBlurredCopy() {
        MainLaunhActivity.selectedBitmap = LetterEditorTest.stripes(400, 400);
        DisplaySingleImage_new editor = start(DisplaySingleImage_new.class, null);
        assertTrue(shown(editor, R.id.pip_image).sameAs(MainLaunhActivity.selectedBitmap));
        // The window's left and top are then used as coordinates in this capture.
        Bitmap screen = DisplayAlphabetImage_new.captureView(editor.findViewById(R.id.pip_save));
        View window = (View) editor.findViewById(R.id.pip_image).getParent();
        // A grey corner pixel means the striped picture is blurred there.
        assertTrue(LetterEditorTest.grey(screen.getPixel(5, 5)));
        // Sharp stripes show up as both pure black and pure white pixels along 40 pixels of one
        // row inside the window, and the test needs more than 10 of each.
        int sharpBlack = 0, sharpWhite = 0;
        for (int x = window.getLeft(); x < window.getLeft() + 40; x++) {
            int pixel = screen.getPixel(x, window.getTop() + 20);
            sharpBlack += near(pixel, 0xFF000000) ? 1 : 0;
            sharpWhite += near(pixel, 0xFFFFFFFF) ? 1 : 0;
        }
        assertTrue(sharpBlack > 10 && sharpWhite > 10);
    }

    @Test
    public void mirrorShowsTheLeftHalfBesideItsMirrorImage() {
        Bitmap picture = LetterEditorTest.stripes(100, 50);
        MainLaunhActivity.selectedBitmap = picture;
        Bitmap window = shown(start(DisplayMirrorImage_new.class, null), R.id.pip_image);
        assertEquals(100, window.getWidth());
        // Column x and column 99 - x must both equal the picture's column x. For example, column 0
        // matches columns 0 and 99.
        for (int x = 0; x < 50; x++) {
            assertEquals(picture.getPixel(x, 25), window.getPixel(x, 25));
            assertEquals(picture.getPixel(x, 25), window.getPixel(99 - x, 25));
        }
        // The right half is the mirror, so the result must differ from the unmirrored picture.
        assertFalse(window.sameAs(picture));
    }

    @Test
    public void aFrameIsPutRoundTheWindowAndTheFirstEntryRemovesIt() {
        MainLaunhActivity.selectedBitmap = halves(200, 200);
        DisplaySingleImage_new editor = start(DisplaySingleImage_new.class, null);
        ImageView frame = editor.findViewById(R.id.pip_frame);
        // Entry 2 puts a frame on, and entry 0 takes it off.
        pick(editor, R.id.pip_frames, 2);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertTrue(frame.getDrawable() instanceof BitmapDrawable);
        pick(editor, R.id.pip_frames, 0);
        assertEquals(View.INVISIBLE, frame.getVisibility());
    }

    @Test
    public void saveReachesTheShareScreenWithTheSavedFile() {
        grantStorage();
        MainLaunhActivity.selectedBitmap = halves(200, 200);
        DisplayMirrorImage_new editor = start(DisplayMirrorImage_new.class, null);
        tap(editor, R.id.pip_save_icon);
        File[] saved = savedFolder().listFiles();
        assertEquals(1, saved.length);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(Uri.fromFile(saved[0]).toString(), share.getStringExtra("uripath"));
    }

    @Test
    public void backGoesThroughTheInterstitialAndCloses() {
        home();
        MainLaunhActivity.selectedBitmap = halves(200, 200);
        DisplaySingleImage_new editor = start(DisplaySingleImage_new.class, null);
        editor.onBackPressed();
        assertEquals(1, HomeScreenActivity.adShowCount);
        assertTrue(editor.isFinishing());
    }
}
