/*
 * Holds typed references to the views of the fragment_ipd layout: a close image button, a "got it"
 * button, a RecyclerView for the items, and title and subtitle text views. Static factories
 * inflate that layout or bind an already inflated view. Overloads without a component forward to
 * the ones that take DataBindingUtil's default component, and every path is keyed on
 * R.layout.fragment_ipd. The class declares no bindable variables, so callers fill the title,
 * subtitle and list themselves through these fields.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;

public abstract class FragmentIpdBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton ipdCloseButton;

  @NonNull
  public final AppCompatButton ipdGotItButton;

  @NonNull
  public final RecyclerView ipdItemsRecyclerView;

  @NonNull
  public final AppCompatTextView ipdSubtitleTextView;

  @NonNull
  public final AppCompatTextView ipdTitleTextView;

  /**
   * Stores the view instances located by a subclass; each field is final and annotated non-null,
   * so the subclass must supply every view.
   */
  protected FragmentIpdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton ipdCloseButton, AppCompatButton ipdGotItButton,
      RecyclerView ipdItemsRecyclerView, AppCompatTextView ipdSubtitleTextView,
      AppCompatTextView ipdTitleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ipdCloseButton = ipdCloseButton;
    this.ipdGotItButton = ipdGotItButton;
    this.ipdItemsRecyclerView = ipdItemsRecyclerView;
    this.ipdSubtitleTextView = ipdSubtitleTextView;
    this.ipdTitleTextView = ipdTitleTextView;
  }

  @NonNull
  public static FragmentIpdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is true, the inflated layout is added to root; a null
    // root leaves it detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentIpdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_ipd and returns the binding created for it, cast to this
    // type.
    return ViewDataBinding.<FragmentIpdBinding>inflateInternal(inflater, R.layout.fragment_ipd, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentIpdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller is responsible for adding the returned root to a
    // hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentIpdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false for attachment, so the result has no parent.
    return ViewDataBinding.<FragmentIpdBinding>inflateInternal(inflater, R.layout.fragment_ipd, null, false, component);
  }

  public static FragmentIpdBinding bind(@NonNull View view) {
    // The view must be the root of a hierarchy inflated from fragment_ipd for the lookup to yield
    // this binding type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentIpdBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the fragment_ipd layout id resolving to a binding of this class.
    return (FragmentIpdBinding)bind(component, view, R.layout.fragment_ipd);
  }
}
