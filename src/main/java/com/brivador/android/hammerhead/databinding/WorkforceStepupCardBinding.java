/*
 * Declares typed fields for the workforce step-up card layout, which holds an action button, a
 * divider, three MaterialTextView texts and an image. It also provides static factories that
 * inflate that layout or bind an existing tree. A subclass passes every view to the constructor,
 * which stores them in final fields, so the fields never change after construction. The
 * non-deprecated inflate and bind methods forward to their deprecated twins with DataBindingUtil's
 * default component, so every path uses the same layout resource.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.brivador.android.hammerhead.R;

public abstract class WorkforceStepupCardBinding extends ViewDataBinding {
  /**
   * Typed as a stock Button, so the layout's view for this field must be a Button or a subclass of
   * it.
   */
  @NonNull
  public final Button overviewStepUpActionButton;

  @NonNull
  public final View overviewStepUpCardDivider;

  /**
   * Header, title and title text are all MaterialTextView, so mixing them up in the constructor
   * arguments would still compile; only the order keeps each field on its intended view.
   */
  @NonNull
  public final MaterialTextView overviewStepUpCardHeader;

  @NonNull
  public final MaterialTextView overviewStepUpCardTitle;

  @NonNull
  public final AppCompatImageView overviewStepUpImageView;

  @NonNull
  public final MaterialTextView overviewStepUpTitleTextView;

  /**
   * The six view parameters must be passed in this order, since they are assigned positionally to
   * the final fields below.
   */
  protected WorkforceStepupCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button overviewStepUpActionButton, View overviewStepUpCardDivider,
      MaterialTextView overviewStepUpCardHeader, MaterialTextView overviewStepUpCardTitle,
      AppCompatImageView overviewStepUpImageView, MaterialTextView overviewStepUpTitleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.overviewStepUpActionButton = overviewStepUpActionButton;
    this.overviewStepUpCardDivider = overviewStepUpCardDivider;
    this.overviewStepUpCardHeader = overviewStepUpCardHeader;
    this.overviewStepUpCardTitle = overviewStepUpCardTitle;
    this.overviewStepUpImageView = overviewStepUpImageView;
    this.overviewStepUpTitleTextView = overviewStepUpTitleTextView;
  }

  @NonNull
  public static WorkforceStepupCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pick one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static WorkforceStepupCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the card is not added
    // to it.
    return ViewDataBinding.<WorkforceStepupCardBinding>inflateInternal(inflater, R.layout.workforce_stepup_card, root, attachToRoot, component);
  }

  @NonNull
  public static WorkforceStepupCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the card is returned detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static WorkforceStepupCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so no layout parameters from a parent are applied.
    return ViewDataBinding.<WorkforceStepupCardBinding>inflateInternal(inflater, R.layout.workforce_stepup_card, null, false, component);
  }

  public static WorkforceStepupCardBinding bind(@NonNull View view) {
    // Expects the root view of an already inflated step-up card.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static WorkforceStepupCardBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base-class result to this binding type.
    return (WorkforceStepupCardBinding)bind(component, view, R.layout.workforce_stepup_card);
  }
}
