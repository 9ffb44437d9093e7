/*
 * Binds the username_fragment layout to typed fields: a LinearLayout root with three buttons and a
 * username EditText. Each inflate overload creates the view tree and passes it to bind. bind
 * resolves each child by id in turn and constructs the binding only when all four are found. A
 * missing child stops the lookups and is reported by its resource name in a NullPointerException.
 */
package com.dorrotro.android.client.appsdk.adaptive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk.adaptive.R;

public final class UsernameFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnPasskey;

  @NonNull
  public final Button btnSignInWithMobileDevice;

  @NonNull
  public final EditText etUsername;

  private UsernameFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull Button btnPasskey, @NonNull Button btnSignInWithMobileDevice,
      @NonNull EditText etUsername) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPasskey = btnPasskey;
    this.btnSignInWithMobileDevice = btnSignInWithMobileDevice;
    this.etUsername = etUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsernameFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsernameFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater. The root is added to the parent only when
    // attachToParent is true, and a null parent in that case fails at addView.
    View root = inflater.inflate(R.layout.username_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsernameFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the block leaves id set to the lookup that failed, and the message after the
    // block is built from it.
    missingId: {
      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_passkey;
      Button btnPasskey = ViewBindings.findChildViewById(rootView, id);
      if (btnPasskey == null) {
        break missingId;
      }

      id = R.id.btn_signIn_with_mobile_device;
      Button btnSignInWithMobileDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnSignInWithMobileDevice == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a different root throws
      // ClassCastException.
      return new UsernameFragmentBinding((LinearLayout) rootView, btnNext, btnPasskey,
          btnSignInWithMobileDevice, etUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
