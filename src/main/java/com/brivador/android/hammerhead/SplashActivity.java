/*
 * Routes the user at launch and always finishes itself, so it never stays on the back stack. With
 * no access token the user goes to login. An unfinished first sync or a still-active onboarding
 * tour sends them to the first-sync screen. Otherwise an alarm is set and the main tab controller
 * opens.
 */
package com.brivador.android.hammerhead;

import android.content.Intent;
import android.os.Bundle;

import com.brivador.android.TSMTabBarController;
import com.brivador.android.BrivaDorActivity;
import com.brivador.android.data.TLog;
import com.brivador.android.modules.Tours.TourManager;
import com.brivador.android.receivers.NotificationBroadcastReceiver;

import java.util.Calendar;

public class SplashActivity extends BrivaDorActivity {

    public final String LOG_TAG = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Splash");

        if (dataHelper.getAccessToken() != null) {
            TLog.info(LOG_TAG, "We have an auth token");

            boolean redirectToFirstSyncScreen;
            // Either condition alone is enough to redirect; first sync is tested first so that the
            // log below names it when both hold.
            if (dataHelper.isFirstSync() || TourManager.isDisplayingTour(this, 1)) {
                redirectToFirstSyncScreen = true;
            } else {
                redirectToFirstSyncScreen = false;
            }

            if (redirectToFirstSyncScreen) {
                if (dataHelper.isFirstSync()) {
                    TLog.info(LOG_TAG, "Splash Screen - First Sync is still in progress. Redirecting to FirstSyncSpinnerActivity.");
                } else {
                    TLog.info(LOG_TAG, "Splash Screen - User never quit the Onboarding Tour. Redirecting to FirstSyncSpinnerActivity.");
                }

                Intent brivadorSignInIntent = new Intent(this, FirstSyncSpinnerActivity.class);
                startActivity(brivadorSignInIntent);
                finish();
            } else {
                NotificationBroadcastReceiver notificationBroadcastReceiver = new NotificationBroadcastReceiver();
                // Passes the seconds left in the current minute, e.g. 15 at second 45 and 60 at
                // second 0.
                notificationBroadcastReceiver.setAlarm(getApplicationContext(), (60 - Calendar.getInstance().get(Calendar.SECOND)), true);

                Intent intent = new Intent(this, TSMTabBarController.class);
                // CLEAR_TOP removes any activities above an existing tab controller in the task
                // instead of stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else {
            TLog.info(LOG_TAG, "We don't have an auth token");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void repaint() {}
}
