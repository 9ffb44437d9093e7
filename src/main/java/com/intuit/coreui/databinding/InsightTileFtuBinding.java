/*
 * Wraps the insight tile card layout and exposes its action button, dismiss image, hero image and
 * title text as typed fields. Both inflate overloads inflate the layout unattached, add it to the
 * parent if asked, and pass the root to bind. bind looks up the four children in declaration
 * order. If one is missing, it throws a NullPointerException naming the first missing ID, so later
 * views are never checked.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;
import com.intuit.coreui.uicomponents.layout.IconTextView;

public final class InsightTileFtuBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * IconTextView is a project type; findChildViewById is generic, so a view with this ID of
   * another class surfaces as a ClassCastException at the assignment.
   */
  @NonNull
  public final IconTextView btnInsightTileAction;

  @NonNull
  public final ImageView ivDismiss;

  @NonNull
  public final ImageView ivInsightTileFtuHero;

  @NonNull
  public final TextView tvInsightTileFtuTitle;

  private InsightTileFtuBinding(@NonNull CardView rootView,
      @NonNull IconTextView btnInsightTileAction, @NonNull ImageView ivDismiss,
      @NonNull ImageView ivInsightTileFtuHero, @NonNull TextView tvInsightTileFtuTitle) {
    this.rootView = rootView;
    this.btnInsightTileAction = btnInsightTileAction;
    this.ivDismiss = ivDismiss;
    this.ivInsightTileFtuHero = ivInsightTileFtuHero;
    this.tvInsightTileFtuTitle = tvInsightTileFtuTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static InsightTileFtuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InsightTileFtuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that root is the card itself and not the parent; attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.insight_tile_ftu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InsightTileFtuBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view.
    int id;
    // id tracks the view being looked up, so after a break the error names exactly the view that
    // was absent.
    missingId: {
      id = R.id.btnInsightTileAction;
      IconTextView btnInsightTileAction = ViewBindings.findChildViewById(rootView, id);
      if (btnInsightTileAction == null) {
        break missingId;
      }

      id = R.id.ivDismiss;
      ImageView ivDismiss = ViewBindings.findChildViewById(rootView, id);
      if (ivDismiss == null) {
        break missingId;
      }

      id = R.id.ivInsightTileFtuHero;
      ImageView ivInsightTileFtuHero = ViewBindings.findChildViewById(rootView, id);
      if (ivInsightTileFtuHero == null) {
        break missingId;
      }

      id = R.id.tvInsightTileFtuTitle;
      TextView tvInsightTileFtuTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInsightTileFtuTitle == null) {
        break missingId;
      }

      // The root is cast to CardView only after all four lookups succeed; a root of another type
      // fails here with ClassCastException.
      return new InsightTileFtuBinding((CardView) rootView, btnInsightTileAction, ivDismiss,
          ivInsightTileFtuHero, tvInsightTileFtuTitle);
    }
    // Reached only by a break; the numeric ID is turned into a readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
