package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

/**
 * A view binding class representing the layout file {@code fragment_sign_in_credit_karma_federation.xml}.
 */
public final class FragmentSignInCreditKarmaFederationBinding implements ViewBinding {
  /**
   * bind casts the inflated root to ConstraintLayout, so the layout's top element must be one, or
   * bind throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView creditKarmaWebView;

  private FragmentSignInCreditKarmaFederationBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView creditKarmaWebView) {
    this.rootView = rootView;
    this.creditKarmaWebView = creditKarmaWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of {@link FragmentSignInCreditKarmaFederationBinding} from the specified
   * {@link LayoutInflater}.
   *
   * @param layoutInflater The {@link LayoutInflater} used to inflate the layout file's hierarchy.
   *
   * @return A new instance of {@link FragmentSignInCreditKarmaFederationBinding} containing the
   * layout's UI elements.
   */
  @NonNull
  public static FragmentSignInCreditKarmaFederationBinding inflate(@NonNull
      LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  /**
   * Inflates a new instance of {@link FragmentSignInCreditKarmaFederationBinding} from the specified
   * {@link LayoutInflater}.
   * <p>
   * If {@code attachToParent} is {@code true}, then the layout file's hierarchy will be added to
   * that {@code parent} {@link ViewGroup} and returned. If it is {@code false}, then the layout
   * file's hierarchy will be returned without being added to {@code parent}.
   *
   * @param layoutInflater The {@link LayoutInflater} to use to inflate the layout file's hierarchy.
   * @param parent A {@link ViewGroup} to optionally add the layout file's hierarchy to.
   * @param attachToParent Whether to add the layout file's hierarchy to the {@code parent}.
   *
   * @return A new instance of {@link FragmentSignInCreditKarmaFederationBinding} containing the
   * layout's UI elements.
   */
  @NonNull
  public static FragmentSignInCreditKarmaFederationBinding inflate(
      @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout parameters. Attaching is done separately below
    // so that bind always receives the inflated root.
    View root = layoutInflater.inflate(R.layout.fragment_sign_in_credit_karma_federation, parent, false);
    // This needs a non-null parent when attachToParent is true; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Produces a new instance of {@link FragmentSignInCreditKarmaFederationBinding} by binding the
   * layout file's UI elements present in the specified {@code View} hierarchy.
   *
   * @param rootView A {@code View} hierarchy which contains all the necessary UI
   *     elements in the layout file.
   *
   * @return A new instance of {@link FragmentSignInCreditKarmaFederationBinding} containing the
   * layout's UI elements.
   */
  @NonNull
  public static FragmentSignInCreditKarmaFederationBinding bind(@NonNull View rootView) {
    // The lookup records its id so that a missing view can be reported by name.
    int id;
    // With a single lookup, reaching the code after this block always means creditKarmaWebView was
    // not found.
    missingId: {
      id = R.id.creditKarmaWebView;
      // A view with this id that is not a WebView throws ClassCastException on assignment rather
      // than being reported as missing.
      WebView creditKarmaWebView = ViewBindings.findChildViewById(rootView, id);
      if (creditKarmaWebView == null) {
        break missingId;
      }

      return new FragmentSignInCreditKarmaFederationBinding((ConstraintLayout) rootView,
          creditKarmaWebView);
    }
    // The failed id is turned into its resource name so the exception identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
