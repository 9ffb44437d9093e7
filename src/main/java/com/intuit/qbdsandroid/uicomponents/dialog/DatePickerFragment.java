package com.intuit.qbdsandroid.uicomponents.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.intuit.qbdsandroid.utils.DisplayUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * A {@link DialogFragment} that wraps around the {@link DatePickerDialog} in such a way that
 * re-application of the DialogFragment would not create a new DatePickerDialog
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

  private static final String kDatePickerDialogParamDateKey = "DatePickerDialogParamDateKey";
  private static final String kDatePickerDialogParamMinDateKey = "DatePickerDialogParamMinDateKey";
  private static final String kDatePickerDialogParamMaxDateKey = "DatePickerDialogParamMaxDateKey";
  private static final String kDatePickerDialogParamRequestCodeKey = "DatePickerDialogParamRequestCodeKey";
  private static final String kDatePickerDialogParamTitle = "DatePickerDialogParamTitle";

  private DialogFragmentOnDateSetListener attachedActivity;

  /**
   * One tag per request code, so a second show for the same code finds the fragment already in the
   * manager.
   */
  private static String getTagValue(int requestCode) {
    return DatePickerFragment.class.getName() + "_" + requestCode;
  }

  private static DatePickerFragment newInstance(int requestCode, String title, Date initialDate, Date minDate, Date maxDate) {
    DatePickerFragment instance = new DatePickerFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(kDatePickerDialogParamRequestCodeKey, requestCode);
    bundle.putString(kDatePickerDialogParamTitle, title);
    // A null initial date becomes the current time. Min and max are stored only when given, and a
    // missing key means no limit.
    if (initialDate == null) {
      initialDate = new Date();
    }
    bundle.putLong(kDatePickerDialogParamDateKey, initialDate.getTime());

    if (minDate != null) {
      bundle.putLong(kDatePickerDialogParamMinDateKey, minDate.getTime());
    }

    if (maxDate != null) {
      bundle.putLong(kDatePickerDialogParamMaxDateKey, maxDate.getTime());
    }

    instance.setArguments(bundle);
    return instance;
  }

  /**
   * An existing fragment for this request code is returned as it is. It keeps its stored title,
   * dates and target, and the arguments passed here are ignored. Only a new instance gets the
   * target fragment, and only when one is given.
   */
  public static DatePickerFragment getInstance(FragmentManager fm, int requestCode, Fragment targetFragment, String title, Date initialDate, Date minDate, Date maxDate) {
    DatePickerFragment instance = (DatePickerFragment) fm.findFragmentByTag(getTagValue(requestCode));
    boolean isNewInstance = instance == null;
    if (isNewInstance) {
      instance = newInstance(requestCode, title, initialDate, minDate, maxDate);
      if (!instance.isAdded() && targetFragment != null) {
        instance.setTargetFragment(targetFragment, requestCode);
      }
    }
    return instance;
  }

  /**
   * A simple method that can be used to display a DatePickerDialog with minimal boiler-plate code.
   * In most cases any calling activity or fragment should implement the DialogFragmentOnDateSetListener. However,
   * if that is not the case, then a proper target fragment can be provided.
   * @param fm A {@link FragmentManager}
   * @param requestCode Used to identify the dialog for which the result is being supplied.
   * @param title The date picker title text
   * @param initialDate An initial date to display on the DatePickerDialog
   */
  public static void showDialog(FragmentManager fm, int requestCode, String title, Date initialDate) {
    showDialogInternal(fm, requestCode, null, title, initialDate, null, null);
  }

  /**
   * A simple method that can be used to display a DatePickerDialog with minimal boiler-plate code
   * @param fm A {@link FragmentManager}
   * @param requestCode Used to identify the dialog for which the result is being supplied.
   * @param targetFragment The Fragment that needs to implement the DialogFragmentOnDateSetListener (if calling activity does not already implement it)
   * @param title The date picker title text
   * @param initialDate An initial date to display on the DatePickerDialog
   */
  public static void showDialog(FragmentManager fm, int requestCode, Fragment targetFragment, String title, Date initialDate) {
    showDialogInternal(fm, requestCode, targetFragment, title, initialDate, null, null);
  }

  /**
   * show() can throw IllegalStateException, e.g. after the host has saved its state. The dialog is
   * then simply not shown.
   */
  private static void showDialogInternal(FragmentManager fm, int requestCode, Fragment targetFragment, String title, Date initialDate, Date minDate, Date maxDate) {
    DatePickerFragment dialogFragment = getInstance(fm, requestCode, targetFragment, title, initialDate, minDate, maxDate);
    if (dialogFragment != null) {
      try {
        dialogFragment.show(fm, getTagValue(requestCode));
      } catch (IllegalStateException e) {
        // Ignore, do not crash
      }
    }
  }

  /**
   * The host context is tried first, then a target fragment that implements the interface; the
   * target wins when both do. If neither implements it, attaching throws IllegalArgumentException
   * naming both classes.
   */
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);

    try {
      // Instantiate the DialogFragmentOnDateSetListener so that we can send events to the host
      attachedActivity = (DialogFragmentOnDateSetListener) context;
    } catch (ClassCastException e) {
      // The hosting activity doesn't implement this interface
    }

    Fragment targetFragment = getTargetFragment();
    if (targetFragment instanceof DialogFragmentOnDateSetListener) {
      attachedActivity = (DialogFragmentOnDateSetListener) targetFragment;
    }

    if (attachedActivity == null) {
      String errMsg = "context=" + context.getClass().getName() +
          " - targetFragment: " + (targetFragment == null ? "[null]" : targetFragment.getClass().getName());
      throw new IllegalArgumentException("Your activity or the target fragment needs to implement the DialogFragmentOnDateSetListener interface." +
          " " + errMsg);
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Calendar calendar = Calendar.getInstance();
    // Year, month and day are read with the default Calendar, so in the device's time zone.
    Date initialDate = new Date(getArguments().getLong(kDatePickerDialogParamDateKey));
    calendar.setTime(initialDate);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    DatePickerDialog dialog = new DatePickerDialog(requireActivity(), this, year, month, day);
    dialog.setCanceledOnTouchOutside(true);
    String title = getArguments().getString(kDatePickerDialogParamTitle);
    if (title != null) {
      dialog.setTitle(title);
    }
    // -1 marks an absent limit, so a stored limit of exactly -1 is treated as none.
    if (getArguments().getLong(kDatePickerDialogParamMinDateKey, -1L) != -1L) {
      dialog.getDatePicker().setMinDate(getArguments().getLong(kDatePickerDialogParamMinDateKey));
    }

    if (getArguments().getLong(kDatePickerDialogParamMaxDateKey, -1L) != -1L) {
      dialog.getDatePicker().setMaxDate(getArguments().getLong(kDatePickerDialogParamMaxDateKey));
    }

    return dialog;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    if (attachedActivity != null) {
      Bundle args = getArguments();
      if (args != null) {
        attachedActivity.onDateSet(args.getInt(kDatePickerDialogParamRequestCodeKey), DisplayUtils.dateFromDateComponents(dayOfMonth, monthOfYear, year));
      }
    }
  }

  /**
   * requestCode is the value given to showDialog and tells several pickers apart.
   */
  public interface DialogFragmentOnDateSetListener {

    void onDateSet(int requestCode, Date date);
  }
}
