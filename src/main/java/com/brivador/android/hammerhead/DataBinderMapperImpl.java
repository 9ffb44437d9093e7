/*
 * Maps each of 140 app layout resources to the binding class that serves it, and answers the
 * reverse lookups the DataBinderMapper base type declares. A layout resource id is first turned
 * into an internal number from 1 to 140 through a static SparseIntArray. That number picks one of
 * three helper switches in blocks of 50, and the matching case checks the root view's tag before
 * it constructs the binding with the given component and view. Tag strings map back to layout ids,
 * and small integer ids map to variable names, through two nested holder classes whose tables fill
 * on first use. Every table is filled in a static initializer and only read afterwards, so callers
 * need no set-up call or call order.
 */
package com.brivador.android.hammerhead;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.databinding.ActionSheetActionBindingImpl;
import com.brivador.android.hammerhead.databinding.ActionSheetBindingImpl;
import com.brivador.android.hammerhead.databinding.ActivityLoadCapabilitiesBindingImpl;
import com.brivador.android.hammerhead.databinding.AfReplyItemBindingImpl;
import com.brivador.android.hammerhead.databinding.AfReplyItemLoadPreviousBindingImpl;
import com.brivador.android.hammerhead.databinding.AlertClassicSignInLayoutBindingImpl;
import com.brivador.android.hammerhead.databinding.AlertDevFeatureGateAddNewBindingImpl;
import com.brivador.android.hammerhead.databinding.AlertDevToolsPasswordLayoutBindingImpl;
import com.brivador.android.hammerhead.databinding.AttachmentsViewEditPhotoFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.AwaitingGrantFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.BottomsheetFragmentNotesBindingImpl;
import com.brivador.android.hammerhead.databinding.BottomsheetGeofenceModalBindingImpl;
import com.brivador.android.hammerhead.databinding.BottomsheetModifyClockoutRowBindingImpl;
import com.brivador.android.hammerhead.databinding.BreakRuleSettingsFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.CodeExpiredFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.CustomerDetailsContainerFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.DateTimeFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.DefaultUserIconBindingImpl;
import com.brivador.android.hammerhead.databinding.DevModeDialogTitleViewBindingImpl;
import com.brivador.android.hammerhead.databinding.FaqItemRowBindingImpl;
import com.brivador.android.hammerhead.databinding.FlagChipBindingImpl;
import com.brivador.android.hammerhead.databinding.FlagsTimesheetFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentAboutBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentActionSheetBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentActivityFeedThreadedRepliesBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentAddEstimateInterceptBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentAddLocationBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentAddressLookupBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentArchivedUsersBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentBenefitsBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentCapabilityFtuBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentCapabilityRemovedBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentCompanyCodeBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentDevFeatureGateBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentDevModeBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentDisabledAccountBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentEnterCodeBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentEnterLegalNameBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentEstimatesFormBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentFaqBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentFtuCustomizingBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentFtuGoToWebBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentFtuGoalSelectionBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentFtuWelcomeBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentInsertBreakBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentInviteUserBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentIpdBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentLandingBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentLocationManagementBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentLocationNotOnJobsiteBottomSheetBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentManageUsersBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentModifyClockoutBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentMoneyNativeBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentNotesModalBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentOiiAccountCreationBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentOiiChangePasswordBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentOvertimeLayoutBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentPaycheckDetailsBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentPayrollTimeOffBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentPhotoScanBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentPhotoSelectorBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentPhotoViewerBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentProfileImageBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentProjectDetailBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentReportAProblemBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentRoleForkBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentSeekBarBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentSelfHelpBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentStepUpBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentTabLoadingStateBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentTermsAndConditionsBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentTermsAndConditionsPhase2BindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentTimeClockBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentTimeTrackingIntegrationBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentTimeoffTotalsBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentTimesheetBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentTimesheetListNewBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentTrackTimeBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentTrialDaysRemainingBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentUserDetailsBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentViewAllPaychecksNativeBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentViewCurrentTimesheetAutoClockinBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentWhosWorkingBindingImpl;
import com.brivador.android.hammerhead.databinding.FragmentWorkforceHostBindingImpl;
import com.brivador.android.hammerhead.databinding.GeofenceModalEnterRequiredFieldsBindingImpl;
import com.brivador.android.hammerhead.databinding.GetToSuccessCardBindingImpl;
import com.brivador.android.hammerhead.databinding.HoursByTeamMemberCardContentBindingImpl;
import com.brivador.android.hammerhead.databinding.ItemFtuGoalBindingImpl;
import com.brivador.android.hammerhead.databinding.LinkPreviewViewBindingImpl;
import com.brivador.android.hammerhead.databinding.ManageJobcodeFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.NotificationActivityFeedListItemBindingImpl;
import com.brivador.android.hammerhead.databinding.NotificationListItemBindingImpl;
import com.brivador.android.hammerhead.databinding.OnboardingProgressListFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.OverviewCardBindingImpl;
import com.brivador.android.hammerhead.databinding.OverviewCardFlagsBindingImpl;
import com.brivador.android.hammerhead.databinding.OverviewReorderCardsFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.PayPeriodBottomSheetBindingImpl;
import com.brivador.android.hammerhead.databinding.PayPeriodBottomSheetListItemBindingImpl;
import com.brivador.android.hammerhead.databinding.PayPeriodFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.PermissionCardBindingImpl;
import com.brivador.android.hammerhead.databinding.PhotoPreviewGridItemBindingImpl;
import com.brivador.android.hammerhead.databinding.PhotoSelectorItemBindingImpl;
import com.brivador.android.hammerhead.databinding.PhotoViewerItemBindingImpl;
import com.brivador.android.hammerhead.databinding.PostReplyAccessoryBindingImpl;
import com.brivador.android.hammerhead.databinding.ProjectPostFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.ProjectsActivityFeedFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.ProjectsActivityFeedListItemBindingImpl;
import com.brivador.android.hammerhead.databinding.ProjectsBottomPagerBindingImpl;
import com.brivador.android.hammerhead.databinding.ProjectsCreateEditProjectFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.ProjectsListFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.ProjectsListHeaderBindingImpl;
import com.brivador.android.hammerhead.databinding.ProjectsListItemV2BindingImpl;
import com.brivador.android.hammerhead.databinding.ProjectsOverviewCardFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.ProjectsTabLayoutFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.ReadOnlyTimesheetFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.RfaPdfLayoutBindingImpl;
import com.brivador.android.hammerhead.databinding.SimpleOverviewCardBindingImpl;
import com.brivador.android.hammerhead.databinding.SyncCenterFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.TabReorderCardsFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.TimeoffTotalsListItemBindingImpl;
import com.brivador.android.hammerhead.databinding.TimesheetListFilterBindingImpl;
import com.brivador.android.hammerhead.databinding.TimesheetListHeaderBindingImpl;
import com.brivador.android.hammerhead.databinding.TimesheetListRowBindingImpl;
import com.brivador.android.hammerhead.databinding.TimesheetListSummaryActionSheetItemBindingImpl;
import com.brivador.android.hammerhead.databinding.TimesheetMapCardBindingImpl;
import com.brivador.android.hammerhead.databinding.TimesheetMapLocationItemBindingImpl;
import com.brivador.android.hammerhead.databinding.TimesheetMapMainBindingImpl;
import com.brivador.android.hammerhead.databinding.TourImageDialogBindingImpl;
import com.brivador.android.hammerhead.databinding.TourImageModalFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.TransparencyCardBindingImpl;
import com.brivador.android.hammerhead.databinding.BrivadorMaterialBannerFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.UnsupportedSettingsFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.UserIconViewBindingImpl;
import com.brivador.android.hammerhead.databinding.WeekSummaryFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.WeekSummaryTeamViewFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.WhosWorkingTabViewFragmentBindingImpl;
import com.brivador.android.hammerhead.databinding.WhosWorkingWorkerDetailBindingImpl;
import com.brivador.android.hammerhead.databinding.WhosWorkingWorkerDetailBottomsheetLayoutBindingImpl;
import com.brivador.android.hammerhead.databinding.WhosWorkingWorkerDetailLayoutBindingImpl;
import com.brivador.android.hammerhead.databinding.WorkforceStepupCardBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclass of DataBinderMapper that holds no instance fields, so every instance answers the same
 * way and all lookups are static table reads or switches. The LAYOUT_ constants below are private
 * keys used only inside this class. They are a numbering separate from the R.layout values they
 * are paired with in the static map, so changing one never changes the other.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal layout numbers run from 1 to 140 with no gaps and no repeats, which lets
   * getDataBinder pick a helper by arithmetic alone. Zero is kept free because SparseIntArray.get
   * returns 0 for a missing key, and getDataBinder treats any value not above 0 as an unknown
   * layout. The declarations are sorted by constant name, and the numbers leave that order only at
   * 42/43 and at 74 to 77.
   */
  private static final int LAYOUT_ACTIONSHEET = 1;

  private static final int LAYOUT_ACTIONSHEETACTION = 2;

  /**
   * A constant's number decides its helper: 3 gives (3 - 1) / 50 = 0, so
   * activity_load_capabilities is built in internalGetViewDataBinding0, like every number up to
   * 50.
   */
  private static final int LAYOUT_ACTIVITYLOADCAPABILITIES = 3;

  private static final int LAYOUT_AFREPLYITEM = 4;

  private static final int LAYOUT_AFREPLYITEMLOADPREVIOUS = 5;

  private static final int LAYOUT_ALERTCLASSICSIGNINLAYOUT = 6;

  private static final int LAYOUT_ALERTDEVFEATUREGATEADDNEW = 7;

  private static final int LAYOUT_ALERTDEVTOOLSPASSWORDLAYOUT = 8;

  private static final int LAYOUT_ATTACHMENTSVIEWEDITPHOTOFRAGMENT = 9;

  /**
   * 10 is in the first block, (10 - 1) / 50 = 0. Constants 1 through 41 are numbered in exactly
   * the order they are declared, so the switch cases for them also appear in this order.
   */
  private static final int LAYOUT_AWAITINGGRANTFRAGMENT = 10;

  private static final int LAYOUT_BOTTOMSHEETFRAGMENTNOTES = 11;

  private static final int LAYOUT_BOTTOMSHEETGEOFENCEMODAL = 12;

  private static final int LAYOUT_BOTTOMSHEETMODIFYCLOCKOUTROW = 13;

  private static final int LAYOUT_BREAKRULESETTINGSFRAGMENT = 14;

  private static final int LAYOUT_CODEEXPIREDFRAGMENT = 15;

  private static final int LAYOUT_CUSTOMERDETAILSCONTAINERFRAGMENT = 16;

  private static final int LAYOUT_DATETIMEFRAGMENT = 17;

  private static final int LAYOUT_DEFAULTUSERICON = 18;

  private static final int LAYOUT_DEVMODEDIALOGTITLEVIEW = 19;

  private static final int LAYOUT_FAQITEMROW = 20;

  /**
   * 21 pairs with flag_chip in the static map, and its case in internalGetViewDataBinding0 accepts
   * only the tag layout/flag_chip_0, so the number, the map entry and the tag string must change
   * together.
   */
  private static final int LAYOUT_FLAGCHIP = 21;

  private static final int LAYOUT_FLAGSTIMESHEETFRAGMENT = 22;

  private static final int LAYOUT_FRAGMENTABOUT = 23;

  private static final int LAYOUT_FRAGMENTACTIONSHEET = 24;

  private static final int LAYOUT_FRAGMENTACTIVITYFEEDTHREADEDREPLIES = 25;

  private static final int LAYOUT_FRAGMENTADDESTIMATEINTERCEPT = 26;

  private static final int LAYOUT_FRAGMENTADDLOCATION = 27;

  private static final int LAYOUT_FRAGMENTADDRESSLOOKUP = 28;

  private static final int LAYOUT_FRAGMENTARCHIVEDUSERS = 29;

  private static final int LAYOUT_FRAGMENTBENEFITS = 30;

  private static final int LAYOUT_FRAGMENTCAPABILITYFTU = 31;

  private static final int LAYOUT_FRAGMENTCAPABILITYREMOVED = 32;

  private static final int LAYOUT_FRAGMENTCOMPANYCODE = 33;

  private static final int LAYOUT_FRAGMENTDEVFEATUREGATE = 34;

  private static final int LAYOUT_FRAGMENTDEVMODE = 35;

  private static final int LAYOUT_FRAGMENTDISABLEDACCOUNT = 36;

  private static final int LAYOUT_FRAGMENTENTERCODE = 37;

  private static final int LAYOUT_FRAGMENTENTERLEGALNAME = 38;

  private static final int LAYOUT_FRAGMENTESTIMATESFORM = 39;

  private static final int LAYOUT_FRAGMENTFAQ = 40;

  private static final int LAYOUT_FRAGMENTFTUCUSTOMIZING = 41;

  /**
   * Goal selection is 43 and go-to-web is 42, the opposite of their declaration order. By resource
   * name, fragment_ftu_go_to_web sorts ahead of fragment_ftu_goal_selection, because the
   * underscore after go ranks below the letter a. By constant name, GOALSELECTION sorts ahead of
   * GOTOWEB. The static map, the switch and the tag table all list 42 before 43, so keep these
   * three in step if either layout is renamed or renumbered.
   */
  private static final int LAYOUT_FRAGMENTFTUGOALSELECTION = 43;

  /**
   * 42 falls in the first block, (42 - 1) / 50 = 0, so internalGetViewDataBinding0 handles
   * go-to-web. Its case sits before goal selection there, in number order rather than declaration
   * order.
   */
  private static final int LAYOUT_FRAGMENTFTUGOTOWEB = 42;

  /**
   * 44 resumes declaration order after the swapped pair, and numbers 44 to 73 are declared in
   * plain ascending order.
   */
  private static final int LAYOUT_FRAGMENTFTUWELCOME = 44;

  private static final int LAYOUT_FRAGMENTINSERTBREAK = 45;

  private static final int LAYOUT_FRAGMENTINVITEUSER = 46;

  private static final int LAYOUT_FRAGMENTIPD = 47;

  private static final int LAYOUT_FRAGMENTLANDING = 48;

  private static final int LAYOUT_FRAGMENTLOCATIONMANAGEMENT = 49;

  /**
   * 50 is the last number of the first block: (50 - 1) / 50 = 0. Subtracting 1 before dividing is
   * what keeps it there, since 50 / 50 alone would give 1. For the same reason, the switch in
   * internalGetViewDataBinding0 ends with this layout's case.
   */
  private static final int LAYOUT_FRAGMENTLOCATIONNOTONJOBSITEBOTTOMSHEET = 50;

  /**
   * 51 opens the second block: (51 - 1) / 50 = 1. From fragment_manage_users up to 100, every
   * layout is built by internalGetViewDataBinding1.
   */
  private static final int LAYOUT_FRAGMENTMANAGEUSERS = 51;

  private static final int LAYOUT_FRAGMENTMODIFYCLOCKOUT = 52;

  private static final int LAYOUT_FRAGMENTMONEYNATIVE = 53;

  private static final int LAYOUT_FRAGMENTNOTESMODAL = 54;

  private static final int LAYOUT_FRAGMENTOIIACCOUNTCREATION = 55;

  private static final int LAYOUT_FRAGMENTOIICHANGEPASSWORD = 56;

  private static final int LAYOUT_FRAGMENTOVERTIMELAYOUT = 57;

  private static final int LAYOUT_FRAGMENTPAYCHECKDETAILS = 58;

  private static final int LAYOUT_FRAGMENTPAYROLLTIMEOFF = 59;

  private static final int LAYOUT_FRAGMENTPHOTOSCAN = 60;

  private static final int LAYOUT_FRAGMENTPHOTOSELECTOR = 61;

  private static final int LAYOUT_FRAGMENTPHOTOVIEWER = 62;

  private static final int LAYOUT_FRAGMENTPROFILEIMAGE = 63;

  private static final int LAYOUT_FRAGMENTPROJECTDETAIL = 64;

  private static final int LAYOUT_FRAGMENTREPORTAPROBLEM = 65;

  private static final int LAYOUT_FRAGMENTROLEFORK = 66;

  private static final int LAYOUT_FRAGMENTSEEKBAR = 67;

  private static final int LAYOUT_FRAGMENTSELFHELP = 68;

  private static final int LAYOUT_FRAGMENTSTEPUP = 69;

  private static final int LAYOUT_FRAGMENTTABLOADINGSTATE = 70;

  private static final int LAYOUT_FRAGMENTTERMSANDCONDITIONS = 71;

  /**
   * Phase 2 of terms and conditions is 72, directly after the plain terms layout at 71. The two
   * are separate layouts with separate binding classes and separate tags, not variants of one
   * entry.
   */
  private static final int LAYOUT_FRAGMENTTERMSANDCONDITIONSPHASE2 = 72;

  private static final int LAYOUT_FRAGMENTTIMECLOCK = 73;

  /**
   * Numbers 74 to 77 are declared out of order: the time-off totals, timesheet and timesheet-list
   * constants (75, 76, 77) come before time-tracking integration (74). By resource name,
   * fragment_time_tracking_integration sorts ahead of fragment_timeoff_totals, since the
   * underscore after time ranks below the letter o. By constant name, TIMETRACKING sorts after
   * TIMEOFF and TIMESHEET. Everything else in the class lists 74 before 75.
   */
  private static final int LAYOUT_FRAGMENTTIMEOFFTOTALS = 75;

  private static final int LAYOUT_FRAGMENTTIMESHEET = 76;

  private static final int LAYOUT_FRAGMENTTIMESHEETLISTNEW = 77;

  /**
   * 74 lies in the second block, (74 - 1) / 50 = 1. Its case in internalGetViewDataBinding1
   * therefore sits between 73 and 75, and its static map entry sits between fragment_time_clock
   * and fragment_timeoff_totals.
   */
  private static final int LAYOUT_FRAGMENTTIMETRACKINGINTEGRATION = 74;

  /**
   * 78 restores ascending declaration order, which then holds through to 140 at the end of the
   * list.
   */
  private static final int LAYOUT_FRAGMENTTRACKTIME = 78;

  private static final int LAYOUT_FRAGMENTTRIALDAYSREMAINING = 79;

  private static final int LAYOUT_FRAGMENTUSERDETAILS = 80;

  private static final int LAYOUT_FRAGMENTVIEWALLPAYCHECKSNATIVE = 81;

  private static final int LAYOUT_FRAGMENTVIEWCURRENTTIMESHEETAUTOCLOCKIN = 82;

  private static final int LAYOUT_FRAGMENTWHOSWORKING = 83;

  private static final int LAYOUT_FRAGMENTWORKFORCEHOST = 84;

  private static final int LAYOUT_GEOFENCEMODALENTERREQUIREDFIELDS = 85;

  private static final int LAYOUT_GETTOSUCCESSCARD = 86;

  private static final int LAYOUT_HOURSBYTEAMMEMBERCARDCONTENT = 87;

  private static final int LAYOUT_ITEMFTUGOAL = 88;

  private static final int LAYOUT_LINKPREVIEWVIEW = 89;

  private static final int LAYOUT_MANAGEJOBCODEFRAGMENT = 90;

  private static final int LAYOUT_NOTIFICATIONACTIVITYFEEDLISTITEM = 91;

  private static final int LAYOUT_NOTIFICATIONLISTITEM = 92;

  private static final int LAYOUT_ONBOARDINGPROGRESSLISTFRAGMENT = 93;

  private static final int LAYOUT_OVERVIEWCARD = 94;

  private static final int LAYOUT_OVERVIEWCARDFLAGS = 95;

  private static final int LAYOUT_OVERVIEWREORDERCARDSFRAGMENT = 96;

  private static final int LAYOUT_PAYPERIODBOTTOMSHEET = 97;

  private static final int LAYOUT_PAYPERIODBOTTOMSHEETLISTITEM = 98;

  private static final int LAYOUT_PAYPERIODFRAGMENT = 99;

  /**
   * 100 is the last number of the second block: (100 - 1) / 50 = 1. The permission card is
   * therefore the final case in internalGetViewDataBinding1, and a layout numbered 100 or below
   * belongs in that helper.
   */
  private static final int LAYOUT_PERMISSIONCARD = 100;

  /**
   * 101 starts the third block: (101 - 1) / 50 = 2, so internalGetViewDataBinding2 builds every
   * layout from 101 to 140.
   */
  private static final int LAYOUT_PHOTOPREVIEWGRIDITEM = 101;

  private static final int LAYOUT_PHOTOSELECTORITEM = 102;

  private static final int LAYOUT_PHOTOVIEWERITEM = 103;

  private static final int LAYOUT_POSTREPLYACCESSORY = 104;

  private static final int LAYOUT_PROJECTPOSTFRAGMENT = 105;

  private static final int LAYOUT_PROJECTSACTIVITYFEEDFRAGMENT = 106;

  private static final int LAYOUT_PROJECTSACTIVITYFEEDLISTITEM = 107;

  private static final int LAYOUT_PROJECTSBOTTOMPAGER = 108;

  private static final int LAYOUT_PROJECTSCREATEEDITPROJECTFRAGMENT = 109;

  private static final int LAYOUT_PROJECTSLISTFRAGMENT = 110;

  private static final int LAYOUT_PROJECTSLISTHEADER = 111;

  /**
   * The v2 is part of the layout resource name projects_list_item_v2, so the tag this entry checks
   * is layout/projects_list_item_v2_0. It is numbered 112 and handled like any other entry in the
   * third block.
   */
  private static final int LAYOUT_PROJECTSLISTITEMV2 = 112;

  private static final int LAYOUT_PROJECTSOVERVIEWCARDFRAGMENT = 113;

  private static final int LAYOUT_PROJECTSTABLAYOUTFRAGMENT = 114;

  private static final int LAYOUT_READONLYTIMESHEETFRAGMENT = 115;

  private static final int LAYOUT_RFAPDFLAYOUT = 116;

  private static final int LAYOUT_SIMPLEOVERVIEWCARD = 117;

  private static final int LAYOUT_SYNCCENTERFRAGMENT = 118;

  private static final int LAYOUT_TABREORDERCARDSFRAGMENT = 119;

  private static final int LAYOUT_TIMEOFFTOTALSLISTITEM = 120;

  private static final int LAYOUT_TIMESHEETLISTFILTER = 121;

  private static final int LAYOUT_TIMESHEETLISTHEADER = 122;

  private static final int LAYOUT_TIMESHEETLISTROW = 123;

  private static final int LAYOUT_TIMESHEETLISTSUMMARYACTIONSHEETITEM = 124;

  private static final int LAYOUT_TIMESHEETMAPCARD = 125;

  private static final int LAYOUT_TIMESHEETMAPLOCATIONITEM = 126;

  private static final int LAYOUT_TIMESHEETMAPMAIN = 127;

  private static final int LAYOUT_TOURIMAGEDIALOG = 128;

  private static final int LAYOUT_TOURIMAGEMODALFRAGMENT = 129;

  private static final int LAYOUT_TRANSPARENCYCARD = 130;

  /**
   * Constant 131 pairs with the material banner fragment layout. Its constant name does not repeat
   * that layout's name, so trace it by the number 131 or by the layout name when looking for its
   * static map entry, its case in internalGetViewDataBinding2 and its tag string. It sits between
   * the transparency card (130) and unsupported settings (132).
   */
  private static final int LAYOUT_TSHEETSMATERIALBANNERFRAGMENT = 131;

  private static final int LAYOUT_UNSUPPORTEDSETTINGSFRAGMENT = 132;

  private static final int LAYOUT_USERICONVIEW = 133;

  private static final int LAYOUT_WEEKSUMMARYFRAGMENT = 134;

  private static final int LAYOUT_WEEKSUMMARYTEAMVIEWFRAGMENT = 135;

  private static final int LAYOUT_WHOSWORKINGTABVIEWFRAGMENT = 136;

  private static final int LAYOUT_WHOSWORKINGWORKERDETAIL = 137;

  private static final int LAYOUT_WHOSWORKINGWORKERDETAILBOTTOMSHEETLAYOUT = 138;

  private static final int LAYOUT_WHOSWORKINGWORKERDETAILLAYOUT = 139;

  /**
   * 140 is the highest number and also the count of entries, since the run has no gaps, and it
   * matches the capacity given to both lookup tables. (140 - 1) / 50 = 2 keeps it in the last
   * block. A layout numbered 151 or more would give 3 and match no case in getDataBinder, so
   * numbers that high need a fourth helper and a case for it.
   */
  private static final int LAYOUT_WORKFORCESTEPUPCARD = 140;

  /**
   * Maps R.layout resource ids to the internal numbers above. SparseIntArray stores int keys and
   * values without boxing, and 140 is only an initial capacity, not a limit. get returns 0 for a
   * layout id that was never put here, which is how getDataBinder recognises a layout this class
   * does not serve. Putting the same key twice would keep only the second value.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(140);

  static {
    // Fills the lookup once, when the class is initialized, listing the layouts in internal-number
    // order. Each line pairs an app layout with the constant whose switch case builds that
    // layout's binding. A layout left out here makes getDataBinder return null for it even when a
    // case exists, and a case missing for a mapped layout also ends in null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.action_sheet, LAYOUT_ACTIONSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.action_sheet_action, LAYOUT_ACTIONSHEETACTION);
    // Key and value are different kinds of number: the key is the resource id the caller passes to
    // getDataBinder, and the value is 3, the private number the switch uses.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.activity_load_capabilities, LAYOUT_ACTIVITYLOADCAPABILITIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.af_reply_item, LAYOUT_AFREPLYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.af_reply_item_load_previous, LAYOUT_AFREPLYITEMLOADPREVIOUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.alert_classic_sign_in_layout, LAYOUT_ALERTCLASSICSIGNINLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.alert_dev_feature_gate_add_new, LAYOUT_ALERTDEVFEATUREGATEADDNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.alert_dev_tools_password_layout, LAYOUT_ALERTDEVTOOLSPASSWORDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.attachments_view_edit_photo_fragment, LAYOUT_ATTACHMENTSVIEWEDITPHOTOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.awaiting_grant_fragment, LAYOUT_AWAITINGGRANTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.bottomsheet_fragment_notes, LAYOUT_BOTTOMSHEETFRAGMENTNOTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.bottomsheet_geofence_modal, LAYOUT_BOTTOMSHEETGEOFENCEMODAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.bottomsheet_modify_clockout_row, LAYOUT_BOTTOMSHEETMODIFYCLOCKOUTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.break_rule_settings_fragment, LAYOUT_BREAKRULESETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.code_expired_fragment, LAYOUT_CODEEXPIREDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.customer_details_container_fragment, LAYOUT_CUSTOMERDETAILSCONTAINERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.date_time_fragment, LAYOUT_DATETIMEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.default_user_icon, LAYOUT_DEFAULTUSERICON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.dev_mode_dialog_title_view, LAYOUT_DEVMODEDIALOGTITLEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.faq_item_row, LAYOUT_FAQITEMROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.flag_chip, LAYOUT_FLAGCHIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.flags_timesheet_fragment, LAYOUT_FLAGSTIMESHEETFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_action_sheet, LAYOUT_FRAGMENTACTIONSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_activity_feed_threaded_replies, LAYOUT_FRAGMENTACTIVITYFEEDTHREADEDREPLIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_add_estimate_intercept, LAYOUT_FRAGMENTADDESTIMATEINTERCEPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_add_location, LAYOUT_FRAGMENTADDLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_address_lookup, LAYOUT_FRAGMENTADDRESSLOOKUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_archived_users, LAYOUT_FRAGMENTARCHIVEDUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_benefits, LAYOUT_FRAGMENTBENEFITS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_capability_ftu, LAYOUT_FRAGMENTCAPABILITYFTU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_capability_removed, LAYOUT_FRAGMENTCAPABILITYREMOVED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_company_code, LAYOUT_FRAGMENTCOMPANYCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_dev_feature_gate, LAYOUT_FRAGMENTDEVFEATUREGATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_dev_mode, LAYOUT_FRAGMENTDEVMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_disabled_account, LAYOUT_FRAGMENTDISABLEDACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_enter_code, LAYOUT_FRAGMENTENTERCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_enter_legal_name, LAYOUT_FRAGMENTENTERLEGALNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_estimates_form, LAYOUT_FRAGMENTESTIMATESFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_faq, LAYOUT_FRAGMENTFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_ftu_customizing, LAYOUT_FRAGMENTFTUCUSTOMIZING);
    // 42 is put before 43 on the next line. Insertion order has no effect on a SparseIntArray
    // lookup; it only mirrors the numbering, so the two lines could be swapped without changing
    // any result.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_ftu_go_to_web, LAYOUT_FRAGMENTFTUGOTOWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_ftu_goal_selection, LAYOUT_FRAGMENTFTUGOALSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_ftu_welcome, LAYOUT_FRAGMENTFTUWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_insert_break, LAYOUT_FRAGMENTINSERTBREAK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_invite_user, LAYOUT_FRAGMENTINVITEUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_ipd, LAYOUT_FRAGMENTIPD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_landing, LAYOUT_FRAGMENTLANDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_location_management, LAYOUT_FRAGMENTLOCATIONMANAGEMENT);
    // The 50th and last entry of the first block; a layout resolved here is built by
    // internalGetViewDataBinding0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_location_not_on_jobsite_bottom_sheet, LAYOUT_FRAGMENTLOCATIONNOTONJOBSITEBOTTOMSHEET);
    // The first entry of the second block: (51 - 1) / 50 = 1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_manage_users, LAYOUT_FRAGMENTMANAGEUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_modify_clockout, LAYOUT_FRAGMENTMODIFYCLOCKOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_money_native, LAYOUT_FRAGMENTMONEYNATIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_notes_modal, LAYOUT_FRAGMENTNOTESMODAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_oii_account_creation, LAYOUT_FRAGMENTOIIACCOUNTCREATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_oii_change_password, LAYOUT_FRAGMENTOIICHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_overtime_layout, LAYOUT_FRAGMENTOVERTIMELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_paycheck_details, LAYOUT_FRAGMENTPAYCHECKDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_payroll_time_off, LAYOUT_FRAGMENTPAYROLLTIMEOFF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_photo_scan, LAYOUT_FRAGMENTPHOTOSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_photo_selector, LAYOUT_FRAGMENTPHOTOSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_photo_viewer, LAYOUT_FRAGMENTPHOTOVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_profile_image, LAYOUT_FRAGMENTPROFILEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_project_detail, LAYOUT_FRAGMENTPROJECTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_report_a_problem, LAYOUT_FRAGMENTREPORTAPROBLEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_role_fork, LAYOUT_FRAGMENTROLEFORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_seek_bar, LAYOUT_FRAGMENTSEEKBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_self_help, LAYOUT_FRAGMENTSELFHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_step_up, LAYOUT_FRAGMENTSTEPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_tab_loading_state, LAYOUT_FRAGMENTTABLOADINGSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_terms_and_conditions, LAYOUT_FRAGMENTTERMSANDCONDITIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_terms_and_conditions_phase_2, LAYOUT_FRAGMENTTERMSANDCONDITIONSPHASE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_time_clock, LAYOUT_FRAGMENTTIMECLOCK);
    // Maps fragment_time_tracking_integration to 74. It is placed before the 75 entry on the next
    // line, in number order.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_time_tracking_integration, LAYOUT_FRAGMENTTIMETRACKINGINTEGRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_timeoff_totals, LAYOUT_FRAGMENTTIMEOFFTOTALS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_timesheet, LAYOUT_FRAGMENTTIMESHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_timesheet_list_new, LAYOUT_FRAGMENTTIMESHEETLISTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_track_time, LAYOUT_FRAGMENTTRACKTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_trial_days_remaining, LAYOUT_FRAGMENTTRIALDAYSREMAINING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_user_details, LAYOUT_FRAGMENTUSERDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_view_all_paychecks_native, LAYOUT_FRAGMENTVIEWALLPAYCHECKSNATIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_view_current_timesheet_auto_clockin, LAYOUT_FRAGMENTVIEWCURRENTTIMESHEETAUTOCLOCKIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_whos_working, LAYOUT_FRAGMENTWHOSWORKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.fragment_workforce_host, LAYOUT_FRAGMENTWORKFORCEHOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.geofence_modal_enter_required_fields, LAYOUT_GEOFENCEMODALENTERREQUIREDFIELDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.get_to_success_card, LAYOUT_GETTOSUCCESSCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.hours_by_team_member_card_content, LAYOUT_HOURSBYTEAMMEMBERCARDCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.item_ftu_goal, LAYOUT_ITEMFTUGOAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.link_preview_view, LAYOUT_LINKPREVIEWVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.manage_jobcode_fragment, LAYOUT_MANAGEJOBCODEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.notification_activity_feed_list_item, LAYOUT_NOTIFICATIONACTIVITYFEEDLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.notification_list_item, LAYOUT_NOTIFICATIONLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.onboarding_progress_list_fragment, LAYOUT_ONBOARDINGPROGRESSLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.overview_card, LAYOUT_OVERVIEWCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.overview_card_flags, LAYOUT_OVERVIEWCARDFLAGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.overview_reorder_cards_fragment, LAYOUT_OVERVIEWREORDERCARDSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.pay_period_bottom_sheet, LAYOUT_PAYPERIODBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.pay_period_bottom_sheet_list_item, LAYOUT_PAYPERIODBOTTOMSHEETLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.pay_period_fragment, LAYOUT_PAYPERIODFRAGMENT);
    // Entry 100 closes the second block: (100 - 1) / 50 = 1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.permission_card, LAYOUT_PERMISSIONCARD);
    // Entry 101 opens the third block: (101 - 1) / 50 = 2.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.photo_preview_grid_item, LAYOUT_PHOTOPREVIEWGRIDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.photo_selector_item, LAYOUT_PHOTOSELECTORITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.photo_viewer_item, LAYOUT_PHOTOVIEWERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.post_reply_accessory, LAYOUT_POSTREPLYACCESSORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.project_post_fragment, LAYOUT_PROJECTPOSTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.projects_activity_feed_fragment, LAYOUT_PROJECTSACTIVITYFEEDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.projects_activity_feed_list_item, LAYOUT_PROJECTSACTIVITYFEEDLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.projects_bottom_pager, LAYOUT_PROJECTSBOTTOMPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.projects_create_edit_project_fragment, LAYOUT_PROJECTSCREATEEDITPROJECTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.projects_list_fragment, LAYOUT_PROJECTSLISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.projects_list_header, LAYOUT_PROJECTSLISTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.projects_list_item_v2, LAYOUT_PROJECTSLISTITEMV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.projects_overview_card_fragment, LAYOUT_PROJECTSOVERVIEWCARDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.projects_tab_layout_fragment, LAYOUT_PROJECTSTABLAYOUTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.read_only_timesheet_fragment, LAYOUT_READONLYTIMESHEETFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.rfa_pdf_layout, LAYOUT_RFAPDFLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.simple_overview_card, LAYOUT_SIMPLEOVERVIEWCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.sync_center_fragment, LAYOUT_SYNCCENTERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.tab_reorder_cards_fragment, LAYOUT_TABREORDERCARDSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.timeoff_totals_list_item, LAYOUT_TIMEOFFTOTALSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.timesheet_list_filter, LAYOUT_TIMESHEETLISTFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.timesheet_list_header, LAYOUT_TIMESHEETLISTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.timesheet_list_row, LAYOUT_TIMESHEETLISTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.timesheet_list_summary_action_sheet_item, LAYOUT_TIMESHEETLISTSUMMARYACTIONSHEETITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.timesheet_map_card, LAYOUT_TIMESHEETMAPCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.timesheet_map_location_item, LAYOUT_TIMESHEETMAPLOCATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.timesheet_map_main, LAYOUT_TIMESHEETMAPMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.tour_image_dialog, LAYOUT_TOURIMAGEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.tour_image_modal_fragment, LAYOUT_TOURIMAGEMODALFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.transparency_card, LAYOUT_TRANSPARENCYCARD);
    // Maps the material banner fragment layout to 131. Its tag, its case and its entry in
    // InnerLayoutIdLookup all use the layout's resource name, not the constant's.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.brivador_material_banner_fragment, LAYOUT_TSHEETSMATERIALBANNERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.unsupported_settings_fragment, LAYOUT_UNSUPPORTEDSETTINGSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.user_icon_view, LAYOUT_USERICONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.week_summary_fragment, LAYOUT_WEEKSUMMARYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.week_summary_team_view_fragment, LAYOUT_WEEKSUMMARYTEAMVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.whos_working_tab_view_fragment, LAYOUT_WHOSWORKINGTABVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.whos_working_worker_detail, LAYOUT_WHOSWORKINGWORKERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.whos_working_worker_detail_bottomsheet_layout, LAYOUT_WHOSWORKINGWORKERDETAILBOTTOMSHEETLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.whos_working_worker_detail_layout, LAYOUT_WHOSWORKINGWORKERDETAILLAYOUT);
    // The last entry, number 140, makes 140 puts in total, equal to the capacity given to the
    // SparseIntArray, so the array is sized for exactly these entries.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivador.android.hammerhead.R.layout.workforce_stepup_card, LAYOUT_WORKFORCESTEPUPCARD);
  }

  /**
   * Builds the binding for internal numbers 1 to 50, the block getDataBinder routes here when
   * (number - 1) / 50 is 0. Each case accepts the view only when its tag is exactly layout/<layout
   * name>_0 and otherwise throws IllegalArgumentException naming the layout and the tag received.
   * The component and view pass unchanged to the binding constructor. A number with no case here
   * leaves the switch and yields null.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // The switch is on the internal number, not on the R.layout id, so the case labels are the
    // private compile-time constants declared above. The caller has already ruled out 0, meaning
    // unknown.
    switch(internalId) {
      // Number 1, the lowest, goes to block (1 - 1) / 50 = 0, which is why this helper's switch
      // starts here.
      case  LAYOUT_ACTIONSHEET: {
        // The string literal is the receiver of equals, so a null tag would simply fail the match.
        // A tag that is not a String also just fails, instead of causing a ClassCastException: an
        // Integer tag of 5, for example, reaches the throw below with Received: 5.
        if ("layout/action_sheet_0".equals(tag)) {
          return new ActionSheetBindingImpl(component, view);
        }
        // Reached when the layout number matched but the tag did not, for example a tag of
        // layout/action_sheet_1 or another layout's tag string. The message appends the received
        // tag through string concatenation, which uses its toString.
        throw new IllegalArgumentException("The tag for action_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIONSHEETACTION: {
        if ("layout/action_sheet_action_0".equals(tag)) {
          return new ActionSheetActionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for action_sheet_action is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOADCAPABILITIES: {
        if ("layout/activity_load_capabilities_0".equals(tag)) {
          return new ActivityLoadCapabilitiesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_load_capabilities is invalid. Received: " + tag);
      }
      case  LAYOUT_AFREPLYITEM: {
        if ("layout/af_reply_item_0".equals(tag)) {
          return new AfReplyItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for af_reply_item is invalid. Received: " + tag);
      }
      case  LAYOUT_AFREPLYITEMLOADPREVIOUS: {
        if ("layout/af_reply_item_load_previous_0".equals(tag)) {
          return new AfReplyItemLoadPreviousBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for af_reply_item_load_previous is invalid. Received: " + tag);
      }
      case  LAYOUT_ALERTCLASSICSIGNINLAYOUT: {
        if ("layout/alert_classic_sign_in_layout_0".equals(tag)) {
          return new AlertClassicSignInLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for alert_classic_sign_in_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ALERTDEVFEATUREGATEADDNEW: {
        if ("layout/alert_dev_feature_gate_add_new_0".equals(tag)) {
          return new AlertDevFeatureGateAddNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for alert_dev_feature_gate_add_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ALERTDEVTOOLSPASSWORDLAYOUT: {
        if ("layout/alert_dev_tools_password_layout_0".equals(tag)) {
          return new AlertDevToolsPasswordLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for alert_dev_tools_password_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ATTACHMENTSVIEWEDITPHOTOFRAGMENT: {
        if ("layout/attachments_view_edit_photo_fragment_0".equals(tag)) {
          return new AttachmentsViewEditPhotoFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for attachments_view_edit_photo_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_AWAITINGGRANTFRAGMENT: {
        if ("layout/awaiting_grant_fragment_0".equals(tag)) {
          return new AwaitingGrantFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for awaiting_grant_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETFRAGMENTNOTES: {
        if ("layout/bottomsheet_fragment_notes_0".equals(tag)) {
          return new BottomsheetFragmentNotesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottomsheet_fragment_notes is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETGEOFENCEMODAL: {
        if ("layout/bottomsheet_geofence_modal_0".equals(tag)) {
          return new BottomsheetGeofenceModalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottomsheet_geofence_modal is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETMODIFYCLOCKOUTROW: {
        if ("layout/bottomsheet_modify_clockout_row_0".equals(tag)) {
          return new BottomsheetModifyClockoutRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottomsheet_modify_clockout_row is invalid. Received: " + tag);
      }
      case  LAYOUT_BREAKRULESETTINGSFRAGMENT: {
        if ("layout/break_rule_settings_fragment_0".equals(tag)) {
          return new BreakRuleSettingsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for break_rule_settings_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CODEEXPIREDFRAGMENT: {
        if ("layout/code_expired_fragment_0".equals(tag)) {
          return new CodeExpiredFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for code_expired_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CUSTOMERDETAILSCONTAINERFRAGMENT: {
        if ("layout/customer_details_container_fragment_0".equals(tag)) {
          return new CustomerDetailsContainerFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for customer_details_container_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DATETIMEFRAGMENT: {
        if ("layout/date_time_fragment_0".equals(tag)) {
          return new DateTimeFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for date_time_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DEFAULTUSERICON: {
        if ("layout/default_user_icon_0".equals(tag)) {
          return new DefaultUserIconBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for default_user_icon is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVMODEDIALOGTITLEVIEW: {
        if ("layout/dev_mode_dialog_title_view_0".equals(tag)) {
          return new DevModeDialogTitleViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dev_mode_dialog_title_view is invalid. Received: " + tag);
      }
      case  LAYOUT_FAQITEMROW: {
        if ("layout/faq_item_row_0".equals(tag)) {
          return new FaqItemRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for faq_item_row is invalid. Received: " + tag);
      }
      case  LAYOUT_FLAGCHIP: {
        if ("layout/flag_chip_0".equals(tag)) {
          return new FlagChipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for flag_chip is invalid. Received: " + tag);
      }
      case  LAYOUT_FLAGSTIMESHEETFRAGMENT: {
        if ("layout/flags_timesheet_fragment_0".equals(tag)) {
          return new FlagsTimesheetFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for flags_timesheet_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTABOUT: {
        if ("layout/fragment_about_0".equals(tag)) {
          return new FragmentAboutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACTIONSHEET: {
        if ("layout/fragment_action_sheet_0".equals(tag)) {
          return new FragmentActionSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_action_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACTIVITYFEEDTHREADEDREPLIES: {
        if ("layout/fragment_activity_feed_threaded_replies_0".equals(tag)) {
          return new FragmentActivityFeedThreadedRepliesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_activity_feed_threaded_replies is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDESTIMATEINTERCEPT: {
        if ("layout/fragment_add_estimate_intercept_0".equals(tag)) {
          return new FragmentAddEstimateInterceptBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_estimate_intercept is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDLOCATION: {
        if ("layout/fragment_add_location_0".equals(tag)) {
          return new FragmentAddLocationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_location is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDRESSLOOKUP: {
        if ("layout/fragment_address_lookup_0".equals(tag)) {
          return new FragmentAddressLookupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_address_lookup is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTARCHIVEDUSERS: {
        if ("layout/fragment_archived_users_0".equals(tag)) {
          return new FragmentArchivedUsersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_archived_users is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBENEFITS: {
        if ("layout/fragment_benefits_0".equals(tag)) {
          return new FragmentBenefitsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_benefits is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCAPABILITYFTU: {
        if ("layout/fragment_capability_ftu_0".equals(tag)) {
          return new FragmentCapabilityFtuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_capability_ftu is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCAPABILITYREMOVED: {
        if ("layout/fragment_capability_removed_0".equals(tag)) {
          return new FragmentCapabilityRemovedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_capability_removed is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOMPANYCODE: {
        if ("layout/fragment_company_code_0".equals(tag)) {
          return new FragmentCompanyCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_company_code is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVFEATUREGATE: {
        if ("layout/fragment_dev_feature_gate_0".equals(tag)) {
          return new FragmentDevFeatureGateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dev_feature_gate is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVMODE: {
        if ("layout/fragment_dev_mode_0".equals(tag)) {
          return new FragmentDevModeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dev_mode is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDISABLEDACCOUNT: {
        if ("layout/fragment_disabled_account_0".equals(tag)) {
          return new FragmentDisabledAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_disabled_account is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTENTERCODE: {
        if ("layout/fragment_enter_code_0".equals(tag)) {
          return new FragmentEnterCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_enter_code is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTENTERLEGALNAME: {
        if ("layout/fragment_enter_legal_name_0".equals(tag)) {
          return new FragmentEnterLegalNameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_enter_legal_name is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTESTIMATESFORM: {
        if ("layout/fragment_estimates_form_0".equals(tag)) {
          return new FragmentEstimatesFormBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_estimates_form is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFAQ: {
        if ("layout/fragment_faq_0".equals(tag)) {
          return new FragmentFaqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_faq is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFTUCUSTOMIZING: {
        if ("layout/fragment_ftu_customizing_0".equals(tag)) {
          return new FragmentFtuCustomizingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ftu_customizing is invalid. Received: " + tag);
      }
      // Go-to-web (42) is matched before goal selection (43) because the cases follow number
      // order. The order of cases does not affect which one a switch selects.
      case  LAYOUT_FRAGMENTFTUGOTOWEB: {
        if ("layout/fragment_ftu_go_to_web_0".equals(tag)) {
          return new FragmentFtuGoToWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ftu_go_to_web is invalid. Received: " + tag);
      }
      // Goal selection's tag is layout/fragment_ftu_goal_selection_0. A view inflated from the
      // go-to-web layout carries a different tag and would fail here even if it somehow arrived
      // with number 43.
      case  LAYOUT_FRAGMENTFTUGOALSELECTION: {
        if ("layout/fragment_ftu_goal_selection_0".equals(tag)) {
          return new FragmentFtuGoalSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ftu_goal_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFTUWELCOME: {
        if ("layout/fragment_ftu_welcome_0".equals(tag)) {
          return new FragmentFtuWelcomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ftu_welcome is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINSERTBREAK: {
        if ("layout/fragment_insert_break_0".equals(tag)) {
          return new FragmentInsertBreakBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_insert_break is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINVITEUSER: {
        if ("layout/fragment_invite_user_0".equals(tag)) {
          return new FragmentInviteUserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_invite_user is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTIPD: {
        if ("layout/fragment_ipd_0".equals(tag)) {
          return new FragmentIpdBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ipd is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLANDING: {
        if ("layout/fragment_landing_0".equals(tag)) {
          return new FragmentLandingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_landing is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLOCATIONMANAGEMENT: {
        if ("layout/fragment_location_management_0".equals(tag)) {
          return new FragmentLocationManagementBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_location_management is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLOCATIONNOTONJOBSITEBOTTOMSHEET: {
        if ("layout/fragment_location_not_on_jobsite_bottom_sheet_0".equals(tag)) {
          // The last case of the first block, number 50, whose tag is
          // layout/fragment_location_not_on_jobsite_bottom_sheet_0.
          return new FragmentLocationNotOnJobsiteBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_location_not_on_jobsite_bottom_sheet is invalid. Received: " + tag);
      }
    }
    // Reached only for a number without a case in this switch. getDataBinder sends only 1 to 50
    // here, and each of those has a case, so through that path every call returns a binding or
    // throws.
    return null;
  }

  /**
   * Builds the binding for internal numbers 51 to 100, the block getDataBinder routes here when
   * (number - 1) / 50 is 1. It follows the same rule as the first helper: an exact layout/<name>_0
   * tag builds the binding, any other tag throws IllegalArgumentException, and a number without a
   * case returns null.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Cases run 51 to 100 in number order, including 74, which is declared after 75 to 77 but
    // belongs to this block, (74 - 1) / 50 = 1.
    switch(internalId) {
      // 51 is the smallest number in this block: (51 - 1) / 50 = 1.
      case  LAYOUT_FRAGMENTMANAGEUSERS: {
        if ("layout/fragment_manage_users_0".equals(tag)) {
          return new FragmentManageUsersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_manage_users is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMODIFYCLOCKOUT: {
        if ("layout/fragment_modify_clockout_0".equals(tag)) {
          return new FragmentModifyClockoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_modify_clockout is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMONEYNATIVE: {
        if ("layout/fragment_money_native_0".equals(tag)) {
          return new FragmentMoneyNativeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_money_native is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNOTESMODAL: {
        if ("layout/fragment_notes_modal_0".equals(tag)) {
          return new FragmentNotesModalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_notes_modal is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOIIACCOUNTCREATION: {
        if ("layout/fragment_oii_account_creation_0".equals(tag)) {
          return new FragmentOiiAccountCreationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_oii_account_creation is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOIICHANGEPASSWORD: {
        if ("layout/fragment_oii_change_password_0".equals(tag)) {
          return new FragmentOiiChangePasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_oii_change_password is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOVERTIMELAYOUT: {
        if ("layout/fragment_overtime_layout_0".equals(tag)) {
          return new FragmentOvertimeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_overtime_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPAYCHECKDETAILS: {
        if ("layout/fragment_paycheck_details_0".equals(tag)) {
          return new FragmentPaycheckDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_paycheck_details is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPAYROLLTIMEOFF: {
        if ("layout/fragment_payroll_time_off_0".equals(tag)) {
          return new FragmentPayrollTimeOffBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_payroll_time_off is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPHOTOSCAN: {
        if ("layout/fragment_photo_scan_0".equals(tag)) {
          return new FragmentPhotoScanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_photo_scan is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPHOTOSELECTOR: {
        if ("layout/fragment_photo_selector_0".equals(tag)) {
          return new FragmentPhotoSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_photo_selector is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPHOTOVIEWER: {
        if ("layout/fragment_photo_viewer_0".equals(tag)) {
          return new FragmentPhotoViewerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_photo_viewer is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPROFILEIMAGE: {
        if ("layout/fragment_profile_image_0".equals(tag)) {
          return new FragmentProfileImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile_image is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPROJECTDETAIL: {
        if ("layout/fragment_project_detail_0".equals(tag)) {
          return new FragmentProjectDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_project_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREPORTAPROBLEM: {
        if ("layout/fragment_report_a_problem_0".equals(tag)) {
          return new FragmentReportAProblemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_report_a_problem is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTROLEFORK: {
        if ("layout/fragment_role_fork_0".equals(tag)) {
          return new FragmentRoleForkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_role_fork is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEEKBAR: {
        if ("layout/fragment_seek_bar_0".equals(tag)) {
          return new FragmentSeekBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_seek_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSELFHELP: {
        if ("layout/fragment_self_help_0".equals(tag)) {
          return new FragmentSelfHelpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_self_help is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTEPUP: {
        if ("layout/fragment_step_up_0".equals(tag)) {
          return new FragmentStepUpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_step_up is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTABLOADINGSTATE: {
        if ("layout/fragment_tab_loading_state_0".equals(tag)) {
          return new FragmentTabLoadingStateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tab_loading_state is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTERMSANDCONDITIONS: {
        if ("layout/fragment_terms_and_conditions_0".equals(tag)) {
          return new FragmentTermsAndConditionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_terms_and_conditions is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTERMSANDCONDITIONSPHASE2: {
        // The tag ends in _2_0. That is the layout name fragment_terms_and_conditions_phase_2 plus
        // the _0 suffix every tag here carries, so a tag of
        // layout/fragment_terms_and_conditions_phase_2 without the suffix is rejected.
        if ("layout/fragment_terms_and_conditions_phase_2_0".equals(tag)) {
          return new FragmentTermsAndConditionsPhase2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_terms_and_conditions_phase_2 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTIMECLOCK: {
        if ("layout/fragment_time_clock_0".equals(tag)) {
          return new FragmentTimeClockBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_time_clock is invalid. Received: " + tag);
      }
      // Number 74 sits here, between the time clock (73) and time-off totals (75), so the cases
      // keep number order even though the constant is declared later.
      case  LAYOUT_FRAGMENTTIMETRACKINGINTEGRATION: {
        if ("layout/fragment_time_tracking_integration_0".equals(tag)) {
          return new FragmentTimeTrackingIntegrationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_time_tracking_integration is invalid. Received: " + tag);
      }
      // 75 follows the 74 case above; the next two cases, 76 and 77, continue the group that is
      // declared ahead of 74.
      case  LAYOUT_FRAGMENTTIMEOFFTOTALS: {
        if ("layout/fragment_timeoff_totals_0".equals(tag)) {
          return new FragmentTimeoffTotalsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_timeoff_totals is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTIMESHEET: {
        if ("layout/fragment_timesheet_0".equals(tag)) {
          return new FragmentTimesheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_timesheet is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTIMESHEETLISTNEW: {
        if ("layout/fragment_timesheet_list_new_0".equals(tag)) {
          return new FragmentTimesheetListNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_timesheet_list_new is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTRACKTIME: {
        if ("layout/fragment_track_time_0".equals(tag)) {
          return new FragmentTrackTimeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_track_time is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTRIALDAYSREMAINING: {
        if ("layout/fragment_trial_days_remaining_0".equals(tag)) {
          return new FragmentTrialDaysRemainingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trial_days_remaining is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTUSERDETAILS: {
        if ("layout/fragment_user_details_0".equals(tag)) {
          return new FragmentUserDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_details is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIEWALLPAYCHECKSNATIVE: {
        if ("layout/fragment_view_all_paychecks_native_0".equals(tag)) {
          return new FragmentViewAllPaychecksNativeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_view_all_paychecks_native is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIEWCURRENTTIMESHEETAUTOCLOCKIN: {
        if ("layout/fragment_view_current_timesheet_auto_clockin_0".equals(tag)) {
          return new FragmentViewCurrentTimesheetAutoClockinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_view_current_timesheet_auto_clockin is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWHOSWORKING: {
        if ("layout/fragment_whos_working_0".equals(tag)) {
          return new FragmentWhosWorkingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_whos_working is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWORKFORCEHOST: {
        if ("layout/fragment_workforce_host_0".equals(tag)) {
          return new FragmentWorkforceHostBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_workforce_host is invalid. Received: " + tag);
      }
      case  LAYOUT_GEOFENCEMODALENTERREQUIREDFIELDS: {
        if ("layout/geofence_modal_enter_required_fields_0".equals(tag)) {
          return new GeofenceModalEnterRequiredFieldsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for geofence_modal_enter_required_fields is invalid. Received: " + tag);
      }
      case  LAYOUT_GETTOSUCCESSCARD: {
        if ("layout/get_to_success_card_0".equals(tag)) {
          return new GetToSuccessCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for get_to_success_card is invalid. Received: " + tag);
      }
      case  LAYOUT_HOURSBYTEAMMEMBERCARDCONTENT: {
        if ("layout/hours_by_team_member_card_content_0".equals(tag)) {
          return new HoursByTeamMemberCardContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for hours_by_team_member_card_content is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFTUGOAL: {
        if ("layout/item_ftu_goal_0".equals(tag)) {
          return new ItemFtuGoalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_ftu_goal is invalid. Received: " + tag);
      }
      case  LAYOUT_LINKPREVIEWVIEW: {
        if ("layout/link_preview_view_0".equals(tag)) {
          return new LinkPreviewViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for link_preview_view is invalid. Received: " + tag);
      }
      case  LAYOUT_MANAGEJOBCODEFRAGMENT: {
        if ("layout/manage_jobcode_fragment_0".equals(tag)) {
          return new ManageJobcodeFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for manage_jobcode_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTIFICATIONACTIVITYFEEDLISTITEM: {
        if ("layout/notification_activity_feed_list_item_0".equals(tag)) {
          return new NotificationActivityFeedListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_activity_feed_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTIFICATIONLISTITEM: {
        if ("layout/notification_list_item_0".equals(tag)) {
          return new NotificationListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ONBOARDINGPROGRESSLISTFRAGMENT: {
        if ("layout/onboarding_progress_list_fragment_0".equals(tag)) {
          return new OnboardingProgressListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for onboarding_progress_list_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_OVERVIEWCARD: {
        if ("layout/overview_card_0".equals(tag)) {
          return new OverviewCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_card is invalid. Received: " + tag);
      }
      case  LAYOUT_OVERVIEWCARDFLAGS: {
        if ("layout/overview_card_flags_0".equals(tag)) {
          return new OverviewCardFlagsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_card_flags is invalid. Received: " + tag);
      }
      case  LAYOUT_OVERVIEWREORDERCARDSFRAGMENT: {
        if ("layout/overview_reorder_cards_fragment_0".equals(tag)) {
          return new OverviewReorderCardsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_reorder_cards_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PAYPERIODBOTTOMSHEET: {
        if ("layout/pay_period_bottom_sheet_0".equals(tag)) {
          return new PayPeriodBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pay_period_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_PAYPERIODBOTTOMSHEETLISTITEM: {
        if ("layout/pay_period_bottom_sheet_list_item_0".equals(tag)) {
          return new PayPeriodBottomSheetListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pay_period_bottom_sheet_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PAYPERIODFRAGMENT: {
        if ("layout/pay_period_fragment_0".equals(tag)) {
          return new PayPeriodFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pay_period_fragment is invalid. Received: " + tag);
      }
      // 100 is the final case of this helper: (100 - 1) / 50 = 1. A layout numbered 101 goes to
      // the next helper instead.
      case  LAYOUT_PERMISSIONCARD: {
        if ("layout/permission_card_0".equals(tag)) {
          return new PermissionCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for permission_card is invalid. Received: " + tag);
      }
    }
    // Reached only for a number without a case in this switch; getDataBinder never routes one
    // here, since 51 to 100 are all covered.
    return null;
  }

  /**
   * Builds the binding for internal numbers 101 to 140, the block getDataBinder routes here when
   * (number - 1) / 50 is 2. Tags are checked the same way as in the other two helpers. This block
   * has 40 entries, 10 fewer than the others, so room remains for numbers up to 150 before a
   * fourth block would be needed.
   */
  private final ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Cases run 101 to 140 in number order, with the material banner fragment at 131 between the
    // transparency card and unsupported settings.
    switch(internalId) {
      // 101 is the smallest number in this block: (101 - 1) / 50 = 2.
      case  LAYOUT_PHOTOPREVIEWGRIDITEM: {
        if ("layout/photo_preview_grid_item_0".equals(tag)) {
          return new PhotoPreviewGridItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for photo_preview_grid_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PHOTOSELECTORITEM: {
        if ("layout/photo_selector_item_0".equals(tag)) {
          return new PhotoSelectorItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for photo_selector_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PHOTOVIEWERITEM: {
        if ("layout/photo_viewer_item_0".equals(tag)) {
          return new PhotoViewerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for photo_viewer_item is invalid. Received: " + tag);
      }
      case  LAYOUT_POSTREPLYACCESSORY: {
        if ("layout/post_reply_accessory_0".equals(tag)) {
          return new PostReplyAccessoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for post_reply_accessory is invalid. Received: " + tag);
      }
      case  LAYOUT_PROJECTPOSTFRAGMENT: {
        if ("layout/project_post_fragment_0".equals(tag)) {
          return new ProjectPostFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for project_post_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PROJECTSACTIVITYFEEDFRAGMENT: {
        if ("layout/projects_activity_feed_fragment_0".equals(tag)) {
          return new ProjectsActivityFeedFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projects_activity_feed_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PROJECTSACTIVITYFEEDLISTITEM: {
        if ("layout/projects_activity_feed_list_item_0".equals(tag)) {
          return new ProjectsActivityFeedListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projects_activity_feed_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PROJECTSBOTTOMPAGER: {
        if ("layout/projects_bottom_pager_0".equals(tag)) {
          return new ProjectsBottomPagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projects_bottom_pager is invalid. Received: " + tag);
      }
      case  LAYOUT_PROJECTSCREATEEDITPROJECTFRAGMENT: {
        if ("layout/projects_create_edit_project_fragment_0".equals(tag)) {
          return new ProjectsCreateEditProjectFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projects_create_edit_project_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PROJECTSLISTFRAGMENT: {
        if ("layout/projects_list_fragment_0".equals(tag)) {
          return new ProjectsListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projects_list_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PROJECTSLISTHEADER: {
        if ("layout/projects_list_header_0".equals(tag)) {
          return new ProjectsListHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projects_list_header is invalid. Received: " + tag);
      }
      case  LAYOUT_PROJECTSLISTITEMV2: {
        // The tag includes the v2 from the resource name: layout/projects_list_item_v2_0.
        if ("layout/projects_list_item_v2_0".equals(tag)) {
          return new ProjectsListItemV2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projects_list_item_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_PROJECTSOVERVIEWCARDFRAGMENT: {
        if ("layout/projects_overview_card_fragment_0".equals(tag)) {
          return new ProjectsOverviewCardFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projects_overview_card_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PROJECTSTABLAYOUTFRAGMENT: {
        if ("layout/projects_tab_layout_fragment_0".equals(tag)) {
          return new ProjectsTabLayoutFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for projects_tab_layout_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_READONLYTIMESHEETFRAGMENT: {
        if ("layout/read_only_timesheet_fragment_0".equals(tag)) {
          return new ReadOnlyTimesheetFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for read_only_timesheet_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_RFAPDFLAYOUT: {
        if ("layout/rfa_pdf_layout_0".equals(tag)) {
          return new RfaPdfLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for rfa_pdf_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SIMPLEOVERVIEWCARD: {
        if ("layout/simple_overview_card_0".equals(tag)) {
          return new SimpleOverviewCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for simple_overview_card is invalid. Received: " + tag);
      }
      case  LAYOUT_SYNCCENTERFRAGMENT: {
        if ("layout/sync_center_fragment_0".equals(tag)) {
          return new SyncCenterFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sync_center_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_TABREORDERCARDSFRAGMENT: {
        if ("layout/tab_reorder_cards_fragment_0".equals(tag)) {
          return new TabReorderCardsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tab_reorder_cards_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMEOFFTOTALSLISTITEM: {
        if ("layout/timeoff_totals_list_item_0".equals(tag)) {
          return new TimeoffTotalsListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timeoff_totals_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMESHEETLISTFILTER: {
        if ("layout/timesheet_list_filter_0".equals(tag)) {
          return new TimesheetListFilterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timesheet_list_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMESHEETLISTHEADER: {
        if ("layout/timesheet_list_header_0".equals(tag)) {
          return new TimesheetListHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timesheet_list_header is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMESHEETLISTROW: {
        if ("layout/timesheet_list_row_0".equals(tag)) {
          return new TimesheetListRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timesheet_list_row is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMESHEETLISTSUMMARYACTIONSHEETITEM: {
        if ("layout/timesheet_list_summary_action_sheet_item_0".equals(tag)) {
          return new TimesheetListSummaryActionSheetItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timesheet_list_summary_action_sheet_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMESHEETMAPCARD: {
        if ("layout/timesheet_map_card_0".equals(tag)) {
          return new TimesheetMapCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timesheet_map_card is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMESHEETMAPLOCATIONITEM: {
        if ("layout/timesheet_map_location_item_0".equals(tag)) {
          return new TimesheetMapLocationItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timesheet_map_location_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TIMESHEETMAPMAIN: {
        if ("layout/timesheet_map_main_0".equals(tag)) {
          return new TimesheetMapMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for timesheet_map_main is invalid. Received: " + tag);
      }
      case  LAYOUT_TOURIMAGEDIALOG: {
        if ("layout/tour_image_dialog_0".equals(tag)) {
          return new TourImageDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tour_image_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TOURIMAGEMODALFRAGMENT: {
        if ("layout/tour_image_modal_fragment_0".equals(tag)) {
          return new TourImageModalFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tour_image_modal_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_TRANSPARENCYCARD: {
        if ("layout/transparency_card_0".equals(tag)) {
          return new TransparencyCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for transparency_card is invalid. Received: " + tag);
      }
      // Case 131 checks the material banner fragment's tag and builds its binding. The constant
      // name and the layout name differ, but the number ties them together.
      case  LAYOUT_TSHEETSMATERIALBANNERFRAGMENT: {
        if ("layout/brivador_material_banner_fragment_0".equals(tag)) {
          return new BrivadorMaterialBannerFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for brivador_material_banner_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_UNSUPPORTEDSETTINGSFRAGMENT: {
        if ("layout/unsupported_settings_fragment_0".equals(tag)) {
          return new UnsupportedSettingsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for unsupported_settings_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_USERICONVIEW: {
        if ("layout/user_icon_view_0".equals(tag)) {
          return new UserIconViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_icon_view is invalid. Received: " + tag);
      }
      case  LAYOUT_WEEKSUMMARYFRAGMENT: {
        if ("layout/week_summary_fragment_0".equals(tag)) {
          return new WeekSummaryFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for week_summary_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_WEEKSUMMARYTEAMVIEWFRAGMENT: {
        if ("layout/week_summary_team_view_fragment_0".equals(tag)) {
          return new WeekSummaryTeamViewFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for week_summary_team_view_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_WHOSWORKINGTABVIEWFRAGMENT: {
        if ("layout/whos_working_tab_view_fragment_0".equals(tag)) {
          return new WhosWorkingTabViewFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for whos_working_tab_view_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_WHOSWORKINGWORKERDETAIL: {
        if ("layout/whos_working_worker_detail_0".equals(tag)) {
          return new WhosWorkingWorkerDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for whos_working_worker_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_WHOSWORKINGWORKERDETAILBOTTOMSHEETLAYOUT: {
        if ("layout/whos_working_worker_detail_bottomsheet_layout_0".equals(tag)) {
          return new WhosWorkingWorkerDetailBottomsheetLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for whos_working_worker_detail_bottomsheet_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_WHOSWORKINGWORKERDETAILLAYOUT: {
        if ("layout/whos_working_worker_detail_layout_0".equals(tag)) {
          return new WhosWorkingWorkerDetailLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for whos_working_worker_detail_layout is invalid. Received: " + tag);
      }
      // Number 140, the last case of the last block: (140 - 1) / 50 = 2.
      case  LAYOUT_WORKFORCESTEPUPCARD: {
        if ("layout/workforce_stepup_card_0".equals(tag)) {
          return new WorkforceStepupCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for workforce_stepup_card is invalid. Received: " + tag);
      }
    }
    // Reached only for a number without a case here; getDataBinder routes only 101 to 140 to this
    // helper, and each has a case.
    return null;
  }

  /**
   * Entry point for a layout with a single root view. It turns layoutId into an internal number,
   * requires the root view to carry a tag, and hands off to one of three helpers by block of 50.
   * It returns null when layoutId is not one of this class's 140 layouts. It throws
   * RuntimeException when the layout is known but the view has no tag, and
   * IllegalArgumentException when the tag does not match.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an unknown layoutId, SparseIntArray.get yields 0, so localizedLayoutId is 0 and the
    // method skips to the final return null without reading the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only the values 1 to 140 are ever stored, so a value above 0 means the layout is one of this
    // class's. The tag is read only after this test, so an unknown layout never touches the view.
    if(localizedLayoutId > 0) {
      // The tag is read once and passed down, so the helper's case compares this same object, and
      // the exception message shows it.
      final Object tag = view.getTag();
      // A known layout whose root has no tag fails here with a plain RuntimeException before any
      // helper runs. A tag that is present but does not match gets an IllegalArgumentException
      // from the helper instead.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Picks a block of 50. Subtracting 1 first makes 50 land in block 0 and 51 in block 1. For
      // example, 42 gives 41 / 50 = 0 and goes to helper 0; 74 gives 73 / 50 = 1 and goes to
      // helper 1; 131 gives 130 / 50 = 2 and 140 gives 139 / 50 = 2, both going to helper 2. A
      // number above 150 would give 3, match no case and fall through to null.
      switch((localizedLayoutId - 1) / 50) {
        // Numbers 1 to 50.
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        // Numbers 51 to 100.
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
        // Numbers 101 to 140.
        case 2: {
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached when the layout is unknown, or when the block number has no case. A helper's own
    // result, null included, is returned directly from the cases above.
    return null;
  }

  /**
   * Overload for layouts that inflate to several root views. It returns null for a null or empty
   * array. For a known layout it checks the first view's tag and throws RuntimeException if the
   * tag is missing. Every path that does not throw ends in null, so none of the 140 layouts gets a
   * binding through this overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // This check comes before views[0] is read, so an empty array returns null instead of raising
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // An unknown layoutId again gives 0, so the tag check below is skipped and the method returns
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. Later elements are never read, so a null element
      // after the first does not throw, while a null first element raises NullPointerException
      // here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw, whether for a known or an unknown layout, ends here with
    // null.
    return null;
  }

  /**
   * The reverse of the tag check: returns the R.layout id for a tag string such as
   * layout/fragment_about_0, or 0 when the tag is null or not in the table. 0 is never a valid
   * Android resource id, so it cannot be mistaken for a real layout.
   */
  @Override
  public int getLayoutId(String tag) {
    // This early return answers a null tag without touching InnerLayoutIdLookup, so a null tag
    // never causes that table to be built.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup initializes that nested class and fills its 140
    // entries; later calls only read them. Tags must match exactly, including the layout/ prefix
    // and the _0 suffix. For example, fragment_about_0 without the prefix yields 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only when present. A missing key gives null, which is turned into 0
    // rather than unboxed, so no NullPointerException can arise here.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for an id from 0 to 11; for example, 9 gives viewModel and 10 gives
   * viewmodel. Any other id, negative ones included, gives null, as SparseArray.get does for a
   * missing key. The first call builds the InnerBrLookup table.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The result is returned as found, with no fallback, so callers receive null for ids outside 0
    // to 11.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list of five mapper instances on each call. The first is the androidx base
   * adapters mapper, followed by four mappers from other library packages. The capacity of 5
   * equals the number added, so the ArrayList never grows here. The list order is the order of the
   * adds below.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.intuit.expenses.DataBinderMapperImpl());
    result.add(new com.intuit.payroll.DataBinderMapperImpl());
    result.add(new com.intuit.qbdsandroid.DataBinderMapperImpl());
    result.add(new com.intuit.qbdsstyles.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the id-to-name table read by convertBrIdToString. As a nested static class it is
   * initialized, and its table filled, only when first used, not when DataBinderMapperImpl itself
   * loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 12 matches the twelve ids, 0 to 11, put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      // Id 0 maps to _all, the only name here with a leading underscore. Ids 1 to 11 follow the
      // alphabetical order of their names, with viewModel before viewmodel because upper-case M
      // sorts before lower-case m.
      sKeys.put(0, "_all");
      sKeys.put(1, "clickListener");
      sKeys.put(2, "filter");
      sKeys.put(3, "fragment");
      sKeys.put(4, "item");
      sKeys.put(5, "model");
      sKeys.put(6, "permission");
      sKeys.put(7, "timesheet");
      sKeys.put(8, "useNewLayout");
      sKeys.put(9, "viewModel");
      // viewmodel (10) and viewModel (9) differ only in case, but the keys are the ints, so the
      // two names sit in separate entries and cannot replace each other.
      sKeys.put(10, "viewmodel");
      // vm is the highest id, 11. An id of 12 or more returns null from convertBrIdToString.
      sKeys.put(11, "vm");
    }
  }

  /**
   * Holder for the tag-to-layout table read by getLayoutId, initialized lazily on first use like
   * InnerBrLookup. Its keys must be the same strings the helper switches compare against. If a key
   * here differed from a case's literal, getLayoutId and getDataBinder would disagree about that
   * layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * A HashMap given an initial capacity of 140 rounds its table up to 256 buckets. At the
     * default load factor of 0.75 the resize threshold is then 192, so the 140 puts below never
     * trigger a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(140);

    static {
      // Each entry inverts a static map entry together with its tag case. The key is
      // layout/<name>_0, and the value is the same R.layout id that INTERNAL_LAYOUT_ID_LOOKUP maps
      // to that layout's internal number, so getLayoutId followed by getDataBinder reaches the
      // case that checks this same tag.
      sKeys.put("layout/action_sheet_0", com.brivador.android.hammerhead.R.layout.action_sheet);
      sKeys.put("layout/action_sheet_action_0", com.brivador.android.hammerhead.R.layout.action_sheet_action);
      sKeys.put("layout/activity_load_capabilities_0", com.brivador.android.hammerhead.R.layout.activity_load_capabilities);
      sKeys.put("layout/af_reply_item_0", com.brivador.android.hammerhead.R.layout.af_reply_item);
      sKeys.put("layout/af_reply_item_load_previous_0", com.brivador.android.hammerhead.R.layout.af_reply_item_load_previous);
      sKeys.put("layout/alert_classic_sign_in_layout_0", com.brivador.android.hammerhead.R.layout.alert_classic_sign_in_layout);
      sKeys.put("layout/alert_dev_feature_gate_add_new_0", com.brivador.android.hammerhead.R.layout.alert_dev_feature_gate_add_new);
      sKeys.put("layout/alert_dev_tools_password_layout_0", com.brivador.android.hammerhead.R.layout.alert_dev_tools_password_layout);
      sKeys.put("layout/attachments_view_edit_photo_fragment_0", com.brivador.android.hammerhead.R.layout.attachments_view_edit_photo_fragment);
      sKeys.put("layout/awaiting_grant_fragment_0", com.brivador.android.hammerhead.R.layout.awaiting_grant_fragment);
      sKeys.put("layout/bottomsheet_fragment_notes_0", com.brivador.android.hammerhead.R.layout.bottomsheet_fragment_notes);
      sKeys.put("layout/bottomsheet_geofence_modal_0", com.brivador.android.hammerhead.R.layout.bottomsheet_geofence_modal);
      sKeys.put("layout/bottomsheet_modify_clockout_row_0", com.brivador.android.hammerhead.R.layout.bottomsheet_modify_clockout_row);
      sKeys.put("layout/break_rule_settings_fragment_0", com.brivador.android.hammerhead.R.layout.break_rule_settings_fragment);
      sKeys.put("layout/code_expired_fragment_0", com.brivador.android.hammerhead.R.layout.code_expired_fragment);
      sKeys.put("layout/customer_details_container_fragment_0", com.brivador.android.hammerhead.R.layout.customer_details_container_fragment);
      sKeys.put("layout/date_time_fragment_0", com.brivador.android.hammerhead.R.layout.date_time_fragment);
      sKeys.put("layout/default_user_icon_0", com.brivador.android.hammerhead.R.layout.default_user_icon);
      sKeys.put("layout/dev_mode_dialog_title_view_0", com.brivador.android.hammerhead.R.layout.dev_mode_dialog_title_view);
      sKeys.put("layout/faq_item_row_0", com.brivador.android.hammerhead.R.layout.faq_item_row);
      sKeys.put("layout/flag_chip_0", com.brivador.android.hammerhead.R.layout.flag_chip);
      sKeys.put("layout/flags_timesheet_fragment_0", com.brivador.android.hammerhead.R.layout.flags_timesheet_fragment);
      sKeys.put("layout/fragment_about_0", com.brivador.android.hammerhead.R.layout.fragment_about);
      sKeys.put("layout/fragment_action_sheet_0", com.brivador.android.hammerhead.R.layout.fragment_action_sheet);
      sKeys.put("layout/fragment_activity_feed_threaded_replies_0", com.brivador.android.hammerhead.R.layout.fragment_activity_feed_threaded_replies);
      sKeys.put("layout/fragment_add_estimate_intercept_0", com.brivador.android.hammerhead.R.layout.fragment_add_estimate_intercept);
      sKeys.put("layout/fragment_add_location_0", com.brivador.android.hammerhead.R.layout.fragment_add_location);
      sKeys.put("layout/fragment_address_lookup_0", com.brivador.android.hammerhead.R.layout.fragment_address_lookup);
      sKeys.put("layout/fragment_archived_users_0", com.brivador.android.hammerhead.R.layout.fragment_archived_users);
      sKeys.put("layout/fragment_benefits_0", com.brivador.android.hammerhead.R.layout.fragment_benefits);
      sKeys.put("layout/fragment_capability_ftu_0", com.brivador.android.hammerhead.R.layout.fragment_capability_ftu);
      sKeys.put("layout/fragment_capability_removed_0", com.brivador.android.hammerhead.R.layout.fragment_capability_removed);
      sKeys.put("layout/fragment_company_code_0", com.brivador.android.hammerhead.R.layout.fragment_company_code);
      sKeys.put("layout/fragment_dev_feature_gate_0", com.brivador.android.hammerhead.R.layout.fragment_dev_feature_gate);
      sKeys.put("layout/fragment_dev_mode_0", com.brivador.android.hammerhead.R.layout.fragment_dev_mode);
      sKeys.put("layout/fragment_disabled_account_0", com.brivador.android.hammerhead.R.layout.fragment_disabled_account);
      sKeys.put("layout/fragment_enter_code_0", com.brivador.android.hammerhead.R.layout.fragment_enter_code);
      sKeys.put("layout/fragment_enter_legal_name_0", com.brivador.android.hammerhead.R.layout.fragment_enter_legal_name);
      sKeys.put("layout/fragment_estimates_form_0", com.brivador.android.hammerhead.R.layout.fragment_estimates_form);
      sKeys.put("layout/fragment_faq_0", com.brivador.android.hammerhead.R.layout.fragment_faq);
      sKeys.put("layout/fragment_ftu_customizing_0", com.brivador.android.hammerhead.R.layout.fragment_ftu_customizing);
      // Go-to-web is listed before goal selection, in internal-number order. HashMap lookups do
      // not depend on insertion order, so this order has no effect on results.
      sKeys.put("layout/fragment_ftu_go_to_web_0", com.brivador.android.hammerhead.R.layout.fragment_ftu_go_to_web);
      sKeys.put("layout/fragment_ftu_goal_selection_0", com.brivador.android.hammerhead.R.layout.fragment_ftu_goal_selection);
      sKeys.put("layout/fragment_ftu_welcome_0", com.brivador.android.hammerhead.R.layout.fragment_ftu_welcome);
      sKeys.put("layout/fragment_insert_break_0", com.brivador.android.hammerhead.R.layout.fragment_insert_break);
      sKeys.put("layout/fragment_invite_user_0", com.brivador.android.hammerhead.R.layout.fragment_invite_user);
      sKeys.put("layout/fragment_ipd_0", com.brivador.android.hammerhead.R.layout.fragment_ipd);
      sKeys.put("layout/fragment_landing_0", com.brivador.android.hammerhead.R.layout.fragment_landing);
      sKeys.put("layout/fragment_location_management_0", com.brivador.android.hammerhead.R.layout.fragment_location_management);
      // The entry for the 50th layout. The HashMap has no blocks, so the split into three helpers
      // does not apply here.
      sKeys.put("layout/fragment_location_not_on_jobsite_bottom_sheet_0", com.brivador.android.hammerhead.R.layout.fragment_location_not_on_jobsite_bottom_sheet);
      sKeys.put("layout/fragment_manage_users_0", com.brivador.android.hammerhead.R.layout.fragment_manage_users);
      sKeys.put("layout/fragment_modify_clockout_0", com.brivador.android.hammerhead.R.layout.fragment_modify_clockout);
      sKeys.put("layout/fragment_money_native_0", com.brivador.android.hammerhead.R.layout.fragment_money_native);
      sKeys.put("layout/fragment_notes_modal_0", com.brivador.android.hammerhead.R.layout.fragment_notes_modal);
      sKeys.put("layout/fragment_oii_account_creation_0", com.brivador.android.hammerhead.R.layout.fragment_oii_account_creation);
      sKeys.put("layout/fragment_oii_change_password_0", com.brivador.android.hammerhead.R.layout.fragment_oii_change_password);
      sKeys.put("layout/fragment_overtime_layout_0", com.brivador.android.hammerhead.R.layout.fragment_overtime_layout);
      sKeys.put("layout/fragment_paycheck_details_0", com.brivador.android.hammerhead.R.layout.fragment_paycheck_details);
      sKeys.put("layout/fragment_payroll_time_off_0", com.brivador.android.hammerhead.R.layout.fragment_payroll_time_off);
      sKeys.put("layout/fragment_photo_scan_0", com.brivador.android.hammerhead.R.layout.fragment_photo_scan);
      sKeys.put("layout/fragment_photo_selector_0", com.brivador.android.hammerhead.R.layout.fragment_photo_selector);
      sKeys.put("layout/fragment_photo_viewer_0", com.brivador.android.hammerhead.R.layout.fragment_photo_viewer);
      sKeys.put("layout/fragment_profile_image_0", com.brivador.android.hammerhead.R.layout.fragment_profile_image);
      sKeys.put("layout/fragment_project_detail_0", com.brivador.android.hammerhead.R.layout.fragment_project_detail);
      sKeys.put("layout/fragment_report_a_problem_0", com.brivador.android.hammerhead.R.layout.fragment_report_a_problem);
      sKeys.put("layout/fragment_role_fork_0", com.brivador.android.hammerhead.R.layout.fragment_role_fork);
      sKeys.put("layout/fragment_seek_bar_0", com.brivador.android.hammerhead.R.layout.fragment_seek_bar);
      sKeys.put("layout/fragment_self_help_0", com.brivador.android.hammerhead.R.layout.fragment_self_help);
      sKeys.put("layout/fragment_step_up_0", com.brivador.android.hammerhead.R.layout.fragment_step_up);
      sKeys.put("layout/fragment_tab_loading_state_0", com.brivador.android.hammerhead.R.layout.fragment_tab_loading_state);
      sKeys.put("layout/fragment_terms_and_conditions_0", com.brivador.android.hammerhead.R.layout.fragment_terms_and_conditions);
      // The key carries the phase_2 part of the layout name followed by the usual _0 suffix, the
      // same string the case for number 72 compares against.
      sKeys.put("layout/fragment_terms_and_conditions_phase_2_0", com.brivador.android.hammerhead.R.layout.fragment_terms_and_conditions_phase_2);
      sKeys.put("layout/fragment_time_clock_0", com.brivador.android.hammerhead.R.layout.fragment_time_clock);
      // The time-tracking integration tag, listed before the time-off totals entry on the next
      // line, in number order.
      sKeys.put("layout/fragment_time_tracking_integration_0", com.brivador.android.hammerhead.R.layout.fragment_time_tracking_integration);
      sKeys.put("layout/fragment_timeoff_totals_0", com.brivador.android.hammerhead.R.layout.fragment_timeoff_totals);
      sKeys.put("layout/fragment_timesheet_0", com.brivador.android.hammerhead.R.layout.fragment_timesheet);
      sKeys.put("layout/fragment_timesheet_list_new_0", com.brivador.android.hammerhead.R.layout.fragment_timesheet_list_new);
      sKeys.put("layout/fragment_track_time_0", com.brivador.android.hammerhead.R.layout.fragment_track_time);
      sKeys.put("layout/fragment_trial_days_remaining_0", com.brivador.android.hammerhead.R.layout.fragment_trial_days_remaining);
      sKeys.put("layout/fragment_user_details_0", com.brivador.android.hammerhead.R.layout.fragment_user_details);
      sKeys.put("layout/fragment_view_all_paychecks_native_0", com.brivador.android.hammerhead.R.layout.fragment_view_all_paychecks_native);
      sKeys.put("layout/fragment_view_current_timesheet_auto_clockin_0", com.brivador.android.hammerhead.R.layout.fragment_view_current_timesheet_auto_clockin);
      sKeys.put("layout/fragment_whos_working_0", com.brivador.android.hammerhead.R.layout.fragment_whos_working);
      sKeys.put("layout/fragment_workforce_host_0", com.brivador.android.hammerhead.R.layout.fragment_workforce_host);
      sKeys.put("layout/geofence_modal_enter_required_fields_0", com.brivador.android.hammerhead.R.layout.geofence_modal_enter_required_fields);
      sKeys.put("layout/get_to_success_card_0", com.brivador.android.hammerhead.R.layout.get_to_success_card);
      sKeys.put("layout/hours_by_team_member_card_content_0", com.brivador.android.hammerhead.R.layout.hours_by_team_member_card_content);
      sKeys.put("layout/item_ftu_goal_0", com.brivador.android.hammerhead.R.layout.item_ftu_goal);
      sKeys.put("layout/link_preview_view_0", com.brivador.android.hammerhead.R.layout.link_preview_view);
      sKeys.put("layout/manage_jobcode_fragment_0", com.brivador.android.hammerhead.R.layout.manage_jobcode_fragment);
      sKeys.put("layout/notification_activity_feed_list_item_0", com.brivador.android.hammerhead.R.layout.notification_activity_feed_list_item);
      sKeys.put("layout/notification_list_item_0", com.brivador.android.hammerhead.R.layout.notification_list_item);
      sKeys.put("layout/onboarding_progress_list_fragment_0", com.brivador.android.hammerhead.R.layout.onboarding_progress_list_fragment);
      sKeys.put("layout/overview_card_0", com.brivador.android.hammerhead.R.layout.overview_card);
      sKeys.put("layout/overview_card_flags_0", com.brivador.android.hammerhead.R.layout.overview_card_flags);
      sKeys.put("layout/overview_reorder_cards_fragment_0", com.brivador.android.hammerhead.R.layout.overview_reorder_cards_fragment);
      sKeys.put("layout/pay_period_bottom_sheet_0", com.brivador.android.hammerhead.R.layout.pay_period_bottom_sheet);
      sKeys.put("layout/pay_period_bottom_sheet_list_item_0", com.brivador.android.hammerhead.R.layout.pay_period_bottom_sheet_list_item);
      sKeys.put("layout/pay_period_fragment_0", com.brivador.android.hammerhead.R.layout.pay_period_fragment);
      sKeys.put("layout/permission_card_0", com.brivador.android.hammerhead.R.layout.permission_card);
      sKeys.put("layout/photo_preview_grid_item_0", com.brivador.android.hammerhead.R.layout.photo_preview_grid_item);
      sKeys.put("layout/photo_selector_item_0", com.brivador.android.hammerhead.R.layout.photo_selector_item);
      sKeys.put("layout/photo_viewer_item_0", com.brivador.android.hammerhead.R.layout.photo_viewer_item);
      sKeys.put("layout/post_reply_accessory_0", com.brivador.android.hammerhead.R.layout.post_reply_accessory);
      sKeys.put("layout/project_post_fragment_0", com.brivador.android.hammerhead.R.layout.project_post_fragment);
      sKeys.put("layout/projects_activity_feed_fragment_0", com.brivador.android.hammerhead.R.layout.projects_activity_feed_fragment);
      sKeys.put("layout/projects_activity_feed_list_item_0", com.brivador.android.hammerhead.R.layout.projects_activity_feed_list_item);
      sKeys.put("layout/projects_bottom_pager_0", com.brivador.android.hammerhead.R.layout.projects_bottom_pager);
      sKeys.put("layout/projects_create_edit_project_fragment_0", com.brivador.android.hammerhead.R.layout.projects_create_edit_project_fragment);
      sKeys.put("layout/projects_list_fragment_0", com.brivador.android.hammerhead.R.layout.projects_list_fragment);
      sKeys.put("layout/projects_list_header_0", com.brivador.android.hammerhead.R.layout.projects_list_header);
      sKeys.put("layout/projects_list_item_v2_0", com.brivador.android.hammerhead.R.layout.projects_list_item_v2);
      sKeys.put("layout/projects_overview_card_fragment_0", com.brivador.android.hammerhead.R.layout.projects_overview_card_fragment);
      sKeys.put("layout/projects_tab_layout_fragment_0", com.brivador.android.hammerhead.R.layout.projects_tab_layout_fragment);
      sKeys.put("layout/read_only_timesheet_fragment_0", com.brivador.android.hammerhead.R.layout.read_only_timesheet_fragment);
      sKeys.put("layout/rfa_pdf_layout_0", com.brivador.android.hammerhead.R.layout.rfa_pdf_layout);
      sKeys.put("layout/simple_overview_card_0", com.brivador.android.hammerhead.R.layout.simple_overview_card);
      sKeys.put("layout/sync_center_fragment_0", com.brivador.android.hammerhead.R.layout.sync_center_fragment);
      sKeys.put("layout/tab_reorder_cards_fragment_0", com.brivador.android.hammerhead.R.layout.tab_reorder_cards_fragment);
      sKeys.put("layout/timeoff_totals_list_item_0", com.brivador.android.hammerhead.R.layout.timeoff_totals_list_item);
      sKeys.put("layout/timesheet_list_filter_0", com.brivador.android.hammerhead.R.layout.timesheet_list_filter);
      sKeys.put("layout/timesheet_list_header_0", com.brivador.android.hammerhead.R.layout.timesheet_list_header);
      sKeys.put("layout/timesheet_list_row_0", com.brivador.android.hammerhead.R.layout.timesheet_list_row);
      sKeys.put("layout/timesheet_list_summary_action_sheet_item_0", com.brivador.android.hammerhead.R.layout.timesheet_list_summary_action_sheet_item);
      sKeys.put("layout/timesheet_map_card_0", com.brivador.android.hammerhead.R.layout.timesheet_map_card);
      sKeys.put("layout/timesheet_map_location_item_0", com.brivador.android.hammerhead.R.layout.timesheet_map_location_item);
      sKeys.put("layout/timesheet_map_main_0", com.brivador.android.hammerhead.R.layout.timesheet_map_main);
      sKeys.put("layout/tour_image_dialog_0", com.brivador.android.hammerhead.R.layout.tour_image_dialog);
      sKeys.put("layout/tour_image_modal_fragment_0", com.brivador.android.hammerhead.R.layout.tour_image_modal_fragment);
      sKeys.put("layout/transparency_card_0", com.brivador.android.hammerhead.R.layout.transparency_card);
      // The material banner fragment's tag. Its key uses the layout's resource name, exactly as
      // its case in internalGetViewDataBinding2 does.
      sKeys.put("layout/brivador_material_banner_fragment_0", com.brivador.android.hammerhead.R.layout.brivador_material_banner_fragment);
      sKeys.put("layout/unsupported_settings_fragment_0", com.brivador.android.hammerhead.R.layout.unsupported_settings_fragment);
      sKeys.put("layout/user_icon_view_0", com.brivador.android.hammerhead.R.layout.user_icon_view);
      sKeys.put("layout/week_summary_fragment_0", com.brivador.android.hammerhead.R.layout.week_summary_fragment);
      sKeys.put("layout/week_summary_team_view_fragment_0", com.brivador.android.hammerhead.R.layout.week_summary_team_view_fragment);
      sKeys.put("layout/whos_working_tab_view_fragment_0", com.brivador.android.hammerhead.R.layout.whos_working_tab_view_fragment);
      sKeys.put("layout/whos_working_worker_detail_0", com.brivador.android.hammerhead.R.layout.whos_working_worker_detail);
      sKeys.put("layout/whos_working_worker_detail_bottomsheet_layout_0", com.brivador.android.hammerhead.R.layout.whos_working_worker_detail_bottomsheet_layout);
      sKeys.put("layout/whos_working_worker_detail_layout_0", com.brivador.android.hammerhead.R.layout.whos_working_worker_detail_layout);
      // The 140th and last entry, which fills the table to the capacity chosen above.
      sKeys.put("layout/workforce_stepup_card_0", com.brivador.android.hammerhead.R.layout.workforce_stepup_card);
    }
  }
}
