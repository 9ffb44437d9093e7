/*
 * Declares the typed binding for the terms-and-conditions layout. It exposes seven view references
 * and a bindable TermsAndConditionsViewModel. The static inflate and bind methods resolve to
 * ViewDataBinding.inflateInternal or the base bind with R.layout.fragment_terms_and_conditions;
 * the overloads without a component use DataBindingUtil's default. A concrete subclass supplies
 * the views through the protected constructor and implements setViewModel so that text is
 * refreshed from the model.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.terms.TermsAndConditionsViewModel;

public abstract class FragmentTermsAndConditionsBinding extends ViewDataBinding {
  /**
   * The view fields are final and assigned once in the constructor. They are annotated non-null,
   * so the subclass must pass a resolved view for each one.
   */
  @NonNull
  public final AppCompatTextView termsAndConditionsContent;

  @NonNull
  public final TextView termsAndConditionsGotItButton;

  @NonNull
  public final AppCompatImageView termsAndConditionsImage;

  @NonNull
  public final TextView termsAndConditionsRemindMeLaterButton;

  @NonNull
  public final AppCompatTextView termsAndConditionsSubtitle;

  @NonNull
  public final AppCompatTextView termsAndConditionsTermsOfServiceText;

  @NonNull
  public final AppCompatTextView termsAndConditionsTitle;

  /**
   * Holds the model last given to setViewModel and returned by getViewModel. It is null until a
   * model is set, and null is also accepted.
   */
  @Bindable
  protected TermsAndConditionsViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields it tracks. The view arguments
   * arrive already cast, in this parameter order.
   */
  protected FragmentTermsAndConditionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView termsAndConditionsContent, TextView termsAndConditionsGotItButton,
      AppCompatImageView termsAndConditionsImage, TextView termsAndConditionsRemindMeLaterButton,
      AppCompatTextView termsAndConditionsSubtitle, AppCompatTextView termsAndConditionsTermsOfServiceText,
      AppCompatTextView termsAndConditionsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.termsAndConditionsContent = termsAndConditionsContent;
    this.termsAndConditionsGotItButton = termsAndConditionsGotItButton;
    this.termsAndConditionsImage = termsAndConditionsImage;
    this.termsAndConditionsRemindMeLaterButton = termsAndConditionsRemindMeLaterButton;
    this.termsAndConditionsSubtitle = termsAndConditionsSubtitle;
    this.termsAndConditionsTermsOfServiceText = termsAndConditionsTermsOfServiceText;
    this.termsAndConditionsTitle = termsAndConditionsTitle;
  }

  /**
   * The implementation stores the model, marks the binding dirty and requests a rebind, so view
   * text updates on the next binding pass rather than inside this call.
   */
  public abstract void setViewModel(@Nullable TermsAndConditionsViewModel viewModel);

  @Nullable
  public TermsAndConditionsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentTermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root, as with LayoutInflater. When
    // false, root only supplies layout parameters.
    return ViewDataBinding.<FragmentTermsAndConditionsBinding>inflateInternal(inflater, R.layout.fragment_terms_and_conditions, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTermsAndConditionsBinding>inflateInternal(inflater, R.layout.fragment_terms_and_conditions, null, false, component);
  }

  @NonNull
  public static FragmentTermsAndConditionsBinding bind(@NonNull View view) {
    // Expects a view already inflated from this same layout. The cast at the end relies on the
    // base bind returning the matching binding type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTermsAndConditionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentTermsAndConditionsBinding)bind(component, view, R.layout.fragment_terms_and_conditions);
  }
}
