/*
 * Shows each Image's name as one row of a RecyclerView list. Taps are reported by row position to
 * the RecyclerViewClickInterface given at construction, and the caller maps that position back
 * into the same list.
 */
package com.example.myapplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.databinding.ListItemFolderBinding;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * The caller's list is held, not copied, so the rows show whatever it holds. Changes to it
     * need the adapter's notify calls before the rows update.
     */
    private final List<Image> images;
    private final RecyclerViewClickInterface recyclerViewClickInterface;

    public Adapter(Context context, List<Image> images, RecyclerViewClickInterface recyclerViewClickInterface) {
        this.inflater = LayoutInflater.from(context);
        this.images = images;
        this.recyclerViewClickInterface = recyclerViewClickInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ListItemFolderBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.listItemGenreName.setText(images.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ListItemFolderBinding binding;

        ViewHolder(ListItemFolderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The position is read when the tap happens, not when the row was bound, so a recycled
            // row reports the item it shows now.
            itemView.setOnClickListener(v -> recyclerViewClickInterface.recyclerviewClick(getAdapterPosition()));
        }
    }
}
