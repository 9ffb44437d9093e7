package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

/**
 * Exposes the views of fragment_report_a_problem that have an id as final fields. The form, photo
 * list, sending and success layouts, and support contacts are all reachable without lookups. The
 * field types must match the layout, because the subclass casts each slot to them.
 */
@SuppressWarnings("unused")
public abstract class FragmentReportAProblemBinding extends ViewDataBinding {
  /**
   * The contact support layout.
   */
  public final android.widget.LinearLayout contactSupportLayout;

  /**
   * The description group.
   */
  public final androidx.constraintlayout.widget.ConstraintLayout descriptionGroup;

  /**
   * The description input.
   */
  public final android.widget.EditText descriptionInput;

  /**
   * The description label.
   */
  public final android.widget.TextView descriptionLabel;

  /**
   * The from group.
   */
  public final androidx.constraintlayout.widget.ConstraintLayout fromGroup;

  /**
   * The from input.
   */
  public final android.widget.EditText fromInput;

  /**
   * The from label.
   */
  public final android.widget.TextView fromLabel;

  /**
   * The photos view.
   */
  public final com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView photosView;

  /**
   * The report a problem call support.
   */
  public final androidx.appcompat.widget.AppCompatTextView reportAProblemCallSupport;

  /**
   * The report a problem container.
   */
  public final android.widget.LinearLayout reportAProblemContainer;

  /**
   * The report a problem debug info header.
   */
  public final android.widget.TextView reportAProblemDebugInfoHeader;

  /**
   * The report a problem fragment message.
   */
  public final android.widget.TextView reportAProblemFragmentMessage;

  /**
   * The report a problem text support.
   */
  public final androidx.appcompat.widget.AppCompatTextView reportAProblemTextSupport;

  /**
   * The send button.
   */
  public final android.widget.Button sendButton;

  /**
   * The sending layout.
   */
  public final android.widget.LinearLayout sendingLayout;

  /**
   * The success layout.
   */
  public final android.widget.LinearLayout successLayout;

  /**
   * Instantiates a new Fragment report a problem binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param _localFieldCount  the local field count
   * @param contactSupportLayout
   *                          the contact support layout
   * @param descriptionGroup  the description group
   * @param descriptionInput  the description input
   * @param descriptionLabel  the description label
   * @param fromGroup         the from group
   * @param fromInput         the from input
   * @param fromLabel         the from label
   * @param photosView        the photos view
   * @param reportAProblemCallSupport
   *                          the report a problem call support
   * @param reportAProblemContainer
   *                          the report a problem container
   * @param reportAProblemDebugInfoHeader
   *                          the report a problem debug info header
   * @param reportAProblemFragmentMessage
   *                          the report a problem fragment message
   * @param reportAProblemTextSupport
   *                          the report a problem text support
   * @param sendButton        the send button
   * @param sendingLayout     the sending layout
   * @param successLayout     the success layout
   */
  protected FragmentReportAProblemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.LinearLayout contactSupportLayout,
      androidx.constraintlayout.widget.ConstraintLayout descriptionGroup,
      android.widget.EditText descriptionInput, android.widget.TextView descriptionLabel,
      androidx.constraintlayout.widget.ConstraintLayout fromGroup,
      android.widget.EditText fromInput, android.widget.TextView fromLabel,
      com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView photosView,
      androidx.appcompat.widget.AppCompatTextView reportAProblemCallSupport,
      android.widget.LinearLayout reportAProblemContainer,
      android.widget.TextView reportAProblemDebugInfoHeader,
      android.widget.TextView reportAProblemFragmentMessage,
      androidx.appcompat.widget.AppCompatTextView reportAProblemTextSupport,
      android.widget.Button sendButton, android.widget.LinearLayout sendingLayout,
      android.widget.LinearLayout successLayout) {
    // FragmentReportAProblemBindingImpl passes a local field count of 0; no field of this layout
    // is observed.
    super(_bindingComponent, _root, _localFieldCount);
    // The sixteen views arrive in alphabetical order of field name. The subclass picks each one
    // from its slot; for example, contactSupportLayout comes from slot 14 and
    // reportAProblemContainer from slot 1.
    this.contactSupportLayout = contactSupportLayout;
    this.descriptionGroup = descriptionGroup;
    // descriptionInput and fromInput are plain EditText views. Nothing here binds their text, so
    // reading and writing it is left to the owner of the binding.
    this.descriptionInput = descriptionInput;
    this.descriptionLabel = descriptionLabel;
    this.fromGroup = fromGroup;
    this.fromInput = fromInput;
    this.fromLabel = fromLabel;
    // photosView has the custom PhotoExperienceRecyclerView type, so the layout must declare that
    // class for the cast in the subclass to hold.
    this.photosView = photosView;
    this.reportAProblemCallSupport = reportAProblemCallSupport;
    this.reportAProblemContainer = reportAProblemContainer;
    this.reportAProblemDebugInfoHeader = reportAProblemDebugInfoHeader;
    this.reportAProblemFragmentMessage = reportAProblemFragmentMessage;
    this.reportAProblemTextSupport = reportAProblemTextSupport;
    this.sendButton = sendButton;
    // sendingLayout and successLayout are only stored here. Nothing in this binding switches their
    // visibility.
    this.sendingLayout = sendingLayout;
    this.successLayout = successLayout;
  }

  /**
   * Inflate fragment report a problem binding.
   *
   * @param inflater the inflater
   * @param root     the root
   * @return the fragment report a problem binding
   */
  public static FragmentReportAProblemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component. When attachToRoot is false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflate fragment report a problem binding.
   *
   * @param inflater          the inflater
   * @param root              the root
   * @param attachToRoot      the attach to root
   * @param component         the component
   * @return the fragment report a problem binding
   */
  @Deprecated
  public static FragmentReportAProblemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // Always inflates R.layout.fragment_report_a_problem; component is passed through unchanged.
    return ViewDataBinding.<FragmentReportAProblemBinding>inflateInternal(inflater, R.layout.fragment_report_a_problem, root, attachToRoot, component);
  }

  /**
   * Inflate fragment report a problem binding.
   *
   * @param inflater the inflater
   * @return the fragment report a problem binding
   */
  public static FragmentReportAProblemBinding inflate(LayoutInflater inflater) {
    // Delegates to the parentless overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflate fragment report a problem binding.
   *
   * @param inflater  the inflater
   * @param component the component
   * @return the fragment report a problem binding
   */
  @Deprecated
  public static FragmentReportAProblemBinding inflate(LayoutInflater inflater, Object component) {
    // No parent is given, so the root view gets no layout parameters from a container.
    return ViewDataBinding.<FragmentReportAProblemBinding>inflateInternal(inflater, R.layout.fragment_report_a_problem, null, false, component);
  }

  /**
   * Bind fragment report a problem binding.
   *
   * @param view the view
   * @return the fragment report a problem binding
   */
  public static FragmentReportAProblemBinding bind(View view) {
    // view must be the root of an inflated fragment_report_a_problem layout for this binding to be
    // returned.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Bind fragment report a problem binding.
   *
   * @param view      the view
   * @param component the component
   * @return the fragment report a problem binding
   */
  @Deprecated
  public static FragmentReportAProblemBinding bind(View view, Object component) {
    // The result of the lookup by layout id is cast to this type.
    return (FragmentReportAProblemBinding)bind(component, view, R.layout.fragment_report_a_problem);
  }
}
