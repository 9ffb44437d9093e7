package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

/**
 * Exposes every view of fragment_project_detail that has an id as a final field. Each field type
 * must match the view class in the layout, because FragmentProjectDetailBindingImpl casts each
 * slot of its binding array to these exact types.
 */
@SuppressWarnings("unused")
public abstract class FragmentProjectDetailBinding extends ViewDataBinding {
  /**
   * The fragment project detail clock button.
   */
  public final android.widget.Button fragmentProjectDetailClockButton;

  /**
   * The fragment project detail customer.
   */
  public final androidx.constraintlayout.widget.ConstraintLayout fragmentProjectDetailCustomer;

  /**
   * The fragment project detail customer icon.
   */
  public final android.widget.ImageView fragmentProjectDetailCustomerIcon;

  /**
   * The fragment project detail customer name.
   */
  public final android.widget.TextView fragmentProjectDetailCustomerName;

  /**
   * The fragment project detail deadline.
   */
  public final android.widget.LinearLayout fragmentProjectDetailDeadline;

  /**
   * The fragment project detail deadline estimated.
   */
  public final android.widget.TextView fragmentProjectDetailDeadlineEstimated;

  /**
   * The fragment project detail deadline time left.
   */
  public final androidx.appcompat.widget.AppCompatTextView fragmentProjectDetailDeadlineTimeLeft;

  /**
   * The fragment project detail details divider.
   */
  public final android.view.View fragmentProjectDetailDetailsDivider;

  /**
   * The fragment project detail details title.
   */
  public final android.widget.TextView fragmentProjectDetailDetailsTitle;

  /**
   * The fragment project detail header guideline.
   */
  public final androidx.constraintlayout.widget.Guideline fragmentProjectDetailHeaderGuideline;

  /**
   * The fragment project detail layout.
   */
  public final androidx.appcompat.widget.LinearLayoutCompat fragmentProjectDetailLayout;

  /**
   * The fragment project detail location.
   */
  public final androidx.constraintlayout.widget.ConstraintLayout fragmentProjectDetailLocation;

  /**
   * The fragment project detail location icon.
   */
  public final android.widget.ImageView fragmentProjectDetailLocationIcon;

  /**
   * The fragment project detail location name.
   */
  public final android.widget.TextView fragmentProjectDetailLocationName;

  /**
   * The fragment project detail notes.
   */
  public final androidx.constraintlayout.widget.ConstraintLayout fragmentProjectDetailNotes;

  /**
   * The fragment project detail notes icon.
   */
  public final android.widget.ImageView fragmentProjectDetailNotesIcon;

  /**
   * The fragment project detail notes text.
   */
  public final android.widget.TextView fragmentProjectDetailNotesText;

  /**
   * The fragment project detail overview divider.
   */
  public final android.view.View fragmentProjectDetailOverviewDivider;

  /**
   * The fragment project detail overview title.
   */
  public final android.widget.TextView fragmentProjectDetailOverviewTitle;

  /**
   * The fragment project detail parent.
   */
  public final androidx.coordinatorlayout.widget.CoordinatorLayout fragmentProjectDetailParent;

  /**
   * The fragment project detail tasks list.
   */
  public final androidx.recyclerview.widget.RecyclerView fragmentProjectDetailTasksList;

  /**
   * The fragment project detail tasks title.
   */
  public final android.widget.TextView fragmentProjectDetailTasksTitle;

  /**
   * The fragment project detail time remaining.
   */
  public final android.widget.LinearLayout fragmentProjectDetailTimeRemaining;

  /**
   * The fragment project detail time remaining estimated.
   */
  public final android.widget.TextView fragmentProjectDetailTimeRemainingEstimated;

  /**
   * The fragment project detail time remaining time left.
   */
  public final androidx.appcompat.widget.AppCompatTextView fragmentProjectDetailTimeRemainingTimeLeft;

  /**
   * The fragment project details empty state.
   */
  public final android.view.View fragmentProjectDetailsEmptyState;

  /**
   * Instantiates a new Fragment project detail binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param _localFieldCount  the local field count
   * @param fragmentProjectDetailClockButton
   *                          the fragment project detail clock button
   * @param fragmentProjectDetailCustomer
   *                          the fragment project detail customer
   * @param fragmentProjectDetailCustomerIcon
   *                          the fragment project detail customer icon
   * @param fragmentProjectDetailCustomerName
   *                          the fragment project detail customer name
   * @param fragmentProjectDetailDeadline
   *                          the fragment project detail deadline
   * @param fragmentProjectDetailDeadlineEstimated
   *                          the fragment project detail deadline estimated
   * @param fragmentProjectDetailDeadlineTimeLeft
   *                          the fragment project detail deadline time left
   * @param fragmentProjectDetailDetailsDivider
   *                          the fragment project detail details divider
   * @param fragmentProjectDetailDetailsTitle
   *                          the fragment project detail details title
   * @param fragmentProjectDetailHeaderGuideline
   *                          the fragment project detail header guideline
   * @param fragmentProjectDetailLayout
   *                          the fragment project detail layout
   * @param fragmentProjectDetailLocation
   *                          the fragment project detail location
   * @param fragmentProjectDetailLocationIcon
   *                          the fragment project detail location icon
   * @param fragmentProjectDetailLocationName
   *                          the fragment project detail location name
   * @param fragmentProjectDetailNotes
   *                          the fragment project detail notes
   * @param fragmentProjectDetailNotesIcon
   *                          the fragment project detail notes icon
   * @param fragmentProjectDetailNotesText
   *                          the fragment project detail notes text
   * @param fragmentProjectDetailOverviewDivider
   *                          the fragment project detail overview divider
   * @param fragmentProjectDetailOverviewTitle
   *                          the fragment project detail overview title
   * @param fragmentProjectDetailParent
   *                          the fragment project detail parent
   * @param fragmentProjectDetailTasksList
   *                          the fragment project detail tasks list
   * @param fragmentProjectDetailTasksTitle
   *                          the fragment project detail tasks title
   * @param fragmentProjectDetailTimeRemaining
   *                          the fragment project detail time remaining
   * @param fragmentProjectDetailTimeRemainingEstimated
   *                          the fragment project detail time remaining estimated
   * @param fragmentProjectDetailTimeRemainingTimeLeft
   *                          the fragment project detail time remaining time left
   * @param fragmentProjectDetailsEmptyState
   *                          the fragment project details empty state
   */
  protected FragmentProjectDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.Button fragmentProjectDetailClockButton,
      androidx.constraintlayout.widget.ConstraintLayout fragmentProjectDetailCustomer,
      android.widget.ImageView fragmentProjectDetailCustomerIcon,
      android.widget.TextView fragmentProjectDetailCustomerName,
      android.widget.LinearLayout fragmentProjectDetailDeadline,
      android.widget.TextView fragmentProjectDetailDeadlineEstimated,
      androidx.appcompat.widget.AppCompatTextView fragmentProjectDetailDeadlineTimeLeft,
      android.view.View fragmentProjectDetailDetailsDivider,
      android.widget.TextView fragmentProjectDetailDetailsTitle,
      androidx.constraintlayout.widget.Guideline fragmentProjectDetailHeaderGuideline,
      androidx.appcompat.widget.LinearLayoutCompat fragmentProjectDetailLayout,
      androidx.constraintlayout.widget.ConstraintLayout fragmentProjectDetailLocation,
      android.widget.ImageView fragmentProjectDetailLocationIcon,
      android.widget.TextView fragmentProjectDetailLocationName,
      androidx.constraintlayout.widget.ConstraintLayout fragmentProjectDetailNotes,
      android.widget.ImageView fragmentProjectDetailNotesIcon,
      android.widget.TextView fragmentProjectDetailNotesText,
      android.view.View fragmentProjectDetailOverviewDivider,
      android.widget.TextView fragmentProjectDetailOverviewTitle,
      androidx.coordinatorlayout.widget.CoordinatorLayout fragmentProjectDetailParent,
      androidx.recyclerview.widget.RecyclerView fragmentProjectDetailTasksList,
      android.widget.TextView fragmentProjectDetailTasksTitle,
      android.widget.LinearLayout fragmentProjectDetailTimeRemaining,
      android.widget.TextView fragmentProjectDetailTimeRemainingEstimated,
      androidx.appcompat.widget.AppCompatTextView fragmentProjectDetailTimeRemainingTimeLeft,
      android.view.View fragmentProjectDetailsEmptyState) {
    // FragmentProjectDetailBindingImpl passes a local field count of 0, since this binding
    // observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    // The twenty-six views arrive in alphabetical order of field name, not in layout order. The
    // subclass takes each one from its own slot, for example the clock button from slot 26 and the
    // parent from slot 0.
    this.fragmentProjectDetailClockButton = fragmentProjectDetailClockButton;
    this.fragmentProjectDetailCustomer = fragmentProjectDetailCustomer;
    this.fragmentProjectDetailCustomerIcon = fragmentProjectDetailCustomerIcon;
    this.fragmentProjectDetailCustomerName = fragmentProjectDetailCustomerName;
    this.fragmentProjectDetailDeadline = fragmentProjectDetailDeadline;
    this.fragmentProjectDetailDeadlineEstimated = fragmentProjectDetailDeadlineEstimated;
    this.fragmentProjectDetailDeadlineTimeLeft = fragmentProjectDetailDeadlineTimeLeft;
    this.fragmentProjectDetailDetailsDivider = fragmentProjectDetailDetailsDivider;
    this.fragmentProjectDetailDetailsTitle = fragmentProjectDetailDetailsTitle;
    // The guideline only positions other views inside its ConstraintLayout and shows nothing
    // itself.
    this.fragmentProjectDetailHeaderGuideline = fragmentProjectDetailHeaderGuideline;
    // The layout is slot 3 and wraps the overview, details and tasks sections, which sit in slots
    // 4 to 25.
    this.fragmentProjectDetailLayout = fragmentProjectDetailLayout;
    this.fragmentProjectDetailLocation = fragmentProjectDetailLocation;
    this.fragmentProjectDetailLocationIcon = fragmentProjectDetailLocationIcon;
    this.fragmentProjectDetailLocationName = fragmentProjectDetailLocationName;
    this.fragmentProjectDetailNotes = fragmentProjectDetailNotes;
    this.fragmentProjectDetailNotesIcon = fragmentProjectDetailNotesIcon;
    this.fragmentProjectDetailNotesText = fragmentProjectDetailNotesText;
    this.fragmentProjectDetailOverviewDivider = fragmentProjectDetailOverviewDivider;
    this.fragmentProjectDetailOverviewTitle = fragmentProjectDetailOverviewTitle;
    // The parent CoordinatorLayout is the root view of the layout, read from slot 0 of the binding
    // array.
    this.fragmentProjectDetailParent = fragmentProjectDetailParent;
    // Nothing in this binding sets an adapter or a layout manager on the tasks list; it shows no
    // rows until its owner supplies them.
    this.fragmentProjectDetailTasksList = fragmentProjectDetailTasksList;
    this.fragmentProjectDetailTasksTitle = fragmentProjectDetailTasksTitle;
    this.fragmentProjectDetailTimeRemaining = fragmentProjectDetailTimeRemaining;
    this.fragmentProjectDetailTimeRemainingEstimated = fragmentProjectDetailTimeRemainingEstimated;
    this.fragmentProjectDetailTimeRemainingTimeLeft = fragmentProjectDetailTimeRemainingTimeLeft;
    // The field name uses "Details" where the other fields use "Detail"; it follows the view id
    // fragment_project_details_empty_state.
    this.fragmentProjectDetailsEmptyState = fragmentProjectDetailsEmptyState;
  }

  /**
   * Inflate fragment project detail binding.
   *
   * @param inflater the inflater
   * @param root     the root
   * @return the fragment project detail binding
   */
  public static FragmentProjectDetailBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component. When attachToRoot is false, root only lends layout
    // parameters and the new view is left unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflate fragment project detail binding.
   *
   * @param inflater          the inflater
   * @param root              the root
   * @param attachToRoot      the attach to root
   * @param component         the component
   * @return the fragment project detail binding
   */
  @Deprecated
  public static FragmentProjectDetailBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // Always inflates R.layout.fragment_project_detail. If root is null, attachToRoot has nothing
    // to attach to.
    return ViewDataBinding.<FragmentProjectDetailBinding>inflateInternal(inflater, R.layout.fragment_project_detail, root, attachToRoot, component);
  }

  /**
   * Inflate fragment project detail binding.
   *
   * @param inflater the inflater
   * @return the fragment project detail binding
   */
  public static FragmentProjectDetailBinding inflate(LayoutInflater inflater) {
    // Delegates to the parentless overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflate fragment project detail binding.
   *
   * @param inflater  the inflater
   * @param component the component
   * @return the fragment project detail binding
   */
  @Deprecated
  public static FragmentProjectDetailBinding inflate(LayoutInflater inflater, Object component) {
    // No parent is given, so layout parameters declared on the root CoordinatorLayout are not
    // resolved against any container.
    return ViewDataBinding.<FragmentProjectDetailBinding>inflateInternal(inflater, R.layout.fragment_project_detail, null, false, component);
  }

  /**
   * Bind fragment project detail binding.
   *
   * @param view the view
   * @return the fragment project detail binding
   */
  public static FragmentProjectDetailBinding bind(View view) {
    // view must be the root of an inflated fragment_project_detail layout; a view from any other
    // layout does not yield this binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Bind fragment project detail binding.
   *
   * @param view      the view
   * @param component the component
   * @return the fragment project detail binding
   */
  @Deprecated
  public static FragmentProjectDetailBinding bind(View view, Object component) {
    // component is passed through unchanged, and the result is cast to this type after the lookup
    // by layout id.
    return (FragmentProjectDetailBinding)bind(component, view, R.layout.fragment_project_detail);
  }
}
