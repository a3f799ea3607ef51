/*
 * Turns a list of mixed items into fixed-size thumbnails and routes each tap by section. At tap
 * time, the Context passed in is cast to the listener interface for that section. The int[]
 * constructor boxes the ids into a new list. The List constructor keeps the caller's list as
 * given, so later changes to it need a notify call.
 */
package com.velradex.photoframes.text.collage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velradex.photoframes.text.collage.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One square thumbnail per item (a drawable id, a Bitmap or a File). A tap goes to the listener
 * of the section, which is the Context itself.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ThumbHolder> {
    private final Context context;
    private final List<?> items;
    /**
     * Chooses which listener interface a tap calls; sections without a case ignore taps.
     */
    private final AppConstants.Section section;

    public interface OnEffectClickListener {
        void onEffectClick(int position, ImageView thumb);
    }

    public interface OnStickerClickListener {
        void onStickerClick(int position);
    }

    public interface OnPipFrameClickListener {
        void onPipFrameClick(int position);
    }

    public interface OnCreationClickListener {
        void onCreationClick(int position);
    }

    public CategoryAdapter(Context context, int[] drawableIds, AppConstants.Section section) {
        this(context, toList(drawableIds), section);
    }

    public CategoryAdapter(Context context, List<?> items, AppConstants.Section section) {
        this.context = context;
        this.items = items;
        this.section = section;
    }

    private static List<Integer> toList(int[] ids) {
        List<Integer> list = new ArrayList<>();
        for (int id : ids) {
            list.add(id);
        }
        return list;
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // A 64 dp square converted to pixels; for example, density 2 gives 128 px.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Padding is 4 raw pixels and is not scaled by density.
        view.setPadding(4, 4, 4, 4);
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
        Object item = items.get(position);
        // An Integer is treated as a drawable id, a Bitmap is shown directly, and a File is loaded
        // by Glide.
        if (item instanceof Integer) {
            holder.thumb.setImageResource((Integer) item);
        } else if (item instanceof Bitmap) {
            holder.thumb.setImageBitmap((Bitmap) item);
        } else if (item instanceof File) {
            Glide.with(context).load((File) item).into(holder.thumb);
        }
        // Set on each bind, replacing the listener left from the holder's previous item.
        holder.thumb.setOnClickListener(v -> {
            // Read at tap time, so moves since binding are reflected; it is -1 while the item is
            // being removed.
            int at = holder.getAdapterPosition();
            // The context must implement the interface for this section, or the cast throws
            // ClassCastException.
            switch (section) {
                case EFFECTS:
                    ((OnEffectClickListener) context).onEffectClick(at, holder.thumb);
                    break;
                case STICKERS:
                    ((OnStickerClickListener) context).onStickerClick(at);
                    break;
                case PIPFRAMES:
                    ((OnPipFrameClickListener) context).onPipFrameClick(at);
                    break;
                case CREATIONS:
                    ((OnCreationClickListener) context).onCreationClick(at);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        ThumbHolder(ImageView view) {
            super(view);
            // The holder's root view is the thumbnail itself.
            thumb = view;
        }
    }
}
