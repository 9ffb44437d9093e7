/*
 * Wraps the inflated identifier-first sign-in layout so callers reach its child views through
 * typed final fields instead of repeated id lookups. Instances come only from bind, which both
 * inflate overloads reach after inflating the layout. bind looks up every required child under the
 * root, turns four included sub-layouts into their own binding objects, and calls the private
 * constructor only once all lookups have succeeded. A missing id ends construction with a
 * NullPointerException naming that id, so a half-filled binding never exists. Every field is final
 * and set once, so a binding keeps fixed references into one view tree.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;
import com.shobhitpuri.custombuttons.GoogleSignInButton;

public final class FragmentSignInIdentifierFirstBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts the root view to LinearLayout, so a
   * layout whose root is another type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding for an included sub-layout rather than a view. Its own bind has already
   * checked that sub-layout's children before this field is set.
   */
  @NonNull
  public final FragmentSignInAppSsoBinding appAppSsoLayout;

  @NonNull
  public final AppCompatTextView cardTitleHeaderTV;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final GoogleSignInButton googleSignInButton;

  @NonNull
  public final AppCompatTextView hiddenDebugButtonTV;

  /**
   * Nested binding for the included form, so its inputs and sign-in button are reached through
   * this field's own fields.
   */
  @NonNull
  public final FragmentSignInIdentifierFirstFormBinding identifierFirstLayout;

  @NonNull
  public final AppCompatImageView intuitLogo;

  @NonNull
  public final FragmentSignInKnownDeviceBinding knownDeviceLayout;

  @NonNull
  public final LicenseAndPrivacyBinding legalText;

  /**
   * Same object as rootView. The root view itself carries this id, so bind takes it by a cast
   * rather than by a child lookup.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout signUpLayout;

  @NonNull
  public final AppCompatTextView subTitleHeaderTV;

  @NonNull
  public final LinearLayout supportLayout;

  @NonNull
  public final LinearLayout thirdPartySignInLayout;

  /**
   * Private so that bind is the only way to build an instance, and bind calls it only after every
   * lookup returned non-null.
   */
  private FragmentSignInIdentifierFirstBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentSignInAppSsoBinding appAppSsoLayout,
      @NonNull AppCompatTextView cardTitleHeaderTV, @NonNull LinearLayout contentLayout,
      @NonNull GoogleSignInButton googleSignInButton,
      @NonNull AppCompatTextView hiddenDebugButtonTV,
      @NonNull FragmentSignInIdentifierFirstFormBinding identifierFirstLayout,
      @NonNull AppCompatImageView intuitLogo,
      @NonNull FragmentSignInKnownDeviceBinding knownDeviceLayout,
      @NonNull LicenseAndPrivacyBinding legalText, @NonNull LinearLayout rootLayout,
      @NonNull LinearLayout signUpLayout, @NonNull AppCompatTextView subTitleHeaderTV,
      @NonNull LinearLayout supportLayout, @NonNull LinearLayout thirdPartySignInLayout) {
    this.rootView = rootView;
    this.appAppSsoLayout = appAppSsoLayout;
    this.cardTitleHeaderTV = cardTitleHeaderTV;
    this.contentLayout = contentLayout;
    this.googleSignInButton = googleSignInButton;
    this.hiddenDebugButtonTV = hiddenDebugButtonTV;
    this.identifierFirstLayout = identifierFirstLayout;
    this.intuitLogo = intuitLogo;
    this.knownDeviceLayout = knownDeviceLayout;
    this.legalText = legalText;
    this.rootLayout = rootLayout;
    this.signUpLayout = signUpLayout;
    this.subTitleHeaderTV = subTitleHeaderTV;
    this.supportLayout = supportLayout;
    this.thirdPartySignInLayout = thirdPartySignInLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container. It delegates to
   * the three-argument overload with null and false.
   */
  @NonNull
  public static FragmentSignInIdentifierFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInIdentifierFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes the call return the layout's own root rather than the
    // parent, which bind needs because it casts that root. The parent, when given, still supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_sign_in_identifier_first, parent, false);
    // Attaching is done by hand after inflation. Passing true with a null parent throws a
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view that is already inflated. rootView must be this layout's root LinearLayout.
   */
  @NonNull
  public static FragmentSignInIdentifierFirstBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // id is declared outside the labeled block so it still holds the failing lookup's id after
    // break jumps past the return. For example, if appAppSsoLayout and cardTitleHeader_TV are
    // found but contentLayout is not, id is left equal to R.id.contentLayout and that name goes
    // into the exception.
    missingId: {
      id = R.id.appAppSsoLayout;
      // findChildViewById searches below rootView, not rootView itself, which is why the root's
      // own id is not looked up this way.
      View appAppSsoLayout = ViewBindings.findChildViewById(rootView, id);
      if (appAppSsoLayout == null) {
        break missingId;
      }
      // The included layout is bound right away. A child missing inside it therefore throws from
      // the nested bind, naming the nested id instead of one from this layout.
      FragmentSignInAppSsoBinding binding_appAppSsoLayout = FragmentSignInAppSsoBinding.bind(appAppSsoLayout);

      id = R.id.cardTitleHeader_TV;
      AppCompatTextView cardTitleHeaderTV = ViewBindings.findChildViewById(rootView, id);
      if (cardTitleHeaderTV == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.googleSignInButton;
      GoogleSignInButton googleSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (googleSignInButton == null) {
        break missingId;
      }

      id = R.id.hiddenDebugButton_TV;
      AppCompatTextView hiddenDebugButtonTV = ViewBindings.findChildViewById(rootView, id);
      if (hiddenDebugButtonTV == null) {
        break missingId;
      }

      id = R.id.identifierFirstLayout;
      View identifierFirstLayout = ViewBindings.findChildViewById(rootView, id);
      if (identifierFirstLayout == null) {
        break missingId;
      }
      FragmentSignInIdentifierFirstFormBinding binding_identifierFirstLayout = FragmentSignInIdentifierFirstFormBinding.bind(identifierFirstLayout);

      id = R.id.intuitLogo;
      AppCompatImageView intuitLogo = ViewBindings.findChildViewById(rootView, id);
      if (intuitLogo == null) {
        break missingId;
      }

      id = R.id.knownDeviceLayout;
      View knownDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (knownDeviceLayout == null) {
        break missingId;
      }
      FragmentSignInKnownDeviceBinding binding_knownDeviceLayout = FragmentSignInKnownDeviceBinding.bind(knownDeviceLayout);

      id = R.id.legalText;
      View legalText = ViewBindings.findChildViewById(rootView, id);
      if (legalText == null) {
        break missingId;
      }
      LicenseAndPrivacyBinding binding_legalText = LicenseAndPrivacyBinding.bind(legalText);

      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.signUpLayout;
      LinearLayout signUpLayout = ViewBindings.findChildViewById(rootView, id);
      if (signUpLayout == null) {
        break missingId;
      }

      id = R.id.subTitleHeader_TV;
      AppCompatTextView subTitleHeaderTV = ViewBindings.findChildViewById(rootView, id);
      if (subTitleHeaderTV == null) {
        break missingId;
      }

      id = R.id.supportLayout;
      LinearLayout supportLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportLayout == null) {
        break missingId;
      }

      id = R.id.thirdPartySignInLayout;
      LinearLayout thirdPartySignInLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartySignInLayout == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as rootLayout, and both refer
      // to the same LinearLayout.
      return new FragmentSignInIdentifierFirstBinding((LinearLayout) rootView, binding_appAppSsoLayout,
          cardTitleHeaderTV, contentLayout, googleSignInButton, hiddenDebugButtonTV,
          binding_identifierFirstLayout, intuitLogo, binding_knownDeviceLayout, binding_legalText,
          rootLayout, signUpLayout, subTitleHeaderTV, supportLayout, thirdPartySignInLayout);
    }
    // getResourceName turns the int id into its resource name for the message. It throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
