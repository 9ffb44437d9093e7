/*
 * Holds typed references to the invite-user layout's views: three labelled inputs for first name,
 * last name and phone-or-email, a send button and a spinner container. It also offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Each
 * overload without a component argument forwards to the one that takes DataBindingUtil's default
 * component. Both inflate paths end in ViewDataBinding.inflateInternal with
 * R.layout.fragment_invite_user, and bind resolves an existing view through the same layout id.
 * The layout declares no bindable variables, so the binding carries views only.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentInviteUserBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText inviteUserFirstNameEditText;

  @NonNull
  public final LinearLayoutCompat inviteUserFirstNameLayout;

  @NonNull
  public final AppCompatEditText inviteUserLastNameEditText;

  @NonNull
  public final LinearLayoutCompat inviteUserLastNameLayout;

  @NonNull
  public final AppCompatEditText inviteUserPhoneEmailEditText;

  @NonNull
  public final LinearLayoutCompat inviteUserPhoneEmailLayout;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final ConstraintLayout spinnerView;

  /**
   * The subclass locates the views and passes them in here; they are stored unchanged in the final
   * fields. _localFieldCount tells ViewDataBinding how many observed fields to track, and
   * FragmentInviteUserBindingImpl passes 0 because this layout observes nothing.
   */
  protected FragmentInviteUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText inviteUserFirstNameEditText, LinearLayoutCompat inviteUserFirstNameLayout,
      AppCompatEditText inviteUserLastNameEditText, LinearLayoutCompat inviteUserLastNameLayout,
      AppCompatEditText inviteUserPhoneEmailEditText,
      LinearLayoutCompat inviteUserPhoneEmailLayout, Button sendButton,
      ConstraintLayout spinnerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inviteUserFirstNameEditText = inviteUserFirstNameEditText;
    this.inviteUserFirstNameLayout = inviteUserFirstNameLayout;
    this.inviteUserLastNameEditText = inviteUserLastNameEditText;
    this.inviteUserLastNameLayout = inviteUserLastNameLayout;
    this.inviteUserPhoneEmailEditText = inviteUserPhoneEmailEditText;
    this.inviteUserPhoneEmailLayout = inviteUserPhoneEmailLayout;
    this.sendButton = sendButton;
    this.spinnerView = spinnerView;
  }

  @NonNull
  public static FragmentInviteUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot only has an effect when a root is given, in which case the
    // inflated layout is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInviteUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast to this type holds because the layout id passed here is the one tied to this
    // binding class.
    return ViewDataBinding.<FragmentInviteUserBinding>inflateInternal(inflater, R.layout.fragment_invite_user, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInviteUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the overload that inflates with no parent and no attachment, using the default
    // binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInviteUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the returned root view has no parent and the caller
    // must add it to one.
    return ViewDataBinding.<FragmentInviteUserBinding>inflateInternal(inflater, R.layout.fragment_invite_user, null, false, component);
  }

  public static FragmentInviteUserBinding bind(@NonNull View view) {
    // Use this when the view hierarchy was inflated elsewhere from fragment_invite_user, for
    // example by a fragment's own inflate call.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInviteUserBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the given root view under the fragment_invite_user layout id and
    // casts it to this type.
    return (FragmentInviteUserBinding)bind(component, view, R.layout.fragment_invite_user);
  }
}
