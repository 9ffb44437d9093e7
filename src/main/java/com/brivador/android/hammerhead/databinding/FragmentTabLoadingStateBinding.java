/*
 * Holds typed references to the views of the fragment_tab_loading_state layout, grouped into three
 * containers. The first is an error state with an icon, title, subtitle, info section and two
 * buttons. The second is a loading state with a title, subtitle and progress frame. The third is a
 * success state that wraps a compose view. The binding only exposes these views; deciding which
 * container to show is left to the code that uses it. Every inflate overload routes to
 * ViewDataBinding.inflateInternal with R.layout.fragment_tab_loading_state, and every bind
 * overload wraps an existing view tree from that layout.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.intuit.workforcecommons.compose.AppComposeView;
import com.brivador.android.hammerhead.R;

/**
 * Abstract so a subclass resolves the thirteen views. This type only stores them in final fields.
 */
public abstract class FragmentTabLoadingStateBinding extends ViewDataBinding {
  /**
   * Children of loadCapabilitiesErrorState, declared before the container itself; the fields are
   * listed alphabetically, not by nesting.
   */
  @NonNull
  public final ImageView loadCapabilitiesErrorIcon;

  /**
   * A LinearLayout, so its children stack in one direction inside the error container.
   */
  @NonNull
  public final LinearLayout loadCapabilitiesErrorInfoSection;

  /**
   * The primary and secondary actions are separate Buttons, so each can get its own listener.
   */
  @NonNull
  public final Button loadCapabilitiesErrorPrimaryAction;

  @NonNull
  public final Button loadCapabilitiesErrorSecondaryAction;

  @NonNull
  public final ConstraintLayout loadCapabilitiesErrorState;

  @NonNull
  public final TextView loadCapabilitiesErrorSubtitle;

  @NonNull
  public final TextView loadCapabilitiesErrorTitle;

  /**
   * Container for the loading state. Its title, subtitle and progress frame follow.
   */
  @NonNull
  public final ConstraintLayout loadCapabilitiesLoadingState;

  @NonNull
  public final TextView loadCapabilitiesLoadingSubtitle;

  @NonNull
  public final TextView loadCapabilitiesLoadingTitle;

  /**
   * Typed as FrameLayout rather than ProgressBar, so the indicator is whatever view the layout
   * places inside this frame.
   */
  @NonNull
  public final FrameLayout loadCapabilitiesProgressBar;

  /**
   * Container for the success state. The compose view it holds is exposed separately below.
   */
  @NonNull
  public final ConstraintLayout loadCapabilitiesSuccessState;

  /**
   * A View subclass that hosts composable content, so content is supplied in code rather than
   * defined in the layout.
   */
  @NonNull
  public final AppComposeView loadCapabilitiesSuccessStateComposeView;

  /**
   * Takes all thirteen views in field declaration order, after the three base-class arguments.
   */
  protected FragmentTabLoadingStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView loadCapabilitiesErrorIcon, LinearLayout loadCapabilitiesErrorInfoSection,
      Button loadCapabilitiesErrorPrimaryAction, Button loadCapabilitiesErrorSecondaryAction,
      ConstraintLayout loadCapabilitiesErrorState, TextView loadCapabilitiesErrorSubtitle,
      TextView loadCapabilitiesErrorTitle, ConstraintLayout loadCapabilitiesLoadingState,
      TextView loadCapabilitiesLoadingSubtitle, TextView loadCapabilitiesLoadingTitle,
      FrameLayout loadCapabilitiesProgressBar, ConstraintLayout loadCapabilitiesSuccessState,
      AppComposeView loadCapabilitiesSuccessStateComposeView) {
    // The base class receives the component, root and local field count before any view field is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.loadCapabilitiesErrorIcon = loadCapabilitiesErrorIcon;
    this.loadCapabilitiesErrorInfoSection = loadCapabilitiesErrorInfoSection;
    this.loadCapabilitiesErrorPrimaryAction = loadCapabilitiesErrorPrimaryAction;
    this.loadCapabilitiesErrorSecondaryAction = loadCapabilitiesErrorSecondaryAction;
    this.loadCapabilitiesErrorState = loadCapabilitiesErrorState;
    this.loadCapabilitiesErrorSubtitle = loadCapabilitiesErrorSubtitle;
    this.loadCapabilitiesErrorTitle = loadCapabilitiesErrorTitle;
    this.loadCapabilitiesLoadingState = loadCapabilitiesLoadingState;
    this.loadCapabilitiesLoadingSubtitle = loadCapabilitiesLoadingSubtitle;
    this.loadCapabilitiesLoadingTitle = loadCapabilitiesLoadingTitle;
    this.loadCapabilitiesProgressBar = loadCapabilitiesProgressBar;
    this.loadCapabilitiesSuccessState = loadCapabilitiesSuccessState;
    this.loadCapabilitiesSuccessStateComposeView = loadCapabilitiesSuccessStateComposeView;
  }

  @NonNull
  public static FragmentTabLoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the result to root; false only takes layout params from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload with an explicit component; the non-deprecated one above passes the
   * default component.
   */
  @NonNull
  @Deprecated
  public static FragmentTabLoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTabLoadingStateBinding>inflateInternal(inflater, R.layout.fragment_tab_loading_state, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabLoadingStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and false, so the caller attaches the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated detached variant with an explicit component.
   */
  @NonNull
  @Deprecated
  public static FragmentTabLoadingStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTabLoadingStateBinding>inflateInternal(inflater, R.layout.fragment_tab_loading_state, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from this layout.
   */
  public static FragmentTabLoadingStateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated bind overload that takes an explicit component and casts the base result to this
   * type.
   */
  @Deprecated
  public static FragmentTabLoadingStateBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTabLoadingStateBinding)bind(component, view, R.layout.fragment_tab_loading_state);
  }
}
