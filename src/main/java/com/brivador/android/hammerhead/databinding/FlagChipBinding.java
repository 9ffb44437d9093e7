/*
 * Wraps the flag_chip layout, whose only exposed view is one TextView, and supplies the usual
 * factories: inflate into an optional parent, inflate standalone, or bind a view already inflated
 * from flag_chip. Each short overload forwards with DataBindingUtil's default component.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FlagChipBinding extends ViewDataBinding {
  public final TextView timesheetFlagsFragmentType;

  protected FlagChipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView timesheetFlagsFragmentType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timesheetFlagsFragmentType = timesheetFlagsFragmentType;
  }

  /**
   * When attachToRoot is true the chip is added to root during inflation; when it is false, root
   * only supplies layout parameters for it.
   */
  public static FlagChipBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FlagChipBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<FlagChipBinding>inflateInternal(inflater, R.layout.flag_chip, root, attachToRoot, component);
  }

  public static FlagChipBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FlagChipBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<FlagChipBinding>inflateInternal(inflater, R.layout.flag_chip, null, false, component);
  }

  public static FlagChipBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FlagChipBinding bind(View view, Object component) {
    return (FlagChipBinding)bind(component, view, R.layout.flag_chip);
  }
}
