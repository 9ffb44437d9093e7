/*
 * Declares typed fields for the bottom sheet layout, which holds a RecyclerView for several
 * entries and a WhosWorkingWorkerDetailView for one, and provides static factories that inflate or
 * bind that layout. Each non-deprecated factory forwards to its deprecated twin with the default
 * component from DataBindingUtil. Both paths end in the same inflateInternal or bind call on the
 * same layout resource, so behavior differs only in which component is passed.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.whosworking.WhosWorkingWorkerDetailView;

public abstract class WhosWorkingWorkerDetailBottomsheetLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView whosWorkingDetailBottomsheetMultiple;

  @NonNull
  public final WhosWorkingWorkerDetailView whosWorkingDetailBottomsheetSingle;

  /**
   * Subclasses pass in the views they found; both fields are final and set only here, so they keep
   * pointing at the same views for the life of the binding.
   */
  protected WhosWorkingWorkerDetailBottomsheetLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView whosWorkingDetailBottomsheetMultiple,
      WhosWorkingWorkerDetailView whosWorkingDetailBottomsheetSingle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.whosWorkingDetailBottomsheetMultiple = whosWorkingDetailBottomsheetMultiple;
    this.whosWorkingDetailBottomsheetSingle = whosWorkingDetailBottomsheetSingle;
  }

  @NonNull
  public static WhosWorkingWorkerDetailBottomsheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the process-wide default component so callers need not pick one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static WhosWorkingWorkerDetailBottomsheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the new view is not
    // added to it.
    return ViewDataBinding.<WhosWorkingWorkerDetailBottomsheetLayoutBinding>inflateInternal(inflater, R.layout.whos_working_worker_detail_bottomsheet_layout, root, attachToRoot, component);
  }

  @NonNull
  public static WhosWorkingWorkerDetailBottomsheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static WhosWorkingWorkerDetailBottomsheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the returned root has no parent and no layout parameters
    // taken from one.
    return ViewDataBinding.<WhosWorkingWorkerDetailBottomsheetLayoutBinding>inflateInternal(inflater, R.layout.whos_working_worker_detail_bottomsheet_layout, null, false, component);
  }

  public static WhosWorkingWorkerDetailBottomsheetLayoutBinding bind(@NonNull View view) {
    // The view must be the root of an already inflated bottom sheet layout, because bind looks the
    // binding up by that layout resource.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static WhosWorkingWorkerDetailBottomsheetLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrows the base-class result to this binding type.
    return (WhosWorkingWorkerDetailBottomsheetLayoutBinding)bind(component, view, R.layout.whos_working_worker_detail_bottomsheet_layout);
  }
}
