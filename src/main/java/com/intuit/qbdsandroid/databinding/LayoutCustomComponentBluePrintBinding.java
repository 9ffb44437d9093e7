/*
 * Binds the nine views of the custom component blueprint layout: a barrier, two image views, four
 * text views, a ConstraintLayout and a FrameLayout. inflate attaches the layout to a caller's
 * parent and then binds against that parent, making the parent the binding's root. bind checks
 * each id below the root in a fixed order and throws on the first one absent. Callers therefore
 * receive either a binding with every field set or an exception naming the missing view. The
 * fields never change after construction.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;

@SuppressWarnings("all")
public final class LayoutCustomComponentBluePrintBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is whatever view bind was given, not necessarily a view from this
     * layout.
     */
    @NonNull
    private final View rootView;

    /**
     * Looked up by the same R.id.barrierValues value as the barrier in the category insight view
     * binding, because both use the one R class of this package.
     */
    @NonNull
    public final Barrier barrierValues;

    @NonNull
    public final ImageView imgCustomCompIcon;

    @NonNull
    public final ImageView imgCustomCompIconBackground;

    @NonNull
    public final TextView tvCustomCompSubtext;

    @NonNull
    public final TextView tvCustomCompText;

    @NonNull
    public final TextView tvCustomCompValueBottom;

    @NonNull
    public final TextView tvCustomCompValueTop;

    /**
     * Typed as ConstraintLayout, and the next field as FrameLayout. A view of another class under
     * either id makes bind throw ClassCastException at the assignment instead of reporting a
     * missing view.
     */
    @NonNull
    public final ConstraintLayout vgContentContainer;

    @NonNull
    public final FrameLayout vgTouchContainer;

    /**
     * Private; bind is the only caller and passes nothing null.
     */
    private LayoutCustomComponentBluePrintBinding(@NonNull View rootView, @NonNull Barrier barrierValues,
            @NonNull ImageView imgCustomCompIcon, @NonNull ImageView imgCustomCompIconBackground,
            @NonNull TextView tvCustomCompSubtext, @NonNull TextView tvCustomCompText,
            @NonNull TextView tvCustomCompValueBottom, @NonNull TextView tvCustomCompValueTop,
            @NonNull ConstraintLayout vgContentContainer, @NonNull FrameLayout vgTouchContainer) {
        this.rootView = rootView;
        this.barrierValues = barrierValues;
        this.imgCustomCompIcon = imgCustomCompIcon;
        this.imgCustomCompIconBackground = imgCustomCompIconBackground;
        this.tvCustomCompSubtext = tvCustomCompSubtext;
        this.tvCustomCompText = tvCustomCompText;
        this.tvCustomCompValueBottom = tvCustomCompValueBottom;
        this.tvCustomCompValueTop = tvCustomCompValueTop;
        this.vgContentContainer = vgContentContainer;
        this.vgTouchContainer = vgTouchContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCustomComponentBluePrintBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Null is rejected explicitly, because @NonNull is checked only by tools, never at
        // runtime.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument form attaches to parent, so the new views are in the caller's hierarchy
        // before any lookup.
        inflater.inflate(R.layout.layout_custom_component_blue_print, parent);
        return bind(parent);
    }

    @NonNull
    public static LayoutCustomComponentBluePrintBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be reported by name.
        int id;
        // Each failed lookup breaks out with id still naming it. Reaching the code after the block
        // means one of the nine lookups returned null.
        missingId: {
            id = R.id.barrierValues;
            // Searches the root's descendants, not the root itself.
            Barrier barrierValues = ViewBindings.findChildViewById(rootView, id);
            if (barrierValues == null) {
                break missingId;
            }

            id = R.id.imgCustomCompIcon;
            ImageView imgCustomCompIcon = ViewBindings.findChildViewById(rootView, id);
            if (imgCustomCompIcon == null) {
                break missingId;
            }

            id = R.id.imgCustomCompIconBackground;
            ImageView imgCustomCompIconBackground = ViewBindings.findChildViewById(rootView, id);
            if (imgCustomCompIconBackground == null) {
                break missingId;
            }

            id = R.id.tvCustomCompSubtext;
            TextView tvCustomCompSubtext = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomCompSubtext == null) {
                break missingId;
            }

            id = R.id.tvCustomCompText;
            TextView tvCustomCompText = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomCompText == null) {
                break missingId;
            }

            id = R.id.tvCustomCompValueBottom;
            TextView tvCustomCompValueBottom = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomCompValueBottom == null) {
                break missingId;
            }

            id = R.id.tvCustomCompValueTop;
            TextView tvCustomCompValueTop = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomCompValueTop == null) {
                break missingId;
            }

            id = R.id.vgContentContainer;
            ConstraintLayout vgContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (vgContentContainer == null) {
                break missingId;
            }

            id = R.id.vgTouchContainer;
            FrameLayout vgTouchContainer = ViewBindings.findChildViewById(rootView, id);
            if (vgTouchContainer == null) {
                break missingId;
            }

            return new LayoutCustomComponentBluePrintBinding(rootView, barrierValues, imgCustomCompIcon,
                    imgCustomCompIconBackground, tvCustomCompSubtext, tvCustomCompText, tvCustomCompValueBottom,
                    tvCustomCompValueTop, vgContentContainer, vgTouchContainer);
        }
        // getResourceName returns package:type/entry. A missing vgTouchContainer, the last lookup,
        // is reported as package:id/vgTouchContainer, and only after the first eight lookups have
        // all succeeded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
