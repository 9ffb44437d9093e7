/*
 * Binds the filter_section_header layout, whose root is itself the header TextView, so no child
 * lookup is needed.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.coreui.R;

public final class FilterSectionHeaderBinding implements ViewBinding {
    private final TextView rootView;
    @NonNull
    public final TextView header;

    private FilterSectionHeaderBinding(@NonNull TextView rootView, @NonNull TextView header) {
        this.rootView = rootView;
        this.header = header;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public TextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FilterSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FilterSectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so parent can supply layout params; adding happens next only
        // when asked, and then parent must be non-null.
        View root = inflater.inflate(R.layout.filter_section_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FilterSectionHeaderBinding bind(@NonNull View rootView) {
        // A null root is reported by parameter name rather than failing later at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView textView = (TextView) rootView;
        // The same TextView serves as both root and header, so rootView must be a TextView or the
        // cast throws.
        return new FilterSectionHeaderBinding(textView, textView);
    }
}
