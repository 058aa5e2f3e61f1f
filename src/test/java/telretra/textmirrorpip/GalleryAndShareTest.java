/*
 * Robolectric tests for the saved-pictures gallery and the share screen it opens. savePictures
 * writes JPEGs into the saved folder, openGallery starts the gallery and runs the main looper,
 * tapCell sends a touch to one grid cell, and previewOf combines a tap with reading the intent the
 * gallery started. The tests follow a picture from grid cell to share screen and back: confirmed
 * deletion returns a result the gallery reloads from. They also check the share targets, the home
 * button and back. Static state such as HomeScreenActivity.adShowCount carries over between steps,
 * and some steps call home() first so that a later back or tap counts an ad.
 */
package telretra.textmirrorpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import telretra.textmirrorpip.appgallery.AppGallery;
import telretra.textmirrorpip.appgallery.ImageAdapter;

public class GalleryAndShareTest extends AppTestBase {

    /**
     * Writes count JPEGs named Image-0.jpg up to Image-(count-1).jpg, each a 60x40 halves bitmap
     * at quality 90, and returns them in the order written. mkdirs comes first because the folder
     * may not exist yet. Calling it again with the same count rewrites the same names rather than
     * adding files.
     */
    static File[] savePictures(int count) throws Exception {
        File folder = savedFolder();
        folder.mkdirs();
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = new File(folder, "Image-" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                halves(60, 40).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return files;
    }

    static AppGallery openGallery() {
        AppGallery gallery = start(AppGallery.class, null);
        // Idles 500 ms so work the gallery posts while starting has run before a test reads the
        // grid or its visibility flags.
        idle(500);
        return gallery;
    }

    static void tapCell(RecyclerView grid, int position) {
        // findViewByPosition only finds cells that are laid out, so the position must be on screen
        // or cell is null.
        View cell = grid.getLayoutManager().findViewByPosition(position);
        // Aims at the cell's centre: a cell with left 0 and width 200 gives x = 100.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down followed by an up 50 ms later at the same point, with no move between, reads as a
        // tap rather than a drag; the idle lets the click handler run.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** The share screen as the gallery's preview opens it for a tapped picture. */
    static Intent previewOf(AppGallery gallery, int position) {
        tapCell((RecyclerView) gallery.findViewById(R.id.recyclerView), position);
        // Reads the next start made for a result, so this only works if the gallery opens its
        // preview that way.
        return shadowOf(gallery).getNextStartedActivityForResult().intent;
    }

    @Test
    public void theGalleryListsTheSavedPicturesInTwoColumns() throws Exception {
        savePictures(3);
        AppGallery gallery = openGallery();
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = grid.getLayoutManager().findViewByPosition(0), second = grid.getLayoutManager().findViewByPosition(1);
        // Two columns: the first two cells share a row, and the second begins at or right of the
        // first's right edge.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight());
        // Glide decodes on its own threads: give it real time to set the picture.
        ImageView cell = first.findViewById(R.id.theme_img);
        // Waits at most 100 rounds of 50 ms each for the thumbnail to become a bitmap.
        for (int i = 0; i < 100 && !(cell.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(cell.getDrawable() instanceof BitmapDrawable);
        // Loading has ended and, with pictures present, the empty-state view is hidden.
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.no_images).getVisibility());
        // Without files the adapter shows its thumbs, and it has none.
        assertEquals(0, new ImageAdapter(gallery, null, false).getItemCount());
    }

    @Test
    public void anEmptyGallerySaysSo() {
        AppGallery gallery = openGallery();
        assertEquals("No Saved Images", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
    }

    @Test
    public void aTappedPictureOpensInTheShareScreenWhichDeletesItAfterAsking() throws Exception {
        File[] files = savePictures(2);
        AppGallery gallery = openGallery();
        // Before any interstitial is made, an ad is due but the tap still opens the picture.
        assertEquals(ShareActivity.class.getName(), previewOf(gallery, 0).getComponent().getClassName());
        // Only after home() does a tap go through the interstitial, so the second preview is the
        // one that counts an ad.
        home();
        Intent share = previewOf(gallery, 1);
        assertEquals(1, HomeScreenActivity.adShowCount);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File picked = new File(share.getStringExtra("filepath"));
        // The grid order is not assumed: position 1 may hold either saved file.
        assertTrue(picked.equals(files[0]) || picked.equals(files[1]));
        assertTrue(share.getBooleanExtra("delete", false));
        // The preview is given a content URI, not a file URI, alongside the plain path.
        assertEquals("content", Uri.parse(share.getStringExtra("uripath")).getScheme());
        ShareActivity screen = start(ShareActivity.class, share);
        assertTrue(((ImageView) screen.findViewById(R.id.savedimage)).getDrawable() instanceof BitmapDrawable);

        // Cancelling the confirm dialog keeps both the file and the share screen.
        tap(screen, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(picked.exists());
        assertFalse(screen.isFinishing());

        // Confirming removes the file, finishes with result code 101 and a "deleted" flag for the
        // gallery.
        tap(screen, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertFalse(picked.exists());
        assertTrue(screen.isFinishing());
        assertEquals(101, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("deleted", false));

        // Hands that result back to the gallery, which reloads: two pictures become one.
        shadowOf(gallery).receiveResult(share, 101, result);
        idle(500);
        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Opens the share screen with only a file URI, the way an editor does after saving, with no
     * "filepath" or "delete" extras.
     */
    static ShareActivity shareScreen() throws Exception {
        File file = savePictures(1)[0];
        return start(ShareActivity.class, new Intent().putExtra("uripath", Uri.fromFile(file).toString()));
    }

    @Test
    public void theShareRowOpensAndCloses() throws Exception {
        ShareActivity screen = shareScreen();
        // Without the gallery's extras there is nothing to delete.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.delete).getVisibility());
        View row = screen.findViewById(R.id.shareimageslayout), open = screen.findViewById(R.id.open_share);
        // Opening hides its own button and shows the row; closing reverses both.
        tap(open);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.INVISIBLE, open.getVisibility());
        tap(screen, R.id.close_share);
        assertEquals(View.INVISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, open.getVisibility());
    }

    @Test
    public void eachTargetSendsThePictureOrSaysItIsMissing() throws Exception {
        ShareActivity screen = shareScreen();
        int[] targets = {R.id.facebook_share, R.id.whatsapp_share, R.id.twitter_share, R.id.instagram_share};
        String[] names = {"Facebook", "WhatsApp", "Twitter", "Instagram"};
        for (int i = 0; i < targets.length; i++) {
            tap(screen, targets[i]);
            assertEquals(names[i] + " is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.twitter.android", "com.instagram.android"};
        for (int i = 0; i < targets.length; i++) {
            // Installed, with its launcher screen.
            ComponentName launcher = new ComponentName(packages[i], packages[i] + ".Main");
            // Registering a launcher activity with a MAIN/LAUNCHER filter is what makes the
            // package manager report the app as installed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
            tap(screen, targets[i]);
            // The last screen started is the send, straight or through a chooser.
            Intent sent = shadowOf(screen).getNextStartedActivity();
            // Cleared so the next round reads only the start made by its own tap.
            shadowOf(screen).clearNextStartedActivities();
            // A chooser wraps the send in EXTRA_INTENT, so it is unwrapped before checking.
            if (Intent.ACTION_CHOOSER.equals(sent.getAction())) {
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            // The stream sent is the same URI the screen was opened with.
            assertEquals(Uri.parse(screen.getIntent().getStringExtra("uripath")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        tap(screen, R.id.more_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // The mail_share button applies the picture as the system wallpaper, which Robolectric's
        // wallpaper shadow keeps for FLAG_SYSTEM.
        tap(screen, R.id.mail_share);
        assertEquals("Wallpaper Applied", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void homeReturnsToTheHomeScreenAndBackClosesThroughTheInterstitial() throws Exception {
        // Before any interstitial is made, an ad is due but back still closes.
        ShareActivity screen = shareScreen();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // After home() an ad is due and an interstitial exists for the back press at the end.
        home();
        screen = shareScreen();
        // The home button returns to MainLaunhActivity with CLEAR_TOP, so screens above it close,
        // and finishes this one.
        tap(screen, R.id.home);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainLaunhActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());

        screen = shareScreen();
        // Back goes through the interstitial once and still closes the screen.
        screen.onBackPressed();
        assertEquals(1, HomeScreenActivity.adShowCount);
        assertTrue(screen.isFinishing());
    }
}
