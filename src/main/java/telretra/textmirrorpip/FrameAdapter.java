/*
 * Shows a scrollable set of drawable thumbnails, one per resource id in the given array, and keeps
 * one selected item painted with a highlight colour. A tap stores the tapped position and passes
 * it to the hosting Context through the listener interface that matches the category. It then
 * calls notifyDataSetChanged, so every holder is rebound and only the new selection keeps the
 * highlight. The Context must implement the interface for its category, because the cast happens
 * on every tap.
 */
package telretra.textmirrorpip;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    private Context context;
    /**
     * Starts at 0, so the first item is highlighted before any tap. Every click listener writes it
     * and bindView reads it.
     */
    private int selectedPosition = 0;
    private int itemLayout;
    private ImageView selectedView = null;

    /**
     * Drawable resource ids. The array's length is the item count, and position indexes it
     * directly. The constructor stores the reference it is given.
     */
    private int[] frames;
    private LayoutInflater inflater;
    private Category category;

    /**
     * Each listener below serves one or more categories and receives the tapped index into frames.
     * The adapter stores no listener; it casts its Context at tap time, so a Context lacking the
     * interface throws ClassCastException.
     */
    public interface EffectListener {
        public void onEffectPicked(int position);
    }

    public interface BackgroundListener {
        public void onBackgroundPicked(int position);
    }

    public interface OverlayListener {
        public void onOverlayPicked(int position);
    }



    public interface FrameListener {
        public void onFramePicked(int position);
    }

    public interface MirrorListener {
        public void onMirrorPicked(int position);
    }

    public interface ColorListener {
        public void onColorPicked(int position);
    }

    /**
     * GRIDS and EFFECTS both report through EffectListener. FRAMES_CLASSIC has no branch in the
     * tap switch, so a tap there only moves the highlight.
     */
    public enum Category {
        GRIDS,
        EFFECTS,
        COLOR_BG,
        BACKGROUNDS,
        OVERLAY,
        FRAMES_CLASSIC,
        FRAMES,
        MIRRORS;
    }

    /**
     * Constructor for this Adapter
     *
     * @param frames Array of resource ids
     */
    public FrameAdapter(Context context, int[] frames, Category c) {
        super();
        this.frames = frames;
        init(context, c);
    }

    /**
     * Initialize this adapter with a context and a category
     *
     * @param c          Context
     */
    private void init(Context c, Category category) {
        context = c;
        this.category = category;
        inflater = LayoutInflater.from(context);
        selectedPosition = 0;
        // Every category uses this one item layout, which must contain the ids background and
        // effect read by FrameViewHolder.
        itemLayout = R.layout.classic_frames;
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        bindView(holder, position);
    }

    public void bindView(final FrameViewHolder holder, final int position) {
        switch (category) {
            case FRAMES:

                break;
            case EFFECTS:
                break;
        }
        switch (category) {
            case FRAMES:
            case FRAMES_CLASSIC:
            case EFFECTS:
                break;
            case OVERLAY:
                break;
            case GRIDS:
                break;
            case BACKGROUNDS:
                break;
        }

        // Load frame into view
        holder.thumbnail.setImageResource(frames[position]);

        // The bind-time position is compared with selectedPosition, so after the rebind that a tap
        // triggers, only the selected row is coloured.
        if (selectedPosition == position) {
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.bg_color_options3));
        } else {
            // Clears a highlight left by a recycled holder.
            holder.background.setBackgroundColor(Color.TRANSPARENT);
        }


        // The listener captures the position bound here, and that captured value is what gets
        // stored and sent to the callback.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Update selected position
                selectedPosition = position;
                switch (category) {
                    case GRIDS:
                    case EFFECTS:
                        ((EffectListener) context).onEffectPicked(position);
                        break;
                    case BACKGROUNDS:
                        ((BackgroundListener) context).onBackgroundPicked(position);
                        break;
                    case OVERLAY:
                        ((OverlayListener) context).onOverlayPicked(position);
                        break;

                    case FRAMES:
                        ((FrameListener) context).onFramePicked(position);
                        break;
                    case COLOR_BG:
                        ((ColorListener) context).onColorPicked(position);
                        break;
                    case MIRRORS:
                        ((MirrorListener) context).onMirrorPicked(position);
                        break;
                }

                // Notifies views have been updated
                notifyDataSetChanged();
            }
        });
    }

    public FrameViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflate the view
        View v = inflater.inflate(itemLayout, null);
        return new FrameViewHolder(v);
    }

    /**
     * background is the container tinted for selection. thumbnail shows the drawable and is the
     * view that takes taps.
     */
    class FrameViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;

        LinearLayout background;

        FrameViewHolder(View v) {
            super(v);
            background = v.findViewById(R.id.background);
            thumbnail = v.findViewById(R.id.effect);
        }
    }
}
