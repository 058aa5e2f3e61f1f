/*
 * Shared state for a seek-bar-driven bitmap effect: the source image, the latest result, the seek
 * range and position, and a callback. Subclasses attach their behaviour in bind().
 */
package telretra.textmirrorpip.effects;

import android.graphics.Bitmap;

import telretra.textmirrorpip.Seekbar.DiscreteSeekBar;
import telretra.textmirrorpip.effects.listener.BitmapCallback;

public abstract class BaseEffect {

    protected DiscreteSeekBar seekBar;
    
    protected BitmapCallback listener;

    protected Bitmap source;

    protected Bitmap filtered;
    
    protected int max;
    
    protected int progress;
    
    public abstract void bind();

}
