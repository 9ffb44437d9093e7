/*
 * Gives typed access to the six views of the carousel card layout, one of them a StatusBadge.
 * inflate attaches the layout to the caller's parent and binds against that parent, while bind can
 * be called directly on a view that already holds the layout. Lookups run in a fixed order, and
 * the first missing id aborts the whole binding with an exception naming it, so a returned binding
 * always has every field set.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;
import com.intuit.qbdsandroid.uicomponents.custom.StatusBadge;

@SuppressWarnings("all")
public final class LayoutCarouselCardBinding implements ViewBinding {
    /**
     * Exposed only through getRoot. It is the view passed to bind, which may be a parent that also
     * holds other views.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final StatusBadge carouselCardBadge;

    @NonNull
    public final TextView carouselCardDescription;

    @NonNull
    public final ImageView carouselCardIndicator;

    /**
     * Typed as ImageButton, so the view under this id must be that class or a subclass; otherwise
     * the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final ImageButton carouselCardOverflow;

    @NonNull
    public final TextView carouselCardTimestamp;

    @NonNull
    public final TextView carouselCardTitle;

    private LayoutCarouselCardBinding(@NonNull View rootView, @NonNull StatusBadge carouselCardBadge,
            @NonNull TextView carouselCardDescription, @NonNull ImageView carouselCardIndicator,
            @NonNull ImageButton carouselCardOverflow, @NonNull TextView carouselCardTimestamp,
            @NonNull TextView carouselCardTitle) {
        this.rootView = rootView;
        this.carouselCardBadge = carouselCardBadge;
        this.carouselCardDescription = carouselCardDescription;
        this.carouselCardIndicator = carouselCardIndicator;
        this.carouselCardOverflow = carouselCardOverflow;
        this.carouselCardTimestamp = carouselCardTimestamp;
        this.carouselCardTitle = carouselCardTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCarouselCardBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Null is rejected explicitly because the annotation alone does not stop a null at
        // runtime.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches directly to parent, and the returned view is not kept because the binding's
        // root is parent itself.
        inflater.inflate(R.layout.layout_carousel_card, parent);
        return bind(parent);
    }

    @NonNull
    public static LayoutCarouselCardBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be reported by name.
        int id;
        // Each break leaves id at the failing lookup, so the order of these steps decides which id
        // is reported when several views are missing.
        missingId: {
            id = R.id.carousel_card_badge;
            // The search covers only the root's descendants, so the root's own id is never
            // matched.
            StatusBadge carouselCardBadge = ViewBindings.findChildViewById(rootView, id);
            if (carouselCardBadge == null) {
                break missingId;
            }

            id = R.id.carousel_card_description;
            TextView carouselCardDescription = ViewBindings.findChildViewById(rootView, id);
            if (carouselCardDescription == null) {
                break missingId;
            }

            id = R.id.carousel_card_indicator;
            ImageView carouselCardIndicator = ViewBindings.findChildViewById(rootView, id);
            if (carouselCardIndicator == null) {
                break missingId;
            }

            id = R.id.carousel_card_overflow;
            ImageButton carouselCardOverflow = ViewBindings.findChildViewById(rootView, id);
            if (carouselCardOverflow == null) {
                break missingId;
            }

            id = R.id.carousel_card_timestamp;
            TextView carouselCardTimestamp = ViewBindings.findChildViewById(rootView, id);
            if (carouselCardTimestamp == null) {
                break missingId;
            }

            id = R.id.carousel_card_title;
            TextView carouselCardTitle = ViewBindings.findChildViewById(rootView, id);
            if (carouselCardTitle == null) {
                break missingId;
            }

            return new LayoutCarouselCardBinding(rootView, carouselCardBadge, carouselCardDescription,
                    carouselCardIndicator, carouselCardOverflow, carouselCardTimestamp, carouselCardTitle);
        }
        // With carousel_card_timestamp missing after four successful lookups, the message carries
        // that id's resource name, of the form package:id/carousel_card_timestamp.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
