/*
 * Concrete binding for the timesheet list layout. It maps the root and five id-tagged views into
 * an array, passes them to the abstract parent, and tracks pending work in a single dirty-flag
 * field guarded by synchronized blocks. Setting the view model only stores the reference, and
 * executeBindings only clears the flags, so no view property here is driven from data.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class FragmentTimesheetListNewBindingImpl extends FragmentTimesheetListNewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Each id maps to its slot in the bindings array. Slot 0 is held for the root RelativeLayout,
    // so slots 1 to 5 cover the five ids.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.emptyState, 1);
    sViewsWithIds.put(R.id.timesheet_filter_scrollview, 2);
    sViewsWithIds.put(R.id.timesheet_filter_chipview, 3);
    sViewsWithIds.put(R.id.timesheetListContainer, 4);
    sViewsWithIds.put(R.id.timesheetListRecyclerView, 5);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public FragmentTimesheetListNewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 6 passed to mapBindings is the length of the array: the root at index 0 plus the five
    // ids at indices 1 to 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private FragmentTimesheetListNewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Passes zero tracked observable fields, which is why onFieldChange can return false
    // unconditionally. The casts go by array index, not by the order the ids were registered, so
    // the chip view comes from slot 3 even though it is the third argument.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (com.brivador.android.rtb.modules.chipview.ChipView) bindings[3]
        , (android.widget.HorizontalScrollView) bindings[2]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Clears the layout tag on the root RelativeLayout, then setRootTag records this binding on
    // the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any non-zero value marks bindings as pending, and requestRebind schedules
        // executeBindings to run.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Uses the same lock that guards every write to mDirtyFlags, so this read sees the latest
    // invalidateAll or executeBindings.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 9 is the generated id of the viewModel variable
    if (9 == variableId) {
      setViewModel((com.brivador.android.rtb.modules.trackTime.list.TimesheetListViewModel) variable);
    }
    else {
      // Reports an unknown variable id back to the caller as not set instead of throwing.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.brivador.android.rtb.modules.trackTime.list.TimesheetListViewModel ViewModel) {
    // Only stores the reference. No dirty flag is set and no rebind is requested, so
    // hasPendingBindings does not change.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Cleared under the lock, so after a pass hasPendingBindings returns false until
      // invalidateAll runs again.
      mDirtyFlags = 0;
    }
    return;
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
