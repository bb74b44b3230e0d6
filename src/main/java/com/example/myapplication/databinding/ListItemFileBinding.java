/*
 * Wraps the R.layout.list_item_file tree: a ConstraintLayout root with a required ImageView and
 * TextView. inflate creates the tree, optionally adds it to a parent, then passes the root to
 * bind. bind resolves both children by id and throws, naming the first one missing.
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

public final class ListItemFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout frameLayout3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView listItemArtistName;

  private ListItemFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout frameLayout3, @NonNull ImageView imageView4,
      @NonNull TextView listItemArtistName) {
    this.rootView = rootView;
    this.frameLayout3 = frameLayout3;
    this.imageView4 = imageView4;
    this.listItemArtistName = listItemArtistName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // frameLayout3 is the root itself, cast directly rather than looked up, so it always refers
      // to the same object as rootView.
      ConstraintLayout frameLayout3 = (ConstraintLayout) rootView;

      id = R.id.imageView4;
      ImageView imageView4 = (ImageView) rootView.findViewById(id);
      if (imageView4 == null) {
        break missingId;
      }

      // The id is written in snake case while the field is in camel case, so searching for the
      // field name will not find this resource id.
      id = R.id.list_item_artist_name;
      TextView listItemArtistName = (TextView) rootView.findViewById(id);
      if (listItemArtistName == null) {
        break missingId;
      }

      return new ListItemFileBinding((ConstraintLayout) rootView, frameLayout3, imageView4,
          listItemArtistName);
    }
    // For example, if imageView4 exists but the text view does not, id still holds
    // R.id.list_item_artist_name and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
