// Stand-in for the ads SDK's banner AdView (the SDK is not served here): a plain view that a
// layout can hold and that shows a banner-coloured strip once a request is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        setBackgroundColor(Color.rgb(255, 204, 0));
    }

    public boolean isLoaded() {
        return request != null;
    }
}
