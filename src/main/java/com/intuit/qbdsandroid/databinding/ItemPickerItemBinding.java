package com.intuit.qbdsandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.intuit.qbdsandroid.R;
import com.intuit.qbdsandroid.datamodel.Item;

/**
 * Data-binding base for item_picker_item. It exposes two bindable variables, item and
 * clickListener. Subclasses implement the setters, which schedule a rebind rather than updating
 * views at once.
 */
public abstract class ItemPickerItemBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSelection;

  @NonNull
  public final TextView tvPrimaryText;

  @NonNull
  public final TextView tvSubText;

  /**
   * Written only through setItem. Views reflect it after the next executeBindings, not when it is
   * assigned.
   */
  @Bindable
  protected Item mItem;

  @Bindable
  protected View.OnClickListener mClickListener;

  protected ItemPickerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView ivIcon, ImageView ivSelection, TextView tvPrimaryText,
      TextView tvSubText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.ivIcon = ivIcon;
    this.ivSelection = ivSelection;
    this.tvPrimaryText = tvPrimaryText;
    this.tvSubText = tvSubText;
  }

  @NonNull
  public static ItemPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component registered through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  // Takes the binding component as Object.
  @Deprecated
  @NonNull
  public static ItemPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the view-binding classes, attachToRoot is passed straight through to the library.
    return ViewDataBinding.<ItemPickerItemBinding>inflateInternal(inflater, R.layout.item_picker_item, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  // Takes the binding component as Object.
  @Deprecated
  @NonNull
  public static ItemPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemPickerItemBinding>inflateInternal(inflater, R.layout.item_picker_item, null, false, component);
  }

  @NonNull
  public static ItemPickerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  // Takes the binding component as Object.
  @Deprecated
  @NonNull
  public static ItemPickerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for this view. The result is cast to
    // this type.
    return (ItemPickerItemBinding)bind(component, view, R.layout.item_picker_item);
  }

  @Nullable
  public Item getItem() {
    return mItem;
  }

  /**
   * Accepts null. A null item hides the icon, selection mark and subtext.
   */
  public abstract void setItem(@Nullable Item item);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * The listener is set on the row's root view, so the whole row is the click target.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
