/*
 * Receives each bitmap an effect produces, as soon as it is ready.
 */
package telretra.textmirrorpip.effects.listener;

import android.graphics.Bitmap;

public interface BitmapCallback {
	
	public void onBitmapReady(Bitmap bitmap);
	
}
