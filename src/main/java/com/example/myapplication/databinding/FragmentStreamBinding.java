/*
 * Binds the stream form layout to nineteen typed public fields. The layout is a ScrollView root
 * holding text fields with their input layouts, two buttons, an AutoCompleteTextView, a material
 * switch, an image and several linear layouts. Inflation goes through inflate, which delegates to
 * bind. bind resolves every child by ID in a fixed order and only then calls the private
 * constructor, so an instance either has all nineteen views or is never created. The fields are
 * final and set once, so the view references never change after construction.
 */
package com.example.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.myapplication.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentStreamBinding implements ViewBinding {
  /**
   * Root of the inflated tree; every public field below refers to a view that bind found inside
   * it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputLayout DropDownConnectMode;

  @NonNull
  public final TextInputEditText EditTexttitleCurrentTimeCheck;

  @NonNull
  public final Button buttonAccept;

  @NonNull
  public final Button buttonScanQR;

  @NonNull
  public final TextInputLayout dataTitle;

  @NonNull
  public final TextInputLayout editObjTempTitle;

  @NonNull
  public final TextInputEditText editTextID;

  @NonNull
  public final TextInputEditText editTextObjTemp;

  @NonNull
  public final TextInputEditText editTextdata;

  @NonNull
  public final ConstraintLayout frameLayout;

  @NonNull
  public final TextInputLayout idTitle;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final LinearLayout linearLayout3Stream;

  @NonNull
  public final LinearLayout linearLayout4Stream;

  @NonNull
  public final LinearLayout linearLayout5Stream;

  @NonNull
  public final LinearLayout linearLayout6Stream;

  @NonNull
  public final AutoCompleteTextView spinnerFramsizeTime;

  @NonNull
  public final SwitchMaterial switchFoundDevice;

  @NonNull
  public final TextInputLayout titleCurrentTimeCheck;

  /**
   * Takes the views in the same order that bind finds them. It is private so that only bind, after
   * checking each lookup, can create an instance.
   */
  private FragmentStreamBinding(@NonNull ScrollView rootView,
      @NonNull TextInputLayout DropDownConnectMode,
      @NonNull TextInputEditText EditTexttitleCurrentTimeCheck, @NonNull Button buttonAccept,
      @NonNull Button buttonScanQR, @NonNull TextInputLayout dataTitle,
      @NonNull TextInputLayout editObjTempTitle, @NonNull TextInputEditText editTextID,
      @NonNull TextInputEditText editTextObjTemp, @NonNull TextInputEditText editTextdata,
      @NonNull ConstraintLayout frameLayout, @NonNull TextInputLayout idTitle,
      @NonNull ImageView imageView2, @NonNull LinearLayout linearLayout3Stream,
      @NonNull LinearLayout linearLayout4Stream, @NonNull LinearLayout linearLayout5Stream,
      @NonNull LinearLayout linearLayout6Stream, @NonNull AutoCompleteTextView spinnerFramsizeTime,
      @NonNull SwitchMaterial switchFoundDevice, @NonNull TextInputLayout titleCurrentTimeCheck) {
    // Each argument is stored as-is in its final field, with no null checks here, because bind has
    // already rejected every missing view.
    this.rootView = rootView;
    this.DropDownConnectMode = DropDownConnectMode;
    this.EditTexttitleCurrentTimeCheck = EditTexttitleCurrentTimeCheck;
    this.buttonAccept = buttonAccept;
    this.buttonScanQR = buttonScanQR;
    this.dataTitle = dataTitle;
    this.editObjTempTitle = editObjTempTitle;
    this.editTextID = editTextID;
    this.editTextObjTemp = editTextObjTemp;
    this.editTextdata = editTextdata;
    this.frameLayout = frameLayout;
    this.idTitle = idTitle;
    this.imageView2 = imageView2;
    this.linearLayout3Stream = linearLayout3Stream;
    this.linearLayout4Stream = linearLayout4Stream;
    this.linearLayout5Stream = linearLayout5Stream;
    this.linearLayout6Stream = linearLayout6Stream;
    this.spinnerFramsizeTime = spinnerFramsizeTime;
    this.switchFoundDevice = switchFoundDevice;
    this.titleCurrentTimeCheck = titleCurrentTimeCheck;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStreamBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; passing parent still lets the inflater build layout
    // parameters for the root from it, and the actual attachment happens in the addView below.
    View root = inflater.inflate(R.layout.fragment_stream, parent, false);
    // When attachToParent is true, the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStreamBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the shared error path below.
    int id;
    // findViewById searches the root and all its descendants, so the views may sit at any depth
    // under the ScrollView.
    missingId: {
      // id is reassigned before each lookup so that on a break it holds the first ID that failed.
      // For example, if buttonAccept is absent, DropDownConnectMode and
      // EditTexttitleCurrentTimeCheck are found and then discarded, id is R.id.buttonAccept, and
      // the checks for the remaining sixteen views never run.
      id = R.id.DropDownConnectMode;
      // Each lookup is assigned to a typed local. A view with a matching ID but an incompatible
      // class makes this assignment throw ClassCastException instead of taking the break.
      TextInputLayout DropDownConnectMode = rootView.findViewById(id);
      if (DropDownConnectMode == null) {
        break missingId;
      }

      id = R.id.EditTexttitleCurrentTimeCheck;
      TextInputEditText EditTexttitleCurrentTimeCheck = rootView.findViewById(id);
      if (EditTexttitleCurrentTimeCheck == null) {
        break missingId;
      }

      id = R.id.buttonAccept;
      Button buttonAccept = rootView.findViewById(id);
      if (buttonAccept == null) {
        break missingId;
      }

      id = R.id.buttonScanQR;
      Button buttonScanQR = rootView.findViewById(id);
      if (buttonScanQR == null) {
        break missingId;
      }

      id = R.id.dataTitle;
      TextInputLayout dataTitle = rootView.findViewById(id);
      if (dataTitle == null) {
        break missingId;
      }

      id = R.id.editObjTempTitle;
      TextInputLayout editObjTempTitle = rootView.findViewById(id);
      if (editObjTempTitle == null) {
        break missingId;
      }

      id = R.id.editTextID;
      TextInputEditText editTextID = rootView.findViewById(id);
      if (editTextID == null) {
        break missingId;
      }

      id = R.id.editTextObjTemp;
      TextInputEditText editTextObjTemp = rootView.findViewById(id);
      if (editTextObjTemp == null) {
        break missingId;
      }

      id = R.id.editTextdata;
      TextInputEditText editTextdata = rootView.findViewById(id);
      if (editTextdata == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      ConstraintLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.idTitle;
      TextInputLayout idTitle = rootView.findViewById(id);
      if (idTitle == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3Stream;
      LinearLayout linearLayout3Stream = rootView.findViewById(id);
      if (linearLayout3Stream == null) {
        break missingId;
      }

      id = R.id.linearLayout4Stream;
      LinearLayout linearLayout4Stream = rootView.findViewById(id);
      if (linearLayout4Stream == null) {
        break missingId;
      }

      id = R.id.linearLayout5Stream;
      LinearLayout linearLayout5Stream = rootView.findViewById(id);
      if (linearLayout5Stream == null) {
        break missingId;
      }

      id = R.id.linearLayout6Stream;
      LinearLayout linearLayout6Stream = rootView.findViewById(id);
      if (linearLayout6Stream == null) {
        break missingId;
      }

      id = R.id.spinnerFramsizeTime;
      AutoCompleteTextView spinnerFramsizeTime = rootView.findViewById(id);
      if (spinnerFramsizeTime == null) {
        break missingId;
      }

      id = R.id.switchFoundDevice;
      SwitchMaterial switchFoundDevice = rootView.findViewById(id);
      if (switchFoundDevice == null) {
        break missingId;
      }

      id = R.id.titleCurrentTimeCheck;
      TextInputLayout titleCurrentTimeCheck = rootView.findViewById(id);
      if (titleCurrentTimeCheck == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed. The cast assumes the root view is a
      // ScrollView and throws ClassCastException if it is not, even though every lookup has
      // already run.
      return new FragmentStreamBinding((ScrollView) rootView, DropDownConnectMode,
          EditTexttitleCurrentTimeCheck, buttonAccept, buttonScanQR, dataTitle, editObjTempTitle,
          editTextID, editTextObjTemp, editTextdata, frameLayout, idTitle, imageView2,
          linearLayout3Stream, linearLayout4Stream, linearLayout5Stream, linearLayout6Stream,
          spinnerFramsizeTime, switchFoundDevice, titleCurrentTimeCheck);
    }
    // getResourceName converts the saved id into its resource name in package:type/entry form, so
    // the message shows which layout ID is missing rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown here instead of returning null, so callers never receive a
    // binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
