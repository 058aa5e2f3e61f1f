/*
 * Binds image paths to square cells of a RecyclerView and loads each image with Glide. With
 * useFiles true, items come from the path list passed in, which is shared with the caller, so the
 * caller's changes appear after a notify. With useFiles false, items come from thumbs, which is
 * empty, so the grid has no items.
 */
package telretra.textmirrorpip.appgallery;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import telretra.textmirrorpip.R;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter {
    private ArrayList<String> paths;
    private int[] thumbs = {};
    private Context context;
    private boolean useFiles;

    DisplayMetrics dm;
    public ImageAdapter(Context context, ArrayList<String> paths, boolean useFiles) {
        this.paths = paths;
        this.context = context;
        this.useFiles = useFiles;
    }

    @Override
    public int getItemCount() {
        if(useFiles) {
            return paths.size();
        } else {
            return thumbs.length;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    public void bindImage(ImageViewHolder holder, int position) {
        dm = this.context.getResources().getDisplayMetrics();
        // Half the screen width. For example, 1080 px gives 540 px cells, so two columns fill a
        // row.
        int width = dm.widthPixels / 2;

        RequestBuilder requestBuilder;
        if(useFiles) {
            // Only file items are forced square and center-cropped, with both sides set to the
            // half width.
            holder.image.getLayoutParams().width = width;
            holder.image.getLayoutParams().height = width;
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            requestBuilder = Glide.with(context)
                    .load(paths.get(position));
        } else {

            requestBuilder = Glide.with(context)
                    .load(Integer.valueOf(thumbs[position]));
        }
        // load the image using the request builder
        // load thumbnail image to reduce loading time.
        requestBuilder.thumbnail(0.5f)
                .into(holder.image);
    }



    /**
     * Inflates square_frame_item without attaching it, because RecyclerView attaches the view
     * itself.
     */
    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.square_frame_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    /**
     * Keeps the theme_img view so that binding does not look it up again for each item.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.theme_img);
        }
    }
}
