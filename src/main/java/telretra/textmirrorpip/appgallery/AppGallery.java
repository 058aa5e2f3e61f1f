/*
 * Shows the images saved in the "Text Mirror PIP" folder of external storage as a two-column grid
 * and opens a tapped image in ShareActivity. onCreate wires the views, loads a banner ad when ads
 * are enabled, and starts LoadImagesTask, which fills imagePaths, the same list ImageAdapter
 * reads, and then refreshes the grid. A tap goes through showAdThenOpen, which may first show the
 * interstitial shared through HomeScreenActivity, and then through shareImage. When ShareActivity
 * reports a deletion, the task runs again to rebuild the list.
 */
package telretra.textmirrorpip.appgallery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import telretra.textmirrorpip.HomeScreenActivity;
import telretra.textmirrorpip.R;
import telretra.textmirrorpip.ShareActivity;
import telretra.textmirrorpip.ads.AdManager;
import telretra.textmirrorpip.recycler.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppGallery extends Activity {
    private ProgressBar pgrsBar;
    /**
     * theme_adapter holds this same list object, so it is cleared and refilled in place rather
     * than replaced, and notifyDataSetChanged then redraws the grid from it.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private TextView loading_text, toolbarText;
    private ImageView no_images;
    private RecyclerView recyclerView;
    ImageAdapter theme_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Hides the status bar. requestWindowFeature above has to run before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.appgallery);

        final AdView adView = findViewById(R.id.adView);
        // When AdManager says no ads, the banner is taken out of the layout with GONE and no
        // request is made.
        if (!AdManager.shouldShowAds(getApplicationContext())) {
            adView.setVisibility(View.GONE);
        } else {
            // Request for Ads
            AdRequest adRequest2 = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.device_id)).build();
            // Load ads into Banner Ads
            adView.loadAd(adRequest2);
        }

        pgrsBar = findViewById(R.id.progress);
        loading_text = findViewById(R.id.loading_text);
        no_images = findViewById(R.id.no_images);
        toolbarText = findViewById(R.id.toolbarText1);
        recyclerView = findViewById(R.id.recyclerView);

        theme_adapter =
                new ImageAdapter(AppGallery.this, imagePaths, true);

        // Two columns, matching ImageAdapter, which sizes each cell to half the screen width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(theme_adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showAdThenOpen(position);
            }
        }));
        // The grid starts empty and the task fills it once it finishes.
        new LoadImagesTask().execute();
    }

    private void showAdThenOpen(final int position) {
        if(HomeScreenActivity.interstitialAd != null) {
            // Registered before the decision below. When onAdClosed() runs, it counts the ad, starts
            // adTimer, loads a new request and then opens the image.
            HomeScreenActivity.interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    HomeScreenActivity.adShowCount++;
                    HomeScreenActivity.adTimer.start();
                    AdRequest adRequest1 = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id)).build();
                    HomeScreenActivity.interstitialAd.loadAd(adRequest1);
                    shareImage(position);

                }
            });
        }
        // The ad path is taken when adTimerFinished is off and no ad has been counted yet, or when it is
        // on and at least one has. Every other case opens the image at once.
        if (!HomeScreenActivity.adTimerFinished && HomeScreenActivity.adShowCount == 0 || HomeScreenActivity.adTimerFinished && HomeScreenActivity.adShowCount > 0) {
            if(HomeScreenActivity.interstitialAd == null) {
                shareImage(position);
                return;
            }
            // When isLoaded() is false the image opens directly instead of waiting for onAdClosed().
            if (HomeScreenActivity.interstitialAd.isLoaded()) {
                // The image is not opened here. The listener set above opens it in onAdClosed()
                // once the user dismisses the ad.
                HomeScreenActivity.interstitialAd.show();

            } else {
                shareImage(position);
            }
        } else {
            shareImage(position);
        }

    }

    /**
     * Builds an intent for ShareActivity that carries the image both as a URI string and as a
     * plain path, with delete set to true. It then waits for a result under request code 101.
     */
    private void shareImage(int position) {
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        File file = new File(imagePaths.get(position));
        Uri fileUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            fileUri = FileProvider.getUriForFile(getApplicationContext(), "telretra.textmirrorpip.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);

        }
        // Read and write permission on the URI is granted to every package whose activity matches
        // the intent, so the receiving screen can open the file.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("uripath", fileUri.toString());
        intent.putExtra("delete", true);
        intent.putExtra("filepath", imagePaths.get(position));
        startActivityForResult(intent, 101);
    }

    public void loadImages() {
        imagePaths.removeAll(imagePaths);
        imagePaths.clear();
        // The folder name is fixed, and every file in it is listed with no filter on type.
        final File d = new File(Environment.getExternalStorageDirectory(), "/Text Mirror PIP");

        assert d != null;
        File[] files = d.listFiles();
        // A missing folder or an empty one shows the no-images view and a toast. A folder whose
        // listing returns null skips this branch and adds nothing.
        if (!d.isDirectory() || (files != null && files.length == 0)) {
            no_images.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "No Saved Images", Toast.LENGTH_SHORT).show();
        } else {
            if (d.isDirectory()) {
                File[] listFile = d.listFiles();
                // listFiles() returns null when the folder can't be read
                if (listFile != null) {
                    // Paths are added in the order listFiles() returns them, and that order is not
                    // sorted.
                    for (File aListFile : listFile) {
                        imagePaths.add(aListFile.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * doInBackground only prints a line. The folder scan and the grid refresh both happen in
     * onPostExecute, on the UI thread.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        protected Void runInBackground(Void... arg) {
            System.out.println("aaaa Background");
            return null;
        }

        protected void showResults(Void result) {
            imagePaths.clear();
            loadImages();
            // The progress views are hidden after loadImages has refilled the shared list and
            // before the adapter is told to redraw.
            pgrsBar.setVisibility(View.INVISIBLE);
            loading_text.setVisibility(View.INVISIBLE);
            theme_adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return runInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showResults(aVoid);
        }

        /**
         * Runs on the UI thread before the background step and shows the loading views that
         * showResults later hides.
         */
        protected void onPreExecute() {
            pgrsBar.setVisibility(View.VISIBLE);
            loading_text.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when the returned result code is 101 and the data has deleted
        // set to true. Any other outcome leaves the grid as it is.
        if (resultCode == 101) {
            if (data != null) {
                if (data.getBooleanExtra("deleted", false)) {
                    new LoadImagesTask().execute();
                }
            }
        }
    }
}
