/*
 * Runs the launch menu. Tapping an icon starts a bounce animation and records the choice in
 * selectedItem, and onAnimationEnd acts on that choice. The three image modes check storage
 * permission and open the gallery picker. The picked image is copied into tempPhotoFile and passed
 * to CropImage, and the cropped file is decoded at reduced size into the static selectedBitmap
 * before showAdThenNavigate starts the chosen screen. Permission requests use request code 0, and
 * pendingPermissionAction lets onRequestPermissionsResult resume the tapped action once access is
 * granted.
 */
package telretra.textmirrorpip;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import telretra.textmirrorpip.Layout_Crop.Crop.CropImage;
import telretra.textmirrorpip.appgallery.AppGallery;
import telretra.textmirrorpip.ads.AdManager;
import telretra.textmirrorpip.setup.AppSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Five bounce animations share this one listener, so onAnimationEnd cannot tell which icon
 * finished and relies on selectedItem alone.
 */
public class MainLaunhActivity extends Activity implements Animation.AnimationListener{


    //Bitmap picked from the gallery, scaled for the selected screen
    public static Bitmap selectedBitmap;

    //The temp photo file;
    private File tempPhotoFile;

    //The permission setup dialog
    private Dialog permissionDialog;


    //The pending action after Permission dialog . 1 For mirror, 2 For pip , 3 for Alphabet image, 4 for Creations
    private int pendingPermissionAction;


    public static String exitAdsUrl = "http://studio.example/exitads/exitpagenewcode.txt";
    /**
     * Built once when the class loads, from the external storage root at that moment.
     */
    public static String adsJsonPath = Environment.getExternalStorageDirectory() + "/.ExampleStudio/ads/ads.json";
    public static String adsClosePathPrefix = Environment.getExternalStorageDirectory() + "/.ExampleStudio/ads/close_";


    /**
     * Bound in onCreate; their click listeners only start an animation and set selectedItem.
     */
    ImageView mirrorPipIcon;
    ImageView singlePipIcon;
    ImageView alphaPipIcon;
    ImageView creationsIcon;
    ImageView shareIcon;
    ImageView moreIcon;

    static Animation leftAnimation;
    static Animation rightAnimation;
    Animation mirrorBounceAnimation;
    Animation singleBounceAnimation;
    Animation alphaBounceAnimation;
    Animation creationsBounceAnimation;
    Animation shareBounceAnimation;
    static Animation scaleAnimation;
    static Animation scaleAnimation1;

    /**
     * Filled from the display metrics in onCreate and read by decodeScaledBitmap to pick its
     * target size.
     */
    int screenHeight;
    int screenWidth;

    /**
     * 0 means nothing tapped yet, 1 to 4 are the screens openSelectedScreen knows, 5 is share and
     * 6 is more; it is never reset after an action runs.
     */
    int selectedItem = 0;



    //Helper function to return scaleFactor.
    private int computeSampleSize(BitmapFactory.Options options,
                                  int scaleToSize) {
        // The ternary mixes float and int, so the division is done in float before rounding; e.g.
        // a 3000x2000 image with target 1000 gives round(3.0) = 3, while a 400-pixel image gives
        // round(0.4) = 0, which BitmapFactory treats as no subsampling.
        int scale = Math.round((options.outWidth >= options.outHeight ? (float) options.outWidth : options.outHeight) / scaleToSize);

        System.out.println("scaleFactor:" + scale);
        return scale;
    }

    /**
     * Decodes in two passes, first reading only the image size and then decoding pixels at a
     * sample size chosen from it; returns null when the file cannot be decoded.
     */
    private Bitmap decodeScaledBitmap(String src) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating the pixel buffer.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);

        // Only an exact 320x480 screen uses the smaller target; e.g. a 1200x900 file there gives
        // 1200/400 = 3, and BitmapFactory rounds a sample size down to a power of two, so it
        // decodes at half size.
        if (screenWidth == 320 && screenHeight == 480) {
            options.inSampleSize = computeSampleSize(options, 400);
            System.out.println("options.inSampleSize : iff"
                    + options.inSampleSize);
        } else {

            options.inSampleSize = computeSampleSize(options, 1000);
            System.out.println("options.inSampleSize : else"
                    + options.inSampleSize);
        }
        // inSampleSize is set, now decode the actual bitmap
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(src, options);

    }


    /**
     * If neither permission needs a rationale, the system prompt is shown at once; otherwise the
     * custom dialog explains first. Both paths request read, write and camera with code 0, which
     * onRequestPermissionsResult handles.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void ensurePermissions() {
        boolean readRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean writeRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!readRationale && !writeRationale) {
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA }, 0);

        } else {

            // Kept in a field so both anonymous click listeners can dismiss it.
            permissionDialog = new Dialog(this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.permissions_dialog);
            TextView notNowText = permissionDialog
                    .findViewById(R.id.notnow);
            TextView dialogText = permissionDialog
                    .findViewById(R.id.dialogtext);
            dialogText.setText("To Get Photos from your device or to Access Camera, allow Text Mirror PIP to Access photos and Camera");
            TextView continueText = permissionDialog
                    .findViewById(R.id.continue1);
            notNowText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Declining only shows the toast and closes the dialog;
                    // pendingPermissionAction stays set, but nothing acts on it until a later
                    // request returns.
                    Toast.makeText(
                            getApplicationContext(),
                            "Sorry.. Images cannot be retrieved and captured, please allow storage and Camera permission in app settings, to see images and take photos",
                            Toast.LENGTH_LONG).show();

                    permissionDialog.dismiss();
                }
            });

            continueText.setOnClickListener(new View.OnClickListener() {

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // Same three permissions and request code as the direct request, so the result
                    // goes through the same handler.
                    ActivityCompat.requestPermissions(MainLaunhActivity.this, new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA }, 0);
                    permissionDialog.dismiss();
                }
            });

            permissionDialog.show();

        }

    }

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the bytes actually read each time;
     * neither stream is closed here, so the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesReaded;
        while (true) {
            bytesReaded = input.read(buffer);
            if (bytesReaded == -1) {
                break;
            }
            output.write(buffer, 0, bytesReaded);
        }
    }

    /**
     * PICK_IMAGE and RESIZE_AND_UNSHARPMASK tag the gallery and crop results in onActivityResult;
     * an OK result for ALERT_PERM finishes the activity.
     */
    private static final int PICK_IMAGE = 1;
    private static final int RESIZE_AND_UNSHARPMASK = 101;
    private static final int ALERT_PERM = 222;

    /**
     * The chosen image arrives as a content URI in onActivityResult under PICK_IMAGE.
     */
    private void openImagePicker() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, PICK_IMAGE);
    }

    /**
     * Hands the copied temp file to the crop screen with a square 1:1 aspect and a 400x400 output.
     * When it returns OK, onActivityResult decodes whatever is then at tempPhotoFile's path.
     */
    private void startCropActivity() {

        Intent intent = new Intent(getApplicationContext(), CropImage.class);

        // set up intent extras
        intent.putExtra("image-path", tempPhotoFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);

        startActivityForResult(intent, RESIZE_AND_UNSHARPMASK);
    }

    /**
     * The listener is attached before any decision is made, so a shown ad leads to the selected
     * screen only through its onAdClosed() callback. That callback counts the ad, starts the timer,
     * requests the next ad and then opens the screen.
     */
    private void showAdThenNavigate() {
        if (HomeScreenActivity.interstitialAd != null) {
            // The ad is static and shared, so each call replaces any earlier listener and the next
            // close opens the screen for this activity's current selectedItem.
            HomeScreenActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    super.onAdClosed();
                    HomeScreenActivity.adShowCount++;
                    HomeScreenActivity.adTimer.start();

                    // Requests the next interstitial right after one closes, registering the
                    // device id from resources as a test device.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    HomeScreenActivity.interstitialAd.loadAd(adRequest);
                    openSelectedScreen();
                }
            });
        }
        // && binds tighter than ||, so an ad is offered for the first show while the timer still
        // runs, or for later shows once it has finished; e.g. with adShowCount 1 and the timer
        // still running, neither side holds and the screen opens directly.
        if ((!HomeScreenActivity.adTimerFinished && HomeScreenActivity.adShowCount == 0)
                || HomeScreenActivity.adTimerFinished && HomeScreenActivity.adShowCount > 0) {
            if (HomeScreenActivity.interstitialAd == null) {
                openSelectedScreen();
                return;
            }

            // When isLoaded() is false, control falls through to open the screen without an ad.
            if (HomeScreenActivity.interstitialAd.isLoaded()) {
                HomeScreenActivity.interstitialAd.show();
                return;
            }
        }
        openSelectedScreen();
    }


    /**
     * Maps selectedItem 1 to 4 to their activities; any other value, including 0, 5 and 6, returns
     * without starting anything.
     */
    private void openSelectedScreen() {
            Intent intent;
            switch (selectedItem) {

                case 1: //MirrorPIP
                    intent = new Intent(getApplicationContext(),DisplayMirrorImage_new.class);
                    break;

                case 2://SinglePIP
                    intent = new Intent(getApplicationContext(),DisplaySingleImage_new.class);
                    break;

                case 3://AlphaPIP
                    intent = new Intent(getApplicationContext(),DisplayAlphabetImage_new.class);
                    break;

                case 4://Creations
                     intent=new Intent(getApplicationContext(),AppGallery.class);
                    break;

                default:
                    return;
            }

            startActivity(intent);
        }


    //Activity Results from inner activities like Gallery, Crop and permission alert ...
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or crop stops here, leaving tempPhotoFile and selectedBitmap as they
        // were.
        if (resultCode != RESULT_OK)
            return;

        if (resultCode == RESULT_OK && requestCode == ALERT_PERM) {
            finish();
        }

        // After an ALERT_PERM finish this switch has no matching case, so nothing else runs.
        switch (requestCode) {
            case PICK_IMAGE :
                try {
                    // Try-with-resources closes both streams even if the copy throws; a null
                    // intent or URI also ends up in the catch below, so the crop screen is not
                    // started.
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile)) {
                        copyStream(inputStream,fileOutputStream);
                    }

                    // Runs only after the inner try has closed the output stream, so the crop
                    // screen reads a fully written file.
                    startCropActivity();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry.. Image cannot be opened", Toast.LENGTH_SHORT).show();
                }

                break;

            case RESIZE_AND_UNSHARPMASK :
                try {

                    // decodeFile returns null instead of throwing for an unreadable file, so
                    // selectedBitmap can be null here and navigation still goes ahead.
                    selectedBitmap = decodeScaledBitmap(tempPhotoFile.getPath());
                    showAdThenNavigate();//Go to Selected Screen

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }



    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSetup.init(this, getResources().getString(R.string.app_name));
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_launch);


        RelativeLayout halfAdLayout = findViewById(R.id.half_ad);



        //Hide the half ad when AdManager says ads are off
        if (!AdManager.shouldShowAds(getApplicationContext())) {
            halfAdLayout.setVisibility(RelativeLayout.INVISIBLE);

        }


        else {

            // Only the ads branch switches the main page background to white.
            RelativeLayout mainPageLayout = findViewById(R.id.main_page);
            mainPageLayout.setBackgroundColor(getResources().getColor(R.color.white));

            AdManager adManager = AdManager.getInstance();
            FrameLayout frameLayout = findViewById(R.id.frameLayout);
            TextView adload = findViewById(R.id.adload);
            // Reuses ad data that is already loaded when available, otherwise lets AdManager fetch
            // it into the same frame and loading label.
            if(AdManager.adData !=null && AdManager.adData.isLoaded())
                adManager.loadAd(getApplicationContext(),frameLayout,adload, AdManager.adData.getData());
            else
             adManager.loadAd(getApplicationContext(),frameLayout,adload);

        }




        mirrorPipIcon = findViewById(R.id.mirror_pip_icon);
        singlePipIcon = findViewById(R.id.single_pip_icon);
        alphaPipIcon = findViewById(R.id.alpha_pip_icon);
        creationsIcon = findViewById(R.id.creations_icon);
        shareIcon = findViewById(R.id.share_icon);
        moreIcon = findViewById(R.id.more_icon);



        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
        scaleAnimation1 = AnimationUtils.loadAnimation(this, R.anim.scale1);
        rightAnimation = AnimationUtils.loadAnimation(this, R.anim.rightanim);
        leftAnimation = AnimationUtils.loadAnimation(this, R.anim.leftanim);


        //Animations for icons click
        mirrorBounceAnimation = AnimationUtils.loadAnimation(MainLaunhActivity.this.getApplicationContext(), R.anim.btn_bounce);
        mirrorBounceAnimation.setAnimationListener(this);
        singleBounceAnimation = AnimationUtils.loadAnimation(MainLaunhActivity.this.getApplicationContext(), R.anim.btn_bounce);
        singleBounceAnimation.setAnimationListener(this);
        alphaBounceAnimation = AnimationUtils.loadAnimation(MainLaunhActivity.this.getApplicationContext(), R.anim.btn_bounce);
        alphaBounceAnimation.setAnimationListener(this);
        creationsBounceAnimation = AnimationUtils.loadAnimation(MainLaunhActivity.this.getApplicationContext(), R.anim.btn_bounce);
        creationsBounceAnimation.setAnimationListener(this);
        shareBounceAnimation = AnimationUtils.loadAnimation(MainLaunhActivity.this.getApplicationContext(), R.anim.btn_bounce);
        shareBounceAnimation.setAnimationListener(this);




        DisplayMetrics dimensions = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dimensions);

        // Read later by decodeScaledBitmap; they are the pixel size of the default display when
        // the activity was created.
        screenHeight= dimensions.heightPixels;
        screenWidth= dimensions.widthPixels;

        //Temp photo file used for the picked and cropped image.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()))
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(),
                    "temp_photo.jpg");
        else
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");

        boolean readPermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean writePermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;


        // At this point pendingPermissionAction is still 0, so granting here triggers no action in
        // onRequestPermissionsResult.
        if (!readPermission || !writePermission)
            ensurePermissions();



            mirrorPipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The animation starts before selectedItem changes, but its end callback comes
                    // later, so the new value is in place by then.
                    mirrorPipIcon.startAnimation(mirrorBounceAnimation);
                    selectedItem = 1;

                }
            });

        singlePipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                singlePipIcon.startAnimation(singleBounceAnimation);
                selectedItem = 2;

            }
        });

        alphaPipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alphaPipIcon.startAnimation(alphaBounceAnimation);
                selectedItem = 3;

            }
        });

        creationsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                creationsIcon.startAnimation(creationsBounceAnimation);
                selectedItem = 4;

            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareIcon.startAnimation(shareBounceAnimation);
                // Share and more use the same Animation object, so clearing it from the other icon
                // keeps only the tapped icon bouncing.
                moreIcon.clearAnimation();
                selectedItem = 5;

            }
        });
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                moreIcon.startAnimation(shareBounceAnimation);
                shareIcon.clearAnimation();
                selectedItem = 6;

            }
        });

    }

    //After button click animation is completed
    @Override
    public void onAnimationEnd(Animation animation) {

        //Act on the selected item, remembering it as the pending action in case permissions are asked.
        if (selectedItem == 1) {
            // Stored before the permission check so onRequestPermissionsResult can reopen the
            // picker if access has to be requested.
            pendingPermissionAction = 1;
            boolean readPermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean writePermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            //With storage permissions open the image picker, otherwise ask for them.
            if (readPermission && writePermission)
                openImagePicker();
            else
                ensurePermissions();
        }

        // Same flow as the mirror choice, differing only in the value recorded.
        if (selectedItem == 2) {
            pendingPermissionAction = 2;
            boolean readPermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean writePermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (readPermission && writePermission)
                openImagePicker();
            else
                ensurePermissions();
        }

        // Same flow again; the screen to open is decided later from selectedItem after the crop.
        if (selectedItem == 3) {
            pendingPermissionAction = 3;
            boolean readPermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean writePermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (readPermission && writePermission)
                openImagePicker();
            else
                ensurePermissions();

        }

        // Creations needs the same storage permissions but skips the picker and crop and goes
        // straight to the ad step.
        if (selectedItem == 4) {
            pendingPermissionAction = 4;
            boolean readPermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean writePermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (readPermission && writePermission)
                showAdThenNavigate();
            else
                ensurePermissions();

        }

        // Sends the share title as subject and prefix plus content as body through a chooser
        // titled with this activity's title.
        if (selectedItem == 5)
        {
            String shareSub = getString(R.string.share_title);
            String shareContentPrefix = getString(R.string.share_text_prefix);
            String shareContent = getString(R.string.share_text_content);
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContentPrefix + shareContent);
            startActivity(Intent.createChooser(shareIntent, getTitle()));
        }

        // Opens the developer listing on the store in whatever app handles ACTION_VIEW for that
        // URI.
        if (selectedItem == 6)
        {
            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Code 0 is the only code this activity requests with; any other code goes to the
        // superclass.
        switch (requestCode) {
            case 0:
                // Only the read and write results are checked; the camera result at index 2 does
                // not affect the outcome. An empty result array, as after a cancelled prompt,
                // falls to the toast.
                if (grantResults.length >= 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                {
                    // Modes 1 to 3 resume at the picker, while 4 starts the gallery directly
                    // without the ad step; with 0, from the startup request, nothing happens.
                    if(pendingPermissionAction==1||pendingPermissionAction==2||pendingPermissionAction==3)
                        openImagePicker();
                    else
                        if(pendingPermissionAction==4)
                            startActivity(new Intent(MainLaunhActivity.this, AppGallery.class));


                } else
                    Toast.makeText(
                            getApplicationContext(),
                            "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images",
                            Toast.LENGTH_LONG).show();

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }

    /**
     * Start and repeat callbacks are required by AnimationListener and do nothing; only the end
     * callback acts.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
