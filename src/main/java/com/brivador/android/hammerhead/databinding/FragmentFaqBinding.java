/*
 * Declares the binding for the FAQ layout, keeping final references to the dismiss image, the item
 * container, the scroll view and the title. Its static inflate and bind factories resolve
 * R.layout.fragment_faq through ViewDataBinding, use the default DataBindingComponent when none is
 * passed, and cast the result to this type.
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
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentFaqBinding extends ViewDataBinding {
  @NonNull
  public final ImageView faqDismiss;

  @NonNull
  public final LinearLayout faqItemContainer;

  @NonNull
  public final NestedScrollView faqScrollView;

  @NonNull
  public final TextView faqTitle;

  /**
   * The four views are passed in by a subclass after it finds them in the tree. _localFieldCount
   * is the number of observer slots to reserve.
   */
  protected FragmentFaqBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView faqDismiss, LinearLayout faqItemContainer, NestedScrollView faqScrollView,
      TextView faqTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.faqDismiss = faqDismiss;
    this.faqItemContainer = faqItemContainer;
    this.faqScrollView = faqScrollView;
    this.faqTitle = faqTitle;
  }

  /**
   * attachToRoot decides whether the inflated tree is added to root.
   */
  @NonNull
  public static FragmentFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFaqBinding>inflateInternal(inflater, R.layout.fragment_faq, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the result is not attached anywhere.
   */
  @NonNull
  public static FragmentFaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFaqBinding>inflateInternal(inflater, R.layout.fragment_faq, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout.
   */
  public static FragmentFaqBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFaqBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFaqBinding)bind(component, view, R.layout.fragment_faq);
  }
}
