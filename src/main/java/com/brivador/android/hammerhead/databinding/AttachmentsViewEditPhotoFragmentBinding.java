/*
 * Holds typed references to the twelve views of the attachments_view_edit_photo_fragment layout.
 * These are a scroll view, a linear container, the photo ImageView, an error text for an oversized
 * image, a who-can-see-this row with its own layout, title, subtitle and chevron, a divider view,
 * and a comment section with a layout, a title and editable text. The static inflate and bind
 * overloads are the entry points. Each reaches ViewDataBinding, which creates the concrete
 * instance and passes the views to the protected constructor; callers then read and change them,
 * including the comment text, through the public fields.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

/**
 * Every field is final and set once in the constructor; the class declares no other state.
 */
public abstract class AttachmentsViewEditPhotoFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView viewEditAttachedPhotoActivityImage;

  @NonNull
  public final TextView viewEditAttachedPhotoActivityImageTooLargeErrorMessage;

  @NonNull
  public final LinearLayout viewEditAttachedPhotoActivityLayout;

  @NonNull
  public final ScrollView viewEditAttachedPhotoActivityScrollView;

  @NonNull
  public final ConstraintLayout viewEditAttachedPhotoCommentLayout;

  @NonNull
  public final AppCompatEditText viewEditAttachedPhotoCommentText;

  @NonNull
  public final AppCompatTextView viewEditAttachedPhotoCommentTitle;

  /**
   * Declared as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewEditAttachedPhotoDividerLine;

  @NonNull
  public final AppCompatImageView viewEditAttachedPhotoWhoCanSeeThisChevron;

  @NonNull
  public final ConstraintLayout viewEditAttachedPhotoWhoCanSeeThisLayout;

  @NonNull
  public final AppCompatTextView viewEditAttachedPhotoWhoCanSeeThisSubtitle;

  @NonNull
  public final AppCompatTextView viewEditAttachedPhotoWhoCanSeeThisTitle;

  /**
   * Takes twelve view arguments in alphabetical order of field name. The subclass fills them from
   * mapped slots, so reordering the parameters here means reordering its casts too.
   */
  protected AttachmentsViewEditPhotoFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView viewEditAttachedPhotoActivityImage,
      TextView viewEditAttachedPhotoActivityImageTooLargeErrorMessage,
      LinearLayout viewEditAttachedPhotoActivityLayout,
      ScrollView viewEditAttachedPhotoActivityScrollView,
      ConstraintLayout viewEditAttachedPhotoCommentLayout,
      AppCompatEditText viewEditAttachedPhotoCommentText,
      AppCompatTextView viewEditAttachedPhotoCommentTitle, View viewEditAttachedPhotoDividerLine,
      AppCompatImageView viewEditAttachedPhotoWhoCanSeeThisChevron,
      ConstraintLayout viewEditAttachedPhotoWhoCanSeeThisLayout,
      AppCompatTextView viewEditAttachedPhotoWhoCanSeeThisSubtitle,
      AppCompatTextView viewEditAttachedPhotoWhoCanSeeThisTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewEditAttachedPhotoActivityImage = viewEditAttachedPhotoActivityImage;
    this.viewEditAttachedPhotoActivityImageTooLargeErrorMessage = viewEditAttachedPhotoActivityImageTooLargeErrorMessage;
    this.viewEditAttachedPhotoActivityLayout = viewEditAttachedPhotoActivityLayout;
    this.viewEditAttachedPhotoActivityScrollView = viewEditAttachedPhotoActivityScrollView;
    this.viewEditAttachedPhotoCommentLayout = viewEditAttachedPhotoCommentLayout;
    this.viewEditAttachedPhotoCommentText = viewEditAttachedPhotoCommentText;
    this.viewEditAttachedPhotoCommentTitle = viewEditAttachedPhotoCommentTitle;
    this.viewEditAttachedPhotoDividerLine = viewEditAttachedPhotoDividerLine;
    this.viewEditAttachedPhotoWhoCanSeeThisChevron = viewEditAttachedPhotoWhoCanSeeThisChevron;
    this.viewEditAttachedPhotoWhoCanSeeThisLayout = viewEditAttachedPhotoWhoCanSeeThisLayout;
    this.viewEditAttachedPhotoWhoCanSeeThisSubtitle = viewEditAttachedPhotoWhoCanSeeThisSubtitle;
    this.viewEditAttachedPhotoWhoCanSeeThisTitle = viewEditAttachedPhotoWhoCanSeeThisTitle;
  }

  @NonNull
  public static AttachmentsViewEditPhotoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which stays null unless set for the whole app.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentsViewEditPhotoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params for the inflated tree, and attachToRoot true also adds the tree
    // to root as a child.
    return ViewDataBinding.<AttachmentsViewEditPhotoFragmentBinding>inflateInternal(inflater, R.layout.attachments_view_edit_photo_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AttachmentsViewEditPhotoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Behaves like the three-argument form with a null parent and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttachmentsViewEditPhotoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached tree, so the caller must add binding.getRoot() to a parent.
    return ViewDataBinding.<AttachmentsViewEditPhotoFragmentBinding>inflateInternal(inflater, R.layout.attachments_view_edit_photo_fragment, null, false, component);
  }

  public static AttachmentsViewEditPhotoFragmentBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttachmentsViewEditPhotoFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the library pick the binding class for this layout before the result is
    // cast.
    return (AttachmentsViewEditPhotoFragmentBinding)bind(component, view, R.layout.attachments_view_edit_photo_fragment);
  }
}
