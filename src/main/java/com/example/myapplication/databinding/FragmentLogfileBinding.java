/*
 * Holds direct references to the views of the fragment_logfile layout so callers can use them
 * without repeated lookups. Callers get an instance from inflate, which inflates the layout and
 * hands its root to bind, or they call bind themselves on a view that already holds the layout.
 * bind looks up each view by id in a fixed order and either builds the object with all of them or
 * throws for the first one it cannot find. The constructor is private and reached only from bind,
 * so every public field of an instance is non-null, and getRoot returns the ScrollView at the top
 * of the layout.
 */
package com.example.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentLogfileBinding implements ViewBinding {
  /**
   * Top of the inflated hierarchy, kept private and exposed only through getRoot, whose return
   * type is narrowed to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonBackToAuto;

  @NonNull
  public final Button buttonSyncAll;

  @NonNull
  public final Button buttonUpload;

  /**
   * Calendar widget from the materialcalendarview library, found by R.id.calendarView in the same
   * way as the plain Android views.
   */
  @NonNull
  public final MaterialCalendarView calendarView;

  @NonNull
  public final TextInputEditText editTextIDLogfile;

  @NonNull
  public final TextInputEditText editTextManufacture;

  @NonNull
  public final TextInputEditText editTextQRCODEDATA;

  @NonNull
  public final TextInputEditText editTextRSSI;

  @NonNull
  public final TextInputEditText editTextTemp;

  @NonNull
  public final TextInputEditText editTextTime;

  @NonNull
  public final TextInputEditText editTextUUID;

  /**
   * fileList and songsList are separate RecyclerView instances bound to different ids, so
   * configuring one has no effect on the other.
   */
  @NonNull
  public final RecyclerView fileList;

  /**
   * Held as a ConstraintLayout, so the element with this id must be one; the assignment in bind
   * would otherwise throw ClassCastException.
   */
  @NonNull
  public final ConstraintLayout frameLayout2;

  @NonNull
  public final TextInputLayout idTitleLogFile;

  @NonNull
  public final ImageView imageViewLogFile;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RecyclerView songsList;

  @NonNull
  public final TextInputLayout titleManufacture;

  @NonNull
  public final TextInputLayout titleQRCODEDATA;

  @NonNull
  public final TextInputLayout titleRSSI;

  @NonNull
  public final TextInputLayout titleTemp;

  @NonNull
  public final TextInputLayout titleTime;

  @NonNull
  public final TextInputLayout titleUUID;

  /**
   * Private so that only bind can create an instance after checking every view for null. Many
   * parameters share a type, so a swapped argument in the call from bind would still compile but
   * bind the wrong view.
   */
  private FragmentLogfileBinding(@NonNull ScrollView rootView, @NonNull Button buttonBack,
      @NonNull Button buttonBackToAuto, @NonNull Button buttonSyncAll,
      @NonNull Button buttonUpload, @NonNull MaterialCalendarView calendarView,
      @NonNull TextInputEditText editTextIDLogfile, @NonNull TextInputEditText editTextManufacture,
      @NonNull TextInputEditText editTextQRCODEDATA, @NonNull TextInputEditText editTextRSSI,
      @NonNull TextInputEditText editTextTemp, @NonNull TextInputEditText editTextTime,
      @NonNull TextInputEditText editTextUUID, @NonNull RecyclerView fileList,
      @NonNull ConstraintLayout frameLayout2, @NonNull TextInputLayout idTitleLogFile,
      @NonNull ImageView imageViewLogFile, @NonNull LinearLayout linearLayout,
      @NonNull RecyclerView songsList, @NonNull TextInputLayout titleManufacture,
      @NonNull TextInputLayout titleQRCODEDATA, @NonNull TextInputLayout titleRSSI,
      @NonNull TextInputLayout titleTemp, @NonNull TextInputLayout titleTime,
      @NonNull TextInputLayout titleUUID) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonBackToAuto = buttonBackToAuto;
    this.buttonSyncAll = buttonSyncAll;
    this.buttonUpload = buttonUpload;
    this.calendarView = calendarView;
    this.editTextIDLogfile = editTextIDLogfile;
    this.editTextManufacture = editTextManufacture;
    this.editTextQRCODEDATA = editTextQRCODEDATA;
    this.editTextRSSI = editTextRSSI;
    this.editTextTemp = editTextTemp;
    this.editTextTime = editTextTime;
    this.editTextUUID = editTextUUID;
    this.fileList = fileList;
    this.frameLayout2 = frameLayout2;
    this.idTitleLogFile = idTitleLogFile;
    this.imageViewLogFile = imageViewLogFile;
    this.linearLayout = linearLayout;
    this.songsList = songsList;
    this.titleManufacture = titleManufacture;
    this.titleQRCODEDATA = titleQRCODEDATA;
    this.titleRSSI = titleRSSI;
    this.titleTemp = titleTemp;
    this.titleTime = titleTime;
    this.titleUUID = titleUUID;
  }

  /**
   * Returns the ScrollView passed to bind; for an instance made by inflate this is the freshly
   * inflated layout root.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root element's layout_ attributes have no
   * parent to apply to and the caller must place the view.
   */
  @NonNull
  public static FragmentLogfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops LayoutInflater from attaching the view itself, while a non-null parent
    // still supplies layout parameters for the root; attachment is done explicitly below.
    View root = inflater.inflate(R.layout.fragment_logfile, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view throws after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Walks the ids in field order inside the labeled block: each successful lookup falls through to
   * the next, and the first null breaks out with id still holding that lookup's id. Example: if
   * the layout lacks buttonSyncAll, buttonBack and buttonBackToAuto are found, id becomes
   * R.id.buttonSyncAll, the lookup returns null and control skips the return.
   */
  @NonNull
  public static FragmentLogfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.buttonBack;
      Button buttonBack = rootView.findViewById(id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonBackToAuto;
      Button buttonBackToAuto = rootView.findViewById(id);
      if (buttonBackToAuto == null) {
        break missingId;
      }

      id = R.id.buttonSyncAll;
      Button buttonSyncAll = rootView.findViewById(id);
      if (buttonSyncAll == null) {
        break missingId;
      }

      id = R.id.buttonUpload;
      Button buttonUpload = rootView.findViewById(id);
      if (buttonUpload == null) {
        break missingId;
      }

      id = R.id.calendarView;
      MaterialCalendarView calendarView = rootView.findViewById(id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.editTextIDLogfile;
      TextInputEditText editTextIDLogfile = rootView.findViewById(id);
      if (editTextIDLogfile == null) {
        break missingId;
      }

      id = R.id.editTextManufacture;
      TextInputEditText editTextManufacture = rootView.findViewById(id);
      if (editTextManufacture == null) {
        break missingId;
      }

      id = R.id.editTextQRCODEDATA;
      TextInputEditText editTextQRCODEDATA = rootView.findViewById(id);
      if (editTextQRCODEDATA == null) {
        break missingId;
      }

      id = R.id.editTextRSSI;
      TextInputEditText editTextRSSI = rootView.findViewById(id);
      if (editTextRSSI == null) {
        break missingId;
      }

      id = R.id.editTextTemp;
      TextInputEditText editTextTemp = rootView.findViewById(id);
      if (editTextTemp == null) {
        break missingId;
      }

      id = R.id.editTextTime;
      TextInputEditText editTextTime = rootView.findViewById(id);
      if (editTextTime == null) {
        break missingId;
      }

      id = R.id.editTextUUID;
      TextInputEditText editTextUUID = rootView.findViewById(id);
      if (editTextUUID == null) {
        break missingId;
      }

      id = R.id.fileList;
      RecyclerView fileList = rootView.findViewById(id);
      if (fileList == null) {
        break missingId;
      }

      id = R.id.frameLayout2;
      ConstraintLayout frameLayout2 = rootView.findViewById(id);
      if (frameLayout2 == null) {
        break missingId;
      }

      id = R.id.idTitleLogFile;
      TextInputLayout idTitleLogFile = rootView.findViewById(id);
      if (idTitleLogFile == null) {
        break missingId;
      }

      id = R.id.imageViewLogFile;
      ImageView imageViewLogFile = rootView.findViewById(id);
      if (imageViewLogFile == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.songsList;
      RecyclerView songsList = rootView.findViewById(id);
      if (songsList == null) {
        break missingId;
      }

      id = R.id.titleManufacture;
      TextInputLayout titleManufacture = rootView.findViewById(id);
      if (titleManufacture == null) {
        break missingId;
      }

      id = R.id.titleQRCODEDATA;
      TextInputLayout titleQRCODEDATA = rootView.findViewById(id);
      if (titleQRCODEDATA == null) {
        break missingId;
      }

      id = R.id.titleRSSI;
      TextInputLayout titleRSSI = rootView.findViewById(id);
      if (titleRSSI == null) {
        break missingId;
      }

      id = R.id.titleTemp;
      TextInputLayout titleTemp = rootView.findViewById(id);
      if (titleTemp == null) {
        break missingId;
      }

      id = R.id.titleTime;
      TextInputLayout titleTime = rootView.findViewById(id);
      if (titleTime == null) {
        break missingId;
      }

      id = R.id.titleUUID;
      TextInputLayout titleUUID = rootView.findViewById(id);
      if (titleUUID == null) {
        break missingId;
      }

      // Reached only when all 24 lookups succeeded; the cast requires the root itself to be a
      // ScrollView and throws ClassCastException otherwise.
      return new FragmentLogfileBinding((ScrollView) rootView, buttonBack, buttonBackToAuto,
          buttonSyncAll, buttonUpload, calendarView, editTextIDLogfile, editTextManufacture,
          editTextQRCODEDATA, editTextRSSI, editTextTemp, editTextTime, editTextUUID, fileList,
          frameLayout2, idTitleLogFile, imageViewLogFile, linearLayout, songsList, titleManufacture,
          titleQRCODEDATA, titleRSSI, titleTemp, titleTime, titleUUID);
    }
    // Reached only through a break, so id names the missing view; getResourceName gives its
    // package:type/name form, ending in id/buttonSyncAll for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial binding keeps the guarantee that no field of an
    // instance is null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
