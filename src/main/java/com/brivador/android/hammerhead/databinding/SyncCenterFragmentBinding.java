/*
 * Holds typed references to the fifteen views of the sync_center_fragment layout and offers static
 * factories to inflate or bind it. Each overload without a component passes DataBindingUtil's
 * default component to its sibling. That sibling hands R.layout.sync_center_fragment to
 * ViewDataBinding.inflateInternal, or to ViewDataBinding.bind for the bind pair. A concrete
 * subclass passes the view instances into the protected constructor, which sets each field exactly
 * once. No binding variable is declared, so callers only read and change these views directly.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class SyncCenterFragmentBinding extends ViewDataBinding {
  public final AppCompatButton chatWithUsButton;

  public final TextView lastSyncDateLabel;

  public final TextView lastSyncLabel;

  public final LinearLayout lastSyncLayout;

  public final TextView reportAProblemFragmentMessage;

  public final ConstraintLayout syncCenterContainer;

  public final LinearLayout syncCenterSuccessLayout;

  public final LinearLayout syncCenterSyncingLayout;

  public final TextView syncCenterSyncingLayoutText;

  public final TextView syncErrorHeader;

  public final TextView syncErrorHeader2;

  public final ImageView syncErrorIcon;

  public final TextView syncErrorMessageTextView;

  public final View view;

  public final AppCompatButton viewEditObjectButton;

  /**
   * The subclass must match this parameter order exactly. Several arguments share the TextView or
   * LinearLayout type, so a swapped pair would still compile but would wire the wrong view to a
   * field.
   */
  protected SyncCenterFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton chatWithUsButton, TextView lastSyncDateLabel, TextView lastSyncLabel,
      LinearLayout lastSyncLayout, TextView reportAProblemFragmentMessage,
      ConstraintLayout syncCenterContainer, LinearLayout syncCenterSuccessLayout,
      LinearLayout syncCenterSyncingLayout, TextView syncCenterSyncingLayoutText,
      TextView syncErrorHeader, TextView syncErrorHeader2, ImageView syncErrorIcon,
      TextView syncErrorMessageTextView, View view, AppCompatButton viewEditObjectButton) {
    // _localFieldCount is the number of observable slots the base class tracks for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.chatWithUsButton = chatWithUsButton;
    this.lastSyncDateLabel = lastSyncDateLabel;
    this.lastSyncLabel = lastSyncLabel;
    this.lastSyncLayout = lastSyncLayout;
    this.reportAProblemFragmentMessage = reportAProblemFragmentMessage;
    this.syncCenterContainer = syncCenterContainer;
    this.syncCenterSuccessLayout = syncCenterSuccessLayout;
    this.syncCenterSyncingLayout = syncCenterSyncingLayout;
    this.syncCenterSyncingLayoutText = syncCenterSyncingLayoutText;
    this.syncErrorHeader = syncErrorHeader;
    this.syncErrorHeader2 = syncErrorHeader2;
    this.syncErrorIcon = syncErrorIcon;
    this.syncErrorMessageTextView = syncErrorMessageTextView;
    this.view = view;
    this.viewEditObjectButton = viewEditObjectButton;
  }

  @NonNull
  public static SyncCenterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is false, root still supplies layout parameters, and
    // the caller adds the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SyncCenterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding tied to its root, which is the
    // concrete subclass for this layout.
    return ViewDataBinding.<SyncCenterFragmentBinding>inflateInternal(inflater, R.layout.sync_center_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static SyncCenterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SyncCenterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent with attachToRoot false returns an unattached root without parent layout
    // parameters.
    return ViewDataBinding.<SyncCenterFragmentBinding>inflateInternal(inflater, R.layout.sync_center_fragment, null, false, component);
  }

  public static SyncCenterFragmentBinding bind(@NonNull View view) {
    // view should be the root of an already inflated sync_center_fragment, because the lookup is
    // keyed to that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SyncCenterFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding, and the cast narrows it to this layout's binding
    // type.
    return (SyncCenterFragmentBinding)bind(component, view, R.layout.sync_center_fragment);
  }
}
