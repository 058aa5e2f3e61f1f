package telretra.textmirrorpip.setup;

import android.app.Activity;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import telretra.textmirrorpip.HomeScreenActivity;
import telretra.textmirrorpip.R;

/**
 * The app's start-up setup, run first by the launch screen. The interstitial and its timer are
 * made once per process, so coming back to the home screen keeps the count and the timer.
 */
public class AppSetup {

    /**
     * How long after a shown ad the next one waits.
     */
    public static final long AD_INTERVAL_MILLIS = 60000;

    public static void init(Activity activity, String appName) {
        if (HomeScreenActivity.interstitialAd != null) {
            return;
        }
        HomeScreenActivity.interstitialAd = new InterstitialAd(activity.getApplicationContext());
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(activity.getString(R.string.device_id)).build();
        HomeScreenActivity.interstitialAd.loadAd(adRequest);

        HomeScreenActivity.adTimer = new CountDownTimer(AD_INTERVAL_MILLIS, AD_INTERVAL_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                HomeScreenActivity.adTimerFinished = false;
            }

            @Override
            public void onFinish() {
                HomeScreenActivity.adTimerFinished = true;
            }
        };
        HomeScreenActivity.adTimer.start();
    }
}
