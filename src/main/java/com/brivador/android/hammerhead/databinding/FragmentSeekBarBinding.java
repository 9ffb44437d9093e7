/*
 * Holds typed references to the six views of the fragment_seek_bar layout, among them the SeekBar,
 * its play button and its progress text and arrow. The inflate overloads route to
 * ViewDataBinding.inflateInternal with R.layout.fragment_seek_bar. The bind overloads wrap an
 * existing view tree from that layout. The overloads that take no component fill in
 * DataBindingUtil.getDefaultComponent().
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

/**
 * Abstract so a subclass can resolve the views. Every field is final and set only through the
 * protected constructor.
 */
public abstract class FragmentSeekBarBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar seekbar;

  /**
   * Typed as plain View because the divider is used only for its position and appearance, not for
   * widget behavior.
   */
  @NonNull
  public final View seekbarDivider;

  @NonNull
  public final LinearLayout seekbarLayout;

  @NonNull
  public final ImageButton seekbarPlayButton;

  @NonNull
  public final ImageView seekbarProgressArrow;

  @NonNull
  public final TextView seekbarProgressText;

  /**
   * The view arguments follow the declaration order of the fields, which differs from the slot
   * order a subclass reads them in.
   */
  protected FragmentSeekBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SeekBar seekbar, View seekbarDivider, LinearLayout seekbarLayout, ImageButton seekbarPlayButton,
      ImageView seekbarProgressArrow, TextView seekbarProgressText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekbar = seekbar;
    this.seekbarDivider = seekbarDivider;
    this.seekbarLayout = seekbarLayout;
    this.seekbarPlayButton = seekbarPlayButton;
    this.seekbarProgressArrow = seekbarProgressArrow;
    this.seekbarProgressText = seekbarProgressText;
  }

  @NonNull
  public static FragmentSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated root to root; false only takes layout params from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSeekBarBinding>inflateInternal(inflater, R.layout.fragment_seek_bar, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated root is left detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSeekBarBinding>inflateInternal(inflater, R.layout.fragment_seek_bar, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_seek_bar.
   */
  public static FragmentSeekBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSeekBarBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSeekBarBinding)bind(component, view, R.layout.fragment_seek_bar);
  }
}
