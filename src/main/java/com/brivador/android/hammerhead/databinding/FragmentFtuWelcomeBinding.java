/*
 * Exposes seven views of the fragment_ftu_welcome layout as final fields, including two
 * AppCompatButton handles, together with static inflate and bind entry points. The inflate
 * overloads resolve to inflateInternal with R.layout.fragment_ftu_welcome, and the bind overloads
 * resolve to the inherited bind with that id. The short forms supply the default DataBindingUtil
 * component. Views reach the fields only through the protected constructor, which a subclass calls
 * after locating them.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentFtuWelcomeBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton getStartedButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView letsCustomizeTitle;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final AppCompatButton skipButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView welcomeTitle;

  protected FragmentFtuWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton getStartedButton, ImageView imageView, TextView letsCustomizeTitle,
      LinearLayout linearLayout, AppCompatButton skipButton, TextView subtitle,
      TextView welcomeTitle) {
    // Parameters after the count follow field order; getStartedButton and skipButton share a type,
    // so swapping them would still compile but store the wrong button in each field.
    super(_bindingComponent, _root, _localFieldCount);
    this.getStartedButton = getStartedButton;
    this.imageView = imageView;
    this.letsCustomizeTitle = letsCustomizeTitle;
    this.linearLayout = linearLayout;
    this.skipButton = skipButton;
    this.subtitle = subtitle;
    this.welcomeTitle = welcomeTitle;
  }

  @NonNull
  public static FragmentFtuWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Defaults the component; root gives layout params and is the parent only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFtuWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFtuWelcomeBinding>inflateInternal(inflater, R.layout.fragment_ftu_welcome, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFtuWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFtuWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false returns a root with no parent and no parent layout params.
    return ViewDataBinding.<FragmentFtuWelcomeBinding>inflateInternal(inflater, R.layout.fragment_ftu_welcome, null, false, component);
  }

  public static FragmentFtuWelcomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFtuWelcomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the general binding returned for this layout id down to this class.
    return (FragmentFtuWelcomeBinding)bind(component, view, R.layout.fragment_ftu_welcome);
  }
}
