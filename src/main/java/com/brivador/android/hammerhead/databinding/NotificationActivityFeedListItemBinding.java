/*
 * Declares the typed binding for the notification_activity_feed_list_item layout, with one public
 * final field per view that has an id. The static inflate overloads inflate that layout through
 * ViewDataBinding.inflateInternal, and bind wraps a view that is already inflated; either way the
 * caller gets a concrete subclass that fills these fields. The overloads without a component fall
 * through to DataBindingUtil.getDefaultComponent(), so every path ends in one of the two
 * layout-specific calls.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class NotificationActivityFeedListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView notificationAFItemBody;

  @NonNull
  public final TextView notificationAFItemDate;

  @NonNull
  public final ImageView notificationAFItemFileImage;

  @NonNull
  public final ImageView notificationAFItemPhotoImage;

  @NonNull
  public final AppCompatImageView notificationAFItemProfileImage;

  @NonNull
  public final AppCompatTextView notificationAFItemProfileInitials;

  @NonNull
  public final TextView notificationAFItemTitle;

  @NonNull
  public final View notificationAFItemUnreadIndicator;

  @NonNull
  public final View projectsActivityFeedDividerLine;

  /**
   * Only the subclass calls this, handing each view it found in the inflated tree to the matching
   * field; the fields are final, so they are fixed for the life of the binding.
   */
  protected NotificationActivityFeedListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView notificationAFItemBody, TextView notificationAFItemDate,
      ImageView notificationAFItemFileImage, ImageView notificationAFItemPhotoImage,
      AppCompatImageView notificationAFItemProfileImage,
      AppCompatTextView notificationAFItemProfileInitials, TextView notificationAFItemTitle,
      View notificationAFItemUnreadIndicator, View projectsActivityFeedDividerLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.notificationAFItemBody = notificationAFItemBody;
    this.notificationAFItemDate = notificationAFItemDate;
    this.notificationAFItemFileImage = notificationAFItemFileImage;
    this.notificationAFItemPhotoImage = notificationAFItemPhotoImage;
    this.notificationAFItemProfileImage = notificationAFItemProfileImage;
    this.notificationAFItemProfileInitials = notificationAFItemProfileInitials;
    this.notificationAFItemTitle = notificationAFItemTitle;
    this.notificationAFItemUnreadIndicator = notificationAFItemUnreadIndicator;
    this.projectsActivityFeedDividerLine = projectsActivityFeedDividerLine;
  }

  /**
   * Passes a null parent and attachToRoot false, so the returned root has no parent and the caller
   * must add it to a container.
   */
  @NonNull
  public static NotificationActivityFeedListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationActivityFeedListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // The layout id decides which binding class comes back. The cast-free generic call relies on
    // that layout mapping to this type.
    return ViewDataBinding.<NotificationActivityFeedListItemBinding>inflateInternal(inflater, R.layout.notification_activity_feed_list_item, null, false, component);
  }

  /**
   * When root is non-null it supplies layout params, and attachToRoot true also adds the inflated
   * view to it, as with LayoutInflater.inflate.
   */
  @NonNull
  public static NotificationActivityFeedListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationActivityFeedListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<NotificationActivityFeedListItemBinding>inflateInternal(inflater, R.layout.notification_activity_feed_list_item, root, attachToRoot, component);
  }

  /**
   * Use this for a view that was inflated without data binding. The view must be the root of
   * notification_activity_feed_list_item, or the lookup by layout id will not produce this type.
   */
  public static NotificationActivityFeedListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotificationActivityFeedListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the view's layout id maps to this binding class.
    return (NotificationActivityFeedListItemBinding)bind(component, view, R.layout.notification_activity_feed_list_item);
  }
}
