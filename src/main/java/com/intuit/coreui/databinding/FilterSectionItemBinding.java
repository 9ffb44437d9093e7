/*
 * Binds the filter_section_item layout, whose root is a single CheckedTextView exposed both as the
 * root and as tvChecked, with no child lookups.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.coreui.R;

public final class FilterSectionItemBinding implements ViewBinding {
    private final CheckedTextView rootView;
    @NonNull
    public final CheckedTextView tvChecked;

    private FilterSectionItemBinding(@NonNull CheckedTextView rootView, @NonNull CheckedTextView tvChecked) {
        this.rootView = rootView;
        this.tvChecked = tvChecked;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CheckedTextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FilterSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FilterSectionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps parent out of the tree while its layout params still apply; the
        // addView below attaches on request and needs a non-null parent.
        View root = inflater.inflate(R.layout.filter_section_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FilterSectionItemBinding bind(@NonNull View rootView) {
        // Null is rejected by parameter name before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        CheckedTextView checkedTextView = (CheckedTextView) rootView;
        // One view fills both fields; passing any view that is not a CheckedTextView fails with
        // ClassCastException.
        return new FilterSectionItemBinding(checkedTextView, checkedTextView);
    }
}
