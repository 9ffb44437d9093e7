/*
 * Concrete binding for the trial-days-remaining layout. It maps the root ConstraintLayout and
 * seven id-tagged views into an array and passes them to the parent. A dirty-flag field guarded by
 * synchronized blocks tracks whether a binding pass is pending. With no variables or observable
 * fields, executeBindings only clears those flags.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class FragmentTrialDaysRemainingBindingImpl extends FragmentTrialDaysRemainingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Ids map to slots 1 to 7 of the bindings array, and slot 0 is kept for the root
    // ConstraintLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.trialDaysDaysLeftLayout, 1);
    sViewsWithIds.put(R.id.trialDaysTotalDayNumberTextView, 2);
    sViewsWithIds.put(R.id.trialDaysDaysLeftTextView, 3);
    sViewsWithIds.put(R.id.trialDaysSeparator, 4);
    sViewsWithIds.put(R.id.trialDaysTitleTextView, 5);
    sViewsWithIds.put(R.id.trialDaysLearnMoreButton, 6);
    sViewsWithIds.put(R.id.trialDaysCloseButton, 7);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentTrialDaysRemainingBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 8 passed to mapBindings is the array length: the root plus seven ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private FragmentTrialDaysRemainingBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent constructor's order, not the order the ids were registered. For
    // example, bindings[7], the close button, comes first, while slot 1, the days-left layout,
    // comes second.
    super(bindingComponent, root, 0
        , (android.widget.ImageButton) bindings[7]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[6]
        , (android.view.View) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the layout tag on the root, and setRootTag then records this binding on the root
    // view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any non-zero value counts as pending, and requestRebind schedules executeBindings to
        // clear it.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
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
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With zero local fields there is nothing observed, so a field change never requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Cleared under the same lock as invalidateAll, so afterwards hasPendingBindings returns
      // false until the next invalidation.
      mDirtyFlags = 0;
    }
    return;
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
