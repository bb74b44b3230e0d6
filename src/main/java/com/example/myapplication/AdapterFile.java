/*
 * Shows each FileData's name as one row of a RecyclerView list. Taps are reported by row position
 * to the FileRecyclerViewClickInterface. It works like Adapter, with its own row layout, item type
 * and callback.
 */
package com.example.myapplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.databinding.ListItemFileBinding;

import java.util.List;

public class AdapterFile extends RecyclerView.Adapter<AdapterFile.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * The caller's list is held, not copied, so the rows show whatever it holds. Changes to it
     * need the adapter's notify calls before the rows update.
     */
    private final List<FileData> files;
    private final FileRecyclerViewClickInterface fileRecyclerViewClickInterface;

    public AdapterFile(Context context, List<FileData> files, FileRecyclerViewClickInterface fileRecyclerViewClickInterface) {
        this.inflater = LayoutInflater.from(context);
        this.files = files;
        this.fileRecyclerViewClickInterface = fileRecyclerViewClickInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ListItemFileBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.listItemArtistName.setText(files.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ListItemFileBinding binding;

        ViewHolder(ListItemFileBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The position is read when the tap happens, not when the row was bound, so a recycled
            // row reports the item it shows now.
            itemView.setOnClickListener(v -> fileRecyclerViewClickInterface.recyclerviewFileClick(getAdapterPosition()));
        }
    }
}
