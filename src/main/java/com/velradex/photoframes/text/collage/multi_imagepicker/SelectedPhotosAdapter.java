/*
 * Shows the picked photos in a strip and reports taps on each photo's remove control to the remove
 * listener, which changes the list. The list is the one passed in, held rather than copied, so it
 * shows whatever its owner adds or removes once the adapter is notified.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velradex.photoframes.text.collage.R;

import java.util.List;

/**
 * The strip of picked photos; each one's remove control reports its position.
 */
public class SelectedPhotosAdapter extends RecyclerView.Adapter<SelectedPhotosAdapter.SelectedHolder> {
    private final Context context;
    private final List<SelectedItem> items;
    private SelectionCallback activityCallback;
    private OnItemRemoveListener removeListener;

    public interface OnItemRemoveListener {
        void onItemRemoved(int position, Object item);
    }

    public SelectedPhotosAdapter(Context context, List<SelectedItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setActivityCallback(SelectionCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @NonNull
    @Override
    public SelectedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectedHolder(LayoutInflater.from(context).inflate(R.layout.picker_selected_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedHolder holder, int position) {
        Glide.with(context).load(items.get(position).getPath()).into(holder.thumb);
        // The position is read when the click happens because earlier items may have been removed
        // since binding. The listener receives the item's path, not the SelectedItem.
        holder.remove.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            // With no listener set, a tap on remove does nothing.
            if (removeListener != null) {
                removeListener.onItemRemoved(at, items.get(at).getPath());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SelectedHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final View remove;

        SelectedHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.selected_thumb);
            remove = view.findViewById(R.id.selected_remove);
        }
    }
}
