/*
 * Displays the image named by the "uripath" extra and lets the user share it. Each share button
 * sets shareType and calls shareToApp, which sends the image Uri to one app package, sets the
 * decoded bitmap as wallpaper, or opens a chooser. An open button reveals the share panel with
 * entry animations, and a close button reverses them; this activity, as the fade-out listener,
 * hides the panel at the end. Home and delete act only when their button animations end: home
 * returns to MainLaunhActivity, and delete confirms in a dialog, removes the file and hands result
 * code 101 back. Back press goes through showInterstitialAd, which reads and updates ad state held
 * statically in HomeScreenActivity before closing.
 */
package telretra.textmirrorpip;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import telretra.textmirrorpip.ads.AdManager;

import java.io.File;
import java.io.IOException;

public class ShareActivity extends Activity implements Animation.AnimationListener {
    private ImageView wallpaperShare;

    /**
     * Decoded from imageUri in onCreate and shown in the saved-image view; the wallpaper case
     * passes it to WallpaperManager. It stays null when decoding throws IOException.
     */
    private Bitmap bitmap;
    private ImageView facebookShare;
    /**
     * Parsed from the "uripath" extra and attached as EXTRA_STREAM by every send intent.
     */
    private Uri imageUri;
    private ImageView twitterShare;
    private ImageView instagramShare;
    private ImageView moreShare;
    private ImageView whatsappShare;
    /**
     * Set by a share button just before shareToApp. Values 1 to 6 select a target, and any other
     * value makes shareToApp return without acting.
     */
    private int shareType;
    private Animation ltrShareAnim;
    private ImageView closeButton;
    private LinearLayout leftShareLayout;
    private Animation fadeOutAnim;
    private LinearLayout rightShareLayout;
    private LinearLayout openShareLayout;
    private Animation rtlShareAnim;
    private Animation zoomInFadeAnim;
    private Animation zoomOutFadeAnim;
    private Animation fadeRemoveAnim;
    private LinearLayout shareImagesLayout;
    private Animation rtlReverseShareAnim;
    private Animation ltrReverseShareAnim;
    private ImageView deleteButton;
    /**
     * Created in onCreate, so it is not null when showDeleteDialog first checks it. That method
     * replaces it with a freshly built Dialog each time the current one is not showing.
     */
    private Dialog dialog;
    /**
     * Null unless the "filepath" extra was present. The delete animation checks for null before
     * opening the dialog, and the dialog's delete button relies on that check.
     */
    private File imageFile;
    private ImageView homeButton;
    private Animation homeAnim;
    private Animation shareButtonAnim;

    private Animation deleteAnimation;

    /**
     * Asks PackageManager for the package's info. NameNotFoundException means the package is
     * absent, so the result is false; any successful lookup returns true.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = getPackageManager();
        boolean installed = true;
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * The isShowing guard keeps repeated delete taps from stacking dialogs while one is open.
     */
    private void showDeleteDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog = new Dialog(this, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.deletornot);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparentDeep)));
            final ImageView imageView = dialog.findViewById(R.id.imageview);
            final LinearLayout cardLayout = dialog.findViewById(R.id.cardviewlayout);
            final TextView dialogText = dialog.findViewById(R.id.textview_dialog);
            // Runs once after layout so the image has real coordinates; it removes itself, since
            // the new params would lay the card out again and call it again without end. The
            // card's top margin is the image's vertical centre and the text sits 10px lower; with
            // y=40 and height=101 the card gets 40+50=90 and the text 100, because the halving is
            // integer division.
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = (int) (imageView.getY() + imageView.getHeight() / 2);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, height, 0, 0);
                    cardLayout.setLayoutParams(layoutParams);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams2.setMargins(0, height + 10, 0, 0);
                    dialogText.setLayoutParams(layoutParams2);
                }
            });
            Button cancel = dialog.findViewById(R.id.cancel);
            Button delete = dialog.findViewById(R.id.delete);
            // Cancel only closes the dialog and leaves the file and the activity as they are.
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (ShareActivity.this.dialog.isShowing()) {
                        ShareActivity.this.dialog.dismiss();
                    }
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (ShareActivity.this.dialog.isShowing()) {
                        ShareActivity.this.dialog.dismiss();
                    }
                    // The file is removed only if it still exists. The result is set either way,
                    // so the caller gets the deleted flag from this button in both cases.
                    if (ShareActivity.this.imageFile.exists()) {
                        ShareActivity.this.imageFile.delete();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("deleted", true);
                    // Result code 101 with "deleted" tells the gallery the image was deleted, so it
                    // reloads; it must be set before finish() to reach the caller.
                    ShareActivity.this.setResult(101, intent);
                    ShareActivity.this.finish();
                    // Called right after finish so this pair of animations replaces the default
                    // exit transition; closeWithTransition uses the same pair.
                    ShareActivity.this.overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
                }
            });
            dialog.show();
        }
    }

    /**
     * Decides whether a back press shows an interstitial first. With adTimerFinished false and
     * adShowCount 0 the ad is shown; false and 1 skips it; true and 0 skips it; true and 2 shows
     * it. When the ad is shown, the screen closes only from onAdClosed; on every other path
     * closeWithTransition runs at once.
     */
    private void showInterstitialAd() {
        if (HomeScreenActivity.interstitialAd != null) {
            // The listener is installed before the check. Closing the ad then updates the shared
            // count, restarts the shared timer, requests the next ad and finally closes this
            // screen.
            HomeScreenActivity.interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    HomeScreenActivity.adShowCount++;
                    HomeScreenActivity.adTimer.start();
                    // The request registers the device id from resources as a test device before
                    // it is loaded into the shared interstitial.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(ShareActivity.this.getString(R.string.device_id)).build();
                    HomeScreenActivity.interstitialAd.loadAd(adRequest);
                    ShareActivity.this.closeWithTransition();
                }
            });
        }
        // Show the ad before the first showing while the timer runs, or after it has finished once
        // one has been shown
        if (!(HomeScreenActivity.adTimerFinished || HomeScreenActivity.adShowCount != 0) || (HomeScreenActivity.adTimerFinished && HomeScreenActivity.adShowCount > 0)) {
            // Without an interstitial there is nothing to show, so the screen closes straight
            // away.
            if (HomeScreenActivity.interstitialAd == null) {
                closeWithTransition();
                return;
            }
            // If the ad is not loaded yet, control falls through to the close below instead of
            // waiting.
            if (HomeScreenActivity.interstitialAd.isLoaded()) {
                HomeScreenActivity.interstitialAd.show();
                return;
            }
        }
        closeWithTransition();
    }

    /**
     * finish is followed by the transition override so the exit uses layout_left and layout_right.
     */
    private void closeWithTransition() {
        finish();
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }

    /**
     * Each case targets one app package, except 2, which sets the wallpaper, and 6, which lets the
     * user choose. Cases 1 and 4 first open the app through its launch intent, then send the image
     * as image/jpeg through a chooser limited to that package. A missing package gives a long
     * toast instead.
     */
    public void shareToApp() {
        switch (shareType) {
            case 1:
                if (isPackageInstalled("com.facebook.katana")) {
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.facebook.katana"));
                    System.out.println("App is already installed on your phone");
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.putExtra("android.intent.extra.STREAM", this.imageUri);
                    shareIntent.setType("image/jpeg");
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    return;
                }
                Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                System.out.println("App is not installed om your phone");
                return;
            case 2:
                try {
                    // The IOException path only prints the trace, so no toast appears when setting
                    // the wallpaper fails.
                    WallpaperManager.getInstance(getApplicationContext()).setBitmap(this.bitmap);
                    Toast.makeText(this, "Wallpaper Applied", Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                if (isPackageInstalled("com.whatsapp")) {
                    // This case sends straight to the package, without a chooser and without
                    // launching the app first.
                    Intent waIntent = new Intent();
                    waIntent.setAction("android.intent.action.SEND");
                    waIntent.setPackage("com.whatsapp");
                    waIntent.putExtra("android.intent.extra.STREAM", this.imageUri);
                    waIntent.setType("image/jpeg");
                    // The grant flag lets the receiving app read the content Uri passed in
                    // EXTRA_STREAM.
                    waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(waIntent);
                    return;
                }
                Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                System.out.println("App is not currently installed on your phone");
                return;
            case 4:
                if (isPackageInstalled("com.twitter.android")) {
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.twitter.android"));
                    System.out.println("App is already installed on your phone");
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.putExtra("android.intent.extra.STREAM", this.imageUri);
                    shareIntent.setType("image/jpeg");
                    shareIntent.setPackage("com.twitter.android");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    return;
                }
                Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                System.out.println("App is not currently installed on your phone");
                return;
            case 5:
                if (isPackageInstalled("com.instagram.android")) {
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.instagram.android"));
                    Intent share = new Intent("android.intent.action.SEND");
                    share.setType("image/*");
                    share.putExtra("android.intent.extra.STREAM", this.imageUri);
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                    return;
                }
                System.out.println("App is not currently installed on your phone");
                Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                return;
            case 6:
                // The generic case sends an empty text extra alongside the image.
                shareWithType("image/*", "");
                return;
            default:
                return;
        }
    }

    /**
     * Builds one ACTION_SEND with the given MIME type, the image Uri and the text. It wraps that
     * in a chooser titled "Share to", so the user picks the receiving app.
     */
    public void shareWithType(String type, String msg) {
        Intent share = new Intent("android.intent.action.SEND");
        share.setType(type);
        share.putExtra("android.intent.extra.STREAM", this.imageUri);
        share.putExtra("android.intent.extra.TEXT", msg);
        startActivity(Intent.createChooser(share, "Share to"));
    }

    public void onAnimationStart(Animation animation) {

    }

    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * The activity is registered only on fadeOutAnim, so this runs once the share panel has faded
     * out after close. Hiding the panel here rather than at click time lets the fade play, and
     * clearAnimation drops the finished animation from the view.
     */
    public void onAnimationEnd(Animation animation) {
        shareImagesLayout.setVisibility(View.INVISIBLE);
        shareImagesLayout.clearAnimation();
    }

    /**
     * super is not called. The screen closes only through showInterstitialAd, either at once or
     * after the ad is dismissed.
     */
    public void onBackPressed() {
        showInterstitialAd();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen window flag is applied before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.share_activity);
        // The ad area is hidden when AdManager reports ads are off. Otherwise the ad goes into
        // frameLayout with adload as its text view. The data already held in AdManager.adData is
        // passed when that reports loaded; if not, the three-argument loadAd is used.
        if (!AdManager.shouldShowAds(getApplicationContext())) {
            findViewById(R.id.half_ad).setVisibility(View.GONE);
        } else {
            AdManager adManager = AdManager.getInstance();
            FrameLayout layout = findViewById(R.id.frameLayout);
            TextView textView = findViewById(R.id.adload);
            if (AdManager.adData == null || !AdManager.adData.isLoaded()) {
                adManager.loadAd(getApplicationContext(), layout, textView);
            } else {
                adManager.loadAd(getApplicationContext(), layout, textView, AdManager.adData.getData());
            }
        }
        this.deleteButton = findViewById(R.id.delete);
        this.homeButton = findViewById(R.id.home);
        this.dialog = new Dialog(this, R.style.CustomDialog);
        // The gallery sends the file's path in "filepath"; without it there is no file to delete.
        if (getIntent().getStringExtra("filepath") != null) {
            this.imageFile = new File(getIntent().getStringExtra("filepath"));
        }
        // Only the gallery's preview offers delete, with "delete" true.
        if (!getIntent().getBooleanExtra("delete", false)) {
            this.deleteButton.setVisibility(View.INVISIBLE);
        }
        // button_anim is loaded into three separate Animation objects because an Animation holds
        // one listener. Sharing one object would send every button's end event to the same action.
        this.shareButtonAnim = AnimationUtils.loadAnimation(this, R.anim.button_anim);
        this.homeAnim = AnimationUtils.loadAnimation(this, R.anim.button_anim);
        // Home runs after its button animation ends. CLEAR_TOP brings back an existing
        // MainLaunhActivity by closing whatever sits above it in the task, and then this screen
        // finishes.
        this.homeAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(ShareActivity.this, MainLaunhActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ShareActivity.this.startActivity(intent);
                ShareActivity.this.finish();
            }
        });
        this.deleteAnimation = AnimationUtils.loadAnimation(this, R.anim.button_anim);
        this.deleteAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            // Without a file path there is nothing to delete, so the animation ends with no
            // dialog.
            public void onAnimationEnd(Animation animation) {
                if (ShareActivity.this.imageFile != null) {
                    ShareActivity.this.showDeleteDialog();
                }
            }
        });
        // Home and delete clicks only start their animations; the real action waits for
        // onAnimationEnd.
        this.homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareActivity.this.homeButton.startAnimation(ShareActivity.this.homeAnim);
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareActivity.this.deleteButton.startAnimation(ShareActivity.this.deleteAnimation);
            }
        });
        // The "uripath" extra is required: it is parsed as a Uri for sharing and decoding.
        this.imageUri = Uri.parse(getIntent().getStringExtra("uripath"));
        try {
            // On IOException the trace is printed and setup continues with bitmap null, which the
            // image view then receives.
            this.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.ltrShareAnim = AnimationUtils.loadAnimation(this, R.anim.ltr_share);
        this.rtlShareAnim = AnimationUtils.loadAnimation(this, R.anim.rtl_share);
        this.zoomInFadeAnim = AnimationUtils.loadAnimation(this, R.anim.zoominfade);
        this.zoomOutFadeAnim = AnimationUtils.loadAnimation(this, R.anim.zoomoutfade);
        this.fadeRemoveAnim = AnimationUtils.loadAnimation(this, R.anim.fade_rm);
        this.fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fadeoutt);
        this.ltrReverseShareAnim = AnimationUtils.loadAnimation(this, R.anim.ltr_rshare);
        this.rtlReverseShareAnim = AnimationUtils.loadAnimation(this, R.anim.rtl_rshare);
        ImageView imageView = findViewById(R.id.savedimage);
        this.openShareLayout = findViewById(R.id.open_share);
        this.rightShareLayout = findViewById(R.id.right_share);
        this.leftShareLayout = findViewById(R.id.left_share);
        this.shareImagesLayout = findViewById(R.id.shareimageslayout);
        this.closeButton = findViewById(R.id.close_share);
        this.facebookShare = findViewById(R.id.facebook_share);
        this.wallpaperShare = findViewById(R.id.mail_share);
        this.whatsappShare = findViewById(R.id.whatsapp_share);
        this.twitterShare = findViewById(R.id.twitter_share);
        this.instagramShare = findViewById(R.id.instagram_share);
        this.moreShare = findViewById(R.id.more_share);
        this.shareButtonAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                ShareActivity.this.shareToApp();
            }
        });
        // Ties the panel's fade-out to this activity's onAnimationEnd, which hides the panel.
        this.fadeOutAnim.setAnimationListener(this);
        imageView.setImageBitmap(this.bitmap);
        // Opening swaps the open button for the share panel. It then starts fadeRemoveAnim on the
        // panel, zoomInFadeAnim on the close button, and rtlShareAnim and ltrShareAnim on the
        // right and left groups.
        this.openShareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareActivity.this.openShareLayout.setVisibility(View.INVISIBLE);
                ShareActivity.this.shareImagesLayout.setVisibility(View.VISIBLE);
                ShareActivity.this.shareImagesLayout.startAnimation(ShareActivity.this.fadeRemoveAnim);
                ShareActivity.this.closeButton.startAnimation(ShareActivity.this.zoomInFadeAnim);
                ShareActivity.this.rightShareLayout.startAnimation(ShareActivity.this.rtlShareAnim);
                ShareActivity.this.leftShareLayout.startAnimation(ShareActivity.this.ltrShareAnim);
            }
        });
        // Closing shows the open button again and plays the reverse animations. The share panel
        // stays visible until fadeOutAnim ends.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareActivity.this.openShareLayout.setVisibility(View.VISIBLE);
                ShareActivity.this.openShareLayout.startAnimation(ShareActivity.this.zoomInFadeAnim);
                ShareActivity.this.closeButton.startAnimation(ShareActivity.this.zoomOutFadeAnim);
                ShareActivity.this.shareImagesLayout.startAnimation(ShareActivity.this.fadeOutAnim);
                ShareActivity.this.rightShareLayout.startAnimation(ShareActivity.this.rtlReverseShareAnim);
                ShareActivity.this.leftShareLayout.startAnimation(ShareActivity.this.ltrReverseShareAnim);
            }
        });
        // The share buttons, in the order below, set shareType 1 to 6 and call shareToApp at once.
        // The view with id mail_share sets 2, the wallpaper case.
        this.facebookShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareActivity.this.shareType = 1;
                ShareActivity.this.shareToApp();
            }
        });
        this.wallpaperShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareActivity.this.shareType = 2;
                ShareActivity.this.shareToApp();
            }
        });
        this.whatsappShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareActivity.this.shareType = 3;
                ShareActivity.this.shareToApp();
            }
        });
        this.twitterShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareActivity.this.shareType = 4;
                ShareActivity.this.shareToApp();
            }
        });
        this.instagramShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareActivity.this.shareType = 5;
                ShareActivity.this.shareToApp();
            }
        });
        this.moreShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareActivity.this.shareType = 6;
                ShareActivity.this.shareToApp();
            }
        });
    }
}
