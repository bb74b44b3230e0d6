/*
 * Wraps the R.layout.list_measure tree: a ConstraintLayout root with a LinearLayout and five
 * TextViews. inflate inflates the layout, optionally attaches it, and passes the root to bind.
 * bind looks up all six children by id in a fixed order, and the binding exists only if every one
 * is found. The first absent id ends the search and is named in a NullPointerException.
 */
package com.example.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.myapplication.R;

public final class ListMeasureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout frameLayout8;

  /**
   * Named exactly as its id R.id.llll, and the only LinearLayout in this binding.
   */
  @NonNull
  public final LinearLayout llll;

  @NonNull
  public final TextView macDevice;

  @NonNull
  public final TextView nameDevice;

  @NonNull
  public final TextView qrcodeMeasure;

  @NonNull
  public final TextView tempMeasure;

  @NonNull
  public final TextView timeMeasure;

  private ListMeasureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout frameLayout8, @NonNull LinearLayout llll,
      @NonNull TextView macDevice, @NonNull TextView nameDevice, @NonNull TextView qrcodeMeasure,
      @NonNull TextView tempMeasure, @NonNull TextView timeMeasure) {
    this.rootView = rootView;
    this.frameLayout8 = frameLayout8;
    this.llll = llll;
    this.macDevice = macDevice;
    this.nameDevice = nameDevice;
    this.qrcodeMeasure = qrcodeMeasure;
    this.tempMeasure = tempMeasure;
    this.timeMeasure = timeMeasure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListMeasureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListMeasureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_measure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListMeasureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // frameLayout8 is the root cast directly, so it and rootView are the same object, and no
      // missing-id check applies to it.
      ConstraintLayout frameLayout8 = (ConstraintLayout) rootView;

      // The six lookups run in this order: llll, macDevice, nameDevice, qrcodeMeasure,
      // tempMeasure, timeMeasure. The first null stops the search.
      id = R.id.llll;
      LinearLayout llll = (LinearLayout) rootView.findViewById(id);
      if (llll == null) {
        break missingId;
      }

      id = R.id.macDevice;
      TextView macDevice = (TextView) rootView.findViewById(id);
      if (macDevice == null) {
        break missingId;
      }

      id = R.id.nameDevice;
      TextView nameDevice = (TextView) rootView.findViewById(id);
      if (nameDevice == null) {
        break missingId;
      }

      id = R.id.qrcodeMeasure;
      TextView qrcodeMeasure = (TextView) rootView.findViewById(id);
      if (qrcodeMeasure == null) {
        break missingId;
      }

      id = R.id.tempMeasure;
      TextView tempMeasure = (TextView) rootView.findViewById(id);
      if (tempMeasure == null) {
        break missingId;
      }

      // As the last lookup, this is reported only when all five views before it were found.
      id = R.id.timeMeasure;
      TextView timeMeasure = (TextView) rootView.findViewById(id);
      if (timeMeasure == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Five of them are TextViews, so a swap
      // would compile but put text into the wrong view.
      return new ListMeasureBinding((ConstraintLayout) rootView, frameLayout8, llll, macDevice,
          nameDevice, qrcodeMeasure, tempMeasure, timeMeasure);
    }
    // For example, if only tempMeasure is absent, the first four lookups pass, id is left as
    // R.id.tempMeasure, and that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
