/*
 * Binds the eight views of the category insight view layout: a barrier, two image views and five
 * text views. inflate attaches the layout's contents to the given parent and binds against that
 * parent, so the binding's root is the caller's view group. bind resolves each id below the root
 * in a fixed order and returns only when all eight resolve; otherwise it throws for the first one
 * it misses. Every field is final and set once, so a returned binding never needs null checks.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

/**
 * This class references the resource IDs for the layout of the View Card
 */
@SuppressWarnings("PMD")
public final class LayoutCategoryInsightViewBinding implements ViewBinding {
    /**
     * The root handed to bind. With inflate it is the parent passed in, which can hold views
     * beyond this layout.
     */
    @NonNull
    private final View rootView;

    /**
     * Both this binding and the blueprint binding read R.id.barrierValues from the same R class,
     * so their barriers are looked up by one id value.
     */
    @NonNull
    public final Barrier barrierValues;

    @NonNull
    public final ImageView ivInsightIcon;

    @NonNull
    public final ImageView ivInsightIconBackground;

    @NonNull
    public final TextView tvInsightInitials;

    @NonNull
    public final TextView tvInsightSubtext;

    @NonNull
    public final TextView tvInsightText;

    @NonNull
    public final TextView tvInsightValueBottom;

    @NonNull
    public final TextView tvInsightValueTop;

    /**
     * Private, so callers get instances only through bind, after each argument has been checked.
     */
    private LayoutCategoryInsightViewBinding(@NonNull View rootView, @NonNull Barrier barrierValues,
            @NonNull ImageView ivInsightIcon, @NonNull ImageView ivInsightIconBackground,
            @NonNull TextView tvInsightInitials, @NonNull TextView tvInsightSubtext,
            @NonNull TextView tvInsightText, @NonNull TextView tvInsightValueBottom,
            @NonNull TextView tvInsightValueTop) {
        this.rootView = rootView;
        this.barrierValues = barrierValues;
        this.ivInsightIcon = ivInsightIcon;
        this.ivInsightIconBackground = ivInsightIconBackground;
        this.tvInsightInitials = tvInsightInitials;
        this.tvInsightSubtext = tvInsightSubtext;
        this.tvInsightText = tvInsightText;
        this.tvInsightValueBottom = tvInsightValueBottom;
        this.tvInsightValueTop = tvInsightValueTop;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCategoryInsightViewBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The check is explicit because @NonNull is not enforced at runtime; a null parent stops
        // here with the message parent.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches to parent. Inflating twice into one parent leaves two copies, and the lookups
        // then match whichever copy the depth-first search reaches first.
        inflater.inflate(R.layout.layout_category_insight_view, parent);
        return bind(parent);
    }

    @NonNull
    public static LayoutCategoryInsightViewBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be reported by name.
        int id;
        // Breaking out leaves id at the failing lookup. The code after this block runs only
        // through a break, since the block otherwise returns.
        missingId: {
            id = R.id.barrierValues;
            Barrier barrierValues = ViewBindings.findChildViewById(rootView, id);
            if (barrierValues == null) {
                break missingId;
            }

            id = R.id.ivInsightIcon;
            ImageView ivInsightIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivInsightIcon == null) {
                break missingId;
            }

            id = R.id.ivInsightIconBackground;
            ImageView ivInsightIconBackground = ViewBindings.findChildViewById(rootView, id);
            if (ivInsightIconBackground == null) {
                break missingId;
            }

            id = R.id.tvInsightInitials;
            TextView tvInsightInitials = ViewBindings.findChildViewById(rootView, id);
            if (tvInsightInitials == null) {
                break missingId;
            }

            id = R.id.tvInsightSubtext;
            TextView tvInsightSubtext = ViewBindings.findChildViewById(rootView, id);
            if (tvInsightSubtext == null) {
                break missingId;
            }

            id = R.id.tvInsightText;
            TextView tvInsightText = ViewBindings.findChildViewById(rootView, id);
            if (tvInsightText == null) {
                break missingId;
            }

            id = R.id.tvInsightValueBottom;
            TextView tvInsightValueBottom = ViewBindings.findChildViewById(rootView, id);
            if (tvInsightValueBottom == null) {
                break missingId;
            }

            id = R.id.tvInsightValueTop;
            TextView tvInsightValueTop = ViewBindings.findChildViewById(rootView, id);
            if (tvInsightValueTop == null) {
                break missingId;
            }

            return new LayoutCategoryInsightViewBinding(rootView, barrierValues, ivInsightIcon,
                    ivInsightIconBackground, tvInsightInitials, tvInsightSubtext, tvInsightText, tvInsightValueBottom,
                    tvInsightValueTop);
        }
        // For example, if tvInsightInitials is absent, the first three lookups succeed and id
        // holds R.id.tvInsightInitials. The exception message then ends in id/tvInsightInitials.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
