/*
 * Wraps the R.layout.list_item_folder tree: a ConstraintLayout root with two ImageViews and a
 * TextView. inflate inflates the layout and passes the root to bind. bind resolves the three
 * children by id in order and builds the binding only when all of them are present. Otherwise it
 * throws, naming the first missing id.
 */
package com.example.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.myapplication.R;

public final class ListItemFolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout frameLayout4;

  @NonNull
  public final ImageView listItemGenreArrow;

  @NonNull
  public final ImageView listItemGenreIcon;

  @NonNull
  public final TextView listItemGenreName;

  private ListItemFolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout frameLayout4, @NonNull ImageView listItemGenreArrow,
      @NonNull ImageView listItemGenreIcon, @NonNull TextView listItemGenreName) {
    this.rootView = rootView;
    this.frameLayout4 = frameLayout4;
    this.listItemGenreArrow = listItemGenreArrow;
    this.listItemGenreIcon = listItemGenreIcon;
    this.listItemGenreName = listItemGenreName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent while inflating with attach false gives the root LayoutParams that suit the
   * parent. The manual addView then attaches it only when the caller asks, and the layout root,
   * not the parent, is the view bound.
   */
  @NonNull
  public static ListItemFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // frameLayout4 is the root cast directly, so it needs no lookup and cannot be reported
      // missing. A root that is not a ConstraintLayout fails with ClassCastException instead.
      ConstraintLayout frameLayout4 = (ConstraintLayout) rootView;

      // The arrow, icon and name are checked in that order. If both icon and name are missing,
      // only the icon's id appears in the message.
      id = R.id.list_item_genre_arrow;
      ImageView listItemGenreArrow = (ImageView) rootView.findViewById(id);
      if (listItemGenreArrow == null) {
        break missingId;
      }

      id = R.id.list_item_genre_icon;
      ImageView listItemGenreIcon = (ImageView) rootView.findViewById(id);
      if (listItemGenreIcon == null) {
        break missingId;
      }

      id = R.id.list_item_genre_name;
      TextView listItemGenreName = (TextView) rootView.findViewById(id);
      if (listItemGenreName == null) {
        break missingId;
      }

      return new ListItemFolderBinding((ConstraintLayout) rootView, frameLayout4, listItemGenreArrow,
          listItemGenreIcon, listItemGenreName);
    }
    // id holds whichever of the three ids was tried last before the break, so the message always
    // names the view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
