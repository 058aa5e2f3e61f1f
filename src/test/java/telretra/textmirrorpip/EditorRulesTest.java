/*
 * Checks the helpers the editors rest on, outside the screens. fastBlur runs on a uniform
 * half-transparent picture and on a red/blue edge; applyMask runs in a live editor with a
 * two-pixel mask; rotateHue is judged by the entries of the colour matrix it builds. FrameAdapter
 * is built once per category with a recording host, then bound and clicked, to see which listener
 * is called and how the highlight follows the bound position.
 */
package telretra.textmirrorpip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import telretra.textmirrorpip.effects.HueFilter;

/**
 * The rules that the editors rest on: the blur, the mask cut, the hue rotation and FrameAdapter's
 * dispatch by category.
 */
public class EditorRulesTest extends AppTestBase {

    @Test
    public void theBlurKeepsAUniformPictureAndItsAlphaAndSoftensAnEdge() {
        Bitmap uniform = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        uniform.eraseColor(Color.argb(128, 10, 200, 30));
        // Scale 0.5 halves each side, 50x40 to 25x20; in a uniform picture every neighbour is
        // alike, so each blurred pixel should equal the input.
        Bitmap blurred = DisplayAlphabetImage_new.fastBlur(uniform, 0.5f, 6);
        assertEquals(25, blurred.getWidth());
        assertEquals(20, blurred.getHeight());
        for (int x = 0; x < 25; x++) {
            for (int y = 0; y < 20; y++) {
                int pixel = blurred.getPixel(x, y);
                // Stored premultiplied, so a half-transparent channel may come back one off.
                assertEquals(128, Color.alpha(pixel));
                assertEquals(200, Color.green(pixel), 1);
                assertEquals(30, Color.blue(pixel), 1);
            }
        }

        Bitmap edge = AppTestBase.halves(60, 10);
        // At scale 1 and radius 5, pixels near the outer ends lie far enough from the boundary at
        // x 30 to keep their pure colour, while the middle mixes both.
        blurred = DisplayAlphabetImage_new.fastBlur(edge, 1f, 5);
        assertEquals(Color.RED, blurred.getPixel(2, 5));
        assertEquals(Color.BLUE, blurred.getPixel(57, 5));
        int middle = blurred.getPixel(30, 5);
        assertTrue(Color.red(middle) > 60 && Color.blue(middle) > 60);
        // A radius of 0 yields null, not the unchanged picture.
        assertNull(DisplayAlphabetImage_new.fastBlur(edge, 1f, 0));
    }

    @Test
    public void theMaskIsStretchedOverTheSourceAndCutsWhereItIsOpaque() {
        // The editor reads selectedBitmap in onCreate, so it is set before the start.
        MainLaunhActivity.selectedBitmap = halves(40, 40);
        DisplayAlphabetImage_new editor = start(DisplayAlphabetImage_new.class, null);
        // A 2x1 mask, white on the left and transparent on the right; stretched over the 40x20
        // source, each mask pixel covers 20 columns.
        Bitmap mask = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        mask.setPixel(0, 0, Color.WHITE);
        editor.maskBitmap = mask;
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.GREEN);
        Bitmap cut = editor.applyMask(source);
        // Where the mask is opaque the source is cut to alpha 0, and where it is transparent the
        // green stays.
        assertEquals(0, Color.alpha(cut.getPixel(5, 10)));
        assertEquals(Color.GREEN, cut.getPixel(35, 10));
        assertNull(editor.applyMask(null));
    }

    private static float[] rotated(float hue) {
        ColorMatrix matrix = new ColorMatrix();
        HueFilter.rotateHue(matrix, hue);
        return matrix.getArray();
    }

    @Test
    public void hueRotationTurnsRedTowardsGreenKeepsGreysAndWrapsAtATurn() {
        // A ColorMatrix array has 4 rows of 5, so m[0], m[5] and m[10] are what a red input adds
        // to red, green and blue output.
        float[] m = rotated(120);
        // Pure red through the matrix: red and blue fall to nothing, green rises.
        assertTrue(m[0] < 0 && m[10] < 0 && m[5] > 0.4f);
        // Each colour row's first three entries sum to 1, so a grey with equal channels maps to
        // itself.
        for (int row = 0; row < 3; row++) {
            assertEquals(1f, m[row * 5] + m[row * 5 + 1] + m[row * 5 + 2], 0.001f);
        }
        // A full turn gives exactly the identity, and 450 degrees matches 90, so angles wrap at
        // 360.
        assertArrayEquals(new ColorMatrix().getArray(), rotated(360), 0f);
        assertArrayEquals(rotated(90), rotated(450), 0.0001f);
        // m[2] is what blue adds to red, and its sign follows the direction of rotation.
        assertTrue(rotated(-90)[2] < 0 && rotated(90)[2] > 0);
    }

    /** A host that records which listener FrameAdapter called. */
    static class Host extends ContextWrapper implements FrameAdapter.EffectListener, FrameAdapter.BackgroundListener,
            FrameAdapter.OverlayListener, FrameAdapter.FrameListener, FrameAdapter.MirrorListener, FrameAdapter.ColorListener {
        /**
         * Each call appends its category and position, so the test sees which listener ran and how
         * many times.
         */
        final List<String> calls = new ArrayList<>();

        Host() {
            super(RuntimeEnvironment.getApplication());
        }

        public void onEffectPicked(int position) { calls.add("effect " + position); }
        public void onBackgroundPicked(int position) { calls.add("background " + position); }
        public void onOverlayPicked(int position) { calls.add("overlay " + position); }
        public void onFramePicked(int position) { calls.add("frame " + position); }
        public void onMirrorPicked(int position) { calls.add("mirror " + position); }
        public void onColorPicked(int position) { calls.add("color " + position); }
    }

    @Test
    public void frameAdapterReportsEachCategoryToItsListenerAndMovesTheHighlight() {
        // Ordered like Category.values(); null marks the category whose click calls no listener,
        // and the first two categories both reach onEffectPicked.
        String[] expected = {"effect 2", "effect 2", "color 2", "background 2", "overlay 2", null, "frame 2", "mirror 2"};
        FrameAdapter.Category[] categories = FrameAdapter.Category.values();
        int[] thumbs = {R.drawable.frame_icon1, R.drawable.frame_icon2, R.drawable.frame_icon3};
        for (int i = 0; i < categories.length; i++) {
            Host host = new Host();
            FrameAdapter adapter = new FrameAdapter(host, thumbs, categories[i]);
            // The holder is made against a bare FrameLayout parent with view type 0.
            FrameAdapter.FrameViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
            adapter.onBindViewHolder(holder, 2);
            holder.itemView.findViewById(R.id.effect).performClick();
            // The category's name serves as the failure message, so a failing category is
            // identified.
            assertEquals(categories[i].name(), expected[i] == null ? 0 : 1, host.calls.size());
            if (expected[i] != null) {
                assertEquals(expected[i], host.calls.get(0));
            }
            // Rebinding the clicked position paints its background with bg_color_options3, and
            // binding position 0 afterwards gives colour 0, so only the picked entry is
            // highlighted.
            adapter.onBindViewHolder(holder, 2);
            LinearLayout background = holder.itemView.findViewById(R.id.background);
            assertEquals(host.getResources().getColor(R.color.bg_color_options3), ((ColorDrawable) background.getBackground()).getColor());
            adapter.onBindViewHolder(holder, 0);
            assertEquals(0, ((ColorDrawable) background.getBackground()).getColor());
        }
    }
}
