/*
 * Binds the custom_item_picker layout, which holds a list of items under a title and a subheader.
 * inflate creates the tree, optionally attaches it, and passes it to bind. bind finds itemList,
 * subheader and title by id in that order and fails on the first one that is absent.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class CustomItemPickerBinding implements ViewBinding {
    private final LinearLayout rootView;
    @NonNull
    public final ListView itemList;
    @NonNull
    public final TextView subheader;
    @NonNull
    public final TextView title;

    private CustomItemPickerBinding(@NonNull LinearLayout rootView, @NonNull ListView itemList, @NonNull TextView subheader, @NonNull TextView title) {
        this.rootView = rootView;
        this.itemList = itemList;
        this.subheader = subheader;
        this.title = title;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CustomItemPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomItemPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only provides layout params here; attachToParent decides separately whether the
        // root is added to it.
        View root = inflater.inflate(R.layout.custom_item_picker, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomItemPickerBinding bind(@NonNull View rootView) {
        // id tracks the view currently being looked up, for the error message
        int id = R.id.itemList;
        // Lookups run in a fixed order, and the id variable is updated before each one.
        ListView itemList = (ListView) ViewBindings.findChildViewById(rootView, id);
        if (itemList != null) {
            id = R.id.subheader;
            TextView subheader = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subheader != null) {
                id = R.id.title;
                TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                    // The cast requires the root of whatever view is passed to be a LinearLayout.
                    return new CustomItemPickerBinding((LinearLayout) rootView, itemList, subheader, title);
                }
            }
        }
        // getResourceName turns the failing id into its full resource name, for example the title
        // id when itemList and subheader were both found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
