/*
 * Builds a typed holder for the views of the fragment_test layout: inflate creates the view tree
 * from that layout and hands its root to bind, which looks up each required view by id and passes
 * them all to the private constructor. Callers then read the public final fields directly and use
 * getRoot as the content view. Lookup stops at the first id that cannot be found and fails with an
 * exception naming that id, so a binding object only exists when every field holds a view.
 * Instances share no state, and each call to bind returns a new holder.
 */
package com.example.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.myapplication.R;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentTestBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the view passed to bind, typed as
   * ConstraintLayout because bind casts it to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind assigns the root itself here, so this field and getRoot return the
   * same object.
   */
  @NonNull
  public final ConstraintLayout frameLayoutCamera;

  /**
   * Each Slider field below is filled by a findViewById lookup in the root's tree; if several
   * views in that tree share an id, only one of them is bound.
   */
  @NonNull
  public final Slider seekBarQuality;

  @NonNull
  public final Slider seekBaraeAeLevel;

  @NonNull
  public final Slider seekBarcontrast;

  @NonNull
  public final Slider seekBargainceiling;

  @NonNull
  public final Slider seekBarrange;

  @NonNull
  public final Slider seekBarsaturation;

  @NonNull
  public final Slider slideraecValue;

  @NonNull
  public final AutoCompleteTextView spinnerFramsize;

  /**
   * spinnerFramsize1 and spinnerFramsize3 are TextInputLayout views with their own ids, so they
   * are separate objects from the AutoCompleteTextView held in spinnerFramsize.
   */
  @NonNull
  public final TextInputLayout spinnerFramsize1;

  @NonNull
  public final TextInputLayout spinnerFramsize3;

  @NonNull
  public final AutoCompleteTextView spinnerirFilter;

  @NonNull
  public final AutoCompleteTextView spinnerspecialEffect;

  @NonNull
  public final AutoCompleteTextView spinnerwbMode;

  @NonNull
  public final SwitchMaterial switchModesoftap;

  @NonNull
  public final SwitchMaterial switchaec;

  @NonNull
  public final SwitchMaterial switchaec2;

  @NonNull
  public final SwitchMaterial switchagc;

  @NonNull
  public final SwitchMaterial switchawbGain;

  @NonNull
  public final SwitchMaterial switchbpc;

  @NonNull
  public final SwitchMaterial switchcolorbar;

  @NonNull
  public final SwitchMaterial switchdcw;

  @NonNull
  public final SwitchMaterial switchhmirror;

  @NonNull
  public final SwitchMaterial switchlenc;

  @NonNull
  public final SwitchMaterial switchrawGma;

  @NonNull
  public final SwitchMaterial switchvflip;

  @NonNull
  public final SwitchMaterial switchwpc;

  @NonNull
  public final TextInputLayout textInputLayout2;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * Private, so bind is the only way to get an instance; it stores the views without checks,
   * relying on bind having rejected every null before the call.
   */
  private FragmentTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout frameLayoutCamera, @NonNull Slider seekBarQuality,
      @NonNull Slider seekBaraeAeLevel, @NonNull Slider seekBarcontrast,
      @NonNull Slider seekBargainceiling, @NonNull Slider seekBarrange,
      @NonNull Slider seekBarsaturation, @NonNull Slider slideraecValue,
      @NonNull AutoCompleteTextView spinnerFramsize, @NonNull TextInputLayout spinnerFramsize1,
      @NonNull TextInputLayout spinnerFramsize3, @NonNull AutoCompleteTextView spinnerirFilter,
      @NonNull AutoCompleteTextView spinnerspecialEffect,
      @NonNull AutoCompleteTextView spinnerwbMode, @NonNull SwitchMaterial switchModesoftap,
      @NonNull SwitchMaterial switchaec, @NonNull SwitchMaterial switchaec2,
      @NonNull SwitchMaterial switchagc, @NonNull SwitchMaterial switchawbGain,
      @NonNull SwitchMaterial switchbpc, @NonNull SwitchMaterial switchcolorbar,
      @NonNull SwitchMaterial switchdcw, @NonNull SwitchMaterial switchhmirror,
      @NonNull SwitchMaterial switchlenc, @NonNull SwitchMaterial switchrawGma,
      @NonNull SwitchMaterial switchvflip, @NonNull SwitchMaterial switchwpc,
      @NonNull TextInputLayout textInputLayout2, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView6,
      @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView textView9) {
    this.rootView = rootView;
    this.frameLayoutCamera = frameLayoutCamera;
    this.seekBarQuality = seekBarQuality;
    this.seekBaraeAeLevel = seekBaraeAeLevel;
    this.seekBarcontrast = seekBarcontrast;
    this.seekBargainceiling = seekBargainceiling;
    this.seekBarrange = seekBarrange;
    this.seekBarsaturation = seekBarsaturation;
    this.slideraecValue = slideraecValue;
    this.spinnerFramsize = spinnerFramsize;
    this.spinnerFramsize1 = spinnerFramsize1;
    this.spinnerFramsize3 = spinnerFramsize3;
    this.spinnerirFilter = spinnerirFilter;
    this.spinnerspecialEffect = spinnerspecialEffect;
    this.spinnerwbMode = spinnerwbMode;
    this.switchModesoftap = switchModesoftap;
    this.switchaec = switchaec;
    this.switchaec2 = switchaec2;
    this.switchagc = switchagc;
    this.switchawbGain = switchawbGain;
    this.switchbpc = switchbpc;
    this.switchcolorbar = switchcolorbar;
    this.switchdcw = switchdcw;
    this.switchhmirror = switchhmirror;
    this.switchlenc = switchlenc;
    this.switchrawGma = switchrawGma;
    this.switchvflip = switchvflip;
    this.switchwpc = switchwpc;
    this.textInputLayout2 = textInputLayout2;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers need no cast to use
   * layout-specific methods on the root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no layout parameters from a
   * container; the caller must place it in a hierarchy itself.
   */
  @NonNull
  public static FragmentTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters that suit it, but attaching
    // is always left false here and done below only when asked.
    View root = inflater.inflate(R.layout.fragment_test, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so freshly inflated trees and existing trees go through the
    // same lookups and the same missing-view check.
    return bind(root);
  }

  /**
   * Accepts any View, but it must be a ConstraintLayout containing a view of the field's type for
   * each required id; a view of another type fails with ClassCastException at its assignment.
   */
  @NonNull
  public static FragmentTestBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Labeled block: break missingId skips the return and falls through to the throw after the
    // block, with id still holding the id whose lookup failed.
    missingId: {
      // The root is cast, not searched, so a root of another type throws ClassCastException before
      // any lookup runs.
      ConstraintLayout frameLayoutCamera = (ConstraintLayout) rootView;

      // Lookups run in field order and stop at the first null, so when several views are missing
      // only the earliest one in this sequence is reported.
      id = R.id.seekBarQuality;
      Slider seekBarQuality = rootView.findViewById(id);
      if (seekBarQuality == null) {
        break missingId;
      }

      id = R.id.seekBarae_ae_level;
      Slider seekBaraeAeLevel = rootView.findViewById(id);
      if (seekBaraeAeLevel == null) {
        break missingId;
      }

      id = R.id.seekBarcontrast;
      Slider seekBarcontrast = rootView.findViewById(id);
      if (seekBarcontrast == null) {
        break missingId;
      }

      id = R.id.seekBargainceiling;
      Slider seekBargainceiling = rootView.findViewById(id);
      if (seekBargainceiling == null) {
        break missingId;
      }

      id = R.id.seekBarrange;
      Slider seekBarrange = rootView.findViewById(id);
      if (seekBarrange == null) {
        break missingId;
      }

      id = R.id.seekBarsaturation;
      Slider seekBarsaturation = rootView.findViewById(id);
      if (seekBarsaturation == null) {
        break missingId;
      }

      id = R.id.slideraec_value;
      Slider slideraecValue = rootView.findViewById(id);
      if (slideraecValue == null) {
        break missingId;
      }

      // From here, three AutoCompleteTextView and TextInputLayout lookups alternate by id; each
      // must match its own type, because the assignment casts the found view.
      id = R.id.spinnerFramsize;
      AutoCompleteTextView spinnerFramsize = rootView.findViewById(id);
      if (spinnerFramsize == null) {
        break missingId;
      }

      id = R.id.spinnerFramsize1;
      TextInputLayout spinnerFramsize1 = rootView.findViewById(id);
      if (spinnerFramsize1 == null) {
        break missingId;
      }

      id = R.id.spinnerFramsize3;
      TextInputLayout spinnerFramsize3 = rootView.findViewById(id);
      if (spinnerFramsize3 == null) {
        break missingId;
      }

      id = R.id.spinnerir_filter;
      AutoCompleteTextView spinnerirFilter = rootView.findViewById(id);
      if (spinnerirFilter == null) {
        break missingId;
      }

      id = R.id.spinnerspecial_effect;
      AutoCompleteTextView spinnerspecialEffect = rootView.findViewById(id);
      if (spinnerspecialEffect == null) {
        break missingId;
      }

      id = R.id.spinnerwb_mode;
      AutoCompleteTextView spinnerwbMode = rootView.findViewById(id);
      if (spinnerwbMode == null) {
        break missingId;
      }

      // The thirteen switch lookups follow; a missing switch is reported only if every Slider and
      // text-field lookup above it succeeded.
      id = R.id.switchModesoftap;
      SwitchMaterial switchModesoftap = rootView.findViewById(id);
      if (switchModesoftap == null) {
        break missingId;
      }

      id = R.id.switchaec;
      SwitchMaterial switchaec = rootView.findViewById(id);
      if (switchaec == null) {
        break missingId;
      }

      id = R.id.switchaec2;
      SwitchMaterial switchaec2 = rootView.findViewById(id);
      if (switchaec2 == null) {
        break missingId;
      }

      id = R.id.switchagc;
      SwitchMaterial switchagc = rootView.findViewById(id);
      if (switchagc == null) {
        break missingId;
      }

      id = R.id.switchawb_gain;
      SwitchMaterial switchawbGain = rootView.findViewById(id);
      if (switchawbGain == null) {
        break missingId;
      }

      id = R.id.switchbpc;
      SwitchMaterial switchbpc = rootView.findViewById(id);
      if (switchbpc == null) {
        break missingId;
      }

      id = R.id.switchcolorbar;
      SwitchMaterial switchcolorbar = rootView.findViewById(id);
      if (switchcolorbar == null) {
        break missingId;
      }

      id = R.id.switchdcw;
      SwitchMaterial switchdcw = rootView.findViewById(id);
      if (switchdcw == null) {
        break missingId;
      }

      id = R.id.switchhmirror;
      SwitchMaterial switchhmirror = rootView.findViewById(id);
      if (switchhmirror == null) {
        break missingId;
      }

      id = R.id.switchlenc;
      SwitchMaterial switchlenc = rootView.findViewById(id);
      if (switchlenc == null) {
        break missingId;
      }

      id = R.id.switchraw_gma;
      SwitchMaterial switchrawGma = rootView.findViewById(id);
      if (switchrawGma == null) {
        break missingId;
      }

      id = R.id.switchvflip;
      SwitchMaterial switchvflip = rootView.findViewById(id);
      if (switchvflip == null) {
        break missingId;
      }

      id = R.id.switchwpc;
      SwitchMaterial switchwpc = rootView.findViewById(id);
      if (switchwpc == null) {
        break missingId;
      }

      id = R.id.textInputLayout2;
      TextInputLayout textInputLayout2 = rootView.findViewById(id);
      if (textInputLayout2 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = rootView.findViewById(id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = rootView.findViewById(id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      // Last of the 34 lookups: reaching the return below means every one of them found a view.
      id = R.id.textView9;
      TextView textView9 = rootView.findViewById(id);
      if (textView9 == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field; it is the same object already stored as
      // frameLayoutCamera.
      return new FragmentTestBinding((ConstraintLayout) rootView, frameLayoutCamera, seekBarQuality,
          seekBaraeAeLevel, seekBarcontrast, seekBargainceiling, seekBarrange, seekBarsaturation,
          slideraecValue, spinnerFramsize, spinnerFramsize1, spinnerFramsize3, spinnerirFilter,
          spinnerspecialEffect, spinnerwbMode, switchModesoftap, switchaec, switchaec2, switchagc,
          switchawbGain, switchbpc, switchcolorbar, switchdcw, switchhmirror, switchlenc,
          switchrawGma, switchvflip, switchwpc, textInputLayout2, textView2, textView3, textView4,
          textView6, textView7, textView8, textView9);
    }
    // getResourceName turns the numeric id into its full resource name, such as one ending in
    // id/switchwpc when the switchwpc lookup returned null, so the message names the layout entry
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no partly filled binding ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
