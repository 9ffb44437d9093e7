/*
 * Exposes the six views of the link preview layout as public final fields so callers can fill them
 * directly: a card container, the title, description and URL texts, a URL icon and a preview
 * image. Every static inflate and bind method resolves to R.layout.link_preview_view. The
 * three-argument inflate lets the caller choose the parent and whether to attach, while the
 * one-argument form inflates with no parent and leaves the view detached.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class LinkPreviewViewBinding extends ViewDataBinding {
  @NonNull
  public final CardView linkPreviewLayout;

  @NonNull
  public final AppCompatTextView linkPreviewSiteDescription;

  @NonNull
  public final ImageView linkPreviewSitePreviewImage;

  @NonNull
  public final AppCompatTextView linkPreviewSiteTitle;

  @NonNull
  public final AppCompatTextView linkPreviewSiteUrl;

  @NonNull
  public final ImageView linkPreviewUrlIcon;

  /**
   * The six view arguments are stored as given; _localFieldCount is passed on to the base class as
   * the number of observable slots.
   */
  protected LinkPreviewViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView linkPreviewLayout, AppCompatTextView linkPreviewSiteDescription,
      ImageView linkPreviewSitePreviewImage, AppCompatTextView linkPreviewSiteTitle,
      AppCompatTextView linkPreviewSiteUrl, ImageView linkPreviewUrlIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linkPreviewLayout = linkPreviewLayout;
    this.linkPreviewSiteDescription = linkPreviewSiteDescription;
    this.linkPreviewSitePreviewImage = linkPreviewSitePreviewImage;
    this.linkPreviewSiteTitle = linkPreviewSiteTitle;
    this.linkPreviewSiteUrl = linkPreviewSiteUrl;
    this.linkPreviewUrlIcon = linkPreviewUrlIcon;
  }

  @NonNull
  public static LinkPreviewViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LinkPreviewViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params, and the caller adds the returned
    // view itself.
    return ViewDataBinding.<LinkPreviewViewBinding>inflateInternal(inflater, R.layout.link_preview_view, root, attachToRoot, component);
  }

  @NonNull
  public static LinkPreviewViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LinkPreviewViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent means the root view gets no layout params from a parent.
    return ViewDataBinding.<LinkPreviewViewBinding>inflateInternal(inflater, R.layout.link_preview_view, null, false, component);
  }

  public static LinkPreviewViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LinkPreviewViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be inflated from link_preview_view for the cast to this type to succeed.
    return (LinkPreviewViewBinding)bind(component, view, R.layout.link_preview_view);
  }
}
