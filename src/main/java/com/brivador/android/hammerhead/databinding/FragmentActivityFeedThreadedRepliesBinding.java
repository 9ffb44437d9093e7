package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentActivityFeedThreadedRepliesBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton threadedCommentsBackButton;

  @NonNull
  public final android.view.View threadedCommentsEmptyState;

  @NonNull
  public final androidx.core.widget.NestedScrollView threadedCommentsNestedScrollView;

  @NonNull
  public final android.view.View threadedCommentsOverlayView;

  @NonNull
  public final android.widget.TextView threadedCommentsPostDate;

  @NonNull
  public final android.widget.ImageButton threadedCommentsPostMoreButton;

  @NonNull
  public final android.widget.TextView threadedCommentsPostName;

  @NonNull
  public final com.brivador.android.rtb.modules.users.UserIconView threadedCommentsPostProfileImage;

  @NonNull
  public final com.brivador.android.rtb.modules.projects.activityfeed.utils.PostReplyAccessory threadedCommentsPostReplyAccessory;

  @NonNull
  public final android.widget.ProgressBar threadedCommentsProgressBar;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView threadedCommentsRecyclerView;

  @NonNull
  public final com.brivador.android.rtb.modules.mentions.SuggestionView threadedCommentsSuggestionView;

  @NonNull
  public final com.brivador.android.rtb.modules.fileExperience.FileExperienceRecyclerView threadedCommentsUserPostFilesRecyclerView;

  @NonNull
  public final com.brivador.android.rtb.components.linkPreview.LinkPreviewView threadedCommentsUserPostLinkPreview;

  @NonNull
  public final android.widget.TextView threadedCommentsUserPostNote;

  @NonNull
  public final android.widget.TextView threadedCommentsUserPostNumberReplies;

  @NonNull
  public final com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView threadedCommentsUserPostPhotosRecyclerView;

  protected FragmentActivityFeedThreadedRepliesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageButton threadedCommentsBackButton,
      android.view.View threadedCommentsEmptyState,
      androidx.core.widget.NestedScrollView threadedCommentsNestedScrollView,
      android.view.View threadedCommentsOverlayView,
      android.widget.TextView threadedCommentsPostDate,
      android.widget.ImageButton threadedCommentsPostMoreButton,
      android.widget.TextView threadedCommentsPostName,
      com.brivador.android.rtb.modules.users.UserIconView threadedCommentsPostProfileImage,
      com.brivador.android.rtb.modules.projects.activityfeed.utils.PostReplyAccessory threadedCommentsPostReplyAccessory,
      android.widget.ProgressBar threadedCommentsProgressBar,
      androidx.recyclerview.widget.RecyclerView threadedCommentsRecyclerView,
      com.brivador.android.rtb.modules.mentions.SuggestionView threadedCommentsSuggestionView,
      com.brivador.android.rtb.modules.fileExperience.FileExperienceRecyclerView threadedCommentsUserPostFilesRecyclerView,
      com.brivador.android.rtb.components.linkPreview.LinkPreviewView threadedCommentsUserPostLinkPreview,
      android.widget.TextView threadedCommentsUserPostNote,
      android.widget.TextView threadedCommentsUserPostNumberReplies,
      com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView threadedCommentsUserPostPhotosRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.threadedCommentsBackButton = threadedCommentsBackButton;
    this.threadedCommentsEmptyState = threadedCommentsEmptyState;
    this.threadedCommentsNestedScrollView = threadedCommentsNestedScrollView;
    this.threadedCommentsOverlayView = threadedCommentsOverlayView;
    this.threadedCommentsPostDate = threadedCommentsPostDate;
    this.threadedCommentsPostMoreButton = threadedCommentsPostMoreButton;
    this.threadedCommentsPostName = threadedCommentsPostName;
    this.threadedCommentsPostProfileImage = threadedCommentsPostProfileImage;
    this.threadedCommentsPostReplyAccessory = threadedCommentsPostReplyAccessory;
    this.threadedCommentsProgressBar = threadedCommentsProgressBar;
    this.threadedCommentsRecyclerView = threadedCommentsRecyclerView;
    this.threadedCommentsSuggestionView = threadedCommentsSuggestionView;
    this.threadedCommentsUserPostFilesRecyclerView = threadedCommentsUserPostFilesRecyclerView;
    this.threadedCommentsUserPostLinkPreview = threadedCommentsUserPostLinkPreview;
    this.threadedCommentsUserPostNote = threadedCommentsUserPostNote;
    this.threadedCommentsUserPostNumberReplies = threadedCommentsUserPostNumberReplies;
    this.threadedCommentsUserPostPhotosRecyclerView = threadedCommentsUserPostPhotosRecyclerView;
  }

  @NonNull
  public static FragmentActivityFeedThreadedRepliesBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActivityFeedThreadedRepliesBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentActivityFeedThreadedRepliesBinding>inflateInternal(inflater, R.layout.fragment_activity_feed_threaded_replies, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentActivityFeedThreadedRepliesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActivityFeedThreadedRepliesBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<FragmentActivityFeedThreadedRepliesBinding>inflateInternal(inflater, R.layout.fragment_activity_feed_threaded_replies, null, false, component);
  }

  public static FragmentActivityFeedThreadedRepliesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentActivityFeedThreadedRepliesBinding bind(@NonNull View view, Object component) {
    return (FragmentActivityFeedThreadedRepliesBinding)bind(component, view, R.layout.fragment_activity_feed_threaded_replies);
  }
}
