/*
 * Wraps the R.layout.image_item tree, whose root is a ConstraintLayout holding one required
 * ImageView. inflate inflates the layout and passes the root to bind. bind finds imageView3 by id
 * and throws if it is absent.
 */
package com.example.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.myapplication.R;

public final class ImageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout imageItemId;

  @NonNull
  public final ImageView imageView3;

  private ImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout imageItemId, @NonNull ImageView imageView3) {
    this.rootView = rootView;
    this.imageItemId = imageItemId;
    this.imageView3 = imageView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is used for imageItemId, with no lookup and no null check, so imageItemId
      // and rootView are the same object. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout imageItemId = (ConstraintLayout) rootView;

      id = R.id.imageView3;
      ImageView imageView3 = (ImageView) rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      return new ImageItemBinding((ConstraintLayout) rootView, imageItemId, imageView3);
    }
    // imageView3 is the only lookup in this method, so it is the only id this exception can name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
