/*
 * Holds references to the ten views with ids in the fragment_oii_account_creation layout: a
 * header, full-name and company input fields with their wrapping layouts, a create-account button
 * inside a RelativeLayout, a progress bar, a check image and the ScrollView root. Callers get an
 * instance through inflate, which builds the tree, or through bind, which wraps an existing tree.
 * Both routes pass the layout id to ViewDataBinding, and FragmentOiiAccountCreationBindingImpl is
 * the subclass that fills the fields.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brivador.android.hammerhead.R;

public abstract class FragmentOiiAccountCreationBinding extends ViewDataBinding {
  /**
   * The view fields are final and annotated NonNull, and they are set once in the constructor for
   * the lifetime of the binding.
   */
  @NonNull
  public final AppCompatImageView oiiAccountCreationButtonCheck;

  /**
   * The company and full-name inputs each appear twice: the TextInputLayout wrapper and the
   * TextInputEditText inside it.
   */
  @NonNull
  public final TextInputLayout oiiAccountCreationCompanyLayout;

  @NonNull
  public final TextInputEditText oiiAccountCreationCompanyTextField;

  @NonNull
  public final Button oiiAccountCreationCreateAccountButton;

  @NonNull
  public final RelativeLayout oiiAccountCreationCreateAccountButtonLayout;

  @NonNull
  public final TextInputLayout oiiAccountCreationFullNameLayout;

  @NonNull
  public final TextInputEditText oiiAccountCreationFullNameTextField;

  @NonNull
  public final TextView oiiAccountCreationHeaderTextView;

  /**
   * The ScrollView is the layout's root view, placed in slot 0 of the array the implementation
   * builds.
   */
  @NonNull
  public final ScrollView oiiAccountCreationLayout;

  @NonNull
  public final ProgressBar oiiAccountCreationProgressBar;

  /**
   * Views follow the alphabetical order of the field names, not their position in the layout. Two
   * TextInputLayout and two TextInputEditText parameters share types, so swapping them still
   * compiles but wires the company field to the full-name field.
   */
  protected FragmentOiiAccountCreationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView oiiAccountCreationButtonCheck,
      TextInputLayout oiiAccountCreationCompanyLayout,
      TextInputEditText oiiAccountCreationCompanyTextField,
      Button oiiAccountCreationCreateAccountButton,
      RelativeLayout oiiAccountCreationCreateAccountButtonLayout,
      TextInputLayout oiiAccountCreationFullNameLayout,
      TextInputEditText oiiAccountCreationFullNameTextField,
      TextView oiiAccountCreationHeaderTextView, ScrollView oiiAccountCreationLayout,
      ProgressBar oiiAccountCreationProgressBar) {
    // _localFieldCount tells the base class how many observable local fields to track;
    // FragmentOiiAccountCreationBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.oiiAccountCreationButtonCheck = oiiAccountCreationButtonCheck;
    this.oiiAccountCreationCompanyLayout = oiiAccountCreationCompanyLayout;
    this.oiiAccountCreationCompanyTextField = oiiAccountCreationCompanyTextField;
    this.oiiAccountCreationCreateAccountButton = oiiAccountCreationCreateAccountButton;
    this.oiiAccountCreationCreateAccountButtonLayout = oiiAccountCreationCreateAccountButtonLayout;
    this.oiiAccountCreationFullNameLayout = oiiAccountCreationFullNameLayout;
    this.oiiAccountCreationFullNameTextField = oiiAccountCreationFullNameTextField;
    this.oiiAccountCreationHeaderTextView = oiiAccountCreationHeaderTextView;
    this.oiiAccountCreationLayout = oiiAccountCreationLayout;
    this.oiiAccountCreationProgressBar = oiiAccountCreationProgressBar;
  }

  /**
   * Uses the default component from DataBindingUtil. With attachToRoot false, root still supplies
   * layout parameters for the ScrollView root.
   */
  @NonNull
  public static FragmentOiiAccountCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOiiAccountCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOiiAccountCreationBinding>inflateInternal(inflater, R.layout.fragment_oii_account_creation, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and no attachment, for callers that add the returned root view
   * themselves.
   */
  @NonNull
  public static FragmentOiiAccountCreationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOiiAccountCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOiiAccountCreationBinding>inflateInternal(inflater, R.layout.fragment_oii_account_creation, null, false, component);
  }

  /**
   * The view must come from fragment_oii_account_creation, or the cast in the overload below can
   * fail.
   */
  public static FragmentOiiAccountCreationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Reaches ViewDataBinding's static bind with the component and layout id, then casts the result
   * to this type.
   */
  @Deprecated
  public static FragmentOiiAccountCreationBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentOiiAccountCreationBinding)bind(component, view, R.layout.fragment_oii_account_creation);
  }
}
