/*
 * Gives typed access to the single editable text field of the notes bottom-sheet layout. An
 * instance comes from inflating that layout or from binding a view already inflated from it. The
 * entry points without a component argument forward to deprecated overloads that take an explicit
 * binding component, passing DataBindingUtil's default one.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class BottomsheetFragmentNotesBinding extends ViewDataBinding {
  /**
   * Reference to the notes text field; it is set once in the constructor and is non-null per its
   * annotation.
   */
  @NonNull
  public final AppCompatEditText notesRowContent;

  protected BottomsheetFragmentNotesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatEditText notesRowContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.notesRowContent = notesRowContent;
  }

  @NonNull
  public static BottomsheetFragmentNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomsheetFragmentNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates bottomsheet_fragment_notes; when attachToRoot is true the new view is also added to
    // root, otherwise root only lends layout parameters.
    return ViewDataBinding.<BottomsheetFragmentNotesBinding>inflateInternal(inflater, R.layout.bottomsheet_fragment_notes, root, attachToRoot, component);
  }

  @NonNull
  public static BottomsheetFragmentNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomsheetFragmentNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the returned root view is detached and carries no parent layout
    // parameters.
    return ViewDataBinding.<BottomsheetFragmentNotesBinding>inflateInternal(inflater, R.layout.bottomsheet_fragment_notes, null, false, component);
  }

  public static BottomsheetFragmentNotesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomsheetFragmentNotesBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from the bottomsheet_fragment_notes layout for the cast to this binding
    // type to match.
    return (BottomsheetFragmentNotesBinding)bind(component, view, R.layout.bottomsheet_fragment_notes);
  }
}
