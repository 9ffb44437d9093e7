/*
 * Exposes eleven views of the project_post_fragment layout: a user icon, name and visibility
 * labels, a mention layout, a pinned ConstraintLayout, photo and file recycler views, a gray
 * toolbar with file and photo buttons, and a progress bar. inflate creates the layout with its
 * binding, bind wraps a view already inflated from it, and every overload ends in ViewDataBinding
 * helpers keyed by R.layout.project_post_fragment. The root ConstraintLayout has no field here;
 * ProjectPostFragmentBindingImpl keeps it privately, and callers reach it through getRoot().
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.fileExperience.FileExperienceRecyclerView;
import com.brivador.android.rtb.modules.mentions.MentionLayout;
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView;
import com.brivador.android.rtb.modules.users.UserIconView;

public abstract class ProjectPostFragmentBinding extends ViewDataBinding {
  @NonNull
  public final UserIconView postProfileImage;

  @NonNull
  public final View projectsPostGrayToolbar;

  @NonNull
  public final MentionLayout projectsPostMentionsLayout;

  @NonNull
  public final AppCompatTextView projectsPostName;

  @NonNull
  public final ConstraintLayout projectsPostPinnedLayout;

  @NonNull
  public final ProgressBar projectsPostProgressBar;

  @NonNull
  public final AppCompatImageView projectsPostToolbarFileButton;

  @NonNull
  public final AppCompatImageView projectsPostToolbarPhotoButton;

  @NonNull
  public final AppCompatTextView projectsPostVisibilityText;

  @NonNull
  public final FileExperienceRecyclerView projectsPostsFilesRecyclerView;

  @NonNull
  public final PhotoExperienceRecyclerView projectsPostsPhotosPreviewRecyclerView;

  /**
   * Parameters are sorted by field name rather than by layout position, so
   * ProjectPostFragmentBindingImpl must pass its array slots in exactly this order. The two
   * AppCompatImageView parameters, and likewise the two AppCompatTextView ones, would still
   * compile if swapped.
   */
  protected ProjectPostFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      UserIconView postProfileImage, View projectsPostGrayToolbar,
      MentionLayout projectsPostMentionsLayout, AppCompatTextView projectsPostName,
      ConstraintLayout projectsPostPinnedLayout, ProgressBar projectsPostProgressBar,
      AppCompatImageView projectsPostToolbarFileButton,
      AppCompatImageView projectsPostToolbarPhotoButton, AppCompatTextView projectsPostVisibilityText,
      FileExperienceRecyclerView projectsPostsFilesRecyclerView,
      PhotoExperienceRecyclerView projectsPostsPhotosPreviewRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.postProfileImage = postProfileImage;
    this.projectsPostGrayToolbar = projectsPostGrayToolbar;
    this.projectsPostMentionsLayout = projectsPostMentionsLayout;
    this.projectsPostName = projectsPostName;
    this.projectsPostPinnedLayout = projectsPostPinnedLayout;
    this.projectsPostProgressBar = projectsPostProgressBar;
    this.projectsPostToolbarFileButton = projectsPostToolbarFileButton;
    this.projectsPostToolbarPhotoButton = projectsPostToolbarPhotoButton;
    this.projectsPostVisibilityText = projectsPostVisibilityText;
    this.projectsPostsFilesRecyclerView = projectsPostsFilesRecyclerView;
    this.projectsPostsPhotosPreviewRecyclerView = projectsPostsPhotosPreviewRecyclerView;
  }

  @NonNull
  public static ProjectPostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component. With attachToRoot true the fragment view is added
    // to root; otherwise root only lends layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectPostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal returns a binding that already holds every view, so all eleven fields are
    // usable at once.
    return ViewDataBinding.<ProjectPostFragmentBinding>inflateInternal(inflater, R.layout.project_post_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ProjectPostFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root view has no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectPostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProjectPostFragmentBinding>inflateInternal(inflater, R.layout.project_post_fragment, null, false, component);
  }

  public static ProjectPostFragmentBinding bind(@NonNull View view) {
    // view must have been inflated from project_post_fragment; the cast in the next overload
    // depends on it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProjectPostFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ProjectPostFragmentBinding)bind(component, view, R.layout.project_post_fragment);
  }
}
