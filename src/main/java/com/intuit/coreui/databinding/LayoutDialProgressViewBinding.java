/*
 * Binds the dial progress view layout into a caller-supplied parent and exposes two
 * ConstraintLayout guidelines, a CircularProgressView, a check-mark ImageView and a progress
 * TextView as typed fields. inflate adds the layout's views to parent and then binds parent, so
 * the caller's container is the root returned by getRoot. bind can be used alone on a view already
 * holding these ids, and construction happens only there, after every child has been found.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;
import com.intuit.coreui.uicomponents.custom.CircularProgressView;

public final class LayoutDialProgressViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * The guidelines are required like the visible views: a layout without either guideline id fails
   * in bind, even though a Guideline takes up no drawn space.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final CircularProgressView progressBar;

  @NonNull
  public final ImageView progressCheckMark;

  @NonNull
  public final TextView progressText;

  private LayoutDialProgressViewBinding(@NonNull View rootView, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull CircularProgressView progressBar,
      @NonNull ImageView progressCheckMark, @NonNull TextView progressText) {
    this.rootView = rootView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.progressBar = progressBar;
    this.progressCheckMark = progressCheckMark;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link R.layout#layout_dial_progress_view} to {@code parent} with the given
   * {@link LayoutInflater}.
   */
  @NonNull
  public static LayoutDialProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards against a null parent from Java callers, which the annotation alone does not prevent,
    // failing with the message parent before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent, so the following bind searches beneath parent for
    // them.
    inflater.inflate(R.layout.layout_dial_progress_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDialProgressViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a break carries the first missing view's id to the
    // error below. For example, if only progressCheckMark is missing, three lookups succeed, id is
    // progressCheckMark's, and progressText is never searched.
    missingId: {
      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressCheckMark;
      ImageView progressCheckMark = ViewBindings.findChildViewById(rootView, id);
      if (progressCheckMark == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      return new LayoutDialProgressViewBinding(rootView, guidelineEnd, guidelineStart, progressBar,
          progressCheckMark, progressText);
    }
    // Turns the numeric id into its resource name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
