/*
 * Robolectric tests for the home screen MainLaunhActivity: each editor icon leads through a system
 * image pick and a crop to its editor, and cancelling either step leaves the home screen as it
 * was. The cropped picture travels between screens in the static MainLaunhActivity.selectedBitmap.
 * Other tests follow the storage permission request and its rationale dialog, the gallery button's
 * interstitial rule, and the share, more and banner ad views. The static HomeScreenActivity fields
 * adShowCount, adTimerFinished and interstitialAd hold the ad state the assertions read.
 */
package telretra.textmirrorpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import telretra.textmirrorpip.Layout_Crop.Crop.CropImage;
import telretra.textmirrorpip.appgallery.AppGallery;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void eachEditorOpensOnAPickedAndCroppedPicture() throws Exception {
        grantStorage();
        // An 800x600 picture on disk, offered as what the user picked.
        Uri picked = Uri.fromFile(jpeg(halves(800, 600), "picked.jpg"));
        // Parallel arrays: icon i must lead to editor i.
        int[] icons = {R.id.mirror_pip_icon, R.id.single_pip_icon, R.id.alpha_pip_icon};
        Class<?>[] editors = {DisplayMirrorImage_new.class, DisplaySingleImage_new.class, DisplayAlphabetImage_new.class};
        for (int i = 0; i < icons.length; i++) {
            MainLaunhActivity home = home();
            tap(home, icons[i]);
            ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // The pick asks the system for an image from external storage.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

            // Plays the picker's answer back to the home screen, which then starts the crop.
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
            Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
            CropImage cropScreen = start(CropImage.class, crop);
            tap(cropScreen, R.id.crop_save);
            assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());

            // The crop returns no data; the home screen reads the crop from selectedBitmap, which
            // is 400x400 even though the pick was 800x600.
            shadowOf(home).receiveResult(crop, Activity.RESULT_OK, null);
            assertEquals(400, MainLaunhActivity.selectedBitmap.getWidth());
            assertEquals(400, MainLaunhActivity.selectedBitmap.getHeight());
            assertEquals(editors[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The first opening showed the interstitial; the timer still runs, so the others did not.
        assertEquals(1, HomeScreenActivity.adShowCount);
    }

    @Test
    public void aCancelledPickOrCropLeavesTheHomeScreen() throws Exception {
        grantStorage();
        MainLaunhActivity home = home();
        tap(home, R.id.single_pip_icon);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // Cleared so the null check below sees only starts made after the cancel.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        tap(home, R.id.single_pip_icon);
        pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(halves(80, 60), "p.jpg"))));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).clearNextStartedActivities();
        // A cancelled crop starts no editor, leaves no selected bitmap and keeps the home screen
        // open.
        shadowOf(home).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(MainLaunhActivity.selectedBitmap);
        assertTrue(!home.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedAndItsAnswerFollowed() {
        // Short names for the two answers; each call below answers three permissions.
        int g = PackageManager.PERMISSION_GRANTED, d = PackageManager.PERMISSION_DENIED;
        MainLaunhActivity home = home();
        // The home screen asks on start; denying all three gives the toast.
        answerPermissions(home, d, d, d);
        assertEquals("Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images",
                ShadowToast.getTextOfLatestToast());

        shadowOf(home).clearNextStartedActivities();
        // Tapping an editor after a denial asks again, and a grant goes on straight to the pick.
        tap(home, R.id.mirror_pip_icon);
        answerPermissions(home, g, g, g);
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        // Creations resumes at the gallery itself, with no interstitial.
        shadowOf(home).clearNextStartedActivities();
        tap(home, R.id.creations_icon);
        answerPermissions(home, g, g, g);
        assertEquals(AppGallery.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, HomeScreenActivity.adShowCount);
    }

    @Test
    public void theRationaleDialogExplainsThenAsks() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // With a rationale due for the first storage permission, starting the home screen shows
        // the explaining dialog instead of asking at once.
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        MainLaunhActivity home = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // "Not now" closes the dialog and toasts that images cannot be retrieved.
        dialog.findViewById(R.id.notnow).performClick();
        assertTrue(!dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry.. Images cannot be retrieved and captured"));

        tap(home, R.id.alpha_pip_icon);
        dialog = ShadowDialog.getLatestDialog();
        // No permission has been requested while the dialog is up; "continue" makes the request,
        // with code 0, and closes it.
        assertNull(shadowOf(home).getLastRequestedPermission());
        dialog.findViewById(R.id.continue1).performClick();
        assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void creationsFollowsTheInterstitialRule() {
        grantStorage();
        MainLaunhActivity home = home();
        // Without an interstitial an ad is due, and the gallery opens all the same.
        InterstitialAd ad = HomeScreenActivity.interstitialAd;
        // The interstitial made by home() is set aside and put back afterwards, so later taps use
        // it.
        HomeScreenActivity.interstitialAd = null;
        tap(home, R.id.creations_icon);
        assertEquals(AppGallery.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        HomeScreenActivity.interstitialAd = ad;

        tap(home, R.id.creations_icon);
        assertEquals(AppGallery.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // With the interstitial back, the gallery opens through it and the count reaches 1.
        assertEquals(1, HomeScreenActivity.adShowCount);
        // While the timer runs after a shown ad, the gallery opens straight away.
        tap(home, R.id.creations_icon);
        assertNotNull(shadowOf(home).getNextStartedActivity());
        assertEquals(1, HomeScreenActivity.adShowCount);
        // Once it has finished, the next opening shows one again.
        idle(61000);
        assertTrue(HomeScreenActivity.adTimerFinished);
        tap(home, R.id.creations_icon);
        assertNotNull(shadowOf(home).getNextStartedActivity());
        assertEquals(2, HomeScreenActivity.adShowCount);
    }

    @Test
    public void shareSendsTheTextAndMoreOpensTheDeveloperPage() {
        grantStorage();
        MainLaunhActivity home = home();
        tap(home, R.id.share_icon);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is two string resources joined with nothing between them.
        assertEquals(home.getString(R.string.share_text_prefix) + home.getString(R.string.share_text_content),
                send.getStringExtra(Intent.EXTRA_TEXT));

        tap(home, R.id.more_icon);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // More opens a store page for the developer, by its URL path.
        assertTrue(store.getData().toString().contains("/store/apps/developer"));
    }

    @Test
    public void theHalfAdShowsTheBannerOnlyWhileAdsAreOn() {
        MainLaunhActivity home = home();
        FrameLayout frame = home.findViewById(R.id.frameLayout);
        // The banner is added as the frame's first child, and the loading view is gone once it is
        // there.
        assertTrue(frame.getChildAt(0) instanceof AdView);
        assertEquals(android.view.View.GONE, home.findViewById(R.id.adload).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a freshly started home screen hides the half_ad view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home = home();
        assertEquals(android.view.View.INVISIBLE, home.findViewById(R.id.half_ad).getVisibility());
    }
}
