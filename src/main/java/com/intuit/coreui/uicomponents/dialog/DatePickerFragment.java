/*
 * Wraps a platform DatePickerDialog in a DialogFragment that reports the chosen date together with
 * an integer request code. The static showDialog overloads go through getInstance. It reuses a
 * fragment already registered under a tag built from the request code, or builds a new one whose
 * argument Bundle carries the code, the title and the initial, minimum and maximum dates in epoch
 * milliseconds. onAttach picks the listener, preferring a target fragment that implements the
 * callback over the host context, and fails if neither does. onCreateDialog reads the arguments
 * back to seed the picker, and onDateSet forwards the picked day with the stored request code.
 */
package com.intuit.coreui.uicomponents.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.intuit.coreui.utils.DisplayUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Display a {@link android.app.DatePickerDialog} using a {@link DialogFragment} wrapper.
 */
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    /**
     * Bundle keys that newInstance writes and that onCreateDialog and onDateSet read back; a key
     * renamed on one side only makes that value read as its default.
     */
    private static final String kDatePickerDialogParamRequestCodeKey = "DatePickerDialogParamRequestCodeKey";
    private static final String kDatePickerDialogParamTitle = "DatePickerDialogParamTitle";
    private static final String kDatePickerDialogParamDateKey = "DatePickerDialogParamDateKey";
    private static final String kDatePickerDialogParamMinDateKey = "DatePickerDialogParamMinDateKey";
    private static final String kDatePickerDialogParamMaxDateKey = "DatePickerDialogParamMaxDateKey";

    /**
     * Receiver of the picked date, set in onAttach; it may hold the target fragment rather than
     * the activity.
     */
    private DialogFragmentOnDateSetListener attachedActivity;

    /**
     * Implemented by the host activity or by the target fragment; requestCode is the value given
     * to showDialog, so one listener can tell several pickers apart.
     */
    public interface DialogFragmentOnDateSetListener {
        void onDateSet(int requestCode, Date date);
    }

    /**
     * One tag per request code, e.g. code 7 gives the class name followed by "_7"; getInstance
     * looks it up and showDialogInternal shows under it, so at most one picker per code is found
     * and reused.
     */
    private static String getTagValue(int identifier) {
        return DatePickerFragment.class.getName() + "_" + identifier;
    }

    /**
     * A null date falls back to the moment of the call, while a null min or max leaves its key
     * absent so onCreateDialog applies no bound.
     */
    private static DatePickerFragment newInstance(int identifier, String title, @Nullable Date date, @Nullable Date minDate, @Nullable Date maxDate) {
        DatePickerFragment dialog = new DatePickerFragment();

        // Supply dialog arguments as an argument.
        Bundle args = new Bundle();
        args.putInt(kDatePickerDialogParamRequestCodeKey, identifier);
        args.putString(kDatePickerDialogParamTitle, title);
        // Dates travel as epoch milliseconds because the Bundle stores them as longs.
        args.putLong(kDatePickerDialogParamDateKey, (date != null ? date : new Date()).getTime());
        if (minDate != null) { args.putLong(kDatePickerDialogParamMinDateKey, minDate.getTime()); }
        if (maxDate != null) { args.putLong(kDatePickerDialogParamMaxDateKey, maxDate.getTime()); }
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * A fragment already found under the tag is returned as it is, so its title, dates and target
     * are not replaced by this call's arguments; null is returned only when the manager is null.
     */
    public static DatePickerFragment getInstance(@NonNull FragmentManager supportFragmentManager, int requestCode, @Nullable Fragment targetFragment, String title, @Nullable Date date, @Nullable Date minDate, @Nullable Date maxDate) {
        DatePickerFragment currentDialog = null;
        if (supportFragmentManager != null) {
            currentDialog = (DatePickerFragment) supportFragmentManager.findFragmentByTag(getTagValue(requestCode));
            if (currentDialog == null) {
                currentDialog = DatePickerFragment.newInstance(requestCode, title, date, minDate, maxDate);
                // currentDialog: If it isAdded it might be hidden in backstack so use that intsance instead.
                if (currentDialog != null && !currentDialog.isAdded() && targetFragment != null) {
                    // The target fragment stored here is what onAttach later reads through
                    // getTargetFragment to choose the listener.
                    currentDialog.setTargetFragment(targetFragment, requestCode);
                }
            }
        }
        return currentDialog;
    }

    /**
     * With no target fragment, the listener has to be the host activity or onAttach throws.
     */
    public static void showDialog(@NonNull FragmentManager supportFragmentManager, int requestCode, String title, @Nullable Date date) {
        showDialogInternal(supportFragmentManager, requestCode, null, title, date, null, null);
    }

    public static void showDialog(@NonNull FragmentManager supportFragmentManager, int requestCode, @Nullable Fragment targetFragment, String title, @Nullable Date date) {
        showDialogInternal(supportFragmentManager, requestCode, targetFragment, title, date, null, null);
    }

    /**
     * Both public overloads pass null bounds, so a minimum or maximum date is only set by calling
     * getInstance directly.
     */
    private static void showDialogInternal(@NonNull FragmentManager supportFragmentManager, int requestCode, @Nullable Fragment targetFragment, String title, @Nullable Date date, @Nullable Date minDate, @Nullable Date maxDate) {
        DatePickerFragment currentDialog = getInstance(supportFragmentManager, requestCode, targetFragment, title, date, minDate, maxDate);
        if (currentDialog != null) {
            try {
                // show commits a fragment transaction; an IllegalStateException from it is
                // swallowed, and the picker then does not appear.
                currentDialog.show(supportFragmentManager, getTagValue(requestCode));
            } catch (IllegalStateException ignored) {

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The context cast runs first and the target fragment check second, so when both implement
        // the interface the target fragment wins.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Use the host activity as the listener so we can send events to it
            attachedActivity = (DialogFragmentOnDateSetListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface; the target fragment may still do
        }
        final Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof DialogFragmentOnDateSetListener) {
            attachedActivity = (DialogFragmentOnDateSetListener) targetFragment;
        }
        // Reached when neither the context nor the target fragment implements the interface; the
        // message names both classes.
        if (attachedActivity == null) {
            throw new IllegalArgumentException("Your activity or the target fragment needs to implement the DialogFragmentOnDateSetListener interface. context="
                    + context.getClass().getName() + " - targetFragment: "
                    + (targetFragment == null ? "[null]" : targetFragment.getClass().getName()));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The date key is always written by newInstance, so this never falls back to the Bundle
        // default.
        Date currentDate = new Date(getArguments().getLong(kDatePickerDialogParamDateKey));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, matching the month parameter of DatePickerDialog, e.g. a
        // March date gives 2.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        Dialog dialog = new DatePickerDialog(requireActivity(), this, year, month, day);
        // A tap outside dismisses the dialog without calling onDateSet, so the listener hears
        // nothing.
        dialog.setCanceledOnTouchOutside(true);
        String title = getArguments().getString(kDatePickerDialogParamTitle);
        if (title != null) {
            dialog.setTitle(title);
        }
        // A default of -1 tells an absent key apart from a stored bound.
        if (getArguments().getLong(kDatePickerDialogParamMinDateKey, -1) != -1) {
            ((DatePickerDialog)dialog).getDatePicker().setMinDate(getArguments().getLong(kDatePickerDialogParamMinDateKey));
        }
        if (getArguments().getLong(kDatePickerDialogParamMaxDateKey, -1) != -1) {
            ((DatePickerDialog)dialog).getDatePicker().setMaxDate(getArguments().getLong(kDatePickerDialogParamMaxDateKey));
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The month arrives zero-based from the picker and is passed on unchanged; the argument
        // order given to DisplayUtils is day, month, year.
        if (attachedActivity != null) {
            Bundle args = getArguments();
            if (args != null) {
                attachedActivity.onDateSet( args.getInt(kDatePickerDialogParamRequestCodeKey), DisplayUtils.dateFromDateComponents(day, month, year));
            }
        }
    }
}
