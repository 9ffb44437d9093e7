/*
 * View binding for the nnl_asm_native_fps_activity_main layout, whose root is a LinearLayout and
 * which exposes no child views. Both inflate overloads build the view and then call bind, which
 * only wraps the root.
 */
package com.dorrotro.android.client.asm.authui.fps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorrotro.android.client.asm.authui.fps.R;

public final class NnlAsmNativeFpsActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private NnlAsmNativeFpsActivityMainBinding(@NonNull final LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NnlAsmNativeFpsActivityMainBinding bind(@NonNull final View rootView) {
    // The explicit check still applies because Java callers can pass null despite @NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a LinearLayout.
    return new NnlAsmNativeFpsActivityMainBinding((LinearLayout) rootView);
  }

  @NonNull
  public static NnlAsmNativeFpsActivityMainBinding inflate(@NonNull final LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container.
    return NnlAsmNativeFpsActivityMainBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static NnlAsmNativeFpsActivityMainBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The layout is always inflated unattached so that parent supplies the layout params; it is
    // added by hand only when requested.
    final View root = inflater.inflate(R.layout.nnl_asm_native_fps_activity_main, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }

    return NnlAsmNativeFpsActivityMainBinding.bind(root);
  }
}
