/*
 * Wraps the single CategoryInsightView of the category insight card layout. inflate adds the
 * layout to a parent and binds against it, and bind throws an exception naming the id if the view
 * is absent.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;
import com.intuit.qbdsandroid.uicomponents.custom.CategoryInsightView;

@SuppressWarnings("all")
public final class LayoutCategoryInsightCardBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    /**
     * The banner card binding expects a ConstraintLayout under this same id name. Each binding
     * casts the found view to its own declared type.
     */
    @NonNull
    public final CategoryInsightView civContentContainer;

    private LayoutCategoryInsightCardBinding(@NonNull View rootView,
            @NonNull CategoryInsightView civContentContainer) {
        this.rootView = rootView;
        this.civContentContainer = civContentContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCategoryInsightCardBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.layout_category_insight_card, parent);
        // The two-argument inflate attaches to parent, so parent becomes the root returned by
        // getRoot.
        return bind(parent);
    }

    @NonNull
    public static LayoutCategoryInsightCardBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.civContentContainer;
            CategoryInsightView civContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (civContentContainer == null) {
                break missingId;
            }

            return new LayoutCategoryInsightCardBinding(rootView, civContentContainer);
        }
        // There is only one lookup, so a failure here always names civContentContainer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
