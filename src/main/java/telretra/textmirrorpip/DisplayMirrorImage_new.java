package telretra.textmirrorpip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * The mirror picture-in-picture editor: the single editor, with the window showing the picture's
 * left half beside its mirror image.
 */
public class DisplayMirrorImage_new extends DisplaySingleImage_new {

    @Override
    protected Bitmap windowPicture(Bitmap picture) {
        int half = picture.getWidth() / 2;
        Bitmap leftHalf = Bitmap.createBitmap(picture, 0, 0, half, picture.getHeight());
        Bitmap mirrored = Bitmap.createBitmap(half * 2, picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mirrored);
        canvas.drawBitmap(leftHalf, 0, 0, null);
        Matrix flip = new Matrix();
        flip.setScale(-1, 1);
        flip.postTranslate(half * 2, 0);
        canvas.drawBitmap(leftHalf, flip, null);
        return mirrored;
    }
}
