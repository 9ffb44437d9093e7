/*
 * Maps the fragment_adaptive_authentication layout, rooted in a ScrollView, to seventeen typed
 * child fields: seven layout containers, an ImageView, four Buttons, an EditText and four
 * TextViews. inflate creates the tree and passes its root to bind, which resolves each child by ID
 * and builds the object only if all seventeen are present. A missing child makes bind throw
 * NullPointerException naming that ID, and a root that is not a ScrollView fails on the cast.
 * Callers then reach the children through the public fields and the root through getRoot.
 */
package com.dorrotro.android.client.appsdk.adaptive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk.adaptive.R;

/**
 * The root is a ScrollView, so getRoot returns that type rather than the LinearLayout the dialog
 * bindings return.
 */
public final class FragmentAdaptiveAuthenticationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout backAndConfirmLayout;

  @NonNull
  public final LinearLayout backAndNextLayout;

  /**
   * Typed as ImageView, not Button; changing the view's type in the layout means changing both
   * this field and its lookup in bind.
   */
  @NonNull
  public final ImageView btnBack;

  /**
   * The same ID btn_cancel is bound as a Button here but as an ImageView in the get-code and OTP
   * prompt dialog bindings; the type follows each binding's own layout file.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnSignUp;

  @NonNull
  public final LinearLayout externalMethod;

  @NonNull
  public final EditText externalPassword;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final LinearLayout llMethods;

  @NonNull
  public final LinearLayout llMethodsList;

  @NonNull
  public final LinearLayout llToplayout;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvNewDeviceDetected;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only way to get an instance is bind, directly or through inflate, and bind
   * passes only non-null views.
   */
  private FragmentAdaptiveAuthenticationBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout backAndConfirmLayout, @NonNull LinearLayout backAndNextLayout,
      @NonNull ImageView btnBack, @NonNull Button btnCancel, @NonNull Button btnConfirm,
      @NonNull Button btnNext, @NonNull Button btnSignUp, @NonNull LinearLayout externalMethod,
      @NonNull EditText externalPassword, @NonNull FrameLayout flContent,
      @NonNull LinearLayout llMethods, @NonNull LinearLayout llMethodsList,
      @NonNull LinearLayout llToplayout, @NonNull TextView tvErrorMessage,
      @NonNull TextView tvNewDeviceDetected, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.backAndConfirmLayout = backAndConfirmLayout;
    this.backAndNextLayout = backAndNextLayout;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnNext = btnNext;
    this.btnSignUp = btnSignUp;
    this.externalMethod = externalMethod;
    this.externalPassword = externalPassword;
    this.flContent = flContent;
    this.llMethods = llMethods;
    this.llMethodsList = llMethodsList;
    this.llToplayout = llToplayout;
    this.tvErrorMessage = tvErrorMessage;
    this.tvNewDeviceDetected = tvNewDeviceDetected;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdaptiveAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdaptiveAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate's return value as the ScrollView root; addView below attaches it only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_adaptive_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdaptiveAuthenticationBinding bind(@NonNull View rootView) {
    // Look up each required child view; leave the block on the first one that is missing.
    int id;
    missingId: {
      // Seventeen lookups follow in alphabetical ID order; the first null ends the block, so a
      // single call reports at most one missing ID.
      id = R.id.back_and_confirm_layout;
      LinearLayout backAndConfirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (backAndConfirmLayout == null) {
        break missingId;
      }

      id = R.id.back_and_next_layout;
      LinearLayout backAndNextLayout = ViewBindings.findChildViewById(rootView, id);
      if (backAndNextLayout == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_sign_up;
      Button btnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUp == null) {
        break missingId;
      }

      id = R.id.external_method;
      LinearLayout externalMethod = ViewBindings.findChildViewById(rootView, id);
      if (externalMethod == null) {
        break missingId;
      }

      // findChildViewById is generic, so the assignment target sets the type; a view of another
      // type under this ID fails with ClassCastException rather than the missing-view message.
      id = R.id.external_password;
      EditText externalPassword = ViewBindings.findChildViewById(rootView, id);
      if (externalPassword == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.ll_methods;
      LinearLayout llMethods = ViewBindings.findChildViewById(rootView, id);
      if (llMethods == null) {
        break missingId;
      }

      id = R.id.ll_methods_list;
      LinearLayout llMethodsList = ViewBindings.findChildViewById(rootView, id);
      if (llMethodsList == null) {
        break missingId;
      }

      id = R.id.ll_toplayout;
      LinearLayout llToplayout = ViewBindings.findChildViewById(rootView, id);
      if (llToplayout == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_new_device_detected;
      TextView tvNewDeviceDetected = ViewBindings.findChildViewById(rootView, id);
      if (tvNewDeviceDetected == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null; the root is cast to ScrollView
      // here, after the children are checked.
      return new FragmentAdaptiveAuthenticationBinding((ScrollView) rootView, backAndConfirmLayout,
          backAndNextLayout, btnBack, btnCancel, btnConfirm, btnNext, btnSignUp, externalMethod,
          externalPassword, flContent, llMethods, llMethodsList, llToplayout, tvErrorMessage,
          tvNewDeviceDetected, tvSubTitle, tvTitle);
    }
    // id keeps the value of the failed lookup, e.g. R.id.fl_content when every lookup through
    // external_password succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
