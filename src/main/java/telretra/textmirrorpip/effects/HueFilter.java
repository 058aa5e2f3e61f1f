/*
 * Builds a colour-matrix filter that rotates hue by a given number of degrees.
 */
package telretra.textmirrorpip.effects;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class HueFilter {
	
	/**
	 * That method returns a color filter that rotates the hue by the given degrees
	 * 
	 * @param degrees
	 * 
	 * @return ColorMatrixColorFilter
	 */
	public static ColorFilter createHueFilter(float degrees) {
		
		ColorMatrix hue = new ColorMatrix();
		rotateHue(hue, degrees);
		
		return new ColorMatrixColorFilter(hue);
	}
	
	public static void rotateHue(ColorMatrix cm, float hue) {
	    // Degrees are wrapped with % and converted to radians, so 450 acts as 90 and 360 gives
	    // angle 0. The sign is kept, so -90 rotates the other way.
	    final float angle = (float) Math.PI * (hue % 360) / 180;

	    // At zero the matrix is left as passed in. A new ColorMatrix is the identity, so colours
	    // stay unchanged.
	    if (angle == 0) { return; }

	    final float
	            mCos = (float) Math.cos(angle),
	            mSin = (float) Math.sin(angle);

	    // hue rotation weighted by the luminance coefficients 0.213 / 0.715 / 0.072
	    float[] matrix = new float[] {
	                0.213f + 0.787f * mCos - 0.213f * mSin,     0.715f - 0.715f * mCos - 0.715f * mSin,         0.072f - 0.072f * mCos + 0.928f * mSin,     0, 0,
	                0.213f - 0.213f * mCos + 0.143f * mSin,     0.715f + 0.28500003f * mCos + 0.14f * mSin,     0.072f - 0.072f * mCos - 0.283f * mSin,     0, 0,
	                0.213f - 0.213f * mCos - 0.787f * mSin,     0.715f - 0.715f * mCos + 0.715f * mSin,         0.072f + 0.928f * mCos + 0.072f * mSin,     0, 0,
	                0, 0, 0, 1, 0,
	                0, 0, 0, 0, 1
	        };

	    ColorMatrix huerow = new ColorMatrix(matrix);
	    // Worked example: at 90 degrees cos is 0 and sin is 1, so the red row becomes 0, 0, 1 and
	    // red output takes the blue input. The alpha row passes alpha through unchanged.
	    cm.postConcat(huerow);
	}
}
