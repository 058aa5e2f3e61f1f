package telretra.textmirrorpip.Layout_FX;

import android.graphics.Bitmap;

/**
 * The picture that the filter screen hands back to the letter editor (request code 550).
 */
public class FilterHolder {

    public static Bitmap filteredBitmap;
}
