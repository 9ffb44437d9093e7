/*
 * Binding for the user details layout. It holds final references to eighteen views, grouped as
 * header, email, phone, group-manager and group-member sections, plus a bindable
 * UserDetailsViewModel slot. The protected constructor receives every view by position and stores
 * each once. The inflate and bind factories all pass the fragment_user_details layout id to the
 * library, which builds the concrete binding and fills these fields. Overloads without a component
 * argument substitute DataBindingUtil.getDefaultComponent before delegating. Callers use the
 * public view fields directly and set the view model only through the abstract setter.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.users.UserDetailsViewModel;
import com.brivador.android.rtb.modules.users.UserIconView;

public abstract class FragmentUserDetailsBinding extends ViewDataBinding {
  /**
   * Held as a plain View, so only generic View API is available without a cast.
   */
  @NonNull
  public final View horizontalBarView;

  /**
   * The field name lacks the "s" that the other user detail fields carry, so callers must
   * reference it exactly as userDetailContentLayout.
   */
  @NonNull
  public final LinearLayoutCompat userDetailContentLayout;

  @NonNull
  public final TextView userDetailsDisplayName;

  @NonNull
  public final TextView userDetailsDisplayNameSubtext;

  @NonNull
  public final TextView userDetailsEmail;

  @NonNull
  public final ConstraintLayout userDetailsEmailLayout;

  /**
   * The group manager and group member sections each have a value TextView, a title TextView and a
   * LinearLayout container, so each part can be changed on its own.
   */
  @NonNull
  public final TextView userDetailsGroupManager;

  @NonNull
  public final LinearLayout userDetailsGroupManagerLayout;

  @NonNull
  public final TextView userDetailsGroupManagerTitle;

  @NonNull
  public final TextView userDetailsGroupMember;

  @NonNull
  public final LinearLayout userDetailsGroupMemberLayout;

  @NonNull
  public final TextView userDetailsGroupMemberTitle;

  @NonNull
  public final ConstraintLayout userDetailsHeaderLayout;

  @NonNull
  public final ConstraintLayout userDetailsPhoneLayout;

  @NonNull
  public final TextView userDetailsPhoneNumber;

  /**
   * A UserIconView from the users module, not a standard ImageView, so image-loading calls go
   * through that class's own API.
   */
  @NonNull
  public final UserIconView userDetailsProfileImage;

  /**
   * ProgressBar held alongside the content layout, so a caller can switch visibility between the
   * two.
   */
  @NonNull
  public final ProgressBar userDetailsProgressBar;

  @NonNull
  public final TextView userDetailsUsername;

  @Bindable
  protected UserDetailsViewModel mViewModel;

  /**
   * Arguments are matched by position. Eleven of them are TextView, so reordering parameters
   * compiles but silently binds the wrong text views.
   */
  protected FragmentUserDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View horizontalBarView, LinearLayoutCompat userDetailContentLayout,
      TextView userDetailsDisplayName, TextView userDetailsDisplayNameSubtext,
      TextView userDetailsEmail, ConstraintLayout userDetailsEmailLayout,
      TextView userDetailsGroupManager, LinearLayout userDetailsGroupManagerLayout,
      TextView userDetailsGroupManagerTitle, TextView userDetailsGroupMember,
      LinearLayout userDetailsGroupMemberLayout, TextView userDetailsGroupMemberTitle,
      ConstraintLayout userDetailsHeaderLayout, ConstraintLayout userDetailsPhoneLayout,
      TextView userDetailsPhoneNumber, UserIconView userDetailsProfileImage,
      ProgressBar userDetailsProgressBar, TextView userDetailsUsername) {
    // The base class receives the root and local field count before any of the eighteen fields is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalBarView = horizontalBarView;
    this.userDetailContentLayout = userDetailContentLayout;
    this.userDetailsDisplayName = userDetailsDisplayName;
    this.userDetailsDisplayNameSubtext = userDetailsDisplayNameSubtext;
    this.userDetailsEmail = userDetailsEmail;
    this.userDetailsEmailLayout = userDetailsEmailLayout;
    this.userDetailsGroupManager = userDetailsGroupManager;
    this.userDetailsGroupManagerLayout = userDetailsGroupManagerLayout;
    this.userDetailsGroupManagerTitle = userDetailsGroupManagerTitle;
    this.userDetailsGroupMember = userDetailsGroupMember;
    this.userDetailsGroupMemberLayout = userDetailsGroupMemberLayout;
    this.userDetailsGroupMemberTitle = userDetailsGroupMemberTitle;
    this.userDetailsHeaderLayout = userDetailsHeaderLayout;
    this.userDetailsPhoneLayout = userDetailsPhoneLayout;
    this.userDetailsPhoneNumber = userDetailsPhoneNumber;
    this.userDetailsProfileImage = userDetailsProfileImage;
    this.userDetailsProgressBar = userDetailsProgressBar;
    this.userDetailsUsername = userDetailsUsername;
  }

  /**
   * Abstract, so the concrete binding alone decides whether storing a model triggers a rebind.
   */
  public abstract void setViewModel(@Nullable UserDetailsViewModel viewModel);

  @Nullable
  public UserDetailsViewModel getViewModel() {
    // Returns null until setViewModel has stored a model.
    return mViewModel;
  }

  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root. With false, root only provides layout
    // params.
    return ViewDataBinding.<FragmentUserDetailsBinding>inflateInternal(inflater, R.layout.fragment_user_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so the caller is responsible for adding the
    // returned root to a container.
    return ViewDataBinding.<FragmentUserDetailsBinding>inflateInternal(inflater, R.layout.fragment_user_details, null, false, component);
  }

  public static FragmentUserDetailsBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the base-type result of ViewDataBinding.bind, and the layout id selects
    // which binding class the library builds.
    return (FragmentUserDetailsBinding)bind(component, view, R.layout.fragment_user_details);
  }
}
