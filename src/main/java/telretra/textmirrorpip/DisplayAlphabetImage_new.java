/*
 * Lets the user place an overlay shape over a blurred capture of the screen, with a hole cut in
 * that capture where the shape's mask is, starting from a photo taken from
 * MainLaunhActivity.selectedBitmap. A one-shot layout listener in onCreate scales the photo to the
 * save area, captures views into bitmaps and blurs a shrunken copy, and most later actions need
 * what it sets. Shape picks, style buttons, the blur seek bar, the hue effect, activity results
 * and touches then recompose through composeShape, which cuts maskBitmap from blurredBitmap and
 * draws shapeBitmap over it via the shared imageMatrix. Saving writes a JPEG and opens
 * ShareActivity, and back passes through an ad check first.
 */
package telretra.textmirrorpip;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import telretra.textmirrorpip.Layout_FX.FilterHolder;
import telretra.textmirrorpip.Layout_Stickers.FolderActivity1;
import telretra.textmirrorpip.Seekbar.DiscreteSeekBar;
import telretra.textmirrorpip.effects.HueEffect;
import telretra.textmirrorpip.effects.BaseEffect;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the three FrameAdapter callbacks and passes itself to both FrameAdapter lists created
 * in onCreate.
 */
public class DisplayAlphabetImage_new extends Activity implements FrameAdapter.FrameListener,FrameAdapter.MirrorListener,FrameAdapter.OverlayListener {

    /**
     * Static field that shareImage overwrites with each capture of saveLayout before the JPEG is
     * written; being static it is reachable without an instance of this activity.
     */
    public static Bitmap capturedBitmap;
    RelativeLayout canvasLayout, secondLayout, saveLayout, shapeLayout, dummyLayout;
    RelativeLayout frameIconsLayout, shapeIconsLayout, typesIconsLayout, frameLayout,effectsIconsLayout;
    private RelativeLayout manualShapeLayout;
    LinearLayout shapeIconButton, typesIconButton, saveIconButton, blurIconButton, hueIconButton,frameIconButton,effectsIconButton;
    ImageView filterImageView,image2DummyView, image3View, image4View, type1View, type2View, type3View, type4View;
    ImageView shapeFrameView;
    Animation slideInAnimation, slideOutAnimation;
    /**
     * baseBitmap is the photo after the layout-time scaling and gives the target size for a
     * filtered result in onActivityResult; scaledBitmap holds that filtered result after it is
     * resized to match.
     */
    Bitmap baseBitmap,scaledBitmap;
    /**
     * Starts as MainLaunhActivity.selectedBitmap and is replaced in the layout listener by its
     * copy scaled to the save area.
     */
    public Bitmap originalBitmap;
    /**
     * Mask drawn with the same matrix as shapeBitmap: composeShape erases it out of the
     * background, and applyMask stretches it to cut the preview; onCreate decodes entry 0 of
     * maskImagesA before any layout happens.
     */
    public Bitmap maskBitmap;
    /**
     * Thumbnails of the selected shape in each of the four styles, shown on type1View to
     * type4View.
     */
    public Bitmap shapeIconA, shapeIconB, shapeIconC, shapeIconD;
    /**
     * Shared between MatrixTouchListener, which rewrites it on each touch, and composeShape, which
     * draws both mask and shape through it, so the hole always sits under the shape.
     */
    Matrix imageMatrix = new Matrix();
    private DiscreteSeekBar blurSeekBar,hueSeekBar;
    /**
     * Thumbnails for the frame list; position i here must match frameResIds[i], since
     * onFramePicked looks up the full frame by the same position, and both hold 17 entries.
     */
    static int[] frameThumbs = new int[]{
            R.drawable.noshape_icon, R.drawable.frame_icon1, R.drawable.frame_icon2, R.drawable.frame_icon3,
            R.drawable.frame_icon4, R.drawable.frame_icon5, R.drawable.frame_icon6,
            R.drawable.frame_icon7, R.drawable.frame_icon8, R.drawable.frame_icon9, R.drawable.frame_icon10,
            R.drawable.frame_icon11, R.drawable.frame_icon12, R.drawable.frame_icon13, R.drawable.frame_icon14,
            R.drawable.frame_icon15, R.drawable.frame_icon16
    };
    /**
     * Backgrounds that onFramePicked sets on frameLayout; entry 0 is set too, but the layout is
     * made invisible for it.
     */
    static int[] frameResIds = new int[]{
            R.drawable.noshape_icon, R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame4, R.drawable.frame5, R.drawable.frame6,
            R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10,
            R.drawable.frame11, R.drawable.frame12, R.drawable.frame13, R.drawable.frame14,
            R.drawable.frame15, R.drawable.frame16
    };
    /**
     * The four thumbnail sets and the eight shape and mask sets below hold 25 entries each, and
     * one index (selectedIndex or a picked position) selects across all of them, so an entry added
     * to one must go in at the same index in every set; shapeThumbsA also feeds the shape list, so
     * its positions are the ones onOverlayPicked receives.
     */
    int[] shapeThumbsA = new int[]{
            R.drawable.a1_shapeicon, R.drawable.b1_shapeicon, R.drawable.c1_shapeicon,
            R.drawable.d1_shapeicon, R.drawable.f1_shapeicon, R.drawable.g1_shapeicon,
            R.drawable.h1_shapeicon, R.drawable.i1_shapeicon, R.drawable.j1_shapeicon, R.drawable.k1_shapeicon,
            R.drawable.l1_shapeicon, R.drawable.m1_shapeicon, R.drawable.n1_shapeicon,
            R.drawable.o1_shapeicon, R.drawable.p1_shapeicon, R.drawable.q1_shapeicon, R.drawable.r1_shapeicon,
            R.drawable.s1_shapeicon, R.drawable.t1_shapeicon, R.drawable.u1_shapeicon,
            R.drawable.v1_shapeicon, R.drawable.w1_shapeicon, R.drawable.x1_shapeicon, R.drawable.y1_shapeicon,
            R.drawable.z1_shapeicon
    };

    int[] shapeThumbsB = new int[]{
            R.drawable.a2_shapeicon, R.drawable.b2_shapeicon, R.drawable.c2_shapeicon,
            R.drawable.d2_shapeicon, R.drawable.f2_shapeicon, R.drawable.g2_shapeicon,
            R.drawable.h2_shapeicon, R.drawable.i2_shapeicon, R.drawable.j2_shapeicon, R.drawable.k2_shapeicon,
            R.drawable.l2_shapeicon, R.drawable.m2_shapeicon, R.drawable.n2_shapeicon,
            R.drawable.o2_shapeicon, R.drawable.p2_shapeicon, R.drawable.q2_shapeicon, R.drawable.r2_shapeicon,
            R.drawable.s2_shapeicon, R.drawable.t2_shapeicon, R.drawable.u2_shapeicon,
            R.drawable.v2_shapeicon, R.drawable.w2_shapeicon, R.drawable.x2_shapeicon, R.drawable.y2_shapeicon,
            R.drawable.z2_shapeicon
    };

    int[] shapeThumbsC = new int[]{
            R.drawable.a3_shapeicon, R.drawable.b3_shapeicon, R.drawable.c3_shapeicon,
            R.drawable.d3_shapeicon, R.drawable.f3_shapeicon, R.drawable.g3_shapeicon,
            R.drawable.h3_shapeicon, R.drawable.i3_shapeicon, R.drawable.j3_shapeicon, R.drawable.k3_shapeicon,
            R.drawable.l3_shapeicon, R.drawable.m3_shapeicon, R.drawable.n3_shapeicon,
            R.drawable.o3_shapeicon, R.drawable.p3_shapeicon, R.drawable.q3_shapeicon, R.drawable.r3_shapeicon,
            R.drawable.s3_shapeicon, R.drawable.t3_shapeicon, R.drawable.u3_shapeicon,
            R.drawable.v3_shapeicon, R.drawable.w3_shapeicon, R.drawable.x3_shapeicon, R.drawable.y3_shapeicon,
            R.drawable.z3_shapeicon
    };


    int[] shapeThumbsD = new int[]{
            R.drawable.a4_shapeicon, R.drawable.b4_shapeicon, R.drawable.c4_shapeicon,
            R.drawable.d4_shapeicon, R.drawable.f4_shapeicon, R.drawable.g4_shapeicon,
            R.drawable.h4_shapeicon, R.drawable.i4_shapeicon, R.drawable.j4_shapeicon,
            R.drawable.k4_shapeicon, R.drawable.l4_shapeicon, R.drawable.m4_shapeicon, R.drawable.n4_shapeicon,
            R.drawable.o4_shapeicon, R.drawable.p4_shapeicon, R.drawable.q4_shapeicon, R.drawable.r4_shapeicon,
            R.drawable.s4_shapeicon, R.drawable.t4_shapeicon, R.drawable.u4_shapeicon,
            R.drawable.v4_shapeicon, R.drawable.w4_shapeicon, R.drawable.x4_shapeicon, R.drawable.y4_shapeicon,
            R.drawable.z4_shapeicon
    };

    /**
     * shapeImagesX[i] and maskImagesX[i] form a pair: composeShape erases the mask and draws the
     * shape through one matrix, so a pair must line up in size and placement; sets A to D are
     * chosen by type1View to type4View.
     */
    int [] shapeImagesA=new int[]{
            R.mipmap.a1,R.mipmap.b1,R.mipmap.c1,R.mipmap.d1,R.mipmap.f1,R.mipmap.g1,R.mipmap.h1,R.mipmap.i1,
            R.mipmap.j1,R.mipmap.k1,R.mipmap.l1,R.mipmap.m1,R.mipmap.n1,R.mipmap.o1,R.mipmap.p1,
            R.mipmap.q1,R.mipmap.r1,R.mipmap.s1,R.mipmap.t1,R.mipmap.u1,R.mipmap.v1,R.mipmap.w1,R.mipmap.x1,
            R.mipmap.y1,R.mipmap.z1
    };

    int [] maskImagesA=new int[]{
            R.mipmap.a1_mask,R.mipmap.b1_mask,R.mipmap.c1_mask,R.mipmap.d1_mask,R.mipmap.f1_mask,
            R.mipmap.g1_mask,R.mipmap.h1_mask,R.mipmap.i1_mask, R.mipmap.j1_mask,R.mipmap.k1_mask,
            R.mipmap.l1_mask,R.mipmap.m1_mask,R.mipmap.n1_mask,R.mipmap.o1_mask,R.mipmap.p1_mask,
            R.mipmap.q1_mask,R.mipmap.r1_mask,R.mipmap.s1_mask,R.mipmap.t1_mask,R.mipmap.u1_mask,
            R.mipmap.v1_mask,R.mipmap.w1_mask,R.mipmap.x1_mask,R.mipmap.y1_mask,R.mipmap.z1_mask
    };

    int [] shapeImagesB=new int[]{
            R.mipmap.a2,R.mipmap.b2,R.mipmap.c2,R.mipmap.d2,R.mipmap.f2,R.mipmap.g2,R.mipmap.h2,
            R.mipmap.i2,R.mipmap.j2,R.mipmap.k2,R.mipmap.l2,R.mipmap.m2,R.mipmap.n2,R.mipmap.o2,
            R.mipmap.p2,R.mipmap.q2,R.mipmap.r2,R.mipmap.s2,R.mipmap.t2,R.mipmap.u2,R.mipmap.v2,
            R.mipmap.w2,R.mipmap.x2,R.mipmap.y2,R.mipmap.z2
    };

    int [] maskImagesB=new int[]{
            R.mipmap.a2_mask,R.mipmap.b2_mask,R.mipmap.c2_mask,R.mipmap.d2_mask,R.mipmap.f2_mask,
            R.mipmap.g2_mask,R.mipmap.h2_mask,R.mipmap.i2_mask, R.mipmap.j2_mask,R.mipmap.k2_mask,
            R.mipmap.l2_mask,R.mipmap.m2_mask,R.mipmap.n2_mask,R.mipmap.o2_mask,R.mipmap.p2_mask,
            R.mipmap.q2_mask,R.mipmap.r2_mask,R.mipmap.s2_mask,R.mipmap.t2_mask,R.mipmap.u2_mask,
            R.mipmap.v2_mask,R.mipmap.w2_mask,R.mipmap.x2_mask,R.mipmap.y2_mask,R.mipmap.z2_mask
    };

    int [] maskImagesC=new int[]{
            R.mipmap.a3_mask,R.mipmap.b3_mask,R.mipmap.c3_mask,R.mipmap.d3_mask,R.mipmap.f3_mask,
            R.mipmap.g3_mask,R.mipmap.h3_mask,R.mipmap.i3_mask, R.mipmap.j3_mask,R.mipmap.k3_mask,
            R.mipmap.l3_mask,R.mipmap.m3_mask,R.mipmap.n3_mask,R.mipmap.o3_mask,R.mipmap.p3_mask,
            R.mipmap.q3_mask,R.mipmap.r3_mask,R.mipmap.s3_mask,R.mipmap.t3_mask,R.mipmap.u3_mask,
            R.mipmap.v3_mask,R.mipmap.w3_mask,R.mipmap.x3_mask,R.mipmap.y3_mask,R.mipmap.z3_mask
    };

    int [] shapeImagesC=new int[]{
            R.mipmap.a3,R.mipmap.b3,R.mipmap.c3,R.mipmap.d3,R.mipmap.f3,R.mipmap.g3,R.mipmap.h3,
            R.mipmap.i3,R.mipmap.j3,R.mipmap.k3,R.mipmap.l3,R.mipmap.m3,R.mipmap.n3,R.mipmap.o3,
            R.mipmap.p3,R.mipmap.q3,R.mipmap.r3,R.mipmap.s3,R.mipmap.t3,R.mipmap.u3,R.mipmap.v3,
            R.mipmap.w3,R.mipmap.x3,R.mipmap.y3,R.mipmap.z3
    };

    int[] maskImagesD=new int[]{
            R.mipmap.a4_mask,R.mipmap.b4_mask,R.mipmap.c4_mask,R.mipmap.d4_mask,R.mipmap.f4_mask,
            R.mipmap.g4_mask,R.mipmap.h4_mask,R.mipmap.i4_mask,R.mipmap.j4_mask,R.mipmap.k4_mask,
            R.mipmap.l4_mask,R.mipmap.m4_mask,R.mipmap.n4_mask,R.mipmap.o4_mask,R.mipmap.p4_mask,
            R.mipmap.q4_mask,R.mipmap.r4_mask,R.mipmap.s4_mask,R.mipmap.t4_mask,R.mipmap.u4_mask,
            R.mipmap.v4_mask,R.mipmap.w4_mask,R.mipmap.x4_mask,R.mipmap.y4_mask,R.mipmap.z4_mask
    };

    int [] shapeImagesD=new int[]{
            R.mipmap.a4,R.mipmap.b4,R.mipmap.c4,R.mipmap.d4,R.mipmap.f4,R.mipmap.g4,R.mipmap.h4,
            R.mipmap.i4,R.mipmap.j4,R.mipmap.k4,R.mipmap.l4,R.mipmap.m4,R.mipmap.n4,R.mipmap.o4,
            R.mipmap.p4,R.mipmap.q4,R.mipmap.r4,R.mipmap.s4,R.mipmap.t4,R.mipmap.u4,R.mipmap.v4,
            R.mipmap.w4,R.mipmap.x4,R.mipmap.y4,R.mipmap.z4
    };




    /**
     * Display size in pixels read in onCreate; imageWidth and imageHeight start equal to it and
     * become the scaled photo's size once layout is known.
     */
    public int screenWidth, screenHeight;
    public int imageWidth, imageHeight;
    /**
     * Set to 1 by onFramePicked and onOverlayPicked respectively.
     */
    public int frameChosen = 0, overlayReady;
    /**
     * Last blur seek bar value, 10 at start; it may be 0, and each blur call turns 0 into 1
     * because fastBlur returns null below 1.
     */
    private int blurRadius = 10;
    private ArrayList<Object> items;
    private RecyclerView shapesFramesRecyclerView;

    private ImageView frameView, bgImageView, holePhotoView;
    /**
     * blurredBitmap is the blurred background composeShape cuts into; blurBase is the unblurred
     * capture from the layout listener, which every seek bar change blurs afresh so blurs do not
     * stack.
     */
    private Bitmap blurredBitmap, blurBase;
    /**
     * Capture of canvasLayout, shown on bgImageView.
     */
    private Bitmap canvasBitmap;
    /**
     * False until a shape is picked from the list or from another screen; while false the style
     * buttons use index 0 instead of selectedIndex.
     */
    private boolean shapeChosen;
    /**
     * While true, updatePreview reuses its last capture instead of redrawing dummyLayout;
     * onMirrorPicked clears it.
     */
    private boolean blurBusy;
    public Bitmap shapeBitmap;
    /**
     * Size of saveLayout once laid out; canvasLayout is given this size and the photo is scaled to
     * it.
     */
    private int layoutWidth, layoutHeight;
    private Dialog permissionDialog;
    /**
     * Which step handleExitAction runs once showAdBeforeExit lets it: 901 finishes, 1 opens the
     * share screen for savedFile.
     */
    private int pendingAction;
    /**
     * File of the last saved image; the share branch of handleExitAction needs it set.
     */
    private File savedFile;

    /**
     * Position of the last shape picked in the list, used as the index into every shape, mask and
     * thumbnail set.
     */
    private int selectedIndex;

    boolean shapeTabSelected, frameTabSelected;

    /**
     * Capture of dummyLayout that updatePreview blurs; kept between calls so it can be reused
     * while blurBusy is true.
     */
    private Bitmap blurSourceBitmap;

    /**
     * Set true in the layout listener; until then filterListener only swaps the shape bitmap,
     * because blurredBitmap does not exist yet.
     */
    private boolean imageReady;


    /**
     * Asks for both storage permissions under request code 0, whose answer
     * onRequestPermissionsResult handles. When Android reports that no rationale is needed for
     * either permission, it requests straight away; otherwise it first shows the explanatory
     * dialog, whose continue button makes the same request.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void checkStoragePermission() {
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
            ActivityCompat.requestPermissions(this, permissions, 0);
            return;
        }
        this.permissionDialog = new Dialog(this);
        this.permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.permissionDialog.setContentView(R.layout.permissions_dialog);
        TextView notNowText = this.permissionDialog.findViewById(R.id.notnow);
        TextView dialogText = this.permissionDialog.findViewById(R.id.dialogtext);
        dialogText.setText("To Save images and get Photos on your device, allow TextMirrorPip to Access photos");
        TextView continueText = this.permissionDialog.findViewById(R.id.continue1);
        // Declining only closes the dialog and shows a toast; no request is made, so
        // onRequestPermissionsResult is not called.
        notNowText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Toast.makeText(DisplayAlphabetImage_new.this.getApplicationContext(), "Sorry.. Images cannot be saved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
                DisplayAlphabetImage_new.this.permissionDialog.dismiss();
            }
        });
        continueText.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View view) {
                ActivityCompat.requestPermissions(DisplayAlphabetImage_new.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                DisplayAlphabetImage_new.this.permissionDialog.dismiss();
            }
        });
        this.permissionDialog.show();
    }

    /**
     * Only calls bind on the effect; what happens next depends on the effect and the callback it
     * was built with.
     */
    private void applyEffect(BaseEffect effect) {
        effect.bind();
    }

    /**
     * Callback handed to HueEffect: a bitmap delivered here becomes the new shapeBitmap, is shown
     * in shapeFrameView and, once the photo is laid out, is composed over the blurred background.
     */
    private telretra.textmirrorpip.effects.listener.BitmapCallback filterListener = new telretra.textmirrorpip.effects.listener.BitmapCallback() {
        @Override
        public void onBitmapReady(Bitmap bitmap) {
            shapeBitmap=bitmap;
            shapeFrameView.setImageBitmap(shapeBitmap);
            if(imageReady)
            {
                composeShape(blurredBitmap);
            }


        }
    };

    /**
     * Refreshes the cut preview on bgImageView: captures dummyLayout unless blurBusy keeps the
     * last one, blurs a 0.3-scale copy, then removes it wherever maskBitmap is opaque. The result
     * stays at the reduced size, e.g. 324 by 480 for a 1080 by 1600 capture.
     */
    private void updatePreview() {


        if (!blurBusy) {
            blurSourceBitmap = captureView(dummyLayout);
        }

        Bitmap blurred = fastBlur(blurSourceBitmap, 0.3f, blurRadius == 0 ? 1 : blurRadius);

        // The copy is a mutable ARGB_8888 bitmap separate from the one applyMask made.
        Bitmap finalCaptured = applyMask(blurred).copy(Bitmap.Config.ARGB_8888, true);
        bgImageView.setImageBitmap(finalCaptured);
    }

    /**
     * Any failure while capturing, saving or starting the share screen is told in a toast.
     */
    private void shareImage() {
        try {
            // The drawing cache is copied while caching is still on; turning it off on the next
            // line drops the cache, so the copy in capturedBitmap is what gets saved.
            saveLayout.setDrawingCacheEnabled(true);
            capturedBitmap = Bitmap.createBitmap(saveLayout.getDrawingCache());
            saveLayout.setDrawingCacheEnabled(false);
            // Writes the JPEG to external storage and keeps the File for the share branch of
            // handleExitAction.
            savedFile = saveBitmap(this, capturedBitmap);
            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
            Uri photoUri = Uri.fromFile(savedFile);
            for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                // Read and write URI access go to every activity that matches the intent.
                grantUriPermission(resolveInfo.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // ShareActivity receives the URI as a string under the key uripath.
            intent.putExtra("uripath", photoUri.toString());
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Sorry.. Image cannot be saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes bitmap as a JPEG at quality 90 into a "Text Mirror PIP" folder at the root of
     * external storage, creating the folder if needed, then asks the media scanner to index it.
     * The File is returned even when writing failed, because the exception is only printed.
     */
    static File saveBitmap(Context context, Bitmap bitmap) {
        String imagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Text Mirror PIP/";

        File dir = new File(imagesPath);
        dir.mkdirs();

        // Names are drawn from 0 to 9999, again while the name is taken, so no earlier image is
        // overwritten.
        File savedFile;
        do {
            savedFile = new File(dir, "Image-" + new Random().nextInt(10000) + ".jpg");
        } while (savedFile.exists());
        try {
            FileOutputStream outputStream = new FileOutputStream(savedFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The completion callback is empty, so the method returns without waiting for the scan to
        // finish.
        MediaScannerConnection.scanFile(context, new String[]{savedFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        return savedFile;
    }


    /**
     * The exit action runs only after an ad closes, or immediately when no ad is due or there is no
     * ad to show. An ad is due before the first showing while the timer runs, or after the timer
     * has finished once at least one ad has been shown.
     */
    static void showAdBeforeExit(final Context context, final Runnable exitAction) {
        // The listener is attached on every call and replaces any earlier one, so the exit action
        // that runs when an ad closes is the one from the latest call.
        if (HomeScreenActivity.interstitialAd != null) {
            HomeScreenActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // After an ad closes, the count rises, the timer between ads restarts and the
                    // next ad starts loading, all before the exit action runs.
                    HomeScreenActivity.adShowCount++;
                    HomeScreenActivity.adTimer.start();
                    AdRequest adRequest1 = new AdRequest.Builder()
                            .addTestDevice(context.getString(R.string.device_id))
                            .build();
                    HomeScreenActivity.interstitialAd.loadAd(adRequest1);

                    exitAction.run();

                }

            });
        }

        // Worked cases: the first exit while the timer runs and no ad has been shown shows an ad;
        // a later exit before the timer finishes skips it; once it has finished, the next exit
        // shows one again.
        if( (!HomeScreenActivity.adTimerFinished&&HomeScreenActivity.adShowCount==0)||(HomeScreenActivity.adTimerFinished&& HomeScreenActivity.adShowCount>0))
        {
            if (HomeScreenActivity.interstitialAd == null) {
                exitAction.run();
                return;
            }

            // An ad that has not finished loading is not waited for; the exit runs at once.
            if (HomeScreenActivity.interstitialAd.isLoaded()) {
                HomeScreenActivity.interstitialAd.show();
            } else {

                exitAction.run();

            }
        }else{
            exitAction.run();
        }
    }

    /**
     * Runs the step stored in pendingAction; any value other than 1 or 901 does nothing.
     */
    private void handleExitAction() {
        switch (pendingAction) {

            case 1:

                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                // On API levels above LOLLIPOP_MR1 the file is shared through the app's
                // FileProvider authority, below that as a file URI; savedFile must already have
                // been set by shareImage.
                Uri photoUri = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? FileProvider.getUriForFile(getApplicationContext(), "telretra.textmirrorpip.fileprovider", savedFile) : Uri.fromFile(savedFile);

                for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    grantUriPermission(resolveInfo.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                intent.putExtra("uripath", photoUri.toString());
                startActivity(intent);
                break;

            // Set by onBackPressed; finishing here rather than in onBackPressed lets an ad show
            // first.
            case 901:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Returns a bitmap of the same size as source, keeping source where the stretched maskBitmap
     * is transparent, dropping it where the mask is opaque and keeping part of it where the mask
     * is partly transparent. Returns null for a null source or when the result can't be allocated.
     */
    Bitmap applyMask(Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas tempCanvas = new Canvas(result);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            // The mask goes down first with no paint, stretched from its own size to the full
            // result, so it becomes the destination that the next draw is measured against.
            tempCanvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), new Rect(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight()), null);
            // SRC_OUT keeps each source pixel in proportion to how transparent the mask is beneath
            // it, and the mask itself does not remain in the output.
            tempCanvas.drawBitmap(source, 0, 0, paint);

        } catch (OutOfMemoryError error) {
            error.printStackTrace();


        }
        return result;
    }

    // Stack blur applied to a copy scaled by the given factor
    public static Bitmap fastBlur(Bitmap bitmap, float scale, int radius) {

        // Works on a copy shrunk by scale, so a 1080 by 1600 capture at 0.3 becomes 324 by 480 and
        // the result keeps that smaller size; callers scale it back up. The input bitmap is left
        // as it was, and each pixel's alpha is kept while red, green and blue are blurred.
        int scaledWidth = Math.round(bitmap.getWidth() * scale);
        int scaledHeight = Math.round(bitmap.getHeight() * scale);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        // copy is mutable so that setPixels can write the result into it at the end.
        Bitmap copy = scaled.copy(scaled.getConfig(), true);
        // A radius below 1 returns null; every caller in this class turns 0 into 1 first.
        if (radius < 1) {
            return null;
        }
        int width = copy.getWidth();
        int height = copy.getHeight();
        int[] pixels = new int[0];
        int size = width * height;
        try {
            pixels = new int[size];
            Log.e("pix", width + " " + height + " " + pixels.length);
            copy.getPixels(pixels, 0, width, 0, 0, width, height);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        int maxX = width - 1;
        int maxY = height - 1;
        // The window spans 2*radius+1 pixels; radius 10 gives 21.
        int stackSize = radius + radius + 1;
        int[] red = new int[size];
        int[] green = new int[size];
        int[] blue = new int[size];
        int[] limits = new int[Math.max(width, height)];
        // half is radius+1, and divisor (radius+1)^2 equals the sum of the triangular weights
        // radius+1-|k| over the window: for radius 2 the weights 1,2,3,2,1 add up to 9.
        int half = stackSize + 1 >> 1;
        int divisor = half * half;
        // divTable turns a weighted sum into an average without a division per pixel; the largest
        // sum is 255 times divisor, so 256 times divisor entries cover it, and radius 10 gives
        // divisor 121 and 30976 entries.
        int tableSize = divisor * 256;
        int[] divTable = new int[tableSize];
        for (int k = 0; k < tableSize; k++) {
            divTable[k] = k / divisor;
        }
        // Ring buffer holding the red, green and blue of each pixel currently in the window, one
        // slot per window position.
        int[][] stack = new int[stackSize][3];
        int radiusPlusOne = radius + 1;
        int index = 0;
        int rowOffset = 0;
        // Horizontal pass: blur each row into the separate channel arrays
        for (int y = 0; y < height; y++) {
            int rSum = 0, gSum = 0, bSum = 0;
            int rIn = 0, gIn = 0, bIn = 0;
            int rOut = 0, gOut = 0, bOut = 0;
            // Fills the window for the row's first pixel; positions left of the row repeat pixel 0
            // and positions past its end repeat the last pixel.
            for (int k = -radius; k <= radius; k++) {
                int pixel = pixels[index + Math.min(maxX, Math.max(k, 0))];
                int[] entry = stack[k + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(k);
                rSum += entry[0] * weight;
                gSum += entry[1] * weight;
                bSum += entry[2] * weight;
                // rIn sums the slots right of centre, which gain weight as the window slides; rOut
                // sums the centre and left slots, which lose weight.
                if (k > 0) {
                    rIn += entry[0];
                    gIn += entry[1];
                    bIn += entry[2];
                } else {
                    rOut += entry[0];
                    gOut += entry[1];
                    bOut += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                // Writes the average for x, then slides: the sum loses one copy of the outgoing
                // side, the oldest slot leaves, a new pixel enters on the right, and the new
                // centre slot moves from the incoming total to the outgoing one.
                red[index] = divTable[rSum];
                green[index] = divTable[gSum];
                blue[index] = divTable[bSum];
                rSum -= rOut;
                gSum -= gOut;
                bSum -= bOut;
                int[] entry = stack[(stackPointer - radius + stackSize) % stackSize];
                rOut -= entry[0];
                gOut -= entry[1];
                bOut -= entry[2];
                // limits holds the entering column for each x, clamped to the last column; it is
                // filled on row 0 and reused for every later row.
                if (y == 0) {
                    limits[x] = Math.min(x + radius + 1, maxX);
                }
                int pixel = pixels[rowOffset + limits[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                rIn += entry[0];
                gIn += entry[1];
                bIn += entry[2];
                rSum += rIn;
                gSum += gIn;
                bSum += bIn;
                stackPointer = (stackPointer + 1) % stackSize;
                entry = stack[stackPointer % stackSize];
                rOut += entry[0];
                gOut += entry[1];
                bOut += entry[2];
                rIn -= entry[0];
                gIn -= entry[1];
                bIn -= entry[2];
                index++;
            }
            rowOffset += width;
        }
        // Vertical pass: blur each column back into the pixel array
        for (int x = 0; x < width; x++) {
            // offset starts radius rows above the top of the column, and Math.max clamps those
            // rows to row 0.
            int k = -radius;
            int offset = k * width;
            int rSum = 0, gSum = 0, bSum = 0;
            int rIn = 0, gIn = 0, bIn = 0;
            int rOut = 0, gOut = 0, bOut = 0;
            for (; k <= radius; k++) {
                int source = Math.max(0, offset) + x;
                int[] entry = stack[k + radius];
                entry[0] = red[source];
                entry[1] = green[source];
                entry[2] = blue[source];
                int weight = radiusPlusOne - Math.abs(k);
                rSum += red[source] * weight;
                gSum += green[source] * weight;
                bSum += blue[source] * weight;
                if (k > 0) {
                    rIn += entry[0];
                    gIn += entry[1];
                    bIn += entry[2];
                } else {
                    rOut += entry[0];
                    gOut += entry[1];
                    bOut += entry[2];
                }
                // offset stops moving once k reaches maxY, so in an image shorter than the window
                // the lower slots repeat the last row.
                if (k < maxY) {
                    offset += width;
                }
            }
            int stackPointer = radius;
            int target = x;
            for (int y = 0; y < height; y++) {
                // Keeps the original pixel's alpha byte and replaces red, green and blue with the
                // averaged values.
                pixels[target] = pixels[target] & ~0xffffff | divTable[rSum] << 16 | divTable[gSum] << 8 | divTable[bSum];
                rSum -= rOut;
                gSum -= gOut;
                bSum -= bOut;
                int[] entry = stack[(stackPointer - radius + stackSize) % stackSize];
                rOut -= entry[0];
                gOut -= entry[1];
                bOut -= entry[2];
                // Like limits in the horizontal pass but stored as row offsets, filled on column 0
                // and reused for every later column.
                if (x == 0) {
                    limits[y] = Math.min(y + radiusPlusOne, maxY) * width;
                }
                int source = limits[y] + x;
                entry[0] = red[source];
                entry[1] = green[source];
                entry[2] = blue[source];
                rIn += entry[0];
                gIn += entry[1];
                bIn += entry[2];
                rSum += rIn;
                gSum += gIn;
                bSum += bIn;
                stackPointer = (stackPointer + 1) % stackSize;
                entry = stack[stackPointer];
                rOut += entry[0];
                gOut += entry[1];
                bOut += entry[2];
                rIn -= entry[0];
                gIn -= entry[1];
                bIn -= entry[2];
                target += width;
            }
        }
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;

    }


    /**
     * Draws view into a new ARGB_8888 bitmap of its current size; returns null for a null view or
     * when the bitmap can't be created, e.g. for a zero width or height before layout, with the
     * cause only logged.
     */
    public static Bitmap captureView(View view) {
        Bitmap img = null;
        if (view != null) {
            try {
                img = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(img);
                view.draw(c);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        System.gc();
        return img;
    }


    @Override
    public void onMirrorPicked(int position) {
        blurBusy = false;
    }

    /**
     * Builds the image shown in holePhotoView in two layers: first bitmap with the mask, placed by
     * imageMatrix, erased out of it, then that layer with shapeBitmap drawn over it through the
     * same matrix. It returns the first layer, not the displayed one. A null bitmap, as before the
     * layout listener has run, throws inside the try and ends in the toast.
     */
    public Bitmap composeShape(Bitmap bitmap) {
        Bitmap image = null;
        try {
            // Cut the mask out of the background, then draw the shape on top
            Canvas tempCanvas = new Canvas();
            image = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            tempCanvas.setBitmap(image);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            tempCanvas.drawBitmap(bitmap, 0, 0, paint);
            // DST_OUT erases what is already drawn wherever the mask is opaque, leaving a hole
            // shaped like the mask.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            tempCanvas.drawBitmap(maskBitmap, imageMatrix, paint);
            // Clearing the mode makes the shape draw normally over the holed layer, still with
            // filtering, dithering and anti-aliasing.
            paint.setXfermode(null);
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            tempCanvas.setBitmap(result);
            tempCanvas.drawBitmap(image, 0, 0, null);
            tempCanvas.drawBitmap(shapeBitmap, imageMatrix, paint);
            holePhotoView.setImageBitmap(result);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return image;
    }

    /**
     * Shows the frame at the picked position as frameLayout's background; position 0 hides
     * frameLayout instead, though its background is still set to entry 0, and position must lie
     * within the 17 frame entries.
     */
    @Override
    public void onFramePicked(int position) {

        frameChosen = 1;

        if (position == 0) {
            frameLayout.setVisibility(View.INVISIBLE);
            frameLayout.setBackgroundResource(
                    frameResIds[position]
            );
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.setBackgroundResource(
                    frameResIds[position]
            );
        }
    }

    /**
     * Handles a pick in the shape list: position becomes selectedIndex and the style-A mask and
     * shape at that position are loaded. In manual shape mode it recomposes; otherwise it
     * refreshes the blurred preview and shows shapeLayout. Then the four style thumbnails for this
     * position are shown, and type1View is highlighted because the loaded images come from style
     * A.
     */
    @Override
    public void onOverlayPicked(int position) {

        overlayReady = 1;
        shapeChosen = true;
        selectedIndex = position;
        maskBitmap = BitmapFactory.decodeResource(this.getResources(), maskImagesA[selectedIndex]);
        shapeBitmap = BitmapFactory.decodeResource(this.getResources(), shapeImagesA[selectedIndex]);
        shapeFrameView.setImageBitmap(shapeBitmap);

        if (manualShapeLayout.getVisibility() == View.VISIBLE) {
            composeShape(blurredBitmap);
        } else {
            updatePreview();
            shapeLayout.setVisibility(View.VISIBLE);
        }
        shapeIconA = BitmapFactory.decodeResource(this.getResources(), shapeThumbsA[selectedIndex]);
        shapeIconB = BitmapFactory.decodeResource(this.getResources(), shapeThumbsB[selectedIndex]);
        shapeIconC = BitmapFactory.decodeResource(this.getResources(), shapeThumbsC[selectedIndex]);
        shapeIconD = BitmapFactory.decodeResource(this.getResources(), shapeThumbsD[selectedIndex]);
        type1View.setImageBitmap(shapeIconA);
        type2View.setImageBitmap(shapeIconB);
        type3View.setImageBitmap(shapeIconC);
        type4View.setImageBitmap(shapeIconD);
        type1View.setBackgroundColor(DisplayAlphabetImage_new.this.getResources().getColor(
                R.color.bg_color_options3
        ));
        type2View.setBackgroundColor(Color.TRANSPARENT);
        type3View.setBackgroundColor(Color.TRANSPARENT);
        type4View.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Acts only when resultCode is RESULT_OK. Request 561 loads the style-A shape at
     * FolderActivity1.selectedPosition, much as onOverlayPicked does, and always recomposes;
     * request 550 takes FilterHolder.filteredBitmap, shows it and rebuilds the background; any
     * other request code does nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        } else if (requestCode != 550) {
            if (requestCode == 561) {
                shapeChosen = true;
                int position = FolderActivity1.selectedPosition;
                maskBitmap = BitmapFactory.decodeResource(this.getResources(), maskImagesA[position]);
                shapeBitmap = BitmapFactory.decodeResource(this.getResources(), shapeImagesA[position]);
                shapeIconA = BitmapFactory.decodeResource(this.getResources(), shapeThumbsA[position]);
                shapeIconB = BitmapFactory.decodeResource(this.getResources(), shapeThumbsB[position]);
                shapeIconC = BitmapFactory.decodeResource(this.getResources(), shapeThumbsC[position]);
                shapeIconD = BitmapFactory.decodeResource(this.getResources(), shapeThumbsD[position]);
                shapeFrameView.setImageBitmap(shapeBitmap);
                composeShape(blurredBitmap);
                type1View.setImageBitmap(shapeIconA);
                type2View.setImageBitmap(shapeIconB);
                type3View.setImageBitmap(shapeIconC);
                type4View.setImageBitmap(shapeIconD);
                type1View.setBackgroundColor(DisplayAlphabetImage_new.this.getResources().getColor(
                        R.color.bg_color_options3
                ));
                type2View.setBackgroundColor(Color.TRANSPARENT);
                type3View.setBackgroundColor(Color.TRANSPARENT);
                type4View.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {

            scaledBitmap=FilterHolder.filteredBitmap;

            // Resized to the laid-out photo's size; baseBitmap is set only by the layout listener,
            // so this branch needs that listener to have run.
            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, baseBitmap.getWidth(), baseBitmap.getHeight(), false);
            System.out.println("rrrrrrrrrr filterbitmap111" + scaledBitmap.getWidth() + " " + baseBitmap.getWidth());
            filterImageView.setImageBitmap(scaledBitmap);


            // Both layouts are recaptured after the new image is set, so the captures show the
            // current views.
            blurredBitmap = captureView(dummyLayout);


            canvasBitmap = captureView(canvasLayout);

            // Blurred at 0.3 scale and scaled back to the capture's size, e.g. 1080 by 1600 down
            // to 324 by 480 and up again.
            blurredBitmap = Bitmap.createScaledBitmap(fastBlur(blurredBitmap, 0.3f, blurRadius == 0 ? 1 : blurRadius), blurredBitmap.getWidth(), blurredBitmap.getHeight(), true);
            bgImageView.setImageBitmap(canvasBitmap);

            composeShape(blurredBitmap);

        }
    }

    /**
     * Back does not finish at once: pendingAction 901 is stored and finish runs from
     * handleExitAction when showAdBeforeExit calls it, possibly after an ad closes;
     * super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        pendingAction = 901;
        showAdBeforeExit(this, new Runnable() {
            @Override
            public void run() {
                handleExitAction();
            }
        });
    }

    /**
     * Sets up a full-screen window, looks up the views, builds the frame and shape lists and loads
     * style-A entry 0 as the starting mask and shape. Work that needs real sizes waits in the
     * global layout listener, and the click and seek bar listeners attached afterwards rely on the
     * bitmaps that listener sets.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_display_alphabet_image);
        filterImageView = findViewById(R.id.image2);
        image2DummyView = findViewById(R.id.image2_dummy);
        image3View = findViewById(R.id.image3);
        image4View = findViewById(R.id.image4);
        type1View = findViewById(R.id.type1);
        type2View = findViewById(R.id.type2);
        type3View = findViewById(R.id.type3);
        type4View = findViewById(R.id.type4);
        frameView = findViewById(R.id.frame);
        holePhotoView = findViewById(R.id.holephoto);
        blurSeekBar = findViewById(R.id.seekBar);
        hueSeekBar = findViewById(R.id.hueseekBar);
        // The blur seek bar starts at blurRadius, 10, and the hue seek bar at 0.
        blurSeekBar.setProgress(blurRadius);
        hueSeekBar.setProgress(0);
        shapeIconButton = findViewById(R.id.shape_icon);
        typesIconButton = findViewById(R.id.types_icon);
        saveIconButton = findViewById(R.id.save_icon);
        blurIconButton = findViewById(R.id.blur_icon);
        hueIconButton = findViewById(R.id.hue_icon);
        frameIconButton=findViewById(R.id.frame_icon);
        effectsIconButton=findViewById(R.id.effects_icon);
        shapeChosen = false;
        shapeFrameView = this.findViewById(R.id.relative_shape_frame);
        bgImageView = this.findViewById(R.id.image_bg1);
        items = new ArrayList<Object>();
        manualShapeLayout = findViewById(R.id.manualshapelayout);

        canvasLayout = findViewById(R.id.relative_1);
        dummyLayout = findViewById(R.id.relative_dummy);
        secondLayout = findViewById(R.id.relative_2);
       saveLayout = findViewById(R.id.relative_save);
        shapeIconsLayout = findViewById(R.id.relative_shapeicons);
        shapeLayout = findViewById(R.id.relative_shape);
        frameIconsLayout=findViewById(R.id.relative_frameicons);
        typesIconsLayout = findViewById(R.id.relative_typesicons);
        frameLayout = findViewById(R.id.relative_frame);
        effectsIconsLayout=findViewById(R.id.relative_effectsicons);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        imageHeight = screenHeight;
        screenWidth = metrics.widthPixels;
        imageWidth = screenWidth;
        originalBitmap = MainLaunhActivity.selectedBitmap;
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);

        canvasLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.INVISIBLE);
        RecyclerView bgRecyclerView = findViewById(R.id.frames);
        LinearLayoutManager bgLayoutManager = new LinearLayoutManager(this);
        bgLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bgRecyclerView.setLayoutManager(bgLayoutManager);
        // Frame thumbnails in a horizontal list, with this activity as the listener for picks.
        bgRecyclerView.setAdapter(new FrameAdapter(DisplayAlphabetImage_new.this, frameThumbs, FrameAdapter.Category.FRAMES));
        shapesFramesRecyclerView = findViewById(R.id.shapes);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        shapesFramesRecyclerView.setLayoutManager(llm);
        // The shape list shows style-A thumbnails, so a picked position indexes shapeThumbsA and
        // every parallel set.
        shapesFramesRecyclerView.setAdapter(new FrameAdapter(DisplayAlphabetImage_new.this, shapeThumbsA, FrameAdapter.Category.OVERLAY));
        maskBitmap = BitmapFactory.decodeResource(this.getResources(), maskImagesA[0]);
        shapeBitmap=BitmapFactory.decodeResource(this.getResources(), shapeImagesA[0]);

        // Runs once, when saveLayout first has a size; it removes itself at the start so that
        // later layout passes neither rescale nor recapture.
        saveLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                saveLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                saveLayout.invalidate();
                layoutWidth = saveLayout.getWidth();
                layoutHeight = saveLayout.getHeight();
                // canvasLayout is given exactly saveLayout's size so that captures of it match the
                // saved area.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
                canvasLayout.setLayoutParams(p);
                float scaledHeight, scaledWidth;
                Bitmap workingBitmap = originalBitmap;
                // The photo is scaled keeping aspectRatio, width over height.
                float aspectRatio=workingBitmap.getWidth()/(float)workingBitmap.getHeight();
                // A photo wider than the area but shorter than it is scaled to the area's height,
                // then widened to the area's width if it is still narrower. Example: area 1080 by
                // 1600, photo 2000 by 1000, ratio 2.0, becomes 3200 by 1600.
                if (workingBitmap.getWidth() > layoutWidth && workingBitmap.getHeight() < layoutHeight) {
                    if (workingBitmap.getHeight() <= layoutHeight || workingBitmap.getWidth() >= layoutWidth) {
                        scaledHeight = layoutHeight;
                        scaledWidth = scaledHeight * aspectRatio;
                        if (scaledWidth < layoutWidth) {
                            scaledWidth = layoutWidth;
                            scaledHeight = scaledWidth / aspectRatio;
                        }
                        workingBitmap = Bitmap.createScaledBitmap(workingBitmap, (int)scaledWidth, (int)scaledHeight, true);
                    }
                } else {
                    // Every other photo is scaled to the area's width, up or down. Example: 500 by
                    // 800, ratio 0.625, in a 1080-wide area becomes 1080 by 1728.
                    scaledWidth = layoutWidth;
                    scaledHeight = scaledWidth / aspectRatio;
                  workingBitmap = Bitmap.createScaledBitmap(workingBitmap, (int)scaledWidth, (int)scaledHeight, true);

                }
                originalBitmap = workingBitmap;
                imageWidth = originalBitmap.getWidth();
                imageHeight = originalBitmap.getHeight();
                // From here the scaled photo is the base: baseBitmap gives the size for later
                // filtered images, and imageReady lets filterListener recompose.
                baseBitmap = originalBitmap;
                imageReady = true;
                image2DummyView.setImageBitmap(originalBitmap);

                filterImageView.setImageBitmap(originalBitmap);
                // blurBase keeps this unblurred capture so that each blur seek bar change starts
                // from it.
                blurredBitmap=captureView(dummyLayout);
                canvasBitmap=captureView(canvasLayout);
                blurBase=blurredBitmap;

                // Switches to manual shape mode: the preview layouts are hidden, so later shape
                // picks recompose instead of calling updatePreview.
                shapeLayout.setVisibility(View.INVISIBLE);
                canvasLayout.setVisibility(View.INVISIBLE);
                manualShapeLayout.setVisibility(View.VISIBLE);

                // Blurred at 0.3 scale and scaled back up with filtering to the capture's size, so
                // blurredBitmap has the same size in pixels as the dummyLayout capture.
                Bitmap blurred=fastBlur(blurredBitmap,0.3f,blurRadius==0?1:blurRadius);
                blurredBitmap=Bitmap.createScaledBitmap(blurred,blurredBitmap.getWidth(),blurredBitmap.getHeight(),true);

                bgImageView.setImageBitmap(canvasBitmap);

                // Touch handling is attached only now, since every touch recomposes with
                // blurredBitmap.
                frameView.setOnTouchListener(new MatrixTouchListener());
                composeShape(blurredBitmap);


            }

        });


        // Style-A button: highlights itself, clears the other three and reloads mask and shape
        // from set A at selectedIndex, or at 0 before any shape is picked. The other three buttons
        // do the same with sets B, C and D.
        type1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                type1View.setBackgroundColor(DisplayAlphabetImage_new.this.getResources().getColor(
                        R.color.bg_color_options3
                ));
                type2View.setBackgroundColor(Color.TRANSPARENT);
                type3View.setBackgroundColor(Color.TRANSPARENT);
                type4View.setBackgroundColor(Color.TRANSPARENT);

                if(!shapeChosen)
                {
                    selectedIndex=0;
                }


                // Mask and shape are replaced together so that they stay a matching pair for
                // composeShape.
                maskBitmap=BitmapFactory.decodeResource(getResources(),maskImagesA[selectedIndex]);
                shapeBitmap=BitmapFactory.decodeResource(getResources(),shapeImagesA[selectedIndex]);
                shapeFrameView.setImageBitmap(shapeBitmap);
                composeShape(blurredBitmap);

            }
        });

        // Same as type1View, using set B.
        type2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                type2View.setBackgroundColor(DisplayAlphabetImage_new.this.getResources().getColor(
                        R.color.bg_color_options3
                ));
                type1View.setBackgroundColor(Color.TRANSPARENT);
                type3View.setBackgroundColor(Color.TRANSPARENT);
                type4View.setBackgroundColor(Color.TRANSPARENT);


                if(!shapeChosen)
                {
                    selectedIndex=0;
                }


                maskBitmap=BitmapFactory.decodeResource(getResources(),maskImagesB[selectedIndex]);
                shapeBitmap=BitmapFactory.decodeResource(getResources(),shapeImagesB[selectedIndex]);
                shapeFrameView.setImageBitmap(shapeBitmap);
                composeShape(blurredBitmap);

                }
        });

        // Same as type1View, using set C.
        type3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                type3View.setBackgroundColor(DisplayAlphabetImage_new.this.getResources().getColor(
                        R.color.bg_color_options3
                ));
                type2View.setBackgroundColor(Color.TRANSPARENT);
                type1View.setBackgroundColor(Color.TRANSPARENT);
                type4View.setBackgroundColor(Color.TRANSPARENT);

                if(!shapeChosen)
                {
                    selectedIndex=0;
                }

                maskBitmap=BitmapFactory.decodeResource(getResources(),maskImagesC[selectedIndex]);
                shapeBitmap=BitmapFactory.decodeResource(getResources(),shapeImagesC[selectedIndex]);
                shapeFrameView.setImageBitmap(shapeBitmap);
                composeShape(blurredBitmap);

            }


        });

        // Same as type1View, using set D.
        type4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                type4View.setBackgroundColor(DisplayAlphabetImage_new.this.getResources().getColor(
                        R.color.bg_color_options3
                ));
                type2View.setBackgroundColor(Color.TRANSPARENT);
                type1View.setBackgroundColor(Color.TRANSPARENT);
                type3View.setBackgroundColor(Color.TRANSPARENT);


                if(!shapeChosen)
                {
                    selectedIndex=0;
                }



                maskBitmap=BitmapFactory.decodeResource(getResources(),maskImagesD[selectedIndex]);
                shapeBitmap=BitmapFactory.decodeResource(getResources(),shapeImagesD[selectedIndex]);
                shapeFrameView.setImageBitmap(shapeBitmap);
                composeShape(blurredBitmap);

            }
        });

        // Opens the style panel. The else-if chain closes at most one other open item: a visible
        // seek bar first, otherwise the frame or shape panel.
        typesIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blurSeekBar.getVisibility() == View.VISIBLE) {
                    blurSeekBar.startAnimation(slideOutAnimation);
                    blurSeekBar.setVisibility(View.INVISIBLE);

                } else if (hueSeekBar.getVisibility()==View.VISIBLE){
                    hueSeekBar.startAnimation(slideOutAnimation);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                }
                else
                {
                    if(frameIconsLayout.getVisibility()==View.VISIBLE){
                        frameIconsLayout.startAnimation(slideOutAnimation);
                        frameIconsLayout.setVisibility(View.INVISIBLE);

                    }
                    else if(shapeIconsLayout.getVisibility()==View.VISIBLE)
                    {
                        shapeIconsLayout.startAnimation(slideOutAnimation);
                        shapeIconsLayout.setVisibility(View.INVISIBLE);
                    }
                }


                if (typesIconsLayout.getVisibility() == View.INVISIBLE) {
                    typesIconsLayout.startAnimation(slideInAnimation);
                    typesIconsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Saves and shares directly when both storage permissions are held; otherwise the request
        // path ends in shareImage through onRequestPermissionsResult once both are granted.
        saveIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if(ActivityCompat.checkSelfPermission(DisplayAlphabetImage_new.this,android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(DisplayAlphabetImage_new.this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED)
                {
                    shareImage();
                }
                else
                {
                    checkStoragePermission();
                }



            }
        });

        // Opens the shape panel after closing every other panel and seek bar, each checked on its
        // own. shapeLayout and canvasLayout are shown only outside manual shape mode and hidden
        // inside it.
        shapeIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shapeTabSelected=true;


                if (manualShapeLayout.getVisibility() == View.VISIBLE) {
                    shapeLayout.setVisibility(View.INVISIBLE);
                    canvasLayout.setVisibility(View.INVISIBLE);

                } else {
                    shapeLayout.setVisibility(View.VISIBLE);
                    canvasLayout.setVisibility(View.VISIBLE);

                }
                if (frameIconsLayout.getVisibility() == View.VISIBLE) {

                    frameIconsLayout.startAnimation(slideOutAnimation);
                    frameIconsLayout.setVisibility(View.INVISIBLE);
                }

                if (blurSeekBar.getVisibility() == View.VISIBLE) {


                    blurSeekBar.startAnimation(slideOutAnimation);
                    blurSeekBar.setVisibility(View.INVISIBLE);
                }

                if(hueSeekBar.getVisibility()==View.VISIBLE)
                {
                    hueSeekBar.startAnimation(slideOutAnimation);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                }

                if (typesIconsLayout.getVisibility() == View.VISIBLE) {
                    typesIconsLayout.startAnimation(slideOutAnimation);
                    typesIconsLayout.setVisibility(View.INVISIBLE);
                }
                if (typesIconsLayout.getVisibility() == View.VISIBLE) {
                    typesIconsLayout.startAnimation(slideOutAnimation);
                    typesIconsLayout.setVisibility(View.INVISIBLE);
                }
                if (shapeIconsLayout.getVisibility() == View.INVISIBLE) {
                    shapeIconsLayout.startAnimation(slideInAnimation);
                    shapeIconsLayout.setVisibility(View.VISIBLE);
                }
            }
        });




        // Opens the frame panel, first closing at most one other item, checked in the order shape
        // panel, blur bar, hue bar, style panel.
        frameIconButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                frameTabSelected=true;
                if(shapeIconsLayout.getVisibility()==View.VISIBLE)
                {
                    shapeIconsLayout.startAnimation(slideOutAnimation);
                    shapeIconsLayout.setVisibility(View.INVISIBLE);
                }
                else if(blurSeekBar.getVisibility()==View.VISIBLE)
                {
                    blurSeekBar.startAnimation(slideOutAnimation);
                    blurSeekBar.setVisibility(View.INVISIBLE);
                }
                else if(hueSeekBar.getVisibility()==View.VISIBLE)
                {
                    hueSeekBar.startAnimation(slideOutAnimation);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                }
                else if(typesIconsLayout.getVisibility()==View.VISIBLE)
                {
                    typesIconsLayout.startAnimation(slideOutAnimation);
                    typesIconsLayout.setVisibility(View.INVISIBLE);
                }


                if (frameIconsLayout.getVisibility() == View.INVISIBLE) {
                    frameIconsLayout.startAnimation(slideInAnimation);
                    frameIconsLayout.setVisibility(View.VISIBLE);
                }




            }
        });

        // Shows the hue seek bar and, on each click, starts a new HueEffect on the current
        // shapeBitmap with filterListener as its callback.
        hueIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(shapeIconsLayout.getVisibility()==View.VISIBLE){
                    shapeIconsLayout.startAnimation(slideOutAnimation);
                    shapeIconsLayout.setVisibility(View.INVISIBLE);
                }
                else if(frameIconsLayout.getVisibility()==View.VISIBLE)
                {
                    frameIconsLayout.startAnimation(slideOutAnimation);
                    frameIconsLayout.setVisibility(View.INVISIBLE);
                }

                else if(typesIconsLayout.getVisibility()==View.VISIBLE)
                {
                    typesIconsLayout.startAnimation(slideOutAnimation);
                    typesIconsLayout.setVisibility(View.INVISIBLE);
                }
                else if(blurSeekBar.getVisibility()==View.VISIBLE)
                {
                    blurSeekBar.startAnimation(slideOutAnimation);
                    blurSeekBar.setVisibility(View.INVISIBLE);
                }



                if(hueSeekBar.getVisibility()==View.INVISIBLE){
                    hueSeekBar.startAnimation(slideInAnimation);
                    hueSeekBar.setVisibility(View.VISIBLE);
                }

                applyEffect(new HueEffect(shapeBitmap, hueSeekBar, filterListener));


            }
        });



        // Shows the blur seek bar set to the current blurRadius, first closing at most one other
        // panel or seek bar.
        blurIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blurSeekBar.setProgress(blurRadius);

                if(shapeIconsLayout.getVisibility()==View.VISIBLE){
                    shapeIconsLayout.startAnimation(slideOutAnimation);
                    shapeIconsLayout.setVisibility(View.INVISIBLE);
                }
                else if(frameIconsLayout.getVisibility()==View.VISIBLE)
                {
                    frameIconsLayout.startAnimation(slideOutAnimation);
                    frameIconsLayout.setVisibility(View.INVISIBLE);
                }

                else if(typesIconsLayout.getVisibility()==View.VISIBLE)
                {
                    typesIconsLayout.startAnimation(slideOutAnimation);
                    typesIconsLayout.setVisibility(View.INVISIBLE);
                }
                else if(hueSeekBar.getVisibility()==View.VISIBLE)
                {
                    hueSeekBar.startAnimation(slideOutAnimation);
                    hueSeekBar.setVisibility(View.INVISIBLE);
                }



                if(blurSeekBar.getVisibility()==View.INVISIBLE){
                    blurSeekBar.startAnimation(slideInAnimation);
                    blurSeekBar.setVisibility(View.VISIBLE);}







            }
        });






        blurSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                                                    @Override
                                                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                                                    }

                                                    @Override
                                                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                                                        // The raw value, 0 included, is remembered; only the
                                                        // local copy is raised to 1 for fastBlur.
                                                        blurRadius = value;
                                                        value = value == 0 ? 1 : value;
                                                        Bitmap blurredBitmap1;

                                                            // Always blurs blurBase, the unblurred capture, so
                                                            // moving from 20 back to 5 gives a radius-5 blur
                                                            // rather than a blur of an already blurred image.
                                                            blurredBitmap1 = fastBlur(blurBase, 0.3f, value);
                                                            // Scaled from the 0.3-size blur back to
                                                            // blurredBitmap's size, so blurredBitmap must exist,
                                                            // which needs the layout listener to have run.
                                                            blurredBitmap1 = Bitmap.createScaledBitmap(blurredBitmap1, blurredBitmap.getWidth(), blurredBitmap.getHeight(), true);

                                                            blurredBitmap1 = blurredBitmap1.copy(Bitmap.Config.ARGB_8888, true);


                                                            composeShape(blurredBitmap1);
                                                            // Stored after composing so that later touches and
                                                            // style changes use the new blur.
                                                            blurredBitmap=blurredBitmap1;
                                                            System.gc();
                                                    }

                                                    @Override
                                                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                                                    }
                                                }

        );



    }

    /**
     * Only request code 0, the one checkStoragePermission uses, is handled here; other codes go to
     * the superclass. Both results must be granted to save and share, and an empty result array,
     * as when the request is interrupted, leads to the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if(grantResults.length==2&&grantResults[0]==PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED)
        {
            shareImage();
        }
       else
        {
            Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Moves, scales and rotates the overlay with one or two fingers by rewriting the activity's
     * imageMatrix, then recomposes. Each gesture applies to a snapshot taken when it starts, so
     * movement is measured from the start point rather than added up event by event.
     */
    public class MatrixTouchListener implements View.OnTouchListener {
        Matrix savedMatrix = new Matrix();
        /**
         * touchMode is 0 for no gesture, DRAG_MODE for one finger and ZOOM_MODE for two.
         */
        int touchMode = 0, DRAG_MODE = 1, ZOOM_MODE = 2;
        float startRotation = 0.0f, currentRotation = 0.0f;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float startSpacing = 1.0f;
        /**
         * startCoords is non-null only during a two-finger gesture, and while it is, ACTION_MOVE
         * also rotates.
         */
        float[] startCoords = null;

        // Builds a description of the event; the result is not used
        private void logEvent(MotionEvent ev) {
            String[] names = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                    "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
            StringBuilder sb = new StringBuilder();
            int action = ev.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append("event ACTION_" ).append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                    || actionCode == MotionEvent.ACTION_POINTER_UP) {
                sb.append("(pid " ).append(
                        action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                sb.append(")" );
            }
            sb.append("[" );
            for (int i = 0; i < ev.getPointerCount(); i++) {
                sb.append("#" ).append(i);
                sb.append("(pid " ).append(ev.getPointerId(i));
                sb.append(")=" ).append((int) ev.getX(i));
                sb.append("," ).append((int) ev.getY(i));
                if (i + 1 < ev.getPointerCount())
                    sb.append(";" );
            }
            sb.append("]" );
        }

        /**
         * Distance between the first two pointers; fingers at (0,0) and (30,40) give 50.
         */
        @SuppressLint("FloatMath")
        private float calcSpacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Midpoint of the first two pointers, which becomes the pivot for scaling.
         */
        private void computeMidpoint(PointF midPoint, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            midPoint.set(x / 2, y / 2);
        }

        /**
         * Angle in degrees of the line from pointer 1 to pointer 0, from atan2, so it runs from
         * -180 to 180.
         */
        private float calcRotation(MotionEvent event) {
            double deltaX = (event.getX(0) - event.getX(1));
            double deltaY = (event.getY(0) - event.getY(1));
            double radians = Math.atan2(deltaY, deltaX);
            return (float) Math.toDegrees(radians);
        }

        /**
         * Updates imageMatrix from the event and returns true every time, which keeps the rest of
         * the gesture coming to this listener after ACTION_DOWN; the view must be an ImageView.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            float newSpacing;
            ImageView imageView = (ImageView) view;
            PointF curPoint = new PointF();
            logEvent(ev);
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(imageMatrix);
                    startPoint.set(ev.getX(), ev.getY());
                    touchMode = DRAG_MODE;
                    startCoords = null;
                    break;
                // A second finger switches to two-finger mode, recording the starting spacing,
                // midpoint and angle, and takes a new snapshot so the drag done so far is kept.
                case MotionEvent.ACTION_POINTER_DOWN:
                    startSpacing = calcSpacing(ev);
                    savedMatrix.set(imageMatrix);
                    computeMidpoint(midPoint, ev);
                    touchMode = ZOOM_MODE;
                    startCoords = new float[4];
                    startCoords[0] = ev.getX(0);
                    startCoords[1] = ev.getX(1);
                    startCoords[2] = ev.getY(0);
                    startCoords[3] = ev.getY(1);
                    startRotation = calcRotation(ev);
                    break;
                // Lifting any finger ends the gesture; a finger still down does nothing until a
                // new ACTION_DOWN.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    startCoords = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG_MODE) {
                        // Resets to the snapshot and translates by the total offset from the start
                        // point.
                        imageMatrix.set(savedMatrix);
                        curPoint.set(ev.getX(), ev.getY());
                        float deltaX = curPoint.x - startPoint.x;
                        float deltaY = curPoint.y - startPoint.y;
                        imageMatrix.postTranslate(deltaX, deltaY);
                    } else if (touchMode == ZOOM_MODE) {
                        if (ev.getPointerCount() == 2) {
                            newSpacing = calcSpacing(ev);
                            imageMatrix.set(savedMatrix);
                            // Scaling is skipped while the fingers are 50 pixels apart or closer;
                            // otherwise the factor is relative to the starting spacing, e.g. 200
                            // growing to 300 pixels scales by 1.5 about the starting midpoint.
                            if (newSpacing > 50f) {
                                float scale = (newSpacing / startSpacing);
                                imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startCoords != null) {
                                // Rotates by the change in angle since the second finger came
                                // down, e.g. 30 to 75 degrees gives 45, about the view's centre
                                // rather than the midpoint.
                                currentRotation = calcRotation(ev);
                                float rotation = currentRotation - startRotation;
                                imageMatrix.postRotate(rotation, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);

                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // The matrix goes to the view and composeShape recomposes on every event, down and up
            // included, because it reads imageMatrix to place both the hole and the shape.
            imageView.setImageMatrix(imageMatrix);
            composeShape(blurredBitmap);
            return true;
        }
    }



}
