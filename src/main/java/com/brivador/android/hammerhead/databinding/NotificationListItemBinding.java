/*
 * Typed binding for the notification_list_item layout, exposing its title, body, date, unread
 * indicator and divider views as final fields. The inflate overloads pass the layout id to
 * ViewDataBinding.inflateInternal, and the bind overloads attach to an existing view of that
 * layout. The overloads without a component delegate using DataBindingUtil.getDefaultComponent().
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class NotificationListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView notificationListBodyText;

  @NonNull
  public final TextView notificationListDateText;

  @NonNull
  public final TextView notificationListTitleText;

  @NonNull
  public final View notificationListUnreadIndicator;

  @NonNull
  public final View projectsActivityFeedDividerLine;

  /**
   * A concrete subclass supplies the views it found by id. Assignment happens once, in this
   * constructor.
   */
  protected NotificationListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView notificationListBodyText, TextView notificationListDateText,
      TextView notificationListTitleText, View notificationListUnreadIndicator,
      View projectsActivityFeedDividerLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.notificationListBodyText = notificationListBodyText;
    this.notificationListDateText = notificationListDateText;
    this.notificationListTitleText = notificationListTitleText;
    this.notificationListUnreadIndicator = notificationListUnreadIndicator;
    this.projectsActivityFeedDividerLine = projectsActivityFeedDividerLine;
  }

  @NonNull
  public static NotificationListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NotificationListItemBinding>inflateInternal(inflater, R.layout.notification_list_item, null, false, component);
  }

  @NonNull
  public static NotificationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NotificationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NotificationListItemBinding>inflateInternal(inflater, R.layout.notification_list_item, root, attachToRoot, component);
  }

  /**
   * The view must be the root of notification_list_item, since the layout id chooses the binding
   * type that is cast below.
   */
  public static NotificationListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotificationListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (NotificationListItemBinding)bind(component, view, R.layout.notification_list_item);
  }
}
