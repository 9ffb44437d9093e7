/*
 * Abstract base for the overview_card_flags layout binding: it holds five views that a concrete
 * subclass finds and passes in, and offers static inflate and bind entry points. Each entry point
 * either inflates that layout or attaches to an existing view. Both go through ViewDataBinding and
 * use DataBindingUtil's default component when none is given.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class OverviewCardFlagsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView overviewCardFlagsImage;

  @NonNull
  public final View overviewCardFlagsImageCircle;

  @NonNull
  public final TextView overviewCardFlagsMessage;

  @NonNull
  public final TextView overviewCardFlagsTitle;

  @NonNull
  public final TextView overviewCardFlagsViewButton;

  /**
   * The views arrive already found by the subclass. The local field count tells the base class how
   * many observed fields to reserve.
   */
  protected OverviewCardFlagsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView overviewCardFlagsImage, View overviewCardFlagsImageCircle,
      TextView overviewCardFlagsMessage, TextView overviewCardFlagsTitle,
      TextView overviewCardFlagsViewButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.overviewCardFlagsImage = overviewCardFlagsImage;
    this.overviewCardFlagsImageCircle = overviewCardFlagsImageCircle;
    this.overviewCardFlagsMessage = overviewCardFlagsMessage;
    this.overviewCardFlagsTitle = overviewCardFlagsTitle;
    this.overviewCardFlagsViewButton = overviewCardFlagsViewButton;
  }

  @NonNull
  public static OverviewCardFlagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need only the inflater, the parent and the attach
    // choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OverviewCardFlagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root supplies only layout params and the inflated view is not
    // added to it.
    return ViewDataBinding.<OverviewCardFlagsBinding>inflateInternal(inflater, R.layout.overview_card_flags, root, attachToRoot, component);
  }

  @NonNull
  public static OverviewCardFlagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OverviewCardFlagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<OverviewCardFlagsBinding>inflateInternal(inflater, R.layout.overview_card_flags, null, false, component);
  }

  public static OverviewCardFlagsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OverviewCardFlagsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view under this layout's id. The cast assumes the view came from
    // overview_card_flags.
    return (OverviewCardFlagsBinding)bind(component, view, R.layout.overview_card_flags);
  }
}
