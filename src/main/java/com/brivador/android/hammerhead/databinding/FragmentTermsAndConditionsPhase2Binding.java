/*
 * Declares the typed binding for the phase-2 terms layout,
 * R.layout.fragment_terms_and_conditions_phase_2. It exposes eight view references, among them a
 * close button, a footer and fine print, plus a bindable TermsAndConditionsPhase2ViewModel. The
 * inflate and bind overloads that take no component pass DataBindingUtil's default to the
 * deprecated overloads. Those call inflateInternal or the base bind with the layout id. A concrete
 * subclass casts the views into the protected constructor and implements setViewModel so that
 * changing the model triggers a rebind.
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
import com.brivador.android.rtb.modules.terms.TermsAndConditionsPhase2ViewModel;

public abstract class FragmentTermsAndConditionsPhase2Binding extends ViewDataBinding {
  /**
   * Each view field is final and non-null. It is set once by the constructor from a view the
   * subclass has already resolved and cast.
   */
  @NonNull
  public final TextView termsAndConditionsCloseButton;

  @NonNull
  public final AppCompatTextView termsAndConditionsContent;

  @NonNull
  public final AppCompatTextView termsAndConditionsFinePrint;

  @NonNull
  public final AppCompatTextView termsAndConditionsFooter;

  @NonNull
  public final AppCompatImageView termsAndConditionsImage;

  @NonNull
  public final AppCompatTextView termsAndConditionsSubtitle;

  @NonNull
  public final AppCompatTextView termsAndConditionsTermsOfServiceText;

  @NonNull
  public final AppCompatTextView termsAndConditionsTitle;

  /**
   * Written by the subclass's setViewModel and read back by getViewModel. It is null until a model
   * is set.
   */
  @Bindable
  protected TermsAndConditionsPhase2ViewModel mViewModel;

  /**
   * _localFieldCount is forwarded to ViewDataBinding, which uses it to size its observable-field
   * tracking. The view arguments must match this parameter order.
   */
  protected FragmentTermsAndConditionsPhase2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView termsAndConditionsCloseButton,
      AppCompatTextView termsAndConditionsContent, AppCompatTextView termsAndConditionsFinePrint,
      AppCompatTextView termsAndConditionsFooter, AppCompatImageView termsAndConditionsImage,
      AppCompatTextView termsAndConditionsSubtitle, AppCompatTextView termsAndConditionsTermsOfServiceText,
      AppCompatTextView termsAndConditionsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.termsAndConditionsCloseButton = termsAndConditionsCloseButton;
    this.termsAndConditionsContent = termsAndConditionsContent;
    this.termsAndConditionsFinePrint = termsAndConditionsFinePrint;
    this.termsAndConditionsFooter = termsAndConditionsFooter;
    this.termsAndConditionsImage = termsAndConditionsImage;
    this.termsAndConditionsSubtitle = termsAndConditionsSubtitle;
    this.termsAndConditionsTermsOfServiceText = termsAndConditionsTermsOfServiceText;
    this.termsAndConditionsTitle = termsAndConditionsTitle;
  }

  /**
   * The implementation stores the model, flags the binding dirty and requests a rebind. The views
   * change on the following binding pass, not during this call.
   */
  public abstract void setViewModel(@Nullable TermsAndConditionsPhase2ViewModel viewModel);

  @Nullable
  public TermsAndConditionsPhase2ViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentTermsAndConditionsPhase2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTermsAndConditionsPhase2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot behave as in LayoutInflater.inflate. With attachToRoot false, root is
    // used only for layout parameters.
    return ViewDataBinding.<FragmentTermsAndConditionsPhase2Binding>inflateInternal(inflater, R.layout.fragment_terms_and_conditions_phase_2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTermsAndConditionsPhase2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller must add the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTermsAndConditionsPhase2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTermsAndConditionsPhase2Binding>inflateInternal(inflater, R.layout.fragment_terms_and_conditions_phase_2, null, false, component);
  }

  @NonNull
  public static FragmentTermsAndConditionsPhase2Binding bind(@NonNull View view) {
    // Binds a view that was already inflated from the phase-2 layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTermsAndConditionsPhase2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the base bind returns the binding registered for this layout id.
    return (FragmentTermsAndConditionsPhase2Binding)bind(component, view, R.layout.fragment_terms_and_conditions_phase_2);
  }
}
