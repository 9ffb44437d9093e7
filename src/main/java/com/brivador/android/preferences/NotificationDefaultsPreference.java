/*
 * Provides a preference row whose only control is a restore defaults button. Pressing it marks
 * every active reminder of the logged-in user inactive and saves each one. It then flips a boolean
 * in the default shared preferences, so whatever watches that key can rebuild the preference
 * screen.
 */
package com.brivador.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.exceptions.BrivaDorReminderException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.objects.BrivaDorReminder;
import com.brivador.android.objects.BrivaDorUser;

import java.util.ArrayList;

public class NotificationDefaultsPreference extends Preference {

    public final String LOG_TAG = getClass().getName();
    /**
     * Kept for the default shared preferences lookup in the button handler.
     */
    private Context context;
    private BrivaDorDataHelper dataHelper;

    public NotificationDefaultsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dataHelper = new BrivaDorDataHelper(getContext());
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The view made by the superclass is discarded; the row is entirely the inflated
        // preference_notification_defaults layout, which is not attached to parent here.
        super.onCreateView(parent);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View userSettings = layoutInflater
                .inflate(R.layout.preference_notification_defaults, parent, false);

        View restoreDefaultsButton = userSettings
                .findViewById(R.id.preferenceNotificationRestoreDefaultsButton);
        // The handler is set on each created view, so every inflated row gets its own listener.
        restoreDefaultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // disable all notifications
                Integer localUserId = BrivaDorUser.getLoggedInUserId();

                ArrayList<BrivaDorReminder> reminders = BrivaDorReminder.getAllActiveUserReminders(localUserId);

                for (BrivaDorReminder r : reminders) {


                    // A failed save is logged and the loop moves on, so one reminder that cannot
                    // be saved does not stop the others from being deactivated.
                    try {
                        r.setActive(false).save();
                    } catch (BrivaDorReminderException e) {
                        TLog.error(LOG_TAG, "Unable to save reminder \n" + Log.getStackTraceString(e));
                    }
                }

                // force preference screen update
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                try {
                    // Writing the negation of the stored value guarantees a change, which is what
                    // lets change listeners on this key fire; with the key missing, the default
                    // true makes the first write false.
                    editor.putBoolean("force_preference_screen_update",
                            !sharedPreferences.getBoolean("force_preference_screen_update", true));
                } catch (ClassCastException e) {
                    // If the key holds a non-boolean, getBoolean throws ClassCastException and the
                    // key is overwritten with true.
                    editor.putBoolean("force_preference_screen_update", true);
                }
                // commit writes synchronously on this thread before the click handler returns.
                editor.commit();
            }
        });
        return userSettings;
    }
}
