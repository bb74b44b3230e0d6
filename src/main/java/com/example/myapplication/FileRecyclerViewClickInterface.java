/*
 * Single callback receiving the position of a clicked recycler view item.
 */
package com.example.myapplication;

public interface  FileRecyclerViewClickInterface {
    void recyclerviewFileClick(int position);
}
