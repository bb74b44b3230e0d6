/*
 * Gives typed access to the views of the fragment_read_file layout under a ScrollView root.
 * inflate inflates the layout without letting LayoutInflater attach it, optionally adds it to the
 * parent itself, and hands the root to bind. bind resolves 23 ids in field order and either
 * constructs the binding with all of them or throws a NullPointerException naming the first id it
 * could not resolve. The private constructor is reachable only through bind, so every public field
 * of an instance refers to a view found in the bound hierarchy.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.myapplication.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public final class FragmentReadFileBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot with its concrete ScrollView type so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Named exactly as its layout id R.id.DropDownDevices, capital letter included; it is the first
   * view bind looks up.
   */
  @NonNull
  public final TextInputLayout DropDownDevices;

  @NonNull
  public final Button buttonFilterByQR;

  @NonNull
  public final Button buttonScanQRReadFile;

  /**
   * Calendar widget from the materialcalendarview library; it is bound under its own id
   * calendarViewReadFile, separate from the calendarView id used by the logfile layout.
   */
  @NonNull
  public final MaterialCalendarView calendarViewReadFile;

  @NonNull
  public final TextInputLayout dataTitleFindByQr;

  /**
   * A separate view from dataTitleFindByQr; each is looked up by its own id, and nothing here
   * links one to the other.
   */
  @NonNull
  public final TextInputEditText editTextFindByQrCode;

  @NonNull
  public final TextInputEditText editTextManufactureReadFile;

  @NonNull
  public final TextInputEditText editTextQRCODEDATAReadFile;

  @NonNull
  public final TextInputEditText editTextRSSIReadFile;

  @NonNull
  public final TextInputEditText editTextTempReadFile;

  @NonNull
  public final TextInputEditText editTextTimeReadFile;

  @NonNull
  public final TextInputEditText editTextUUIDReadFile;

  @NonNull
  public final RecyclerView fileListView;

  /**
   * Uses the same R.id.frameLayout2 constant as the logfile binding, but findViewById searches
   * only within this binding's root, so the two layouts do not interfere.
   */
  @NonNull
  public final ConstraintLayout frameLayout2;

  @NonNull
  public final ImageView imageViewReadFile;

  @NonNull
  public final LinearLayout linearLayoutReadFile;

  /**
   * Typed as AutoCompleteTextView; the assignment in bind needs the element with this id to be
   * one, or it throws ClassCastException.
   */
  @NonNull
  public final AutoCompleteTextView spinnerFramsizeDevices;

  @NonNull
  public final TextInputLayout titleManufactureReadFile;

  @NonNull
  public final TextInputLayout titleQRCODEDATAReadFile;

  @NonNull
  public final TextInputLayout titleRSSIReadFile;

  @NonNull
  public final TextInputLayout titleTempReadFile;

  @NonNull
  public final TextInputLayout titleTimeReadFile;

  @NonNull
  public final TextInputLayout titleUUIDReadFile;

  /**
   * Private and called only from bind. The 24 parameters follow field order, and since many share
   * a type, a misordered argument would compile but bind the wrong view.
   */
  private FragmentReadFileBinding(@NonNull ScrollView rootView,
      @NonNull TextInputLayout DropDownDevices, @NonNull Button buttonFilterByQR,
      @NonNull Button buttonScanQRReadFile, @NonNull MaterialCalendarView calendarViewReadFile,
      @NonNull TextInputLayout dataTitleFindByQr, @NonNull TextInputEditText editTextFindByQrCode,
      @NonNull TextInputEditText editTextManufactureReadFile,
      @NonNull TextInputEditText editTextQRCODEDATAReadFile,
      @NonNull TextInputEditText editTextRSSIReadFile,
      @NonNull TextInputEditText editTextTempReadFile,
      @NonNull TextInputEditText editTextTimeReadFile,
      @NonNull TextInputEditText editTextUUIDReadFile, @NonNull RecyclerView fileListView,
      @NonNull ConstraintLayout frameLayout2, @NonNull ImageView imageViewReadFile,
      @NonNull LinearLayout linearLayoutReadFile,
      @NonNull AutoCompleteTextView spinnerFramsizeDevices,
      @NonNull TextInputLayout titleManufactureReadFile,
      @NonNull TextInputLayout titleQRCODEDATAReadFile, @NonNull TextInputLayout titleRSSIReadFile,
      @NonNull TextInputLayout titleTempReadFile, @NonNull TextInputLayout titleTimeReadFile,
      @NonNull TextInputLayout titleUUIDReadFile) {
    this.rootView = rootView;
    this.DropDownDevices = DropDownDevices;
    this.buttonFilterByQR = buttonFilterByQR;
    this.buttonScanQRReadFile = buttonScanQRReadFile;
    this.calendarViewReadFile = calendarViewReadFile;
    this.dataTitleFindByQr = dataTitleFindByQr;
    this.editTextFindByQrCode = editTextFindByQrCode;
    this.editTextManufactureReadFile = editTextManufactureReadFile;
    this.editTextQRCODEDATAReadFile = editTextQRCODEDATAReadFile;
    this.editTextRSSIReadFile = editTextRSSIReadFile;
    this.editTextTempReadFile = editTextTempReadFile;
    this.editTextTimeReadFile = editTextTimeReadFile;
    this.editTextUUIDReadFile = editTextUUIDReadFile;
    this.fileListView = fileListView;
    this.frameLayout2 = frameLayout2;
    this.imageViewReadFile = imageViewReadFile;
    this.linearLayoutReadFile = linearLayoutReadFile;
    this.spinnerFramsizeDevices = spinnerFramsizeDevices;
    this.titleManufactureReadFile = titleManufactureReadFile;
    this.titleQRCODEDATAReadFile = titleQRCODEDATAReadFile;
    this.titleRSSIReadFile = titleRSSIReadFile;
    this.titleTempReadFile = titleTempReadFile;
    this.titleTimeReadFile = titleTimeReadFile;
    this.titleUUIDReadFile = titleUUIDReadFile;
  }

  /**
   * Returns the ScrollView that bind received, which for an instance from inflate is the root of
   * the newly inflated fragment_read_file layout.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReadFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with a null parent and no attachment, leaving placement of the
    // returned root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReadFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachToParent is true, so that the attachment below is the only
    // one; parent here only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_read_file, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that attach must pass
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view is detected only now, after the root may already sit inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentReadFileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Lookups run in field order and the first null breaks out of the block with id left at that
    // lookup. Example: if spinnerFramsizeDevices is absent, the first 16 lookups succeed, id
    // becomes R.id.spinnerFramsizeDevices, and the break skips the remaining six and the return.
    missingId: {
      id = R.id.DropDownDevices;
      TextInputLayout DropDownDevices = rootView.findViewById(id);
      if (DropDownDevices == null) {
        break missingId;
      }

      id = R.id.buttonFilterByQR;
      Button buttonFilterByQR = rootView.findViewById(id);
      if (buttonFilterByQR == null) {
        break missingId;
      }

      id = R.id.buttonScanQRReadFile;
      Button buttonScanQRReadFile = rootView.findViewById(id);
      if (buttonScanQRReadFile == null) {
        break missingId;
      }

      id = R.id.calendarViewReadFile;
      MaterialCalendarView calendarViewReadFile = rootView.findViewById(id);
      if (calendarViewReadFile == null) {
        break missingId;
      }

      id = R.id.dataTitleFindByQr;
      TextInputLayout dataTitleFindByQr = rootView.findViewById(id);
      if (dataTitleFindByQr == null) {
        break missingId;
      }

      id = R.id.editTextFindByQrCode;
      TextInputEditText editTextFindByQrCode = rootView.findViewById(id);
      if (editTextFindByQrCode == null) {
        break missingId;
      }

      id = R.id.editTextManufactureReadFile;
      TextInputEditText editTextManufactureReadFile = rootView.findViewById(id);
      if (editTextManufactureReadFile == null) {
        break missingId;
      }

      id = R.id.editTextQRCODEDATAReadFile;
      TextInputEditText editTextQRCODEDATAReadFile = rootView.findViewById(id);
      if (editTextQRCODEDATAReadFile == null) {
        break missingId;
      }

      id = R.id.editTextRSSIReadFile;
      TextInputEditText editTextRSSIReadFile = rootView.findViewById(id);
      if (editTextRSSIReadFile == null) {
        break missingId;
      }

      id = R.id.editTextTempReadFile;
      TextInputEditText editTextTempReadFile = rootView.findViewById(id);
      if (editTextTempReadFile == null) {
        break missingId;
      }

      id = R.id.editTextTimeReadFile;
      TextInputEditText editTextTimeReadFile = rootView.findViewById(id);
      if (editTextTimeReadFile == null) {
        break missingId;
      }

      id = R.id.editTextUUIDReadFile;
      TextInputEditText editTextUUIDReadFile = rootView.findViewById(id);
      if (editTextUUIDReadFile == null) {
        break missingId;
      }

      id = R.id.fileListView;
      RecyclerView fileListView = rootView.findViewById(id);
      if (fileListView == null) {
        break missingId;
      }

      id = R.id.frameLayout2;
      ConstraintLayout frameLayout2 = rootView.findViewById(id);
      if (frameLayout2 == null) {
        break missingId;
      }

      id = R.id.imageViewReadFile;
      ImageView imageViewReadFile = rootView.findViewById(id);
      if (imageViewReadFile == null) {
        break missingId;
      }

      id = R.id.linearLayoutReadFile;
      LinearLayout linearLayoutReadFile = rootView.findViewById(id);
      if (linearLayoutReadFile == null) {
        break missingId;
      }

      id = R.id.spinnerFramsizeDevices;
      AutoCompleteTextView spinnerFramsizeDevices = rootView.findViewById(id);
      if (spinnerFramsizeDevices == null) {
        break missingId;
      }

      id = R.id.titleManufactureReadFile;
      TextInputLayout titleManufactureReadFile = rootView.findViewById(id);
      if (titleManufactureReadFile == null) {
        break missingId;
      }

      id = R.id.titleQRCODEDATAReadFile;
      TextInputLayout titleQRCODEDATAReadFile = rootView.findViewById(id);
      if (titleQRCODEDATAReadFile == null) {
        break missingId;
      }

      id = R.id.titleRSSIReadFile;
      TextInputLayout titleRSSIReadFile = rootView.findViewById(id);
      if (titleRSSIReadFile == null) {
        break missingId;
      }

      id = R.id.titleTempReadFile;
      TextInputLayout titleTempReadFile = rootView.findViewById(id);
      if (titleTempReadFile == null) {
        break missingId;
      }

      id = R.id.titleTimeReadFile;
      TextInputLayout titleTimeReadFile = rootView.findViewById(id);
      if (titleTimeReadFile == null) {
        break missingId;
      }

      id = R.id.titleUUIDReadFile;
      TextInputLayout titleUUIDReadFile = rootView.findViewById(id);
      if (titleUUIDReadFile == null) {
        break missingId;
      }

      // All 23 views were found; the cast requires the bound root itself to be a ScrollView,
      // matching getRoot's return type, and throws ClassCastException otherwise.
      return new FragmentReadFileBinding((ScrollView) rootView, DropDownDevices, buttonFilterByQR,
          buttonScanQRReadFile, calendarViewReadFile, dataTitleFindByQr, editTextFindByQrCode,
          editTextManufactureReadFile, editTextQRCODEDATAReadFile, editTextRSSIReadFile,
          editTextTempReadFile, editTextTimeReadFile, editTextUUIDReadFile, fileListView,
          frameLayout2, imageViewReadFile, linearLayoutReadFile, spinnerFramsizeDevices,
          titleManufactureReadFile, titleQRCODEDATAReadFile, titleRSSIReadFile, titleTempReadFile,
          titleTimeReadFile, titleUUIDReadFile);
    }
    // Only a break reaches this point, so id is the failing lookup; getResourceName turns it into
    // its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException whose message ends with that resource name,
    // e.g. id/spinnerFramsizeDevices in the example above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
