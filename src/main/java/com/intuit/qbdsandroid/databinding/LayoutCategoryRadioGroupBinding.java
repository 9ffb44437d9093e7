/*
 * Binds the eight views of the category radio group layout, including a RadioGroup and three
 * CustomRadioButton instances. inflate attaches the layout to a parent and binds against that
 * parent, and bind can also be called on a view that already holds the layout. Each id is looked
 * up in a fixed order below the root, and the first missing one throws with its resource name, so
 * any returned binding has all eight references.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;
import com.intuit.qbdsandroid.uicomponents.radio.CustomRadioButton;

/**
 * This class references the resource IDs for the layout of the RadioGroup
 */
@SuppressWarnings("PMD")
public final class LayoutCategoryRadioGroupBinding implements ViewBinding {
    /**
     * The view given to bind and returned by getRoot. For inflate this is the caller's parent.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView categoryInfoIcon;

    @NonNull
    public final TextView categoryInfoIconText;

    @NonNull
    public final LinearLayout labelContainer;

    /**
     * Each field is found by id alone from the root, so the binding itself does not check how
     * these views are nested.
     */
    @NonNull
    public final RadioGroup typeRadioGroup;

    /**
     * Declared as CustomRadioButton. A view of another class under this id makes the assignment in
     * bind throw ClassCastException rather than take the missing-view path.
     */
    @NonNull
    public final CustomRadioButton typeRadioGroupBusiness;

    @NonNull
    public final CustomRadioButton typeRadioGroupPersonal;

    @NonNull
    public final CustomRadioButton typeRadioGroupSplit;

    @NonNull
    public final TextView typeRadioGroupSplitLabel;

    /**
     * Private, so only bind can create a binding, and only after checking every lookup.
     */
    private LayoutCategoryRadioGroupBinding(@NonNull View rootView, @NonNull ImageView categoryInfoIcon,
            @NonNull TextView categoryInfoIconText, @NonNull LinearLayout labelContainer,
            @NonNull RadioGroup typeRadioGroup, @NonNull CustomRadioButton typeRadioGroupBusiness,
            @NonNull CustomRadioButton typeRadioGroupPersonal, @NonNull CustomRadioButton typeRadioGroupSplit,
            @NonNull TextView typeRadioGroupSplitLabel) {
        this.rootView = rootView;
        this.categoryInfoIcon = categoryInfoIcon;
        this.categoryInfoIconText = categoryInfoIconText;
        this.labelContainer = labelContainer;
        this.typeRadioGroup = typeRadioGroup;
        this.typeRadioGroupBusiness = typeRadioGroupBusiness;
        this.typeRadioGroupPersonal = typeRadioGroupPersonal;
        this.typeRadioGroupSplit = typeRadioGroupSplit;
        this.typeRadioGroupSplitLabel = typeRadioGroupSplitLabel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCategoryRadioGroupBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The annotation does not block null at runtime, so the check is explicit.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches the layout's views to parent. The return value is not stored because the
        // binding is built on parent itself.
        inflater.inflate(R.layout.layout_category_radio_group, parent);
        return bind(parent);
    }

    @NonNull
    public static LayoutCategoryRadioGroupBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be reported by name.
        int id;
        // Every break leaves id at the lookup that failed and skips the later lookups, so when
        // several views are missing only the earliest in this order is named.
        missingId: {
            id = R.id.categoryInfoIcon;
            // findChildViewById walks the root's children and their subtrees, so the root's own id
            // is never a match.
            ImageView categoryInfoIcon = ViewBindings.findChildViewById(rootView, id);
            if (categoryInfoIcon == null) {
                break missingId;
            }

            id = R.id.categoryInfoIconText;
            TextView categoryInfoIconText = ViewBindings.findChildViewById(rootView, id);
            if (categoryInfoIconText == null) {
                break missingId;
            }

            id = R.id.labelContainer;
            LinearLayout labelContainer = ViewBindings.findChildViewById(rootView, id);
            if (labelContainer == null) {
                break missingId;
            }

            id = R.id.typeRadioGroup;
            RadioGroup typeRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (typeRadioGroup == null) {
                break missingId;
            }

            id = R.id.typeRadioGroupBusiness;
            CustomRadioButton typeRadioGroupBusiness = ViewBindings.findChildViewById(rootView, id);
            if (typeRadioGroupBusiness == null) {
                break missingId;
            }

            id = R.id.typeRadioGroupPersonal;
            CustomRadioButton typeRadioGroupPersonal = ViewBindings.findChildViewById(rootView, id);
            if (typeRadioGroupPersonal == null) {
                break missingId;
            }

            id = R.id.typeRadioGroupSplit;
            CustomRadioButton typeRadioGroupSplit = ViewBindings.findChildViewById(rootView, id);
            if (typeRadioGroupSplit == null) {
                break missingId;
            }

            id = R.id.typeRadioGroupSplitLabel;
            TextView typeRadioGroupSplitLabel = ViewBindings.findChildViewById(rootView, id);
            if (typeRadioGroupSplitLabel == null) {
                break missingId;
            }

            return new LayoutCategoryRadioGroupBinding(rootView, categoryInfoIcon, categoryInfoIconText, labelContainer,
                    typeRadioGroup, typeRadioGroupBusiness, typeRadioGroupPersonal, typeRadioGroupSplit,
                    typeRadioGroupSplitLabel);
        }
        // Worked case: if categoryInfoIcon and typeRadioGroup are both absent, the first lookup
        // breaks out, so the message names only categoryInfoIcon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
