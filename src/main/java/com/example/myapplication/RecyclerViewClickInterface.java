/*
 * Single callback receiving the int position of a clicked list item.
 */
package com.example.myapplication;

public interface  RecyclerViewClickInterface {
    void recyclerviewClick(int position);

}
