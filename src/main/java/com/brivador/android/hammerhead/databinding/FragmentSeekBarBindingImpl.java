/*
 * Concrete binding for fragment_seek_bar. A static id-to-slot table lets mapBindings fill a
 * seven-element array in one walk of the view tree, and the private constructor casts those slots
 * to the parent's view fields. No variables or observable fields exist, so the binding cycle only
 * sets and clears a single dirty bit.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

@SuppressWarnings("unchecked")
public class FragmentSeekBarBindingImpl extends FragmentSeekBarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.seekbarProgressText, 1);
        sViewsWithIds.put(R.id.seekbarProgressArrow, 2);
        sViewsWithIds.put(R.id.seekbarDivider, 3);
        sViewsWithIds.put(R.id.seekbarLayout, 4);
        sViewsWithIds.put(R.id.seekbarPlayButton, 5);
        sViewsWithIds.put(R.id.seekbar, 6);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentSeekBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is one root slot plus six id slots. It must grow with the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSeekBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts reorder slots into the parent's parameter order, such as slot 3 for the
        // divider as the second argument.
        super(bindingComponent, root, 0
            , (android.widget.SeekBar) bindings[6]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so a lookup from that view finds it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting bit 0 replaces the all-ones starting value of mDirtyFlags. The rebind it
            // requests only clears the flags again.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings has run once.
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
            // There is nothing to bind, so the pass consists only of resetting the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
