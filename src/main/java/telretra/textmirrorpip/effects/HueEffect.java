/*
 * Recolours a source bitmap by a hue angle chosen on a seek bar. bind() sets the range to 0–360.
 * On each progress change it stores the value as hue, redraws the source through HueFilter and
 * hands the new bitmap to the callback.
 */
package telretra.textmirrorpip.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telretra.textmirrorpip.Seekbar.DiscreteSeekBar;
import telretra.textmirrorpip.effects.listener.BitmapCallback;

public class HueEffect extends BaseEffect {

    DoubleMatrix matrix;
    private float hue;

    public HueEffect(Bitmap source, DiscreteSeekBar seekBar, BitmapCallback listener) {
        this.listener = listener;
        max = 360;
        progress = 0;
        hue = 0;

        this.source = source;
        this.seekBar = seekBar;
        matrix = new DoubleMatrix(3);
    }

    /**
     * Draws src onto a new bitmap of the same size and config through a hue colour filter. src
     * itself is left unchanged.
     */
    public Bitmap applyHue(Bitmap src) {
        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(bmOut);

        // color information
        Paint paint = new Paint();
        paint.setColorFilter(HueFilter.createHueFilter(hue));
        canvas.drawBitmap(src, 0, 0, paint);

        return bmOut;
    }

    @Override
    public void bind() {
        seekBar.setMax(max);
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                hue = value;

                // A fresh bitmap is made on every change, always from the original source, so
                // successive steps do not build on each other.
                filtered = applyHue(source);

                if (listener != null) {
                    listener.onBitmapReady(filtered);
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

        });
        seekBar.setProgress(progress);
    }

}
