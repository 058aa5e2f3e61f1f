/*
 * Builds the picture-in-picture screen from the bitmap left in MainLaunhActivity.selectedBitmap: a
 * blurred copy fills the background, windowPicture decides what the middle window shows, and a
 * horizontal FrameAdapter list calls onFramePicked to lay a frame over that window. The save icon
 * captures saveLayout; saveAndShare writes it to a file and hands its file URI to ShareActivity.
 * When write permission is missing, the icon first asks for both storage permissions, and
 * onRequestPermissionsResult resumes the save only if both were granted. DisplayMirrorImage_new
 * overrides only windowPicture and reuses all the rest.
 */
package telretra.textmirrorpip;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

/**
 * The single picture-in-picture editor: the picked picture fills the screen blurred, behind a
 * sharp copy in a window in the middle, which the frames list puts a frame round.
 */
public class DisplaySingleImage_new extends Activity implements FrameAdapter.FrameListener {

    /**
     * The part of the screen that is captured into the saved picture, so whatever sits inside it,
     * frame included, ends up in the file.
     */
    private RelativeLayout saveLayout;
    private ImageView windowFrameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the framework refuses
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_display_pip_image);
        saveLayout = findViewById(R.id.pip_save);
        windowFrameView = findViewById(R.id.pip_frame);

        // Shared process state rather than an intent extra, so it must be set before this screen
        // starts; the one bitmap feeds both the background and the window.
        Bitmap picture = MainLaunhActivity.selectedBitmap;
        ((ImageView) findViewById(R.id.pip_background)).setImageBitmap(DisplayAlphabetImage_new.fastBlur(picture, 0.3f, 10));
        ((ImageView) findViewById(R.id.pip_image)).setImageBitmap(windowPicture(picture));

        RecyclerView framesRecyclerView = findViewById(R.id.pip_frames);
        framesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Bound with category FRAMES, so FrameAdapter reports each tap to this activity's
        // onFramePicked.
        framesRecyclerView.setAdapter(new FrameAdapter(this, DisplayAlphabetImage_new.frameThumbs, FrameAdapter.Category.FRAMES));

        findViewById(R.id.pip_save_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves at once when write permission is held; otherwise it asks for read and
                // write together under request code 0, and the save continues in
                // onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(DisplaySingleImage_new.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    saveAndShare();
                } else {
                    ActivityCompat.requestPermissions(DisplaySingleImage_new.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
        });
    }

    /**
     * What the window shows: the picture itself.
     */
    protected Bitmap windowPicture(Bitmap picture) {
        // Returned as is, so in this editor the window and the blurred background come from the
        // same bitmap.
        return picture;
    }

    @Override
    public void onFramePicked(int position) {
        // Entry 0 is "no frame".
        windowFrameView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // The list position indexes frameResIds directly, so every position the adapter can report
        // needs an entry at the same index.
        windowFrameView.setImageResource(DisplayAlphabetImage_new.frameResIds[position]);
    }

    private void saveAndShare() {
        // Captures saveLayout as it is drawn now, so the saved file matches the screen with the
        // chosen frame.
        File savedFile = DisplayAlphabetImage_new.saveBitmap(this, DisplayAlphabetImage_new.captureView(saveLayout));
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        // ShareActivity receives the saved file's location as a string under the "uripath" extra.
        intent.putExtra("uripath", Uri.fromFile(savedFile).toString());
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Requires exactly two results, both granted, matching the two permissions asked for
        // above; a denial of either, or an empty result array, shows the toast instead of saving.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            saveAndShare();
        } else {
            Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be saved, please allow storage permission in app settings", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving goes through showAdBeforeExit, and the activity closes only when that helper
        // runs the given runnable.
        DisplayAlphabetImage_new.showAdBeforeExit(this, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
