/*
 * Wraps the view tree inflated from R.layout.fragment_wifi, holding the ScrollView root plus one
 * typed, final reference per required child view. Callers get an instance from inflate, which
 * inflates the layout and passes its root to bind, or call bind directly on a tree they already
 * inflated. bind looks up every child by id in a fixed order and builds the object only when all
 * 30 lookups succeed; otherwise it throws, naming the first id it could not find. All fields are
 * set once in the private constructor, so a binding never changes which views it points to.
 */
package com.example.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.myapplication.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot, while the return type
 * here is narrowed to ScrollView.
 */
public final class FragmentWifiBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same View object that was passed to
   * bind, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The capital first letter mirrors the id R.id.DropDownConnectMode used in bind. This
   * TextInputLayout and spinnerFramsizeConnectMode are looked up separately, each by its own id.
   */
  @NonNull
  public final TextInputLayout DropDownConnectMode;

  @NonNull
  public final Button buttonFilter;

  @NonNull
  public final Button buttonReset;

  /**
   * Most TextInputEditText fields here have a TextInputLayout field with the same name plus Title.
   * The exceptions are editTextTextpassap and editTextssidap, which have no Title field in this
   * class.
   */
  @NonNull
  public final TextInputEditText editTextBLIDNumber;

  @NonNull
  public final TextInputLayout editTextBLIDNumberTitle;

  @NonNull
  public final TextInputEditText editTextTextpassap;

  @NonNull
  public final TextInputEditText editTextddtb;

  @NonNull
  public final TextInputLayout editTextddtbTitle;

  @NonNull
  public final TextInputEditText editTextgateway;

  @NonNull
  public final TextInputLayout editTextgatewayTitle;

  @NonNull
  public final TextInputEditText editTextip;

  @NonNull
  public final TextInputLayout editTextipTitle;

  @NonNull
  public final TextInputEditText editTextipap;

  @NonNull
  public final TextInputLayout editTextipapTitle;

  @NonNull
  public final TextInputEditText editTextpass;

  @NonNull
  public final TextInputLayout editTextpassTitle;

  @NonNull
  public final TextInputEditText editTextpridns;

  @NonNull
  public final TextInputLayout editTextpridnsTitle;

  @NonNull
  public final TextInputEditText editTextservername;

  @NonNull
  public final TextInputLayout editTextservernameTitle;

  @NonNull
  public final TextInputEditText editTextssid;

  @NonNull
  public final TextInputLayout editTextssidTitle;

  @NonNull
  public final TextInputEditText editTextssidap;

  @NonNull
  public final TextInputEditText editTextsubnet;

  @NonNull
  public final TextInputLayout editTextsubnetTitle;

  /**
   * Found by id somewhere below the root, so unlike the item bindings it is a separate view from
   * rootView.
   */
  @NonNull
  public final ConstraintLayout frameLayoutWifi;

  @NonNull
  public final TextInputLayout namesoftap;

  @NonNull
  public final TextInputLayout passwordap;

  @NonNull
  public final AutoCompleteTextView spinnerFramsizeConnectMode;

  @NonNull
  public final SwitchMaterial switchstaticip;

  /**
   * Only bind calls this, after it has checked every view for null. Many arguments share a type
   * (TextInputEditText or TextInputLayout), so if two were swapped in the call at the end of bind
   * the code would still compile but the fields would point at the wrong views. Keep this order
   * and that call in step.
   */
  private FragmentWifiBinding(@NonNull ScrollView rootView,
      @NonNull TextInputLayout DropDownConnectMode, @NonNull Button buttonFilter,
      @NonNull Button buttonReset, @NonNull TextInputEditText editTextBLIDNumber,
      @NonNull TextInputLayout editTextBLIDNumberTitle,
      @NonNull TextInputEditText editTextTextpassap, @NonNull TextInputEditText editTextddtb,
      @NonNull TextInputLayout editTextddtbTitle, @NonNull TextInputEditText editTextgateway,
      @NonNull TextInputLayout editTextgatewayTitle, @NonNull TextInputEditText editTextip,
      @NonNull TextInputLayout editTextipTitle, @NonNull TextInputEditText editTextipap,
      @NonNull TextInputLayout editTextipapTitle, @NonNull TextInputEditText editTextpass,
      @NonNull TextInputLayout editTextpassTitle, @NonNull TextInputEditText editTextpridns,
      @NonNull TextInputLayout editTextpridnsTitle,
      @NonNull TextInputEditText editTextservername,
      @NonNull TextInputLayout editTextservernameTitle, @NonNull TextInputEditText editTextssid,
      @NonNull TextInputLayout editTextssidTitle, @NonNull TextInputEditText editTextssidap,
      @NonNull TextInputEditText editTextsubnet, @NonNull TextInputLayout editTextsubnetTitle,
      @NonNull ConstraintLayout frameLayoutWifi, @NonNull TextInputLayout namesoftap,
      @NonNull TextInputLayout passwordap,
      @NonNull AutoCompleteTextView spinnerFramsizeConnectMode,
      @NonNull SwitchMaterial switchstaticip) {
    this.rootView = rootView;
    this.DropDownConnectMode = DropDownConnectMode;
    this.buttonFilter = buttonFilter;
    this.buttonReset = buttonReset;
    this.editTextBLIDNumber = editTextBLIDNumber;
    this.editTextBLIDNumberTitle = editTextBLIDNumberTitle;
    this.editTextTextpassap = editTextTextpassap;
    this.editTextddtb = editTextddtb;
    this.editTextddtbTitle = editTextddtbTitle;
    this.editTextgateway = editTextgateway;
    this.editTextgatewayTitle = editTextgatewayTitle;
    this.editTextip = editTextip;
    this.editTextipTitle = editTextipTitle;
    this.editTextipap = editTextipap;
    this.editTextipapTitle = editTextipapTitle;
    this.editTextpass = editTextpass;
    this.editTextpassTitle = editTextpassTitle;
    this.editTextpridns = editTextpridns;
    this.editTextpridnsTitle = editTextpridnsTitle;
    this.editTextservername = editTextservername;
    this.editTextservernameTitle = editTextservernameTitle;
    this.editTextssid = editTextssid;
    this.editTextssidTitle = editTextssidTitle;
    this.editTextssidap = editTextssidap;
    this.editTextsubnet = editTextsubnet;
    this.editTextsubnetTitle = editTextsubnetTitle;
    this.frameLayoutWifi = frameLayoutWifi;
    this.namesoftap = namesoftap;
    this.passwordap = passwordap;
    this.spinnerFramsizeConnectMode = spinnerFramsizeConnectMode;
    this.switchstaticip = switchstaticip;
  }

  /**
   * The covariant ScrollView return type lets callers use scrolling methods without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with no parent and no attach. With no parent, the inflater builds no
   * LayoutParams for the root, so the layout_ attributes on the root tag have no effect until the
   * view is added to a container.
   */
  @NonNull
  public static FragmentWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build LayoutParams that suit it, but attachToRoot
    // is always false. With false, inflate returns the layout root itself rather than the parent,
    // and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_wifi, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only inside root, so whether root was attached has no effect on the lookups.
    return bind(root);
  }

  @NonNull
  public static FragmentWifiBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup. After a break it therefore names the view that was not
    // found, which is why each id is assigned before its findViewById call.
    int id;
    // Labeled block: any failed lookup jumps past the return to the throw below. The checks run in
    // declaration order and stop at the first null, so if several views are missing, only the
    // first one in this order is reported.
    missingId: {
      id = R.id.DropDownConnectMode;
      // findViewById searches the view and its descendants. If a view with this id exists but has
      // a different class, the cast throws ClassCastException instead of the missing-id exception.
      TextInputLayout DropDownConnectMode = (TextInputLayout) rootView.findViewById(id);
      if (DropDownConnectMode == null) {
        break missingId;
      }

      id = R.id.buttonFilter;
      Button buttonFilter = (Button) rootView.findViewById(id);
      if (buttonFilter == null) {
        break missingId;
      }

      id = R.id.buttonReset;
      Button buttonReset = (Button) rootView.findViewById(id);
      if (buttonReset == null) {
        break missingId;
      }

      id = R.id.editTextBLIDNumber;
      TextInputEditText editTextBLIDNumber = (TextInputEditText) rootView.findViewById(id);
      if (editTextBLIDNumber == null) {
        break missingId;
      }

      id = R.id.editTextBLIDNumberTitle;
      TextInputLayout editTextBLIDNumberTitle = (TextInputLayout) rootView.findViewById(id);
      if (editTextBLIDNumberTitle == null) {
        break missingId;
      }

      id = R.id.editTextTextpassap;
      TextInputEditText editTextTextpassap = (TextInputEditText) rootView.findViewById(id);
      if (editTextTextpassap == null) {
        break missingId;
      }

      id = R.id.editTextddtb;
      TextInputEditText editTextddtb = (TextInputEditText) rootView.findViewById(id);
      if (editTextddtb == null) {
        break missingId;
      }

      id = R.id.editTextddtbTitle;
      TextInputLayout editTextddtbTitle = (TextInputLayout) rootView.findViewById(id);
      if (editTextddtbTitle == null) {
        break missingId;
      }

      id = R.id.editTextgateway;
      TextInputEditText editTextgateway = (TextInputEditText) rootView.findViewById(id);
      if (editTextgateway == null) {
        break missingId;
      }

      id = R.id.editTextgatewayTitle;
      TextInputLayout editTextgatewayTitle = (TextInputLayout) rootView.findViewById(id);
      if (editTextgatewayTitle == null) {
        break missingId;
      }

      id = R.id.editTextip;
      TextInputEditText editTextip = (TextInputEditText) rootView.findViewById(id);
      if (editTextip == null) {
        break missingId;
      }

      id = R.id.editTextipTitle;
      TextInputLayout editTextipTitle = (TextInputLayout) rootView.findViewById(id);
      if (editTextipTitle == null) {
        break missingId;
      }

      id = R.id.editTextipap;
      TextInputEditText editTextipap = (TextInputEditText) rootView.findViewById(id);
      if (editTextipap == null) {
        break missingId;
      }

      id = R.id.editTextipapTitle;
      TextInputLayout editTextipapTitle = (TextInputLayout) rootView.findViewById(id);
      if (editTextipapTitle == null) {
        break missingId;
      }

      id = R.id.editTextpass;
      TextInputEditText editTextpass = (TextInputEditText) rootView.findViewById(id);
      if (editTextpass == null) {
        break missingId;
      }

      id = R.id.editTextpassTitle;
      TextInputLayout editTextpassTitle = (TextInputLayout) rootView.findViewById(id);
      if (editTextpassTitle == null) {
        break missingId;
      }

      id = R.id.editTextpridns;
      TextInputEditText editTextpridns = (TextInputEditText) rootView.findViewById(id);
      if (editTextpridns == null) {
        break missingId;
      }

      id = R.id.editTextpridnsTitle;
      TextInputLayout editTextpridnsTitle = (TextInputLayout) rootView.findViewById(id);
      if (editTextpridnsTitle == null) {
        break missingId;
      }

      id = R.id.editTextservername;
      TextInputEditText editTextservername = (TextInputEditText) rootView.findViewById(id);
      if (editTextservername == null) {
        break missingId;
      }

      id = R.id.editTextservernameTitle;
      TextInputLayout editTextservernameTitle = (TextInputLayout) rootView.findViewById(id);
      if (editTextservernameTitle == null) {
        break missingId;
      }

      id = R.id.editTextssid;
      TextInputEditText editTextssid = (TextInputEditText) rootView.findViewById(id);
      if (editTextssid == null) {
        break missingId;
      }

      id = R.id.editTextssidTitle;
      TextInputLayout editTextssidTitle = (TextInputLayout) rootView.findViewById(id);
      if (editTextssidTitle == null) {
        break missingId;
      }

      id = R.id.editTextssidap;
      TextInputEditText editTextssidap = (TextInputEditText) rootView.findViewById(id);
      if (editTextssidap == null) {
        break missingId;
      }

      id = R.id.editTextsubnet;
      TextInputEditText editTextsubnet = (TextInputEditText) rootView.findViewById(id);
      if (editTextsubnet == null) {
        break missingId;
      }

      id = R.id.editTextsubnetTitle;
      TextInputLayout editTextsubnetTitle = (TextInputLayout) rootView.findViewById(id);
      if (editTextsubnetTitle == null) {
        break missingId;
      }

      id = R.id.frameLayoutWifi;
      ConstraintLayout frameLayoutWifi = (ConstraintLayout) rootView.findViewById(id);
      if (frameLayoutWifi == null) {
        break missingId;
      }

      id = R.id.namesoftap;
      TextInputLayout namesoftap = (TextInputLayout) rootView.findViewById(id);
      if (namesoftap == null) {
        break missingId;
      }

      id = R.id.passwordap;
      TextInputLayout passwordap = (TextInputLayout) rootView.findViewById(id);
      if (passwordap == null) {
        break missingId;
      }

      id = R.id.spinnerFramsizeConnectMode;
      // Looked up on its own by its own id, not taken from inside the DropDownConnectMode layout.
      AutoCompleteTextView spinnerFramsizeConnectMode = (AutoCompleteTextView) rootView.findViewById(id);
      if (spinnerFramsizeConnectMode == null) {
        break missingId;
      }

      id = R.id.switchstaticip;
      SwitchMaterial switchstaticip = (SwitchMaterial) rootView.findViewById(id);
      if (switchstaticip == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here, after every child is found. A root of another
      // type that still contains all 30 ids therefore fails with ClassCastException at this point.
      return new FragmentWifiBinding((ScrollView) rootView, DropDownConnectMode, buttonFilter,
          buttonReset, editTextBLIDNumber, editTextBLIDNumberTitle, editTextTextpassap,
          editTextddtb, editTextddtbTitle, editTextgateway, editTextgatewayTitle, editTextip,
          editTextipTitle, editTextipap, editTextipapTitle, editTextpass, editTextpassTitle,
          editTextpridns, editTextpridnsTitle, editTextservername, editTextservernameTitle,
          editTextssid, editTextssidTitle, editTextssidap, editTextsubnet, editTextsubnetTitle,
          frameLayoutWifi, namesoftap, passwordap, spinnerFramsizeConnectMode, switchstaticip);
    }
    // getResourceName returns the full package:type/entry form. For example, if buttonReset is
    // absent, the first two lookups succeed, id is left as R.id.buttonReset, and the message ends
    // with something like com.example.myapplication:id/buttonReset.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException carrying the resource name,
    // not as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
