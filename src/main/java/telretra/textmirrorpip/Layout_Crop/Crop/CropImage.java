/*
 * Crops the picture at the given path and writes the result back to the same file. onCreate
 * decodes the file and finishes at once if that fails; otherwise it builds a CropView whose
 * selection starts as the largest centred rectangle of the requested aspect, which a drag then
 * moves in picture pixels. saveCrop cuts the selection out of the decoded bitmap, scales it when
 * "scale" is set, writes a quality-90 JPEG over the source path and sets RESULT_OK. The result
 * stays RESULT_CANCELED after a failed write or a cancel. CropView reads the activity's bitmap, so
 * it can only be built after a successful decode.
 */
package telretra.textmirrorpip.Layout_Crop.Crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import telretra.textmirrorpip.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at "image-path" with a selection of the aspect aspectX:aspectY, as large as
 * fits, that the user drags to choose the part to keep. Save writes that part, scaled to outputX
 * by outputY when "scale" is set, as JPEG over image-path and answers RESULT_OK; Cancel and back
 * answer RESULT_CANCELED.
 */
public class CropImage extends Activity {

    private String imagePath;
    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_image);
        // Set first, so every way out — an undecodable file, Cancel or back — reports cancelled
        // unless a save succeeds.
        setResult(RESULT_CANCELED);

        imagePath = getIntent().getStringExtra("image-path");
        bitmap = BitmapFactory.decodeFile(imagePath);
        // A missing or unreadable file decodes to null; finishing here keeps CropView from reading
        // a null bitmap.
        if (bitmap == null) {
            finish();
            return;
        }
        // Each aspect part defaults to 1, which gives a square.
        cropView = new CropView(this, getIntent().getIntExtra("aspectX", 1), getIntent().getIntExtra("aspectY", 1));
        ((FrameLayout) findViewById(R.id.crop_area)).addView(cropView);

        findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void saveCrop() {
        Rect selection = cropView.selection;
        // The selection is already in the decoded bitmap's pixels, so it is cut out directly, with
        // no conversion from screen coordinates.
        Bitmap cropped = Bitmap.createBitmap(bitmap, selection.left, selection.top, selection.width(), selection.height());
        if (getIntent().getBooleanExtra("scale", false)) {
            // An axis without outputX or outputY keeps the crop's own size; with the home screen's
            // extras, a 600x600 selection becomes 400x400.
            cropped = Bitmap.createScaledBitmap(cropped, getIntent().getIntExtra("outputX", cropped.getWidth()),
                    getIntent().getIntExtra("outputY", cropped.getHeight()), true);
        }
        try {
            // Writes over the source file, so the caller reads the result back from the path it
            // passed.
            FileOutputStream outputStream = new FileOutputStream(imagePath);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.close();
            // Reached only after the JPEG has been written and closed; on an IOException the
            // result stays cancelled, yet the screen still finishes.
            setResult(RESULT_OK);
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Draws the picture fitted into the view and the selection over it. The selection is kept in
     * the picture's own pixels; a drag moves it, never past the picture's edges.
     */
    private class CropView extends View {
        /**
         * Held in picture pixels; its size is fixed in the constructor, and later only its
         * position changes.
         */
        final Rect selection;
        private final Paint dimPaint = new Paint();
        private final Paint borderPaint = new Paint();
        private final RectF shown = new RectF();
        private float lastX, lastY;

        CropView(Context context, int aspectX, int aspectY) {
            super(context);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Compares width:height with aspectX:aspectY by cross-multiplying in long, which
            // avoids division and int overflow. For an 800x600 picture at 1:1, 800 >= 600, so the
            // height limits it and width becomes 600*1/1 = 600; a taller picture is limited by its
            // width instead.
            if ((long) width * aspectY >= (long) height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
            // Centres the selection: for 800x600 at 1:1, left = (800-600)/2 = 100 and top = 0, so
            // it spans x 100..700.
            int left = (bitmap.getWidth() - width) / 2;
            int top = (bitmap.getHeight() - height) / 2;
            selection = new Rect(left, top, left + width, top + height);
            // Translucent black that darkens everything outside the selection.
            dimPaint.setColor(0x99000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(4);
        }

        /**
         * Takes the smaller of the two ratios so the whole picture fits; an 800x600 picture in a
         * 400x400 view gets min(0.5, 0.667) = 0.5.
         */
        private float scale() {
            return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float scale = scale();
            // Centres the scaled picture, leaving equal margins on the axis with spare room.
            float left = (getWidth() - bitmap.getWidth() * scale) / 2;
            float top = (getHeight() - bitmap.getHeight() * scale) / 2;
            shown.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
            canvas.drawBitmap(bitmap, null, shown, null);
            // Maps the selection from picture pixels to view coordinates with the same scale and
            // offset used for the picture.
            float selLeft = left + selection.left * scale, selTop = top + selection.top * scale;
            float selRight = left + selection.right * scale, selBottom = top + selection.bottom * scale;
            // Four strips above, below, left and right of the selection dim the rest of the
            // picture; the border goes on last so it stays on top.
            canvas.drawRect(shown.left, shown.top, shown.right, selTop, dimPaint);
            canvas.drawRect(shown.left, selBottom, shown.right, shown.bottom, dimPaint);
            canvas.drawRect(shown.left, selTop, selLeft, selBottom, dimPaint);
            canvas.drawRect(selRight, selTop, shown.right, selBottom, dimPaint);
            canvas.drawRect(selLeft, selTop, selRight, selBottom, borderPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float scale = scale();
                // Divides the finger's travel by the scale to turn view pixels into picture
                // pixels; at scale 0.5, a 200-pixel drag moves the selection 400 picture pixels.
                int dx = Math.round((event.getX() - lastX) / scale);
                int dy = Math.round((event.getY() - lastY) / scale);
                // Clamps each move to the room left before the picture's edge: for an 800-wide
                // picture with the selection at 100..700, dx can be at most 800-700 = 100, so a
                // longer drag stops at 200..800.
                dx = Math.max(-selection.left, Math.min(dx, bitmap.getWidth() - selection.right));
                dy = Math.max(-selection.top, Math.min(dy, bitmap.getHeight() - selection.bottom));
                selection.offset(dx, dy);
                invalidate();
            }
            // Updated on every event, ACTION_DOWN included, so each move is measured from the
            // previous point; returning true keeps the rest of the gesture coming to this view.
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}
