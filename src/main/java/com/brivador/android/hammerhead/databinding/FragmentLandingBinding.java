/*
 * Holds typed references to the landing layout's views and two bindable variables, a
 * LandingFragment and a LandingFragmentViewModel. The layout reads these when handling clicks and
 * when deciding whether the dev-mode card is shown. Setters are abstract; in
 * FragmentLandingBindingImpl each setter stores the value, sets a dirty bit, notifies the property
 * change and requests a rebind. Getters return the stored field directly, so they give null until
 * the matching setter has run. The static inflate and bind factories follow the usual pattern:
 * overloads without a component forward to the default component, and all are keyed on
 * R.layout.fragment_landing.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.landing.LandingFragment;
import com.brivador.android.rtb.modules.landing.LandingFragmentViewModel;

public abstract class FragmentLandingBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView callSupportText;

  @NonNull
  public final AppCompatTextView chatSupportText;

  @NonNull
  public final AppCompatTextView helpText;

  @NonNull
  public final AppCompatImageView landingPageDevModeExit;

  @NonNull
  public final CardView landingPageDevModeLayout;

  @NonNull
  public final AppCompatTextView landingPageDevModeText;

  @NonNull
  public final LinearLayout landingSupportLayout;

  @NonNull
  public final AppCompatButton newHere;

  @NonNull
  public final AppCompatTextView orText;

  @NonNull
  public final FrameLayout rfaQRcodeScanningLayout;

  @NonNull
  public final TextView rfaQrCodeText;

  @NonNull
  public final AppCompatButton signIn;

  @NonNull
  public final TextView welcomeMessage;

  @NonNull
  public final ImageView workerImage;

  /**
   * Receiver of the sign-in, new-here, QR-code, chat and call-support clicks; while it is null
   * those clicks do nothing.
   */
  @Bindable
  protected LandingFragment mFragment;

  /**
   * Supplies the dev-mode indicator that drives the dev-mode card's visibility, and receives the
   * worker-image, dev-mode exit and dev-mode text clicks.
   */
  @Bindable
  protected LandingFragmentViewModel mViewModel;

  /**
   * Stores views located by the subclass. _localFieldCount is 1 for this layout because one
   * LiveData is observed, and ViewDataBinding uses that count to size its observer slots.
   */
  protected FragmentLandingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView callSupportText, AppCompatTextView chatSupportText,
      AppCompatTextView helpText, AppCompatImageView landingPageDevModeExit,
      CardView landingPageDevModeLayout, AppCompatTextView landingPageDevModeText,
      LinearLayout landingSupportLayout, AppCompatButton newHere, AppCompatTextView orText,
      FrameLayout rfaQRcodeScanningLayout, TextView rfaQrCodeText, AppCompatButton signIn,
      TextView welcomeMessage, ImageView workerImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.callSupportText = callSupportText;
    this.chatSupportText = chatSupportText;
    this.helpText = helpText;
    this.landingPageDevModeExit = landingPageDevModeExit;
    this.landingPageDevModeLayout = landingPageDevModeLayout;
    this.landingPageDevModeText = landingPageDevModeText;
    this.landingSupportLayout = landingSupportLayout;
    this.newHere = newHere;
    this.orText = orText;
    this.rfaQRcodeScanningLayout = rfaQRcodeScanningLayout;
    this.rfaQrCodeText = rfaQrCodeText;
    this.signIn = signIn;
    this.welcomeMessage = welcomeMessage;
    this.workerImage = workerImage;
  }

  @NonNull
  public static FragmentLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null root means nothing is attached regardless of attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_landing and returns the binding created for it, cast to this type; the
    // variables start null until set.
    return ViewDataBinding.<FragmentLandingBinding>inflateInternal(inflater, R.layout.fragment_landing, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller must attach the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attachment leave the new hierarchy detached.
    return ViewDataBinding.<FragmentLandingBinding>inflateInternal(inflater, R.layout.fragment_landing, null, false, component);
  }

  public static FragmentLandingBinding bind(@NonNull View view) {
    // The given view must be the root of a fragment_landing hierarchy for the cast in the next
    // overload to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLandingBinding bind(@NonNull View view, @Nullable Object component) {
    // Retrieves the binding for an already inflated view under the landing layout id.
    return (FragmentLandingBinding)bind(component, view, R.layout.fragment_landing);
  }

  /**
   * Setting the fragment does not change any view; click handlers read the stored field at the
   * moment of the click.
   */
  public abstract void setFragment(@Nullable LandingFragment fragment);

  @Nullable
  public LandingFragment getFragment() {
    // Returns the field without locking, so it may lag a setter running on another thread.
    return mFragment;
  }

  /**
   * Setting the view model re-reads its dev-mode LiveData on the next binding pass and moves the
   * observer registration to it.
   */
  public abstract void setViewModel(@Nullable LandingFragmentViewModel viewModel);

  @Nullable
  public LandingFragmentViewModel getViewModel() {
    // Returns null until setViewModel has been called.
    return mViewModel;
  }
}
