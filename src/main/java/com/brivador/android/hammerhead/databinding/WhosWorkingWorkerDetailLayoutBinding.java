/*
 * Declares typed fields for the worker detail card layout and static factories that inflate it or
 * bind an existing tree. The card holds a worker list item, a divider, a location block with an
 * icon, a time text, an accuracy text and a low-accuracy warning image, plus a timeline button.
 * The fields are final and filled once by the constructor, so a subclass must look up every view
 * before calling it. The non-deprecated factories forward to deprecated twins with
 * DataBindingUtil's default component, and all of them use the same layout resource.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.whosworking.WhosWorkingWorkerListItem;

public abstract class WhosWorkingWorkerDetailLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView whosWorkingDetailViewLowAccuracyWarning;

  @NonNull
  public final View whosWorkingWorkerDetailDividerLine;

  /**
   * The card itself is the layout root; the implementation fills this field from slot 0 of the
   * mapped array.
   */
  @NonNull
  public final CardView whosWorkingWorkerDetailLayout;

  /**
   * Uses the custom WhosWorkingWorkerListItem view rather than a stock widget, so its cast only
   * succeeds if the layout declares that class.
   */
  @NonNull
  public final WhosWorkingWorkerListItem whosWorkingWorkerDetailListItem;

  /**
   * Groups the location views, so changes to the location block can be made on this container.
   */
  @NonNull
  public final ConstraintLayout whosWorkingWorkerDetailLocationContainer;

  /**
   * Plain AppCompatTextView fields like this one are set by callers, because no expressions are
   * bound in the layout.
   */
  @NonNull
  public final AppCompatTextView whosWorkingWorkerDetailViewLocationAccuracy;

  @NonNull
  public final AppCompatImageView whosWorkingWorkerDetailViewLocationIcon;

  @NonNull
  public final AppCompatTextView whosWorkingWorkerDetailViewLocationTimeText;

  /**
   * Exposed as a field so callers can attach their own click handling.
   */
  @NonNull
  public final AppCompatButton whosWorkingWorkerDetailViewTimeline;

  /**
   * The order of the nine view parameters is fixed, and the implementation's cast list must follow
   * it exactly, or a view would land in a field of the wrong type.
   */
  protected WhosWorkingWorkerDetailLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView whosWorkingDetailViewLowAccuracyWarning,
      View whosWorkingWorkerDetailDividerLine, CardView whosWorkingWorkerDetailLayout,
      WhosWorkingWorkerListItem whosWorkingWorkerDetailListItem,
      ConstraintLayout whosWorkingWorkerDetailLocationContainer,
      AppCompatTextView whosWorkingWorkerDetailViewLocationAccuracy,
      AppCompatImageView whosWorkingWorkerDetailViewLocationIcon,
      AppCompatTextView whosWorkingWorkerDetailViewLocationTimeText,
      AppCompatButton whosWorkingWorkerDetailViewTimeline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.whosWorkingDetailViewLowAccuracyWarning = whosWorkingDetailViewLowAccuracyWarning;
    this.whosWorkingWorkerDetailDividerLine = whosWorkingWorkerDetailDividerLine;
    this.whosWorkingWorkerDetailLayout = whosWorkingWorkerDetailLayout;
    this.whosWorkingWorkerDetailListItem = whosWorkingWorkerDetailListItem;
    this.whosWorkingWorkerDetailLocationContainer = whosWorkingWorkerDetailLocationContainer;
    this.whosWorkingWorkerDetailViewLocationAccuracy = whosWorkingWorkerDetailViewLocationAccuracy;
    this.whosWorkingWorkerDetailViewLocationIcon = whosWorkingWorkerDetailViewLocationIcon;
    this.whosWorkingWorkerDetailViewLocationTimeText = whosWorkingWorkerDetailViewLocationTimeText;
    this.whosWorkingWorkerDetailViewTimeline = whosWorkingWorkerDetailViewTimeline;
  }

  @NonNull
  public static WhosWorkingWorkerDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers do not have to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static WhosWorkingWorkerDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is non-null, the inflated card is added to root.
    return ViewDataBinding.<WhosWorkingWorkerDetailLayoutBinding>inflateInternal(inflater, R.layout.whos_working_worker_detail_layout, root, attachToRoot, component);
  }

  @NonNull
  public static WhosWorkingWorkerDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so any layout parameters have to be set by whoever later adds the
    // card.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static WhosWorkingWorkerDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, leaving the card detached.
    return ViewDataBinding.<WhosWorkingWorkerDetailLayoutBinding>inflateInternal(inflater, R.layout.whos_working_worker_detail_layout, null, false, component);
  }

  public static WhosWorkingWorkerDetailLayoutBinding bind(@NonNull View view) {
    // Expects the root of an already inflated worker detail card.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static WhosWorkingWorkerDetailLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrows the base-class result to this binding type.
    return (WhosWorkingWorkerDetailLayoutBinding)bind(component, view, R.layout.whos_working_worker_detail_layout);
  }
}
