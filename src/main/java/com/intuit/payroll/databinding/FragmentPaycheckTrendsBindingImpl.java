/*
 * Concrete binding for the paycheck trends layout. mapBindings fills an array of 9 views: slot 0
 * is the root and slots 1 to 8 follow sViewsWithIds. The constructor hands those slots to the
 * parent's fields and keeps the root in mboundView0. With no variables or observable fields,
 * binding only sets and clears the dirty flag.
 */
package com.intuit.payroll.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.intuit.payroll.R;

public class FragmentPaycheckTrendsBindingImpl extends FragmentPaycheckTrendsBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // These ids are snake_case while the fields are camelCase. Each listed number is the slot the
    // view takes in the bindings array.
    sViewsWithIds.put(R.id.trends_data_state, 1);
    sViewsWithIds.put(R.id.trends_bar_chart, 2);
    sViewsWithIds.put(R.id.trends_loading_bar_chart, 3);
    sViewsWithIds.put(R.id.trends_empty_state_text, 4);
    sViewsWithIds.put(R.id.trends_error_state, 5);
    sViewsWithIds.put(R.id.trends_error_icon, 6);
    sViewsWithIds.put(R.id.trends_error_title, 7);
    sViewsWithIds.put(R.id.trends_error_retry, 8);
  }
  /**
   * Holds the root ConstraintLayout, because the parent class has no field for it.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentPaycheckTrendsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size of 9 is the root plus the eight mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private FragmentPaycheckTrendsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (com.intuit.payroll.ui.views.TrendsBarChartView) bindings[2]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
      , (android.widget.TextView) bindings[4]
      , (android.widget.ImageView) bindings[6]
      , (android.widget.TextView) bindings[8]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
      , (android.widget.TextView) bindings[7]
      , (com.intuit.payroll.ui.views.TrendsBarChartView) bindings[3]
      );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Removes the tag mapBindings used to find the root, once the root has been captured.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Queues the first binding pass. With nothing to bind, that pass only clears the flags.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit covers the whole layout, since no variables exist.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until the first executeBindings run clears the flag.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clears the flags. No view is updated here, because no expressions are bound.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
