/*
 * Exposes the views of the projects_create_edit_project_fragment layout as sixteen final fields
 * and provides the static entry points that produce them. The public inflate overloads pass
 * DataBindingUtil.getDefaultComponent() to deprecated overloads, which call inflateInternal with
 * the layout id. bind wraps a view that was already inflated from that layout. A subclass does the
 * view lookup and passes every view to the protected constructor, which fixes the fields for the
 * life of the binding.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

@SuppressWarnings("unchecked")
public abstract class ProjectsCreateEditProjectFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout addEditFullView;

  /**
   * Typed as a plain View, so only generic View methods are available on it without a cast.
   */
  @NonNull
  public final View createEditEmptyStateView;

  @NonNull
  public final AppCompatEditText createEditProjectDescriptionEditText;

  @NonNull
  public final LinearLayout createEditProjectDescriptionFragment;

  @NonNull
  public final TextView createEditProjectDescriptionHeader;

  /**
   * Each date has two LinearLayout fields, a container and a fragment layout, and both are set
   * independently by the constructor.
   */
  @NonNull
  public final LinearLayout createEditProjectEndDateContainer;

  @NonNull
  public final LinearLayout createEditProjectEndDateFragment;

  @NonNull
  public final LinearLayout createEditProjectJobcodeFragment;

  @NonNull
  public final LinearLayout createEditProjectNameTextFieldFragment;

  @NonNull
  public final LinearLayout createEditProjectStartDateContainer;

  @NonNull
  public final LinearLayout createEditProjectStartDateFragment;

  @NonNull
  public final LinearLayout jobcodeViewContainer;

  @NonNull
  public final TextView projectEmptyJobcodeHeader;

  @NonNull
  public final LinearLayout projectEmptyJobcodeLayout;

  @NonNull
  public final TextView projectEmptyJobcodeText;

  /**
   * The only Button among the fields; the rest are layouts, text views, one edit text and one
   * plain View.
   */
  @NonNull
  public final Button projectSaveButton;

  /**
   * Takes the sixteen views in field-name order, so a subclass must pass them in exactly this
   * sequence. Ten parameters are LinearLayout and three are TextView, so two of the same type can
   * be swapped without any compile error.
   */
  protected ProjectsCreateEditProjectFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout addEditFullView, View createEditEmptyStateView,
      AppCompatEditText createEditProjectDescriptionEditText,
      LinearLayout createEditProjectDescriptionFragment,
      TextView createEditProjectDescriptionHeader,
      LinearLayout createEditProjectEndDateContainer,
      LinearLayout createEditProjectEndDateFragment,
      LinearLayout createEditProjectJobcodeFragment,
      LinearLayout createEditProjectNameTextFieldFragment,
      LinearLayout createEditProjectStartDateContainer,
      LinearLayout createEditProjectStartDateFragment, LinearLayout jobcodeViewContainer,
      TextView projectEmptyJobcodeHeader, LinearLayout projectEmptyJobcodeLayout,
      TextView projectEmptyJobcodeText, Button projectSaveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addEditFullView = addEditFullView;
    this.createEditEmptyStateView = createEditEmptyStateView;
    this.createEditProjectDescriptionEditText = createEditProjectDescriptionEditText;
    this.createEditProjectDescriptionFragment = createEditProjectDescriptionFragment;
    this.createEditProjectDescriptionHeader = createEditProjectDescriptionHeader;
    this.createEditProjectEndDateContainer = createEditProjectEndDateContainer;
    this.createEditProjectEndDateFragment = createEditProjectEndDateFragment;
    this.createEditProjectJobcodeFragment = createEditProjectJobcodeFragment;
    this.createEditProjectNameTextFieldFragment = createEditProjectNameTextFieldFragment;
    this.createEditProjectStartDateContainer = createEditProjectStartDateContainer;
    this.createEditProjectStartDateFragment = createEditProjectStartDateFragment;
    this.jobcodeViewContainer = jobcodeViewContainer;
    this.projectEmptyJobcodeHeader = projectEmptyJobcodeHeader;
    this.projectEmptyJobcodeLayout = projectEmptyJobcodeLayout;
    this.projectEmptyJobcodeText = projectEmptyJobcodeText;
    this.projectSaveButton = projectSaveButton;
  }

  /**
   * When attachToRoot is true, the inflated root is added to root. A null root means no parent
   * layout params are applied.
   */
  @NonNull
  public static ProjectsCreateEditProjectFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This Method is deprecated.
   * use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ProjectsCreateEditProjectFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.projects_create_edit_project_fragment and returns the
    // binding created for the new root view.
    return ViewDataBinding.<ProjectsCreateEditProjectFragmentBinding>inflateInternal(inflater, R.layout.projects_create_edit_project_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ProjectsCreateEditProjectFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards the default component to the deprecated overload, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This Method is deprecated.
   * use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ProjectsCreateEditProjectFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false leaves the returned root unattached, so the caller must add it to a
    // parent.
    return ViewDataBinding.<ProjectsCreateEditProjectFragmentBinding>inflateInternal(inflater, R.layout.projects_create_edit_project_fragment, null, false, component);
  }

  /**
   * For a view already inflated from projects_create_edit_project_fragment; it forwards the
   * default component.
   */
  public static ProjectsCreateEditProjectFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This Method is deprecated.
   * use {@link #bind(View)}
   */
  @Deprecated
  public static ProjectsCreateEditProjectFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the base bind which binding to build for the view, and the result is
    // downcast to this type.
    return (ProjectsCreateEditProjectFragmentBinding)bind(component, view, R.layout.projects_create_edit_project_fragment);
  }
}
