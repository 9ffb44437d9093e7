/*
 * Binds the captcha layout, a RelativeLayout holding a WebView and a progress bar. inflate creates
 * the layout, and bind looks up both children by ID. bind returns an instance only when both are
 * present; otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

public final class CaptchaWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar captchaProgress;

  @NonNull
  public final WebView webview;

  private CaptchaWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar captchaProgress, @NonNull WebView webview) {
    this.rootView = rootView;
    this.captchaProgress = captchaProgress;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptchaWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptchaWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root. Attachment, when requested, is
    // done separately by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.captcha_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptchaWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The progress bar is checked before the WebView, so when both are missing the message names
      // captcha_progress.
      id = R.id.captcha_progress;
      ProgressBar captchaProgress = ViewBindings.findChildViewById(rootView, id);
      if (captchaProgress == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with a ClassCastException, and only after
      // both lookups have succeeded.
      return new CaptchaWebviewBinding((RelativeLayout) rootView, captchaProgress, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
