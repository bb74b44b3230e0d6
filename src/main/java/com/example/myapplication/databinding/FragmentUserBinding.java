/*
 * Builds a typed holder for the views of the fragment_user layout, whose root is a ScrollView:
 * inflate creates the tree and passes its root to bind. bind finds the nine required views by id
 * and hands them to the private constructor, or throws an exception naming the first id it cannot
 * find.
 */
package com.example.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.myapplication.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentUserBinding implements ViewBinding {
  /**
   * The ScrollView passed to bind and returned by getRoot; unlike the other fields it is cast
   * rather than looked up.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonSaveUserInfo;

  @NonNull
  public final EditText editTexid;

  @NonNull
  public final TextInputEditText editTextPassword;

  @NonNull
  public final TextInputEditText editTextPasswordcurrent;

  @NonNull
  public final TextInputLayout editTextPasswordcurrenttitle;

  @NonNull
  public final TextInputLayout editTextPasswordtitle;

  @NonNull
  public final TextInputEditText editTextUsername;

  @NonNull
  public final TextInputLayout editTextUsernametitle;

  /**
   * Found by id like the other views rather than taken from the root, so it is a ConstraintLayout
   * below the ScrollView, not the root itself.
   */
  @NonNull
  public final ConstraintLayout frameLayout7;

  /**
   * Only bind calls this, after each lookup has returned non-null.
   */
  private FragmentUserBinding(@NonNull ScrollView rootView, @NonNull Button buttonSaveUserInfo,
      @NonNull EditText editTexid, @NonNull TextInputEditText editTextPassword,
      @NonNull TextInputEditText editTextPasswordcurrent,
      @NonNull TextInputLayout editTextPasswordcurrenttitle,
      @NonNull TextInputLayout editTextPasswordtitle, @NonNull TextInputEditText editTextUsername,
      @NonNull TextInputLayout editTextUsernametitle, @NonNull ConstraintLayout frameLayout7) {
    this.rootView = rootView;
    this.buttonSaveUserInfo = buttonSaveUserInfo;
    this.editTexid = editTexid;
    this.editTextPassword = editTextPassword;
    this.editTextPasswordcurrent = editTextPasswordcurrent;
    this.editTextPasswordcurrenttitle = editTextPasswordcurrenttitle;
    this.editTextPasswordtitle = editTextPasswordtitle;
    this.editTextUsername = editTextUsername;
    this.editTextUsernametitle = editTextUsernametitle;
    this.frameLayout7 = frameLayout7;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent: the returned root is detached and gets no layout parameters from a container.
   */
  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching happens below when requested, and then
    // the parent must not be null.
    View root = inflater.inflate(R.layout.fragment_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ScrollView for the cast in the return, and that cast runs only after all
   * nine lookups succeed, so a root of the wrong type with every id present fails there with
   * ClassCastException.
   */
  @NonNull
  public static FragmentUserBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // break missingId leaves the block early, skipping the return, with id set to the lookup that
    // failed.
    missingId: {
      // Order matters for reporting: if both the button and frameLayout7 are missing, only
      // R.id.buttonSaveUserInfo is named.
      id = R.id.buttonSaveUserInfo;
      Button buttonSaveUserInfo = rootView.findViewById(id);
      if (buttonSaveUserInfo == null) {
        break missingId;
      }

      id = R.id.editTexid;
      EditText editTexid = rootView.findViewById(id);
      if (editTexid == null) {
        break missingId;
      }

      id = R.id.editTextPassword;
      TextInputEditText editTextPassword = rootView.findViewById(id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.editTextPasswordcurrent;
      TextInputEditText editTextPasswordcurrent = rootView.findViewById(id);
      if (editTextPasswordcurrent == null) {
        break missingId;
      }

      id = R.id.editTextPasswordcurrenttitle;
      TextInputLayout editTextPasswordcurrenttitle = rootView.findViewById(id);
      if (editTextPasswordcurrenttitle == null) {
        break missingId;
      }

      id = R.id.editTextPasswordtitle;
      TextInputLayout editTextPasswordtitle = rootView.findViewById(id);
      if (editTextPasswordtitle == null) {
        break missingId;
      }

      id = R.id.editTextUsername;
      TextInputEditText editTextUsername = rootView.findViewById(id);
      if (editTextUsername == null) {
        break missingId;
      }

      id = R.id.editTextUsernametitle;
      TextInputLayout editTextUsernametitle = rootView.findViewById(id);
      if (editTextUsernametitle == null) {
        break missingId;
      }

      id = R.id.frameLayout7;
      ConstraintLayout frameLayout7 = rootView.findViewById(id);
      if (frameLayout7 == null) {
        break missingId;
      }

      return new FragmentUserBinding((ScrollView) rootView, buttonSaveUserInfo, editTexid,
          editTextPassword, editTextPasswordcurrent, editTextPasswordcurrenttitle,
          editTextPasswordtitle, editTextUsername, editTextUsernametitle, frameLayout7);
    }
    // Converts the failing id to its resource name, such as one ending in id/editTextUsername when
    // that lookup was the first to return null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
