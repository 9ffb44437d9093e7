/*
 * Exposes the views of the post_reply_accessory layout: a ConstraintLayout, a MentionLayout, a
 * send image button, and two text buttons for cancelling or saving an edit. Callers create it with
 * inflate or attach it to an existing view with bind, and both routes go through ViewDataBinding
 * helpers keyed by R.layout.post_reply_accessory. PostReplyAccessoryBindingImpl fills
 * postReplyAccessoryLayout from bindings slot 0, the root view itself, so that field and getRoot()
 * name the same view.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.mentions.MentionLayout;

public abstract class PostReplyAccessoryBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout postReplyAccessoryLayout;

  @NonNull
  public final MentionLayout postReplyAccessoryPostMentionLayout;

  @NonNull
  public final AppCompatImageButton postReplyAccessorySendButton;

  @NonNull
  public final AppCompatButton postReplyCancelEditButton;

  @NonNull
  public final AppCompatButton postReplySaveEditButton;

  /**
   * Arguments must arrive in the order listed here. The two AppCompatButton parameters would still
   * compile if swapped, but cancel and save would then point at each other's views.
   */
  protected PostReplyAccessoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout postReplyAccessoryLayout,
      MentionLayout postReplyAccessoryPostMentionLayout,
      AppCompatImageButton postReplyAccessorySendButton, AppCompatButton postReplyCancelEditButton,
      AppCompatButton postReplySaveEditButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.postReplyAccessoryLayout = postReplyAccessoryLayout;
    this.postReplyAccessoryPostMentionLayout = postReplyAccessoryPostMentionLayout;
    this.postReplyAccessorySendButton = postReplyAccessorySendButton;
    this.postReplyCancelEditButton = postReplyCancelEditButton;
    this.postReplySaveEditButton = postReplySaveEditButton;
  }

  @NonNull
  public static PostReplyAccessoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PostReplyAccessoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given, it lends its layout parameters to the inflated view even if attachToRoot
    // is false.
    return ViewDataBinding.<PostReplyAccessoryBinding>inflateInternal(inflater, R.layout.post_reply_accessory, root, attachToRoot, component);
  }

  @NonNull
  public static PostReplyAccessoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PostReplyAccessoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach leave the returned root unattached, for callers that add it
    // themselves.
    return ViewDataBinding.<PostReplyAccessoryBinding>inflateInternal(inflater, R.layout.post_reply_accessory, null, false, component);
  }

  public static PostReplyAccessoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PostReplyAccessoryBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view inflated from post_reply_accessory, since that id selects the binding
    // class the cast expects.
    return (PostReplyAccessoryBinding)bind(component, view, R.layout.post_reply_accessory);
  }
}
