/*
 * Concrete binding for the latest paycheck layout. mapBindings walks the inflated root and puts
 * each view whose id is listed in sViewsWithIds into the slot given there, with the root in slot
 * 0. The private constructor then casts those slots into the parent's fields. No variables or
 * observable fields are bound, so the dirty-flag cycle only moves mDirtyFlags between pending and
 * clear: invalidateAll sets it and asks for a rebind, and executeBindings clears it.
 */
package com.intuit.payroll.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.intuit.payroll.R;

public class FragmentLatestPaycheckNativeBindingImpl extends FragmentLatestPaycheckNativeBinding {
  /**
   * Null because the layout has no included sub-layouts to map.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps a view id to its slot in the bindings array. Slot 0 is left for the root, so the listed
   * ids use slots 1 to 18.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.latestPaycheckEmptyCard, 1);
    sViewsWithIds.put(R.id.latestPaycheckErrorCard, 2);
    sViewsWithIds.put(R.id.latestPaycheckContainer, 3);
    sViewsWithIds.put(R.id.latestPaycheckTitle, 4);
    sViewsWithIds.put(R.id.latestPaycheckPayPeriod, 5);
    sViewsWithIds.put(R.id.latestPaycheckHeroValuesGroup, 6);
    sViewsWithIds.put(R.id.latestPaycheckNetPayGroup, 7);
    sViewsWithIds.put(R.id.latestPaycheckNetPayValue, 8);
    sViewsWithIds.put(R.id.latestPaycheckNetPayTitle, 9);
    sViewsWithIds.put(R.id.latestPaycheckHoursWorkedGroup, 10);
    sViewsWithIds.put(R.id.latestPaycheckHoursWorkedValue, 11);
    sViewsWithIds.put(R.id.latestPaycheckHoursWorkedTitle, 12);
    sViewsWithIds.put(R.id.latestPaycheckInsightGroup, 13);
    sViewsWithIds.put(R.id.latestPaycheckInsightDirection, 14);
    sViewsWithIds.put(R.id.latestPaycheckInsightText, 15);
    sViewsWithIds.put(R.id.latestPaycheckDivider, 16);
    sViewsWithIds.put(R.id.latestPaycheckViewDetails, 17);
    sViewsWithIds.put(R.id.latestPaycheckProgressBar, 18);
  }

  public FragmentLatestPaycheckNativeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size of 19 is the root plus the 18 mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }
  private FragmentLatestPaycheckNativeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each index must match sViewsWithIds. For example, latestPaycheckDivider is mapped to 16, so
    // bindings[16] goes into the divider field.
    super(bindingComponent, root, 0
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
      , (android.view.View) bindings[16]
      , (android.view.View) bindings[1]
      , (android.view.View) bindings[2]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
      , (android.widget.TextView) bindings[12]
      , (android.widget.TextView) bindings[11]
      , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
      , (android.widget.TextView) bindings[15]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[8]
      , (android.widget.TextView) bindings[5]
      , (android.widget.ProgressBar) bindings[18]
      , (android.widget.TextView) bindings[4]
      , (android.widget.Button) bindings[17]
      );
    // Clears the tag that mapBindings used to recognise the root, so it no longer marks the root
    // as an unprocessed layout.
    this.latestPaycheckBase.setTag(null);
    // Stores this binding on the root view, so a later bind call on the same view can return it.
    setRootTag(root);
    // Marks everything dirty so the first binding pass gets scheduled.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 1 stands for the whole layout. With no variables, it is the only flag used.
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings to run later instead of running it now.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Non-zero means invalidateAll has run but executeBindings has not yet cleared the flags.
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
    // No observable fields are registered, so there is never a change to react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    // With nothing to bind, clearing the flags is all the work this pass does.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
