package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

/**
 * Gives final, direct references to the two views of fragment_profile_image, so callers need no
 * view lookups. Each field is set once and matches the inflated layout for the life of the
 * binding.
 */
@SuppressWarnings("unused")
public abstract class FragmentProfileImageBinding extends ViewDataBinding {
  /**
   * The profile image image.
   */
  public final androidx.appcompat.widget.AppCompatImageView profileImageImage;

  /**
   * The profile image initials.
   */
  public final androidx.appcompat.widget.AppCompatTextView profileImageInitials;

  /**
   * Instantiates a new Fragment profile image binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param _localFieldCount  the local field count
   * @param profileImageImage the profile image image
   * @param profileImageInitials
   *                          the profile image initials
   */
  protected FragmentProfileImageBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView profileImageImage,
      androidx.appcompat.widget.AppCompatTextView profileImageInitials) {
    // The base class stores the component, the root and the local field count before the two views
    // are kept.
    super(_bindingComponent, _root, _localFieldCount);
    this.profileImageImage = profileImageImage;
    this.profileImageInitials = profileImageInitials;
  }

  /**
   * Inflate fragment profile image binding.
   *
   * @param inflater the inflater
   * @param root     the root
   * @return the fragment profile image binding
   */
  public static FragmentProfileImageBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component. When attachToRoot is false, root only supplies layout
    // parameters and the new view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflate fragment profile image binding.
   *
   * @param inflater          the inflater
   * @param root              the root
   * @param attachToRoot      the attach to root
   * @param component         the component
   * @return the fragment profile image binding
   */
  @Deprecated
  public static FragmentProfileImageBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // Always inflates R.layout.fragment_profile_image; component is passed through unchanged.
    return ViewDataBinding.<FragmentProfileImageBinding>inflateInternal(inflater, R.layout.fragment_profile_image, root, attachToRoot, component);
  }

  /**
   * Inflate fragment profile image binding.
   *
   * @param inflater the inflater
   * @return the fragment profile image binding
   */
  public static FragmentProfileImageBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root view of the layout gets no layout parameters from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflate fragment profile image binding.
   *
   * @param inflater  the inflater
   * @param component the component
   * @return the fragment profile image binding
   */
  @Deprecated
  public static FragmentProfileImageBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<FragmentProfileImageBinding>inflateInternal(inflater, R.layout.fragment_profile_image, null, false, component);
  }

  /**
   * Bind fragment profile image binding.
   *
   * @param view the view
   * @return the fragment profile image binding
   */
  public static FragmentProfileImageBinding bind(View view) {
    // view must be the root view of an inflated fragment_profile_image layout for the lookup and
    // the cast to succeed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Bind fragment profile image binding.
   *
   * @param view      the view
   * @param component the component
   * @return the fragment profile image binding
   */
  @Deprecated
  public static FragmentProfileImageBinding bind(View view, Object component) {
    return (FragmentProfileImageBinding)bind(component, view, R.layout.fragment_profile_image);
  }
}
