/*
 * Gives typed access to an edit text, a pinned button and a seen-by text view in the
 * fragment_notes_modal layout. The static inflate overloads build a new view tree from that
 * layout, and bind wraps a tree that already exists. Both paths pass R.layout.fragment_notes_modal
 * to ViewDataBinding, and the concrete subclass for that layout fills the three final fields.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentNotesModalBinding extends ViewDataBinding {
  @NonNull
  public final EditText fragmentNotesModalEdittext;

  @NonNull
  public final Button fragmentNotesModalPinnedButton;

  @NonNull
  public final TextView fragmentNotesModalSeenBy;

  /**
   * Subclasses must pass the three views in exactly this order. The base constructor takes the
   * binding component, the root view and the count of observed local fields.
   */
  protected FragmentNotesModalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText fragmentNotesModalEdittext, Button fragmentNotesModalPinnedButton,
      TextView fragmentNotesModalSeenBy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentNotesModalEdittext = fragmentNotesModalEdittext;
    this.fragmentNotesModalPinnedButton = fragmentNotesModalPinnedButton;
    this.fragmentNotesModalSeenBy = fragmentNotesModalSeenBy;
  }

  /**
   * Uses the component installed through DataBindingUtil.setDefaultComponent, which may be null.
   * When attachToRoot is true the new tree is added to root; otherwise root only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentNotesModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotesModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNotesModalBinding>inflateInternal(inflater, R.layout.fragment_notes_modal, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent, so the root view is not attached and gets no layout parameters
   * from a container.
   */
  @NonNull
  public static FragmentNotesModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotesModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNotesModalBinding>inflateInternal(inflater, R.layout.fragment_notes_modal, null, false, component);
  }

  /**
   * Expects a view inflated from fragment_notes_modal, because the cast below assumes that layout
   * id yields this binding type.
   */
  public static FragmentNotesModalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotesModalBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentNotesModalBinding)bind(component, view, R.layout.fragment_notes_modal);
  }
}
