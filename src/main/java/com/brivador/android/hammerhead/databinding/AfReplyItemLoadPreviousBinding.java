/*
 * Exposes the two views of the af_reply_item_load_previous layout, a button and a progress bar,
 * with static factories that inflate that layout or bind to an existing view of it. The inflate
 * overloads end in ViewDataBinding.inflateInternal with R.layout.af_reply_item_load_previous, and
 * the bind overloads end in ViewDataBinding.bind. When no component is passed,
 * DataBindingUtil.getDefaultComponent() is filled in.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class AfReplyItemLoadPreviousBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton afReplyItemLoadPreviousButton;

  @NonNull
  public final ProgressBar afReplyItemLoadPreviousProgressBar;

  /**
   * Stores the button and progress bar handed in by the concrete subclass; _localFieldCount goes
   * to ViewDataBinding as is.
   */
  protected AfReplyItemLoadPreviousBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton afReplyItemLoadPreviousButton,
      ProgressBar afReplyItemLoadPreviousProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.afReplyItemLoadPreviousButton = afReplyItemLoadPreviousButton;
    this.afReplyItemLoadPreviousProgressBar = afReplyItemLoadPreviousProgressBar;
  }

  @NonNull
  public static AfReplyItemLoadPreviousBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; attachToRoot decides whether root becomes the parent or
    // only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AfReplyItemLoadPreviousBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns it typed as this binding.
    return ViewDataBinding.<AfReplyItemLoadPreviousBinding>inflateInternal(inflater, R.layout.af_reply_item_load_previous, root, attachToRoot, component);
  }

  @NonNull
  public static AfReplyItemLoadPreviousBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AfReplyItemLoadPreviousBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AfReplyItemLoadPreviousBinding>inflateInternal(inflater, R.layout.af_reply_item_load_previous, null, false, component);
  }

  public static AfReplyItemLoadPreviousBinding bind(@NonNull View view) {
    // Uses the default component when wrapping an existing view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AfReplyItemLoadPreviousBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from af_reply_item_load_previous.
    return (AfReplyItemLoadPreviousBinding)bind(component, view, R.layout.af_reply_item_load_previous);
  }
}
