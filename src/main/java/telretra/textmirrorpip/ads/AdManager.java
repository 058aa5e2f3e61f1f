package telretra.textmirrorpip.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import telretra.textmirrorpip.R;

/**
 * The app's glue to the ads service: puts a banner into a screen's ad frame and keeps it in
 * adData, so the next screen reuses it instead of requesting another.
 */
public class AdManager {

    private static AdManager instance;

    public static AdData adData;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Ads are on while the device has a network connection.
     */
    public static boolean shouldShowAds(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void loadAd(Context context, FrameLayout frameLayout, TextView loadingText) {
        AdView adView = new AdView(context);
        adView.loadAd(new AdRequest.Builder().addTestDevice(context.getString(R.string.device_id)).build());
        loadAd(context, frameLayout, loadingText, adView);
    }

    /**
     * Moves an already loaded banner into this screen's frame.
     */
    public void loadAd(Context context, FrameLayout frameLayout, TextView loadingText, AdView adView) {
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        frameLayout.removeAllViews();
        frameLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        loadingText.setVisibility(View.GONE);
        adData = new AdData(adView);
    }

    public static class AdData {
        private final AdView adView;

        AdData(AdView adView) {
            this.adView = adView;
        }

        public boolean isLoaded() {
            return adView.isLoaded();
        }

        public AdView getData() {
            return adView;
        }
    }
}
