/*
 * Holds typed references to the title, subtitle and divider views of the faq_item_row layout, and
 * offers static factories that either inflate that layout or attach to a view already inflated
 * from it. The plain overloads pass the default DataBindingComponent on to the overloads that take
 * one, and those do the inflating or binding through ViewDataBinding.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FaqItemRowBinding extends ViewDataBinding {
  public final View faqItemDivider;

  public final TextView faqItemSubtitle;

  public final TextView faqItemTitle;

  /**
   * A subclass resolves the views and passes them in; this constructor only stores them, after the
   * base class records the root and the count of observed fields.
   */
  protected FaqItemRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View faqItemDivider, TextView faqItemSubtitle, TextView faqItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.faqItemDivider = faqItemDivider;
    this.faqItemSubtitle = faqItemSubtitle;
    this.faqItemTitle = faqItemTitle;
  }

  public static FaqItemRowBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FaqItemRowBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<FaqItemRowBinding>inflateInternal(inflater, R.layout.faq_item_row, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the row's root layout attributes are not applied against a
   * container until a caller adds the row to one.
   */
  public static FaqItemRowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FaqItemRowBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<FaqItemRowBinding>inflateInternal(inflater, R.layout.faq_item_row, null, false, component);
  }

  public static FaqItemRowBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FaqItemRowBinding bind(View view, Object component) {
    return (FaqItemRowBinding)bind(component, view, R.layout.faq_item_row);
  }
}
