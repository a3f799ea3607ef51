/*
 * Shows the photos that getCurrentPhotos returns and reports taps on them. It does not change the
 * selection itself; the listener decides whether to add the photo. Each bind loads the thumbnail
 * through Glide and tints it while the photo's pick count is above zero.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velradex.photoframes.text.collage.R;

import java.util.List;

/**
 * The photo grid of the current album; a tap hands the photo to the selection listener.
 */
public class PhotoSelectionAdapter extends BasePhotoAdapter<PhotoSelectionAdapter.PhotoHolder> {
    private final FragmentActivity activity;
    private PhotoClickListener photoClickListener;
    private OnPhotoSelectListener selectListener;

    public interface OnPhotoSelectListener {
        void onPhotoSelected(int position, PhotoItem item, int selectedCount, int selectTimes);
    }

    public PhotoSelectionAdapter(FragmentActivity activity, List<PhotoAlbum> albums) {
        this.activity = activity;
        // albums is a field of the base class; the list is held, not copied.
        this.albums = albums;
    }

    public void setPhotoClickListener(PhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setSelectionCallback(OnPhotoSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(activity).inflate(R.layout.picker_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        PhotoItem item = getCurrentPhotos().get(position);
        Glide.with(activity).load(item.getPath()).into(holder.photo);
        // A picked photo is tinted in the button colour.
        holder.photo.setColorFilter(item.isSelected() ? 0x991E88E5 : Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
        holder.itemView.setOnClickListener(v -> {
            if (selectListener != null) {
                // The position is read when the click happens rather than at bind time, so the
                // tapped photo is reported even after cells move. The last argument is always 1.
                int at = holder.getAdapterPosition();
                selectListener.onPhotoSelected(at, getCurrentPhotos().get(at), getSelectedCount(), 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty album list gives no cells, and getCurrentPhotos is not called.
        return albums.isEmpty() ? 0 : getCurrentPhotos().size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;

        PhotoHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.photo);
        }
    }
}
