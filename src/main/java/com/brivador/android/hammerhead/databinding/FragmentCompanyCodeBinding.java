/*
 * Declares the views of fragment_company_code and a bindable CompanyCodeViewModel for a subclass
 * to bind. The views are a QR image, a message, refresh and share texts, an empty-state view and a
 * progress bar. setViewModel is abstract, so storing the model and scheduling work is left to the
 * concrete class. getViewModel returns whatever was last stored in mViewModel. The static
 * factories inflate the layout or bind an existing view, with the overloads that take no component
 * passing DataBindingUtil.getDefaultComponent().
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.users.companyCode.CompanyCodeViewModel;

public abstract class FragmentCompanyCodeBinding extends ViewDataBinding {
  @NonNull
  public final View companyCodeEmptyState;

  @NonNull
  public final TextView companyCodeMessage;

  @NonNull
  public final ImageView companyCodeQrCode;

  @NonNull
  public final TextView companyCodeRefreshCode;

  @NonNull
  public final TextView companyCodeShare;

  @NonNull
  public final ProgressBar scheduleEventDetailProgressBar;

  /**
   * The field is protected so the concrete binding can assign it in setViewModel and read it while
   * binding expressions are evaluated.
   */
  @Bindable
  protected CompanyCodeViewModel mViewModel;

  /**
   * Views are stored as given; _localFieldCount sizes the base class's observable slots for
   * whatever LiveData the subclass watches.
   */
  protected FragmentCompanyCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View companyCodeEmptyState, TextView companyCodeMessage, ImageView companyCodeQrCode,
      TextView companyCodeRefreshCode, TextView companyCodeShare,
      ProgressBar scheduleEventDetailProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.companyCodeEmptyState = companyCodeEmptyState;
    this.companyCodeMessage = companyCodeMessage;
    this.companyCodeQrCode = companyCodeQrCode;
    this.companyCodeRefreshCode = companyCodeRefreshCode;
    this.companyCodeShare = companyCodeShare;
    this.scheduleEventDetailProgressBar = scheduleEventDetailProgressBar;
  }

  /**
   * Implementations are expected to store the model in mViewModel, because getViewModel reads that
   * field.
   */
  public abstract void setViewModel(@Nullable CompanyCodeViewModel viewModel);

  @Nullable
  public CompanyCodeViewModel getViewModel() {
    // This is null until a view model has been set.
    return mViewModel;
  }

  @NonNull
  public static FragmentCompanyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCompanyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot false keeps root only as the source of layout params for the inflated view.
    return ViewDataBinding.<FragmentCompanyCodeBinding>inflateInternal(inflater, R.layout.fragment_company_code, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCompanyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCompanyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated with no parent and left detached.
    return ViewDataBinding.<FragmentCompanyCodeBinding>inflateInternal(inflater, R.layout.fragment_company_code, null, false, component);
  }

  public static FragmentCompanyCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCompanyCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // view must have been inflated from fragment_company_code for the cast to hold.
    return (FragmentCompanyCodeBinding)bind(component, view, R.layout.fragment_company_code);
  }
}
