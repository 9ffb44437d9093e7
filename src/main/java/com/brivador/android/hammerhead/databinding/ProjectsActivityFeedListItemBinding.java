/*
 * Declares typed handles to each view with an id in the projects_activity_feed_list_item layout,
 * plus the static entry points that create or attach such a binding. The inflate overloads without
 * a component pass DataBindingUtil.getDefaultComponent() to their deprecated twins, which call
 * inflateInternal with the layout id. bind follows the same pattern for a view already inflated
 * from that layout. A concrete subclass supplies the view objects through the protected
 * constructor, and after that the final fields never change.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.linkPreview.LinkPreviewView;
import com.brivador.android.rtb.modules.fileExperience.FileExperienceRecyclerView;
import com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView;
import com.brivador.android.rtb.modules.users.UserIconView;

/**
 * Abstract, so only a subclass that has mapped the view tree can fill the fields; callers get
 * instances through inflate or bind.
 */
@SuppressWarnings("unchecked")
public abstract class ProjectsActivityFeedListItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout projectsActivityContentLayout;

  @NonNull
  public final AppCompatTextView projectsActivityFeedDate;

  @NonNull
  public final View projectsActivityFeedDividerLine;

  @NonNull
  public final FileExperienceRecyclerView projectsActivityFeedFilesRecyclerView;

  /**
   * This is a separate view from projectsActivityFeedUnreadIndicator. Both are typed as plain
   * View, so callers get only View methods on them.
   */
  @NonNull
  public final View projectsActivityFeedItemReplyUnreadIndicator;

  @NonNull
  public final LinkPreviewView projectsActivityFeedLinkPreviewView;

  @NonNull
  public final AppCompatImageButton projectsActivityFeedMoreButton;

  @NonNull
  public final AppCompatTextView projectsActivityFeedName;

  @NonNull
  public final AppCompatTextView projectsActivityFeedNote;

  @NonNull
  public final PhotoExperienceRecyclerView projectsActivityFeedPhotosPreviewRecyclerView;

  @NonNull
  public final UserIconView projectsActivityFeedProfileImage;

  @NonNull
  public final Button projectsActivityFeedReplyButton;

  @NonNull
  public final View projectsActivityFeedUnreadIndicator;

  /**
   * Parameters arrive in field-name order and are stored one to one. Several share a type (three
   * AppCompatTextView, three View), so swapping two of them would compile without error and wire
   * the wrong view to a field. _localFieldCount tells the base class how many observed fields to
   * track, and the subclass shown passes 0.
   */
  protected ProjectsActivityFeedListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout projectsActivityContentLayout,
      AppCompatTextView projectsActivityFeedDate, View projectsActivityFeedDividerLine,
      FileExperienceRecyclerView projectsActivityFeedFilesRecyclerView,
      View projectsActivityFeedItemReplyUnreadIndicator,
      LinkPreviewView projectsActivityFeedLinkPreviewView,
      AppCompatImageButton projectsActivityFeedMoreButton,
      AppCompatTextView projectsActivityFeedName, AppCompatTextView projectsActivityFeedNote,
      PhotoExperienceRecyclerView projectsActivityFeedPhotosPreviewRecyclerView,
      UserIconView projectsActivityFeedProfileImage, Button projectsActivityFeedReplyButton,
      View projectsActivityFeedUnreadIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.projectsActivityContentLayout = projectsActivityContentLayout;
    this.projectsActivityFeedDate = projectsActivityFeedDate;
    this.projectsActivityFeedDividerLine = projectsActivityFeedDividerLine;
    this.projectsActivityFeedFilesRecyclerView = projectsActivityFeedFilesRecyclerView;
    this.projectsActivityFeedItemReplyUnreadIndicator = projectsActivityFeedItemReplyUnreadIndicator;
    this.projectsActivityFeedLinkPreviewView = projectsActivityFeedLinkPreviewView;
    this.projectsActivityFeedMoreButton = projectsActivityFeedMoreButton;
    this.projectsActivityFeedName = projectsActivityFeedName;
    this.projectsActivityFeedNote = projectsActivityFeedNote;
    this.projectsActivityFeedPhotosPreviewRecyclerView = projectsActivityFeedPhotosPreviewRecyclerView;
    this.projectsActivityFeedProfileImage = projectsActivityFeedProfileImage;
    this.projectsActivityFeedReplyButton = projectsActivityFeedReplyButton;
    this.projectsActivityFeedUnreadIndicator = projectsActivityFeedUnreadIndicator;
  }

  /**
   * When attachToRoot is true, the inflated view is added to root. When root is null, no parent
   * layout params apply.
   */
  @NonNull
  public static ProjectsActivityFeedListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This Method is deprecated.
   * use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ProjectsActivityFeedListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.projects_activity_feed_list_item and returns the binding
    // for the new root view, typed by the explicit type argument.
    return ViewDataBinding.<ProjectsActivityFeedListItemBinding>inflateInternal(inflater, R.layout.projects_activity_feed_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ProjectsActivityFeedListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This Method is deprecated.
   * use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ProjectsActivityFeedListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false inflates without a parent, so the caller must attach the returned
    // root view itself.
    return ViewDataBinding.<ProjectsActivityFeedListItemBinding>inflateInternal(inflater, R.layout.projects_activity_feed_list_item, null, false, component);
  }

  /**
   * For a view already inflated from projects_activity_feed_list_item; it forwards the default
   * component to the deprecated overload.
   */
  public static ProjectsActivityFeedListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This Method is deprecated.
   * use {@link #bind(View)}
   */
  @Deprecated
  public static ProjectsActivityFeedListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding the base bind builds for the view, and the result is
    // downcast to this type.
    return (ProjectsActivityFeedListItemBinding)bind(component, view, R.layout.projects_activity_feed_list_item);
  }
}
