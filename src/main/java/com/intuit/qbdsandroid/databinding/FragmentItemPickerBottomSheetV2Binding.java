/*
 * Wraps fragment_item_picker_bottom_sheet_v2. Under a ConstraintLayout root, it holds a Button, a
 * RecyclerView, a scrollIndicator ImageView and a title TextView. Both inflate overloads funnel
 * into bind, which looks the four views up in a fixed order and throws a NullPointerException with
 * the resource name of the first one missing. Only after all four are found is the binding built.
 * Its title id R.id.tvTitle is the same id used by FragmentItemPickerBottomSheetBinding.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

public final class FragmentItemPickerBottomSheetV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnItemPicker;

  @NonNull
  public final RecyclerView rvItemPicker;

  @NonNull
  public final ImageView scrollIndicator;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so a binding exists only once bind has found all four views.
   */
  private FragmentItemPickerBottomSheetV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnItemPicker, @NonNull RecyclerView rvItemPicker,
      @NonNull ImageView scrollIndicator, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnItemPicker = btnItemPicker;
    this.rvItemPicker = rvItemPicker;
    this.scrollIndicator = scrollIndicator;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemPickerBottomSheetV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemPickerBottomSheetV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root itself, which bind needs, while parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_item_picker_bottom_sheet_v2, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException from addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemPickerBottomSheetV2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups run as button, list, indicator, title; if the button is missing, nothing else is
    // checked and R.id.btnItemPicker is reported.
    missingId: {
      id = R.id.btnItemPicker;
      Button btnItemPicker = ViewBindings.findChildViewById(rootView, id);
      if (btnItemPicker == null) {
        break missingId;
      }

      id = R.id.rvItemPicker;
      RecyclerView rvItemPicker = ViewBindings.findChildViewById(rootView, id);
      if (rvItemPicker == null) {
        break missingId;
      }

      id = R.id.scrollIndicator;
      ImageView scrollIndicator = ViewBindings.findChildViewById(rootView, id);
      if (scrollIndicator == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException at this
      // cast.
      return new FragmentItemPickerBottomSheetV2Binding((ConstraintLayout) rootView, btnItemPicker,
          rvItemPicker, scrollIndicator, tvTitle);
    }
    // getResourceName converts the int id left by the failed lookup into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
