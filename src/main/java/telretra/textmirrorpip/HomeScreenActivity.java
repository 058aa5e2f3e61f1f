package telretra.textmirrorpip;

import android.os.CountDownTimer;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial state that every screen shares. AppSetup creates the ad and the timer once
 * per process. An ad is due before the first showing while the timer runs, or after the timer has
 * finished once at least one ad has been shown.
 */
public class HomeScreenActivity {

    public static InterstitialAd interstitialAd;

    /**
     * Restarted by each screen after an ad is closed; holds adTimerFinished false while it runs.
     */
    public static CountDownTimer adTimer;

    public static int adShowCount;

    public static boolean adTimerFinished;
}
