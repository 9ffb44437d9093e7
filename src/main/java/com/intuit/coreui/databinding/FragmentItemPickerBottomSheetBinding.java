/*
 * Binds the fragment_item_picker_bottom_sheet layout: a title text and a LinearLayout that serves
 * as the items container. inflate creates the tree, attaches it only on request, and gives the
 * root to bind. bind looks up tvTitle and then vgItemsContainer, throwing with the resource name
 * of the first missing view.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class FragmentItemPickerBottomSheetBinding implements ViewBinding {
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final LinearLayout vgItemsContainer;

    private FragmentItemPickerBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull LinearLayout vgItemsContainer) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.vgItemsContainer = vgItemsContainer;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentItemPickerBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentItemPickerBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, when given, supplies layout params only; adding the root to it is a separate
        // step.
        View root = inflater.inflate(R.layout.fragment_item_picker_bottom_sheet, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentItemPickerBottomSheetBinding bind(@NonNull View rootView) {
        // id tracks the view currently being looked up, for the error message
        int id = R.id.tvTitle;
        TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvTitle != null) {
            id = R.id.vgItemsContainer;
            LinearLayout vgItemsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (vgItemsContainer != null) {
                // Both the root and the container are LinearLayouts; the root cast fails if bind
                // gets a view of another type.
                return new FragmentItemPickerBottomSheetBinding((LinearLayout) rootView, tvTitle, vgItemsContainer);
            }
        }
        // If tvTitle is missing, vgItemsContainer is never looked up and the message names
        // tvTitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
