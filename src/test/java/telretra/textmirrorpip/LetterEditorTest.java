/*
 * Robolectric tests for the letter editor DisplayAlphabetImage_new. openEditor puts 400x400
 * stripes into MainLaunhActivity.selectedBitmap before starting the editor, and composite reads
 * back what holephoto shows. Assertions check single pixels: alpha 0 where the letter is cut out,
 * grey where the background is blurred, and an overlay colour on the letter's rim. Stripes make
 * blur visible, since blurring turns black and white into grey, and touch builds the one- and
 * two-finger events used to move, zoom and turn the letter.
 */
package telretra.textmirrorpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import telretra.textmirrorpip.Seekbar.DiscreteSeekBar;

public class LetterEditorTest extends AppTestBase {

    /**
     * Black and white stripes 8 px wide: sharp, every pixel is black or white; blurred, grey.
     */
    static Bitmap stripes(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // x / 8 picks the stripe: x 0 to 7 is black, 8 to 15 white, 16 to 23 black again; y plays
        // no part.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                picture.setPixel(x, y, (x / 8) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }

    static DisplayAlphabetImage_new openEditor() {
        // Must be set before start, since the editor takes its picture from this static field.
        MainLaunhActivity.selectedBitmap = stripes(400, 400);
        return start(DisplayAlphabetImage_new.class, null);
    }

    /** What holephoto shows: the blurred background with the cut, and the letter's overlay. */
    static Bitmap composite(DisplayAlphabetImage_new editor) {
        // Fails with a ClassCastException if holephoto does not hold a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.holephoto)).getDrawable()).getBitmap();
    }

    static boolean grey(int color) {
        // Grey means opaque, red strictly between 40 and 215, and red within 20 of blue; (128,
        // 128, 128) passes, while black and white fail on red. Green is not checked.
        return Color.alpha(color) == 255 && Color.red(color) > 40 && Color.red(color) < 215
                && Math.abs(Color.red(color) - Color.blue(color)) < 20;
    }

    static MotionEvent touch(int action, float... xy) {
        // Takes x, y pairs, one per finger, with finger i given id i; an odd last value is dropped
        // by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now; after the coordinates come meta and button state 0,
        // precision 1 on each axis, then device, edge flags, source and flags all 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void itOpensWithTheFittedPictureBlurredAndTheFirstLetterCut() {
        DisplayAlphabetImage_new editor = openEditor();
        View save = editor.findViewById(R.id.relative_save);
        // 400x400 in a wider-than-tall area is fitted to the area's height.
        assertEquals(save.getHeight(), editor.originalBitmap.getHeight());
        assertEquals(save.getHeight(), editor.originalBitmap.getWidth());

        Bitmap composite = composite(editor);
        Bitmap sharp = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image_bg1)).getDrawable()).getBitmap();
        // The first letter (a disc 160 px across at the top left): its middle is cut, so the
        // sharp picture below shows; its rim is the red overlay; the rest is blurred.
        assertEquals(0, Color.alpha(composite.getPixel(80, 80)));
        int sharpPixel = sharp.getPixel(80, 80);
        // x = 80 lies in a black stripe, since 80 / 8 = 10 is even; either colour counts as sharp.
        assertTrue(near(sharpPixel, Color.BLACK) || near(sharpPixel, Color.WHITE));
        assertTrue(near(composite.getPixel(80, 12), Color.rgb(229, 57, 53)));
        // (250, 300) lies outside the disc: blurred on holephoto, still sharp below.
        assertTrue(grey(composite.getPixel(250, 300)));
        assertFalse(grey(sharp.getPixel(250, 300)));
    }

    @Test
    public void aPickedLetterAndTheTypeButtonsChangeTheCutAndTheOverlay() {
        DisplayAlphabetImage_new editor = openEditor();
        // (24, 24) lies outside the first letter's disc, inside the second's square.
        assertTrue(grey(composite(editor).getPixel(24, 24)));
        tap(editor, R.id.shape_icon);
        // Entry 1 is the second letter; its cut now covers (24, 24), and its red rim lies at (80,
        // 16).
        pick(editor, R.id.shapes, 1);
        assertEquals(0, Color.alpha(composite(editor).getPixel(24, 24)));
        assertTrue(near(composite(editor).getPixel(80, 16), Color.rgb(229, 57, 53)));

        // Type 2 is set B: the same letter as a diamond, in green.
        tap(editor, R.id.type2);
        assertTrue(grey(composite(editor).getPixel(24, 24)));
        assertTrue(near(composite(editor).getPixel(80, 10), Color.rgb(67, 160, 71)));
        int highlight = editor.getResources().getColor(R.color.bg_color_options3);
        // The chosen type button takes the highlight colour and type1 goes transparent.
        assertEquals(highlight, ((ColorDrawable) editor.findViewById(R.id.type2).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) editor.findViewById(R.id.type1).getBackground()).getColor());
        // Type 4 is set D: a cross, in yellow.
        tap(editor, R.id.type4);
        assertTrue(near(composite(editor).getPixel(80, 10), Color.rgb(253, 216, 53)));
    }

    @Test
    public void aFrameIsLaidOverThePictureAndTheFirstEntryRemovesIt() {
        DisplayAlphabetImage_new editor = openEditor();
        View frame = editor.findViewById(R.id.relative_frame);
        assertEquals(View.INVISIBLE, frame.getVisibility());
        tap(editor, R.id.frame_icon);
        // Entry 3 lays a bitmap frame over the picture; entry 0 hides the frame again.
        pick(editor, R.id.frames, 3);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertTrue(frame.getBackground() instanceof BitmapDrawable);
        pick(editor, R.id.frames, 0);
        assertEquals(View.INVISIBLE, frame.getVisibility());
    }

    @Test
    public void theBlurFollowsTheSliderFromTheUnblurredCapture() {
        DisplayAlphabetImage_new editor = openEditor();
        tap(editor, R.id.blur_icon);
        DiscreteSeekBar slider = editor.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // Going back to 1 gives the same bitmap as before, so each blur starts from the unblurred
        // capture rather than from the last result.
        slider.setProgress(1);
        Bitmap light = composite(editor);
        slider.setProgress(20);
        Bitmap strong = composite(editor);
        slider.setProgress(1);
        assertTrue(light.sameAs(composite(editor)));
        assertFalse(light.sameAs(strong));
        // Stripes 8 px wide stay visible under the lightest blur, and are gone under the strongest.
        int min = 255, max = 0;
        // Row 300 from x 200 to 259 crosses several stripes; a red range of more than 60 means
        // they still show.
        for (int x = 200; x < 260; x++) {
            min = Math.min(min, Color.red(light.getPixel(x, 300)));
            max = Math.max(max, Color.red(light.getPixel(x, 300)));
        }
        assertTrue(max - min > 60);
        // x = 230 is a black stripe in the sharp picture (230 / 8 = 28, even), grey under the
        // strongest blur.
        assertTrue(grey(strong.getPixel(230, 300)));
    }

    @Test
    public void theHueSliderRotatesTheOverlaysColour() {
        DisplayAlphabetImage_new editor = openEditor();
        tap(editor, R.id.hue_icon);
        DiscreteSeekBar slider = editor.findViewById(R.id.hueseekBar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // At 120 the red rim turns green, and the cut in the middle stays fully transparent.
        slider.setProgress(120);
        int rim = composite(editor).getPixel(80, 12);
        assertTrue(Color.green(rim) > Color.red(rim) + 60);
        assertEquals(0, Color.alpha(composite(editor).getPixel(80, 80)));
    }

    @Test
    public void dragZoomAndRotateMoveTheLetterWithItsCut() {
        DisplayAlphabetImage_new editor = openEditor();
        View target = editor.findViewById(R.id.frame);
        // A drag of (100, 50) moves the disc's centre from (80, 80) to (180, 130): the cut follows
        // it, the old spot is blurred, and the rim stays 68 px above the centre, at (180, 62).
        target.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        target.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 150));
        target.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 150));
        Bitmap composite = composite(editor);
        assertEquals(0, Color.alpha(composite.getPixel(180, 130)));
        assertTrue(grey(composite.getPixel(80, 80)));
        assertTrue(near(composite.getPixel(180, 62), Color.rgb(229, 57, 53)));

        // Two fingers 60 px apart, side by side, end 120 px apart, one above the other: twice the
        // size, turned a quarter.
        target.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 130));
        // The second finger goes down as pointer index 1, encoded in the action's pointer bits.
        target.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 130, 210, 130));
        // Finger 0 moves to (180, 190) and finger 1 to (180, 70): 120 px apart instead of 60,
        // vertical instead of horizontal, with the midpoint kept at (180, 130).
        target.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 180, 190, 180, 70));
        float[] unit = {1, 0};
        // mapVectors ignores translation, so (1, 0) becoming (0, ±2) means a scale of 2 and a
        // quarter turn; the sign of the turn is not checked.
        editor.imageMatrix.mapVectors(unit);
        assertEquals(0, unit[0], 0.01);
        assertEquals(2, Math.abs(unit[1]), 0.01);
        // The cut's centre moved with the letter: the picture shows there, with the letter's rim
        // 144 px away.
        float[] centre = {80, 80};
        editor.imageMatrix.mapPoints(centre);
        composite = composite(editor);
        assertEquals(0, Color.alpha(composite.getPixel(Math.round(centre[0]), Math.round(centre[1]))));
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() throws Exception {
        grantStorage();
        DisplayAlphabetImage_new editor = openEditor();
        tap(editor, R.id.save_icon);
        // The first save writes exactly one file, named Image- with a number, and hands its file
        // URI to the share screen.
        File[] saved = savedFolder().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image-\\d+\\.jpg"));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(Uri.fromFile(saved[0]).toString(), share.getStringExtra("uripath"));

        // No saved picture is written over: with every other name taken, the free one is used.
        int taken = Integer.parseInt(saved[0].getName().replaceAll("\\D", "")), free = (taken + 1) % 10000;
        for (int i = 0; i < 10000; i++) {
            if (i != taken && i != free) {
                new File(savedFolder(), "Image-" + i + ".jpg").createNewFile();
            }
        }
        // The second save must use the free name: the folder holds exactly 10000 files, and only
        // the new one has content, since the placeholders are empty.
        tap(editor, R.id.save_icon);
        assertEquals(10000, savedFolder().list().length);
        assertTrue(new File(savedFolder(), "Image-" + free + ".jpg").length() > 0);
    }

    @Test
    public void saveWithoutPermissionAsksAndARefusalIsToldOf() {
        DisplayAlphabetImage_new editor = openEditor();
        tap(editor, R.id.save_icon);
        // Both permissions are denied: a toast explains, and the saved folder is never created.
        answerPermissions(editor, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry.. Images cannot be retrieved"));
        assertFalse(savedFolder().exists());
    }

    @Test
    public void backGoesThroughTheInterstitialAndCloses() {
        // Before any interstitial is made, an ad is due but back still closes.
        DisplayAlphabetImage_new editor = openEditor();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        // After home() an interstitial exists, so this back counts an ad before the editor closes.
        home();
        editor = openEditor();
        editor.onBackPressed();
        assertEquals(1, HomeScreenActivity.adShowCount);
        assertTrue(editor.isFinishing());
    }
}
