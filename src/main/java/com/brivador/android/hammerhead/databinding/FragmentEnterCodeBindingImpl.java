/*
 * Binds the enter-code screen both ways: the model's code LiveData is pushed into the code input
 * view, and edits in that view are written back to the same LiveData. In mDirtyFlags, 0x1 marks a
 * code value change, 0x2 a new model and 0x4 a full refresh. executeBindings takes these bits
 * under the lock, re-reads the code for any bit in 0x7, and attaches the view's change listener
 * only on 0x4.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.requestForAccess.RFAViewModel;
import com.brivador.android.rtb.modules.requestForAccess.enterCode.CodeInputViewUtils;

public class FragmentEnterCodeBindingImpl extends FragmentEnterCodeBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Id-only views take slots 2 to 7; slot 0 is the root layout and slot 1 the tagged code input
    // view.
    sViewsWithIds.put(R.id.enterCodeDescription, 2);
    sViewsWithIds.put(R.id.rfaNoCodeButton, 3);
    sViewsWithIds.put(R.id.rfaQrCode, 4);
    sViewsWithIds.put(R.id.rfaQrCodeText, 5);
    sViewsWithIds.put(R.id.rfaQrCodeTarget, 6);
    sViewsWithIds.put(R.id.rfaQRcodeScanningLayout, 7);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentEnterCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size 8 covers slots 0 to 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private FragmentEnterCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observed-field slot, used for the code LiveData.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[2]
        , (com.brivador.android.rtb.modules.requestForAccess.enterCode.CodeInputView) bindings[1]
        , (com.google.android.material.button.MaterialButton) bindings[3]
        , (android.widget.FrameLayout) bindings[7]
        , (android.widget.ImageView) bindings[4]
        , (android.view.View) bindings[6]
        , (android.widget.TextView) bindings[5]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rfaCodeInputView.setTag(null);
    setRootTag(root);
    // Runs after the field initializers, so the all-ones mDirtyFlags is replaced by 0x4, and
    // rfaCodeInputViewcodeAttrChanged already exists when the first pass attaches it.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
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
    // 9 is the viewModel variable id; any other id returns false.
    if (9 == variableId) {
      setViewModel((com.brivador.android.rtb.modules.requestForAccess.RFAViewModel) variable);
    }
    else {
      variableSet = false;
    }
        return variableSet;
  }

  @Override
  public void setViewModel(@Nullable RFAViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // Bit 0x2 makes the next pass fetch the new model's code LiveData and move the observation
        // to it.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelCode((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelCode(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ViewModelCode, int fieldId) {
    // Field id 0, the value itself, sets 0x1, and returning true asks for a rebind; other ids are
    // ignored.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taken and cleared under the lock so that changes made during the pass are kept for the
      // next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.brivador.android.utils.extensions.KtLiveData<java.lang.String> viewModelCode = null;
    java.lang.String viewModelCodeGetValue1 = null;
    com.brivador.android.rtb.modules.requestForAccess.RFAViewModel viewModel = mViewModel;
    if ((dirtyFlags & 0x7L) != 0) {


      if (viewModel != null) {
        // read viewModel.code
        viewModelCode = viewModel.getCode();
      }
      // Slot 0 follows the current model's code LiveData; with no model or no LiveData the slot is
      // cleared and setCode below receives null.
      updateLiveDataRegistration(0, viewModelCode);


      if (viewModelCode != null) {
        // read viewModel.code.getValue()
        viewModelCodeGetValue1 = viewModelCode.getValue();
      }


      if ((dirtyFlags & 0x7L) != 0) {
        CodeInputViewUtils.setCode(this.rfaCodeInputView, viewModelCodeGetValue1);
      }
    }
    if ((dirtyFlags & 0x4L) != 0) {

      // Done only on a full refresh, so the listener is attached once rather than on each code
      // change.
      CodeInputViewUtils.setListeners(this.rfaCodeInputView, rfaCodeInputViewcodeAttrChanged);
    }
  }
  /**
   * Runs when the input view reports an edit. It reads the text back with getCode and stores it in
   * viewModel.code; with no model or no LiveData, the edit is not stored. The setValue call
   * triggers onChangeViewModelCode, so the next pass hands the same string to setCode.
   */
  private InverseBindingListener rfaCodeInputViewcodeAttrChanged = new InverseBindingListener() {
      @Override
      public void onChange() {
          // Inverse of viewModel.code.getValue()
          //         is viewModel.code.setValue((java.lang.String) callbackArg_0)
          java.lang.String callbackArg_0 = CodeInputViewUtils.getCode(rfaCodeInputView);
          // viewModel != null
          boolean viewModelJavaLangObjectNull = false;
          // viewModel.code != null
          boolean viewModelCodeJavaLangObjectNull = false;
          // viewModel
          com.brivador.android.rtb.modules.requestForAccess.RFAViewModel viewModel = mViewModel;
          // viewModel.code
          com.brivador.android.utils.extensions.KtLiveData<java.lang.String> viewModelCode = null;



          // mViewModel is read at call time, so the listener follows whichever model was set last.
          viewModelJavaLangObjectNull = (viewModel) != (null);
          if (viewModelJavaLangObjectNull) {

              viewModelCode = viewModel.getCode();

              viewModelCodeJavaLangObjectNull = (viewModelCode) != (null);
              if (viewModelCodeJavaLangObjectNull) {

                  viewModelCode.setValue(((java.lang.String) callbackArg_0));
              }
          }
      }
  };
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
