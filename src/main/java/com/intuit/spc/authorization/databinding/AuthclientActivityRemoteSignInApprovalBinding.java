/*
 * Holds typed references to the views of the remote sign-in approval layout, so callers can reach
 * them without repeated lookups. Either inflate overload creates the layout and hands its root to
 * bind. bind looks up twenty required child views by ID in a fixed order and builds the instance
 * only when every one is found. The first missing ID ends the search and is reported by name in a
 * NullPointerException. All references are final, set once in the private constructor and never
 * reassigned.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

public final class AuthclientActivityRemoteSignInApprovalBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the passed view to LinearLayout, so a layout whose
   * root is another type fails with a ClassCastException rather than the missing-ID error.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field below is non-null by construction, because bind returns an instance only
   * after each of its lookups has succeeded.
   */
  @NonNull
  public final GridLayout authclientRemoteSignInAccountDetailsLayout;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInApprovalAccountTextview;

  /**
   * Image, container, progress bar and text for the approve control. The four deny fields further
   * down mirror this set member for member, with the same types in the same order.
   */
  @NonNull
  public final ImageView authclientRemoteSignInApprovalApproveImageview;

  @NonNull
  public final LinearLayout authclientRemoteSignInApprovalApproveLayout;

  @NonNull
  public final ProgressBar authclientRemoteSignInApprovalApproveProgressbar;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInApprovalApproveTextview;

  /**
   * The date, location, subtitle and account text views each stand alone with no label field,
   * unlike the three label and value pairs below.
   */
  @NonNull
  public final AppCompatTextView authclientRemoteSignInApprovalDateTextview;

  @NonNull
  public final ImageView authclientRemoteSignInApprovalDenyImageview;

  @NonNull
  public final LinearLayout authclientRemoteSignInApprovalDenyLayout;

  @NonNull
  public final ProgressBar authclientRemoteSignInApprovalDenyProgressbar;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInApprovalDenyTextview;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInApprovalLocationTextview;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInApprovalSubtitleTextview;

  /**
   * Label and value fields come in three pairs: device name, IP address and user agent. Each half
   * is a separate AppCompatTextView with its own ID lookup.
   */
  @NonNull
  public final AppCompatTextView authclientRemoteSignInDeviceNameLabel;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInDeviceNameTextview;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInIpAddressLabel;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInIpAddressTextview;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInUserAgentLabel;

  @NonNull
  public final AppCompatTextView authclientRemoteSignInUserAgentTextview;

  /**
   * Last view looked up in bind. It is an ImageView like the approve and deny images, so these
   * three could be swapped in the constructor call without a compile error.
   */
  @NonNull
  public final ImageView intuitLogoImageView;

  /**
   * Private, so instances come only from bind. The argument order must match the order bind
   * passes; because most arguments share the type AppCompatTextView, a swapped pair would still
   * compile and would bind the wrong views.
   */
  private AuthclientActivityRemoteSignInApprovalBinding(@NonNull LinearLayout rootView,
      @NonNull GridLayout authclientRemoteSignInAccountDetailsLayout,
      @NonNull AppCompatTextView authclientRemoteSignInApprovalAccountTextview,
      @NonNull ImageView authclientRemoteSignInApprovalApproveImageview,
      @NonNull LinearLayout authclientRemoteSignInApprovalApproveLayout,
      @NonNull ProgressBar authclientRemoteSignInApprovalApproveProgressbar,
      @NonNull AppCompatTextView authclientRemoteSignInApprovalApproveTextview,
      @NonNull AppCompatTextView authclientRemoteSignInApprovalDateTextview,
      @NonNull ImageView authclientRemoteSignInApprovalDenyImageview,
      @NonNull LinearLayout authclientRemoteSignInApprovalDenyLayout,
      @NonNull ProgressBar authclientRemoteSignInApprovalDenyProgressbar,
      @NonNull AppCompatTextView authclientRemoteSignInApprovalDenyTextview,
      @NonNull AppCompatTextView authclientRemoteSignInApprovalLocationTextview,
      @NonNull AppCompatTextView authclientRemoteSignInApprovalSubtitleTextview,
      @NonNull AppCompatTextView authclientRemoteSignInDeviceNameLabel,
      @NonNull AppCompatTextView authclientRemoteSignInDeviceNameTextview,
      @NonNull AppCompatTextView authclientRemoteSignInIpAddressLabel,
      @NonNull AppCompatTextView authclientRemoteSignInIpAddressTextview,
      @NonNull AppCompatTextView authclientRemoteSignInUserAgentLabel,
      @NonNull AppCompatTextView authclientRemoteSignInUserAgentTextview,
      @NonNull ImageView intuitLogoImageView) {
    this.rootView = rootView;
    this.authclientRemoteSignInAccountDetailsLayout = authclientRemoteSignInAccountDetailsLayout;
    this.authclientRemoteSignInApprovalAccountTextview = authclientRemoteSignInApprovalAccountTextview;
    this.authclientRemoteSignInApprovalApproveImageview = authclientRemoteSignInApprovalApproveImageview;
    this.authclientRemoteSignInApprovalApproveLayout = authclientRemoteSignInApprovalApproveLayout;
    this.authclientRemoteSignInApprovalApproveProgressbar = authclientRemoteSignInApprovalApproveProgressbar;
    this.authclientRemoteSignInApprovalApproveTextview = authclientRemoteSignInApprovalApproveTextview;
    this.authclientRemoteSignInApprovalDateTextview = authclientRemoteSignInApprovalDateTextview;
    this.authclientRemoteSignInApprovalDenyImageview = authclientRemoteSignInApprovalDenyImageview;
    this.authclientRemoteSignInApprovalDenyLayout = authclientRemoteSignInApprovalDenyLayout;
    this.authclientRemoteSignInApprovalDenyProgressbar = authclientRemoteSignInApprovalDenyProgressbar;
    this.authclientRemoteSignInApprovalDenyTextview = authclientRemoteSignInApprovalDenyTextview;
    this.authclientRemoteSignInApprovalLocationTextview = authclientRemoteSignInApprovalLocationTextview;
    this.authclientRemoteSignInApprovalSubtitleTextview = authclientRemoteSignInApprovalSubtitleTextview;
    this.authclientRemoteSignInDeviceNameLabel = authclientRemoteSignInDeviceNameLabel;
    this.authclientRemoteSignInDeviceNameTextview = authclientRemoteSignInDeviceNameTextview;
    this.authclientRemoteSignInIpAddressLabel = authclientRemoteSignInIpAddressLabel;
    this.authclientRemoteSignInIpAddressTextview = authclientRemoteSignInIpAddressTextview;
    this.authclientRemoteSignInUserAgentLabel = authclientRemoteSignInUserAgentLabel;
    this.authclientRemoteSignInUserAgentTextview = authclientRemoteSignInUserAgentTextview;
    this.intuitLogoImageView = intuitLogoImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object bind cast to LinearLayout, which satisfies the ViewBinding contract
    // for callers that need the whole tree.
    return rootView;
  }

  @NonNull
  public static AuthclientActivityRemoteSignInApprovalBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container, and attaching
    // it is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthclientActivityRemoteSignInApprovalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while passing false lets LayoutInflater build layout params from the parent
    // without adding the view. The addView below then attaches it only on request.
    View root = inflater.inflate(R.layout.authclient_activity_remote_sign_in_approval, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView, so a
    // parent must be supplied whenever attachment is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run after any attachment, so when the layout lacks a required ID the root has
    // already been added to parent by the time the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static AuthclientActivityRemoteSignInApprovalBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. When a lookup fails, the labeled block is left with
    // id still set to that value, and the code after the block turns it into a name for the error.
    int id;
    // Leaving this labeled block without returning happens only through a break, so reaching the
    // code after it always means some view was not found.
    missingId: {
      // Lookups stop at the first miss. If both the account details grid and the logo are absent,
      // only the grid's ID is reported; the logo's ID is reported only once all nineteen earlier
      // views resolve.
      id = R.id.authclient_remote_sign_in_account_details_layout;
      // findChildViewById returns the view through a generic type, so a view with the right ID but
      // the wrong class fails here with a ClassCastException, not the missing-ID message.
      GridLayout authclientRemoteSignInAccountDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInAccountDetailsLayout == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_account_textview;
      AppCompatTextView authclientRemoteSignInApprovalAccountTextview = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInApprovalAccountTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_approve_imageview;
      ImageView authclientRemoteSignInApprovalApproveImageview = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInApprovalApproveImageview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_approve_layout;
      LinearLayout authclientRemoteSignInApprovalApproveLayout = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInApprovalApproveLayout == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_approve_progressbar;
      ProgressBar authclientRemoteSignInApprovalApproveProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInApprovalApproveProgressbar == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_approve_textview;
      AppCompatTextView authclientRemoteSignInApprovalApproveTextview = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInApprovalApproveTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_date_textview;
      AppCompatTextView authclientRemoteSignInApprovalDateTextview = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInApprovalDateTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_deny_imageview;
      ImageView authclientRemoteSignInApprovalDenyImageview = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInApprovalDenyImageview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_deny_layout;
      LinearLayout authclientRemoteSignInApprovalDenyLayout = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInApprovalDenyLayout == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_deny_progressbar;
      ProgressBar authclientRemoteSignInApprovalDenyProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInApprovalDenyProgressbar == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_deny_textview;
      AppCompatTextView authclientRemoteSignInApprovalDenyTextview = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInApprovalDenyTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_location_textview;
      AppCompatTextView authclientRemoteSignInApprovalLocationTextview = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInApprovalLocationTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_approval_subtitle_textview;
      AppCompatTextView authclientRemoteSignInApprovalSubtitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInApprovalSubtitleTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_device_name_label;
      AppCompatTextView authclientRemoteSignInDeviceNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInDeviceNameLabel == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_device_name_textview;
      AppCompatTextView authclientRemoteSignInDeviceNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInDeviceNameTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_ip_address_label;
      AppCompatTextView authclientRemoteSignInIpAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInIpAddressLabel == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_ip_address_textview;
      AppCompatTextView authclientRemoteSignInIpAddressTextview = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInIpAddressTextview == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_user_agent_label;
      AppCompatTextView authclientRemoteSignInUserAgentLabel = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInUserAgentLabel == null) {
        break missingId;
      }

      id = R.id.authclient_remote_sign_in_user_agent_textview;
      AppCompatTextView authclientRemoteSignInUserAgentTextview = ViewBindings.findChildViewById(rootView, id);
      if (authclientRemoteSignInUserAgentTextview == null) {
        break missingId;
      }

      id = R.id.intuitLogoImageView;
      ImageView intuitLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (intuitLogoImageView == null) {
        break missingId;
      }

      // Every local is known to be non-null here. The cast of rootView is first checked at this
      // point, so a wrong root type is detected only after all twenty lookups succeed.
      return new AuthclientActivityRemoteSignInApprovalBinding((LinearLayout) rootView,
          authclientRemoteSignInAccountDetailsLayout, authclientRemoteSignInApprovalAccountTextview,
          authclientRemoteSignInApprovalApproveImageview, authclientRemoteSignInApprovalApproveLayout,
          authclientRemoteSignInApprovalApproveProgressbar, authclientRemoteSignInApprovalApproveTextview,
          authclientRemoteSignInApprovalDateTextview, authclientRemoteSignInApprovalDenyImageview,
          authclientRemoteSignInApprovalDenyLayout, authclientRemoteSignInApprovalDenyProgressbar,
          authclientRemoteSignInApprovalDenyTextview, authclientRemoteSignInApprovalLocationTextview,
          authclientRemoteSignInApprovalSubtitleTextview, authclientRemoteSignInDeviceNameLabel,
          authclientRemoteSignInDeviceNameTextview, authclientRemoteSignInIpAddressLabel,
          authclientRemoteSignInIpAddressTextview, authclientRemoteSignInUserAgentLabel,
          authclientRemoteSignInUserAgentTextview, intuitLogoImageView);
    }
    // getResourceName gives the package:type/entry form, so a missing date text view yields a
    // message ending in id/authclient_remote_sign_in_approval_date_textview. If the ID is unknown
    // to the resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail at bind time, rather than
    // leaving a null field that would fail later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
