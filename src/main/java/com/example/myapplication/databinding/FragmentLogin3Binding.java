/*
 * Binds the fragment_login3 layout to typed references for its two buttons, two EditText fields
 * and its root ConstraintLayout. inflate passes the inflated root to bind, which checks each id in
 * turn and throws naming the first missing one, or else builds the binding with all views present.
 */
package com.example.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.myapplication.R;

public final class FragmentLogin3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonChangeInfoUser;

  @NonNull
  public final Button buttonLogin3;

  /**
   * Same object as rootView, because bind takes it from the root itself rather than looking it up
   * by id.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final EditText password3;

  @NonNull
  public final EditText username3;

  private FragmentLogin3Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonChangeInfoUser, @NonNull Button buttonLogin3,
      @NonNull ConstraintLayout container, @NonNull EditText password3,
      @NonNull EditText username3) {
    this.rootView = rootView;
    this.buttonChangeInfoUser = buttonChangeInfoUser;
    this.buttonLogin3 = buttonLogin3;
    this.container = container;
    this.password3 = password3;
    this.username3 = username3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogin3Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout_ attributes on the root element of fragment_login3 have nothing to
    // apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogin3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login3, parent, false);
    // Attachment happens here, after inflating with false, so parent must be non-null when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogin3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.buttonChangeInfoUser;
      Button buttonChangeInfoUser = rootView.findViewById(id);
      if (buttonChangeInfoUser == null) {
        break missingId;
      }

      id = R.id.buttonLogin3;
      Button buttonLogin3 = rootView.findViewById(id);
      if (buttonLogin3 == null) {
        break missingId;
      }

      // The root is cast directly, with no null check and no change to id; a root that is not a
      // ConstraintLayout throws ClassCastException here, after both buttons were already found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.password3;
      EditText password3 = rootView.findViewById(id);
      if (password3 == null) {
        break missingId;
      }

      id = R.id.username3;
      EditText username3 = rootView.findViewById(id);
      if (username3 == null) {
        break missingId;
      }

      return new FragmentLogin3Binding((ConstraintLayout) rootView, buttonChangeInfoUser,
          buttonLogin3, container, password3, username3);
    }
    // id holds the last id set before the break, which can only be one of the four looked-up views
    // and never container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
