/*
 * Gives typed access to the dial progress view layout: two guidelines, a circular progress view, a
 * check-mark image and a progress text. The layout's views are inflated straight into the parent
 * passed to inflate, and that parent is then bound as the root. bind checks the five ids in field
 * order and returns a binding only when every one is found; otherwise it throws, naming the first
 * absent id.
 */
package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.qbdsandroid.R;
import com.intuit.qbdsandroid.uicomponents.custom.CircularProgressView;

public final class LayoutDialProgressViewBinding implements ViewBinding {
  /**
   * After inflate this is the parent the views were added to.
   */
  @NonNull
  private final View rootView;

  /**
   * Guidelines are required just like the visible views, so a layout lacking either one makes bind
   * throw.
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

  @NonNull
  public static LayoutDialProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails fast with the message "parent" instead of failing inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating into parent with the default attach adds the views under parent, so there is no
    // separate root to bind.
    inflater.inflate(R.layout.layout_dial_progress_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDialProgressViewBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the id that was not found.
    int id;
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
      // findChildViewById returns the found view cast to the requested type. A view with this id
      // that is not a CircularProgressView therefore fails with ClassCastException, not the
      // missing-view error.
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
    // Builds the error text from the resource name, e.g. an absent progressText gives a message
    // ending in "id/progressText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
