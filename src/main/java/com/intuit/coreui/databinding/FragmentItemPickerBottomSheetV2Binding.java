/*
 * Binds the fragment_item_picker_bottom_sheet_v2 layout, a ConstraintLayout holding a title, a
 * RecyclerView of items, a scroll indicator image and a button. inflate creates the tree and
 * passes its root to bind. bind checks four children by id in a fixed order: btnItemPicker,
 * rvItemPicker, scrollIndicator, then tvTitle. Each check must pass before the next runs, and the
 * first failure throws with that view's resource name.
 */
package com.intuit.coreui.databinding;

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

import com.intuit.coreui.R;

public final class FragmentItemPickerBottomSheetV2Binding implements ViewBinding {
    private final ConstraintLayout rootView;
    @NonNull
    public final Button btnItemPicker;
    @NonNull
    public final RecyclerView rvItemPicker;
    @NonNull
    public final ImageView scrollIndicator;
    @NonNull
    public final TextView tvTitle;

    private FragmentItemPickerBottomSheetV2Binding(@NonNull ConstraintLayout rootView, @NonNull Button btnItemPicker, @NonNull RecyclerView rvItemPicker, @NonNull ImageView scrollIndicator, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnItemPicker = btnItemPicker;
        this.rvItemPicker = rvItemPicker;
        this.scrollIndicator = scrollIndicator;
        this.tvTitle = tvTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentItemPickerBottomSheetV2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentItemPickerBottomSheetV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but without attaching gives correct layout params from parent,
        // while the flag below decides whether to attach.
        View root = inflater.inflate(R.layout.fragment_item_picker_bottom_sheet_v2, parent, false);
        if (attachToParent) {
            // Only reached when attachToParent is true, which requires parent to be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentItemPickerBottomSheetV2Binding bind(@NonNull View rootView) {
        // id tracks the view currently being looked up, for the error message
        int id = R.id.btnItemPicker;
        Button btnItemPicker = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnItemPicker != null) {
            id = R.id.rvItemPicker;
            RecyclerView rvItemPicker = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvItemPicker != null) {
                id = R.id.scrollIndicator;
                ImageView scrollIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (scrollIndicator != null) {
                    id = R.id.tvTitle;
                    TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvTitle != null) {
                        // The root cast requires a ConstraintLayout; the nested checks have
                        // already verified that all four children are non-null.
                        return new FragmentItemPickerBottomSheetV2Binding((ConstraintLayout) rootView, btnItemPicker, rvItemPicker, scrollIndicator, tvTitle);
                    }
                }
            }
        }
        // Example: with the button, list and indicator found but no title, id equals R.id.tvTitle
        // and getResourceName reports it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
