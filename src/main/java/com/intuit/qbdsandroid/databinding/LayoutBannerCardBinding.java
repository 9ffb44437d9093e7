/*
 * Holds typed references to the ten views of the banner card layout, so callers reach them without
 * repeated lookups. inflate adds the layout's views directly into the caller's parent and then
 * passes that parent to bind, which makes the parent the binding's root. bind looks up each view
 * by id below the root in a fixed order. It either builds the binding from all ten views or throws
 * on the first one it cannot find. The constructor is private, so bind is the only way to get an
 * instance.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

/**
 * This class references the resource IDs for the layout of the Banner Card
 */
@SuppressWarnings("PMD")
public final class LayoutBannerCardBinding implements ViewBinding {
    /**
     * This is the view the lookups ran under. For bindings made by inflate it is the caller's
     * parent, not a view declared in the layout.
     */
    @NonNull
    private final View rootView;

    /**
     * The barriers and spaces are layout helpers rather than content, but bind still requires
     * them. Removing one from the layout makes every bind throw.
     */
    @NonNull
    public final Barrier barrierButtonsAndBelow;

    @NonNull
    public final Barrier barrierTopContentSection;

    @NonNull
    public final TextView btnBannerCardCta1;

    @NonNull
    public final TextView btnBannerCardCta2;

    /**
     * The category insight card binding looks up the same id name as a CategoryInsightView, but
     * here it must be a ConstraintLayout. The generic lookup casts to the declared type, so a view
     * of another class fails with ClassCastException instead of reaching the missing-view path.
     */
    @NonNull
    public final ConstraintLayout civContentContainer;

    @NonNull
    public final ImageView imgBannerCardIcon;

    @NonNull
    public final Space spaceBottom;

    @NonNull
    public final Space spaceTextContent;

    @NonNull
    public final TextView tvBannerCardMessage;

    @NonNull
    public final TextView tvBannerCardTitle;

    /**
     * Private, so every instance comes from bind with all ten views already checked non-null.
     */
    private LayoutBannerCardBinding(@NonNull View rootView, @NonNull Barrier barrierButtonsAndBelow,
            @NonNull Barrier barrierTopContentSection, @NonNull TextView btnBannerCardCta1,
            @NonNull TextView btnBannerCardCta2, @NonNull ConstraintLayout civContentContainer,
            @NonNull ImageView imgBannerCardIcon, @NonNull Space spaceBottom, @NonNull Space spaceTextContent,
            @NonNull TextView tvBannerCardMessage, @NonNull TextView tvBannerCardTitle) {
        this.rootView = rootView;
        this.barrierButtonsAndBelow = barrierButtonsAndBelow;
        this.barrierTopContentSection = barrierTopContentSection;
        this.btnBannerCardCta1 = btnBannerCardCta1;
        this.btnBannerCardCta2 = btnBannerCardCta2;
        this.civContentContainer = civContentContainer;
        this.imgBannerCardIcon = imgBannerCardIcon;
        this.spaceBottom = spaceBottom;
        this.spaceTextContent = spaceTextContent;
        this.tvBannerCardMessage = tvBannerCardMessage;
        this.tvBannerCardTitle = tvBannerCardTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBannerCardBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // @NonNull is not enforced at runtime, so a null parent is rejected here with a named
        // exception before inflation. Without a parent, the inflated views would have nowhere to
        // attach and bind would have no root.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the views to parent, so its return value is not
        // needed. Calling inflate again on the same parent adds a second set of views.
        inflater.inflate(R.layout.layout_banner_card, parent);
        // Binding against parent means the lookups search everything parent holds, not only the
        // views just added.
        return bind(parent);
    }

    @NonNull
    public static LayoutBannerCardBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be reported by name.
        int id;
        // Each failed lookup breaks out of this labelled block with id still set to that lookup's
        // id. Only the first missing view in this order is reported, and the return inside the
        // block is reached only when all ten are found.
        missingId: {
            id = R.id.barrierButtonsAndBelow;
            // findChildViewById searches the root's descendants rather than the root itself, so a
            // root whose own id matches is not found.
            Barrier barrierButtonsAndBelow = ViewBindings.findChildViewById(rootView, id);
            if (barrierButtonsAndBelow == null) {
                break missingId;
            }

            id = R.id.barrierTopContentSection;
            Barrier barrierTopContentSection = ViewBindings.findChildViewById(rootView, id);
            if (barrierTopContentSection == null) {
                break missingId;
            }

            id = R.id.btnBannerCardCta1;
            TextView btnBannerCardCta1 = ViewBindings.findChildViewById(rootView, id);
            if (btnBannerCardCta1 == null) {
                break missingId;
            }

            id = R.id.btnBannerCardCta2;
            TextView btnBannerCardCta2 = ViewBindings.findChildViewById(rootView, id);
            if (btnBannerCardCta2 == null) {
                break missingId;
            }

            id = R.id.civContentContainer;
            ConstraintLayout civContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (civContentContainer == null) {
                break missingId;
            }

            id = R.id.imgBannerCardIcon;
            ImageView imgBannerCardIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgBannerCardIcon == null) {
                break missingId;
            }

            id = R.id.spaceBottom;
            Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
            if (spaceBottom == null) {
                break missingId;
            }

            id = R.id.spaceTextContent;
            Space spaceTextContent = ViewBindings.findChildViewById(rootView, id);
            if (spaceTextContent == null) {
                break missingId;
            }

            id = R.id.tvBannerCardMessage;
            TextView tvBannerCardMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvBannerCardMessage == null) {
                break missingId;
            }

            id = R.id.tvBannerCardTitle;
            TextView tvBannerCardTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBannerCardTitle == null) {
                break missingId;
            }

            return new LayoutBannerCardBinding(rootView, barrierButtonsAndBelow, barrierTopContentSection,
                    btnBannerCardCta1, btnBannerCardCta2, civContentContainer, imgBannerCardIcon, spaceBottom,
                    spaceTextContent, tvBannerCardMessage, tvBannerCardTitle);
        }
        // Worked case: if the first four lookups succeed and btnBannerCardCta2 is absent, id still
        // holds R.id.btnBannerCardCta2. The message then ends with a name of the form
        // package:id/btnBannerCardCta2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
