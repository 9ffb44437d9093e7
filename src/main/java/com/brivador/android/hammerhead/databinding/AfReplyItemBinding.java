/*
 * Binds the six views of the af_reply_item layout: date, name and note text views, a more button,
 * a UserIconView and a plain View named as an unread indicator. Static factories inflate
 * R.layout.af_reply_item through ViewDataBinding.inflateInternal or wrap an existing view through
 * ViewDataBinding.bind. Overloads lacking a component argument substitute
 * DataBindingUtil.getDefaultComponent().
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.users.UserIconView;

public abstract class AfReplyItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView afReplyItemDate;

  @NonNull
  public final AppCompatImageButton afReplyItemMoreButton;

  @NonNull
  public final AppCompatTextView afReplyItemName;

  @NonNull
  public final AppCompatTextView afReplyItemNote;

  @NonNull
  public final UserIconView afReplyItemProfileImage;

  /**
   * Typed as a plain View, so only View methods apply to it.
   */
  @NonNull
  public final View afReplyItemUnreadIndicator;

  /**
   * Keeps the six references as given; _localFieldCount is forwarded unchanged to ViewDataBinding.
   */
  protected AfReplyItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView afReplyItemDate, AppCompatImageButton afReplyItemMoreButton,
      AppCompatTextView afReplyItemName, AppCompatTextView afReplyItemNote,
      UserIconView afReplyItemProfileImage, View afReplyItemUnreadIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.afReplyItemDate = afReplyItemDate;
    this.afReplyItemMoreButton = afReplyItemMoreButton;
    this.afReplyItemName = afReplyItemName;
    this.afReplyItemNote = afReplyItemNote;
    this.afReplyItemProfileImage = afReplyItemProfileImage;
    this.afReplyItemUnreadIndicator = afReplyItemUnreadIndicator;
  }

  @NonNull
  public static AfReplyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component, then the four-argument overload does the inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AfReplyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true asks the inflater to add the new view to root; false uses root only for
    // layout parameters.
    return ViewDataBinding.<AfReplyItemBinding>inflateInternal(inflater, R.layout.af_reply_item, root, attachToRoot, component);
  }

  @NonNull
  public static AfReplyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AfReplyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent with attachToRoot false returns a detached hierarchy for the caller to place.
    return ViewDataBinding.<AfReplyItemBinding>inflateInternal(inflater, R.layout.af_reply_item, null, false, component);
  }

  public static AfReplyItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AfReplyItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses an existing af_reply_item view; the cast assumes the binding made for that layout id
    // is of this type.
    return (AfReplyItemBinding)bind(component, view, R.layout.af_reply_item);
  }
}
