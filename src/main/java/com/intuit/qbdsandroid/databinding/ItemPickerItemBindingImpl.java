package com.intuit.qbdsandroid.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.intuit.qbdsandroid.BR;
import com.intuit.qbdsandroid.R;
import com.intuit.qbdsandroid.datamodel.Item;

/**
 * Dirty bits: 0x1 is item, 0x2 is clickListener and 0x4 means rebind everything. Each update
 * checks a mask that includes 0x4.
 */
public class ItemPickerItemBindingImpl extends ItemPickerItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // divider has no expressions but has an id, so it gets the last slot, 5, in the bindings
    // array.
    sViewsWithIds.put(R.id.divider, 5);
  }
  @NonNull
  private final ConstraintLayout mboundView0;

  public ItemPickerItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 is the size of the bindings array. Slot 0 is the root, 1 ivIcon, 2 tvPrimaryText, 3
    // tvSubText, 4 ivSelection and 5 divider.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ItemPickerItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 0 local fields means nothing inside Item is observed. This matches onFieldChange always
    // returning false.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[5]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // Clears the tags used to locate views during mapBindings.
    this.ivIcon.setTag(null);
    this.ivSelection.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvPrimaryText.setTag(null);
    this.tvSubText.setTag(null);
    // Links the binding to root so later lookups for this view find it.
    setRootTag(root);
    // Schedules the first full bind, so views are populated even if no variable is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 falls inside both the item mask (0x5) and the listener mask (0x6). A single
        // invalidate therefore refreshes every view.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, including the full-rebind bit, counts as pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns false for ids this layout does not declare, so callers can tell the variable was
    // ignored.
    boolean variableSet = true;
    if (BR.item == variableId) {
      // A value of the wrong type throws ClassCastException here.
      setItem((com.intuit.qbdsandroid.datamodel.Item) variable);
    }
    else if (BR.clickListener == variableId) {
      setClickListener((android.view.View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable Item item) {
    this.mItem = item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    // Only requests a rebind, so views change on the next executeBindings.
    super.requestRebind();
  }
  @Override
  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.clickListener);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Changes made inside an Item after setItem are not picked up. Call setItem or invalidateAll
    // again to refresh.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Snapshot and clear the flags under the lock. A setter called during binding then sets fresh
    // bits and triggers another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean itemIsSubTextNull = false;
    boolean itemIsImageResourceNull = false;
    java.lang.String itemSubText = null;
    java.lang.Integer itemImageResource = null;
    int itemImageResourceInt = 0;
    java.lang.String itemPrimaryText = null;
    com.intuit.qbdsandroid.datamodel.Item item = mItem;
    int itemIsImageResourceViewGONEViewVISIBLE = 0;
    java.lang.String subTextTextEmpty = null;
    int itemIsSelectedViewVISIBLEViewGONE = 0;
    android.view.View.OnClickListener clickListener = mClickListener;
    java.lang.Boolean itemIsSelectedJavaLangBoolean = null;
    boolean itemIsSelectedBoolean = false;
    int itemIsSubTextViewGONEViewVISIBLE = 0;

    // 0x5 is the item bit 0x1 plus the full-rebind bit 0x4.
    if ((dirtyFlags & 0x5L) != 0) {

        // With a null item every read stays null. safeUnbox then yields 0 and false, so icon,
        // selection and subtext end up GONE.
        if (item != null) {
          // read item.primaryText
          itemPrimaryText = item.getPrimaryText();
          // read item.subText
          itemSubText = item.getSubText();
          // read item.imageDrawable
          itemImageResource = item.getImageDrawable();
          // read item.isSelected
          itemIsSelectedJavaLangBoolean = item.isSelected();
        }


        // read item.subText == null
        itemIsSubTextNull = (itemSubText) == (null);
        // read item.imageDrawable == null
        itemIsImageResourceNull = (itemImageResource) == (null);
        // read safeUnbox(item.imageDrawable)
        itemImageResourceInt = androidx.databinding.ViewDataBinding.safeUnbox(itemImageResource);
        // read safeUnbox(item.isSelected)
        itemIsSelectedBoolean = androidx.databinding.ViewDataBinding.safeUnbox(itemIsSelectedJavaLangBoolean);
        if ((dirtyFlags & 0x5L) != 0) {
          if(!itemIsSubTextNull) {
                  dirtyFlags |= 0x40L;
              }
          else {
                  dirtyFlags |= 0x20L;
              }
        }
        if ((dirtyFlags & 0x5L) != 0) {
          if(itemIsSubTextNull) {
                  dirtyFlags |= 0x100L;
              }
          else {
                  dirtyFlags |= 0x80L;
              }
        }
        if ((dirtyFlags & 0x5L) != 0) {
          if(itemIsImageResourceNull) {
                  dirtyFlags |= 0x200L;
              }
          else {
                  dirtyFlags |= 0x400L;
              }
        }
        if ((dirtyFlags & 0x5L) != 0) {
          if(itemIsSelectedBoolean) {
                  dirtyFlags |= 0x10L;
              }
          else {
                  dirtyFlags |= 0x8L;
              }
        }

        // read (item.subText == null) ? (View.GONE) : (View.VISIBLE)
        itemIsSubTextViewGONEViewVISIBLE = ((itemIsSubTextNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        // read (item.imageDrawable == null) ? (View.GONE) : (View.VISIBLE)
        itemIsImageResourceViewGONEViewVISIBLE = ((itemIsImageResourceNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        // read (safeUnbox(item.isSelected)) ? (View.VISIBLE) : (View.GONE)
        itemIsSelectedViewVISIBLEViewGONE = ((itemIsSelectedBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

        // read item.subText == null ? "" : item.subText
        subTextTextEmpty = (itemIsSubTextNull) ? ("") : (itemSubText);
    }

    if ((dirtyFlags & 0x5L) != 0) {
      this.ivIcon.setVisibility(itemIsImageResourceViewGONEViewVISIBLE);
      // When imageDrawable is null this passes 0, and the icon is hidden by the line above.
      this.ivIcon.setImageResource(itemImageResourceInt);
      this.ivSelection.setVisibility(itemIsSelectedViewVISIBLEViewGONE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrimaryText, itemPrimaryText);
      // A missing subtext is set as "" rather than null and is also hidden.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubText, subTextTextEmpty);
      this.tvSubText.setVisibility(itemIsSubTextViewGONEViewVISIBLE);
    }
    // 0x6 is the listener bit 0x2 plus the full-rebind bit 0x4.
    if ((dirtyFlags & 0x6L) != 0) {
      this.mboundView0.setOnClickListener(clickListener);
    }
  }
  /**
   * Starts all-ones, so hasPendingBindings is true until the constructor's invalidateAll narrows
   * it to 0x4.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
